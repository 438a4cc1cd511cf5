/*
 * Interface holding only constants that name bundled resource paths: one platform codes YAML, the
 * IDE command and workflow templates, and the agent component fragments. Every field is implicitly
 * public static final, and each list comes from List.of, so it cannot be modified and holds no
 * nulls.
 */
package hope.common.repl.spec;

import java.util.List;

public interface Context {
    /**
     * Relative path with no leading slash, under the same ide directory as the templates.
     */
    String platform_codes_yaml = "ide/platform-codes.yaml";
    /**
     * Thirty paths: the 27 files under ide/templates/combined plus three that sit directly in
     * ide/templates, listed in alphabetical order.
     */
    List<String> templates = List.of(
        "ide/templates/agent-command-template.md",
        "ide/templates/combined/antigravity.md",
        "ide/templates/combined/claude-agent.md",
        "ide/templates/combined/claude-workflow-yaml.md",
        "ide/templates/combined/claude-workflow.md",
        "ide/templates/combined/default-agent.md",
        "ide/templates/combined/default-task.md",
        "ide/templates/combined/default-tool.md",
        "ide/templates/combined/default-workflow-yaml.md",
        "ide/templates/combined/default-workflow.md",
        "ide/templates/combined/gemini-agent.toml",
        "ide/templates/combined/gemini-task.toml",
        "ide/templates/combined/gemini-tool.toml",
        "ide/templates/combined/gemini-workflow-yaml.toml",
        "ide/templates/combined/gemini-workflow.toml",
        "ide/templates/combined/kiro-agent.md",
        "ide/templates/combined/kiro-task.md",
        "ide/templates/combined/kiro-tool.md",
        "ide/templates/combined/kiro-workflow-yaml.md",
        "ide/templates/combined/kiro-workflow.md",
        "ide/templates/combined/opencode-agent.md",
        "ide/templates/combined/opencode-task.md",
        "ide/templates/combined/opencode-tool.md",
        "ide/templates/combined/opencode-workflow-yaml.md",
        "ide/templates/combined/opencode-workflow.md",
        "ide/templates/combined/rovodev.md",
        "ide/templates/combined/trae.md",
        "ide/templates/combined/windsurf-workflow.md",
        "ide/templates/workflow-command-template.md",
        "ide/templates/workflow-commander.md"
    );
    /**
     * Same 27 combined paths as in templates, in the same order; neither list is derived from the
     * other, so a new combined template has to be added to both to appear in each.
     */
    List<String> templates_combined = List.of(
        "ide/templates/combined/antigravity.md",
        "ide/templates/combined/claude-agent.md",
        "ide/templates/combined/claude-workflow-yaml.md",
        "ide/templates/combined/claude-workflow.md",
        "ide/templates/combined/default-agent.md",
        "ide/templates/combined/default-task.md",
        "ide/templates/combined/default-tool.md",
        "ide/templates/combined/default-workflow-yaml.md",
        "ide/templates/combined/default-workflow.md",
        "ide/templates/combined/gemini-agent.toml",
        "ide/templates/combined/gemini-task.toml",
        "ide/templates/combined/gemini-tool.toml",
        "ide/templates/combined/gemini-workflow-yaml.toml",
        "ide/templates/combined/gemini-workflow.toml",
        "ide/templates/combined/kiro-agent.md",
        "ide/templates/combined/kiro-task.md",
        "ide/templates/combined/kiro-tool.md",
        "ide/templates/combined/kiro-workflow-yaml.md",
        "ide/templates/combined/kiro-workflow.md",
        "ide/templates/combined/opencode-agent.md",
        "ide/templates/combined/opencode-task.md",
        "ide/templates/combined/opencode-tool.md",
        "ide/templates/combined/opencode-workflow-yaml.md",
        "ide/templates/combined/opencode-workflow.md",
        "ide/templates/combined/rovodev.md",
        "ide/templates/combined/trae.md",
        "ide/templates/combined/windsurf-workflow.md"
    );
    /**
     * Twelve fragments under agent-components, outside the ide directory, mixing plain text,
     * Markdown and a YAML customization template.
     */
    List<String> agent_components = List.of(
        "agent-components/activation-rules.txt",
        "agent-components/activation-steps.txt",
        "agent-components/agent-command-header.md",
        "agent-components/agent.customize.template.yaml",
        "agent-components/handler-action.txt",
        "agent-components/handler-data.txt",
        "agent-components/handler-exec.txt",
        "agent-components/handler-multi.txt",
        "agent-components/handler-tmpl.txt",
        "agent-components/handler-validate-workflow.txt",
        "agent-components/handler-workflow.txt",
        "agent-components/menu-handlers.txt"
    );
}
