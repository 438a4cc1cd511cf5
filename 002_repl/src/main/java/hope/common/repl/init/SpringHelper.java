package hope.common.repl.init;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the build.gradle that the Spring Initializr generated: the lines of its dependencies
 * block, the versions of the Spring Boot and dependency-management plugins, and the BOM versions
 * set in its ext block.
 */
public class SpringHelper {

    private static final String BOOT_PLUGIN = "org.springframework.boot";
    private static final String DEP_MGMT_PLUGIN = "io.spring.dependency-management";

    // id 'org.springframework.boot' version '4.0.1'
    private static final Pattern PLUGIN = Pattern.compile("id\\s*\\(?\\s*['\"]([^'\"]+)['\"]\\s*\\)?\\s*version\\s*\\(?\\s*['\"]([^'\"]+)['\"]");
    // set('springAiVersion', "1.1.2")
    private static final Pattern EXT = Pattern.compile("set\\(\\s*['\"]([^'\"]+)['\"]\\s*,\\s*['\"]([^'\"]*)['\"]\\s*\\)");
    // implementation 'org.springframework.boot:spring-boot-starter-web', also implementation('…') {
    private static final Pattern DEPENDENCY = Pattern.compile("^\\s*(\\w+)\\s*\\(?\\s*['\"]([^'\"]+)['\"]", Pattern.MULTILINE);

    public static SpringContext pickSpringContext(Path buildGradle) throws IOException {
        String content = Files.readString(buildGradle);

        String bootVersion = null;
        String depMgmtVersion = null;
        Matcher plugin = PLUGIN.matcher(block(content, "plugins"));
        while (plugin.find()) {
            if (BOOT_PLUGIN.equals(plugin.group(1))) {
                bootVersion = plugin.group(2);
            } else if (DEP_MGMT_PLUGIN.equals(plugin.group(1))) {
                depMgmtVersion = plugin.group(2);
            }
        }

        Map<String, Object> extVersions = new LinkedHashMap<>();
        Matcher ext = EXT.matcher(block(content, "ext"));
        while (ext.find()) {
            extVersions.put(ext.group(1), ext.group(2));
        }

        List<Dependency> dependencies = new ArrayList<>();
        Matcher dependency = DEPENDENCY.matcher(block(content, "dependencies"));
        while (dependency.find()) {
            dependencies.add(new Dependency(dependency.group(1), dependency.group(2)));
        }
        return new SpringContext(dependencies, extVersions, bootVersion, depMgmtVersion);
    }

    /**
     * The body of the first top-level-looking block {@code name { … }}, or "" when there is none.
     */
    private static String block(String content, String name) {
        Matcher start = Pattern.compile("(?m)^\\s*" + Pattern.quote(name) + "\\s*\\{").matcher(content);
        if (!start.find()) {
            return "";
        }
        int depth = 1;
        for (int i = start.end(); i < content.length(); i++) {
            char c = content.charAt(i);
            if (c == '{') {
                depth++;
            } else if (c == '}' && --depth == 0) {
                return content.substring(start.end(), i);
            }
        }
        return content.substring(start.end());
    }

    /**
     * One line of the dependencies block, e.g. {@code implementation} and
     * {@code org.springframework.boot:spring-boot-starter-web}.
     */
    public record Dependency(String configuration, String coordinate) {
    }

    /**
     * What the generated build holds. extVersions maps e.g. springAiVersion to its version.
     */
    public record SpringContext(List<Dependency> dependencies, Map<String, Object> extVersions,
                                String bootVersion, String depMgmtVersion) {

        public boolean hasSpringAi() {
            return extVersions.containsKey("springAiVersion");
        }

        public boolean hasSpringCloud() {
            return extVersions.containsKey("springCloudVersion");
        }
    }
}
