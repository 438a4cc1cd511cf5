/*
 * Singleton registry that maps each supported IDE id to one shared installer instance, filled once
 * when the enum constant is created. The LinkedHashMap keeps insertion order, so supportIds lists
 * ids in the order init registers them. That is the list logged when a selected id is not found.
 */
package hope.common.repl.spec.ide.installer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public enum Ides {

    INSTANCE;

    private final Map<String, Base> ideInstaller = new LinkedHashMap<>();

    Ides() {
        this.init();
    }


    public List<String> supportIds() {
        return new ArrayList<>(this.ideInstaller.keySet());
    }

    /**
     * Returns the live map rather than a copy, so a caller that modifies it changes the registry
     * for everyone.
     */
    public Map<String, Base> getIdeInstaller() {
        return ideInstaller;
    }

    /**
     * Most keys come from name(); codex and claude-code are literals equal to those installers'
     * names. Each installer is a distinct object, so Auggie and Augment count as two installers
     * even though both write into .augment.
     */
    private void init() {
        Codex codex = new Codex();
        ideInstaller.put("codex", codex);

        Claude claude = new Claude();
        ideInstaller.put("claude-code", claude);

        CodeBuddy codeBuddy = new CodeBuddy();
        ideInstaller.put(codeBuddy.name(), codeBuddy);

        Gemini gemini = new Gemini();
        ideInstaller.put(gemini.name(), gemini);

        IFlow iFlow = new IFlow();
        ideInstaller.put(iFlow.name(), iFlow);

        KioCode kioCode = new KioCode();
        ideInstaller.put(kioCode.name(), kioCode);


        KiroCode kiroCode = new KiroCode();
        ideInstaller.put(kiroCode.name(), kiroCode);

        OpenCode openCode = new OpenCode();
        ideInstaller.put(openCode.name(), openCode);

        Qwen qwen = new Qwen();
        ideInstaller.put(qwen.name(), qwen);

        Roo roo = new Roo();
        ideInstaller.put(roo.name(), roo);

        Rovodev rovodev = new Rovodev();
        ideInstaller.put(rovodev.name(), rovodev);

        Trae trae = new Trae();
        ideInstaller.put(trae.name(), trae);

        Windsurf windsurf = new Windsurf();
        ideInstaller.put(windsurf.name(), windsurf);

        Cursor cursor = new Cursor();
        ideInstaller.put(cursor.name(), cursor);

        Antigravity antigravity = new Antigravity();
        ideInstaller.put(antigravity.name(), antigravity);

        Auggie auggie = new Auggie();
        ideInstaller.put(auggie.name(), auggie);

        Pi pi = new Pi();
        ideInstaller.put(pi.name(), pi);

        Crush crush = new Crush();
        ideInstaller.put(crush.name(), crush);

        Cline cline = new Cline();
        ideInstaller.put(cline.name(), cline);

        Augment augment = new Augment();
        ideInstaller.put(augment.name(), augment);

        Qoder qoder = new Qoder();
        ideInstaller.put(qoder.name(), qoder);
    }
}
