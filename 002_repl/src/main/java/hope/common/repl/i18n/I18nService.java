/*
 * Spring service that keeps one current locale and the resource bundle loaded for it from
 * i18n.messages, and resolves message keys against that bundle. Every lookup reads the shared
 * bundle field, which switchLanguage replaces by reloading, so calls after a switch see the new
 * language. Failed lookups return the key wrapped in ??? marks rather than throwing.
 */
package hope.common.repl.i18n;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import org.springframework.stereotype.Service;

/**
 * 国际化服务
 */
@Service
public class I18nService {

    private static final String BUNDLE_BASE_NAME = "i18n.messages";
    private Locale currentLocale = Locale.ENGLISH;
    private ResourceBundle bundle;

    public I18nService() {
        // Set Java's default locale to English
        Locale.setDefault(Locale.ENGLISH);
        // Runs after the default locale is set to English, so a locale with no bundle of its own
        // falls back to the English bundle rather than to the host's locale.
        loadBundle();
    }

    /**
     * 获取本地化消息
     *
     * @param key 消息key
     * @return 本地化后的消息
     */
    public String getMessage(String key) {
        try {
            // A missing key, or a null bundle after both loads failed, throws inside the try, so
            // getMessage("a.b") yields "???a.b???".
            return bundle.getString(key);
        } catch (Exception e) {
            // 如果key不存在，返回 ???key???
            return "???" + key + "???";
        }
    }

    /**
     * 获取带参数的本地化消息
     *
     * @param key  消息key
     * @param args 参数
     * @return 格式化后的消息
     */
    public String getMessage(String key, Object... args) {
        try {
            String pattern = bundle.getString(key);
            // With pattern "Hello {0}" and args "Bob" this gives "Hello Bob". A call with no args
            // binds to the one-argument overload, so that text never passes through MessageFormat.
            return MessageFormat.format(pattern, args);
        } catch (Exception e) {
            return "???" + key + "???";
        }
    }

    /**
     * 切换语言
     *
     * @param languageCode 语言代码 (en, zh)
     * @return true 如果切换成功，false 如果语言代码无效
     */
    public boolean switchLanguage(String languageCode) {
        Locale newLocale = parseLocale(languageCode);
        if (newLocale == null) {
            // An unknown code leaves the current locale and bundle untouched.
            return false;
        }
        this.currentLocale = newLocale;
        loadBundle();
        return true;
    }

    /**
     * 获取当前语言环境
     *
     * @return 当前语言环境
     */
    public Locale getCurrentLocale() {
        return currentLocale;
    }

    /**
     * 获取当前语言代码
     *
     * @return 语言代码 (en, zh)
     */
    public String getCurrentLanguageCode() {
        String country = currentLocale.getCountry();
        if (country.isEmpty()) {
            return currentLocale.getLanguage();
        }
        // Locale.ENGLISH has no country and gives "en"; SIMPLIFIED_CHINESE gives "zh_CN".
        return currentLocale.getLanguage() + "_" + currentLocale.getCountry();
    }

    /**
     * 加载资源包
     */
    private void loadBundle() {
        try {
            // Clear cache to reload resources
            ResourceBundle.clearCache();

            // The cache was cleared just before, so switching back re-reads the resource files.
            bundle = ResourceBundle.getBundle(BUNDLE_BASE_NAME, currentLocale);
            System.out.println("[I18N] Loaded bundle for locale: " + currentLocale + ", bundle locale: " + bundle.getLocale());
        } catch (Exception e) {
            // 如果加载失败，使用默认英文
            System.err.println("[I18N] Failed to load bundle for " + currentLocale + ": " + e.getMessage());
            try {
                // If this also fails, bundle keeps its previous value, which is null during
                // construction.
                bundle = ResourceBundle.getBundle(BUNDLE_BASE_NAME, Locale.ENGLISH);
            } catch (Exception ex) {
                System.err.println("[I18N] Failed to load default bundle: " + ex.getMessage());
            }
        }
    }

    /**
     * 解析语言代码为 Locale
     *
     * @param languageCode 语言代码 (en, zh, zh_CN)
     * @return Locale 对象，如果语言代码无效返回 null
     */
    private Locale parseLocale(String languageCode) {
        if (languageCode == null || languageCode.isEmpty()) {
            return null;
        }

        // Case is ignored, so "ZH-CN" and "zh_CN" both map to SIMPLIFIED_CHINESE.
        switch (languageCode.toLowerCase()) {
            case "en":
                return Locale.ENGLISH;
            case "zh":
            case "zh_cn":
            case "zh-cn":
                return Locale.SIMPLIFIED_CHINESE;
            default:
                return null;
        }
    }
}
