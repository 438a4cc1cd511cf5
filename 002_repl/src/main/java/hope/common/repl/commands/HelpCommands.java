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
        // The text is rebuilt on every call so it follows the current module context.
        StringBuilder sb = new StringBuilder(  );
        sb.append( "\n" );
        sb.append( "Available Commands\n" );
        sb.append( "==================\n\n" );
        
        sb.append( "Module Management:\n" );
        sb.append( "  list-modules        - List all modules in the project\n" );
        sb.append( "  enter <module>      - Enter a module context (use TAB for completion)\n" );
        
        // exit and pwd are listed only while inside a module.
        if (moduleManager.isInModule()) {
            sb.append( "  exit                - Exit current module context\n" );
            sb.append( "  pwd                 - Show current module context\n" );
            sb.append( "\n" );
            
            // The current module path appears in the section headings.
            String currentModule = moduleManager.getCurrentModulePath();
            // Wire commands are listed only for hope-type modules. The check below covers the
            // other case, so exactly one of the two sections appears.
            if (moduleManager.isCurrentModuleHopeType()) {
                sb.append( "Wire Module Commands (" + currentModule + "):\n" );
                sb.append( "  list-apis           - List all APIs (from hope-wire.json)\n" );
                sb.append( "  list-deps           - List dependencies (from hope-stub.yaml)\n" );
                sb.append( "  wire-gen            - Generate wire artifacts in background\n" );
                sb.append( "  stub-gen            - Generate stub artifacts in background\n" );
                sb.append( "  api-info <method>   - Get API method details (use TAB for completion)\n" );
                sb.append( "\n" );
            }
            
            if (!moduleManager.isCurrentModuleHopeType()) {
                sb.append( "Current module (" + currentModule + ") is a normal module.\n" );
                sb.append( "No module-specific commands available.\n" );
                sb.append( "\n" );
            }
            
        } else {
            sb.append( "\n" );
            // Outside a module only the general and module-management commands are shown.
            sb.append( "  → Enter a module to see module-specific commands\n" );
            sb.append( "\n" );
        }
        
        sb.append( "General:\n" );
        sb.append( "  help                - Show this help information\n" );
        sb.append( "  clear               - Clear the screen\n" );
        sb.append( "  exit / quit         - Exit REPL\n" );
        sb.append( "\n" );
        sb.append( "Tip: Use TAB for auto-completion of commands and parameters.\n" );
        
        return sb.toString();
    }
}
