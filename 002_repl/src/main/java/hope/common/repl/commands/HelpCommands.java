/*
 * Builds the help command's text in one StringBuilder, and the module section depends on the
 * module manager's state. Outside a module, only a hint to enter one is shown. Inside a module,
 * cd../pwd are added, followed by either the wire module commands, when the current module is of
 * the hope type, or a note that it is a normal module. The Project and General sections are
 * appended unconditionally afterwards.
 */
package hope.common.repl.commands;

import hope.common.repl.module.ModuleManager;

import org.springframework.shell.standard.ShellComponent;
import org.springframework.shell.standard.ShellMethod;

/**
 * REPL commands for help information.
 */
@ShellComponent("Show help")
public class HelpCommands
{
    
    private final ModuleManager moduleManager;
    
    public HelpCommands(ModuleManager moduleManager)
    {
        this.moduleManager = moduleManager;
    }
    
    /**
     * Show help information
     */
    @ShellMethod(key = "help", value = "Show context-aware help information")
    public String help()
    {
        // The listing is fixed text; it is not built from the registered commands, so it has to be
        // edited by hand when a command is added or renamed.
        StringBuilder sb = new StringBuilder(  );
        sb.append( "\n" );
        sb.append( "Available Commands\n" );
        sb.append( "==================\n\n" );
        
        sb.append( "Module Management:\n" );
        sb.append( "  ls                  - List all modules in the project\n" );
        sb.append( "  cd <module>         - Enter a module context (use TAB for completion)\n" );
        sb.append( "  refresh             - Rescan the project (settings.gradle)\n" );
        
        // cd.. and pwd are listed only while inside a module.
        if (moduleManager.isInModule()) {
            sb.append( "  cd.. / back         - Exit current module context\n" );
            sb.append( "  pwd                 - Show current module context\n" );
            sb.append( "\n" );
            
            // The current module path is shown in the section heading for both the hope-type and
            // the normal-module branch.
            String currentModule = moduleManager.getCurrentModulePath();
            // The hope-type check decides whether the wire module command block (info, la, ld,
            // wire-gen, api, component, rename, proto) is shown.
            if (moduleManager.isCurrentModuleHopeType()) {
                sb.append( "Wire Module Commands (" + currentModule + "):\n" );
                sb.append( "  info                - Show wire module information (from hope-wire.json)\n" );
                sb.append( "  la                  - List all APIs (from apihug.json)\n" );
                sb.append( "  ld                  - List dependencies (from hope-stub.yaml)\n" );
                sb.append( "  wire-gen            - Generate wire artifacts in background\n" );
                sb.append( "  api <method>        - Get API method details (use TAB for completion)\n" );
                sb.append( "  component [name]    - Get component details (message/enum/entity)\n" );
                sb.append( "  rename              - Rename package, groupId and domain of this module\n" );
                sb.append( "  proto <kind>        - Write a proto message, enum, entity or service\n" );
                sb.append( "\n" );
            }
            
            // The condition is the negation of the one above, so exactly one of the two blocks is
            // added for a given result of isCurrentModuleHopeType.
            if (!moduleManager.isCurrentModuleHopeType()) {
                sb.append( "Current module (" + currentModule + ") is a normal module.\n" );
                sb.append( "No module-specific commands available.\n" );
                sb.append( "\n" );
            }
            
        } else {
            // Shown only outside a module, in place of the module-specific sections.
            sb.append( "\n" );
            sb.append( "  → Enter a module to see module-specific commands\n" );
            sb.append( "\n" );
        }
        
        // Project and General commands are listed regardless of module context.
        sb.append( "Project:\n" );
        sb.append( "  app                 - Create a service module interactively\n" );
        sb.append( "  add-ui / ui-upgrade - Add or upgrade a UI module\n" );
        sb.append( "  add-api-module      - Link an API module to a UI module\n" );
        sb.append( "  add-app             - Add an app to a UI module\n" );
        sb.append( "  install             - Install a template\n" );
        sb.append( "  skills <IDE ids>    - Install IDE skills into the project\n" );
        sb.append( "\n" );
        
        sb.append( "General:\n" );
        sb.append( "  help                - Show this help information\n" );
        sb.append( "  lang <code>         - Switch language (en, zh_CN)\n" );
        sb.append( "  check               - Check for REPL version updates\n" );
        sb.append( "  clear               - Clear the screen\n" );
        sb.append( "  exit / quit         - Exit REPL\n" );
        sb.append( "\n" );
        sb.append( "Tip: Use TAB for auto-completion of commands and parameters.\n" );
        
        return sb.toString();
    }
}
