/*
 * Spring component that tracks which project module the REPL is in and answers questions about it.
 * Modules come from a cache filled by initialize from a ProjectContext; initializeByScanning
 * empties that cache, after which every query falls back to the file system. There a name like
 * 'a:b' maps to directory a/b under the project root, or under the working directory when no root
 * is set. The current module is a name string, empty when outside any module, shared by
 * enterModule, exitModule and the queries.
 */
package hope.common.repl.module;

import hope.common.repl.context.ModuleInfo;
import hope.common.repl.context.ModuleType;
import hope.common.repl.context.ProjectContext;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class ModuleManager {

    private static final Logger logger = LoggerFactory.getLogger(ModuleManager.class);

    /**
     * Keyed by ModuleInfo name; when a name is absent, lookups go to the file system.
     */
    private final Map<String, ModuleInfo> moduleCache = new HashMap<>();
    /**
     * Empty string means no module is entered; isInModule, and through it every query on the
     * current module, tests this.
     */
    private String currentModulePath = "";
    /**
     * Null until an initialize method runs; each path fallback uses the working directory while
     * this is null or empty.
     */
    private String projectRoot;
    private boolean initialized = false;
    private ProjectContext context;

    public ProjectContext getLastContext() {
        return context;
    }

    /**
     * Initialize with an existing project context
     */
    public void initialize(ProjectContext context) {
        this.context = context;
        logger.info("Initializing ModuleManager from ProjectContext");

        this.projectRoot = context.getProjectRoot();
        this.moduleCache.clear();

        for (ModuleInfo module : context.getModules()) {
            moduleCache.put(module.getName(), module);
        }
        
        this.initialized = true;
        logger.info("ModuleManager initialized with {} modules", moduleCache.size());
    }

    /**
     * Initialize by scanning the file system
     */
    public void initializeByScanning() {
        logger.info("Initializing ModuleManager by scanning file system");

        // 初始化根模块路径
        this.projectRoot = Path.of("").toAbsolutePath().toString();
        this.moduleCache.clear();
        this.initialized = true;
        
        logger.info("ModuleManager initialized in scanning mode");
    }

    public List<String> getAllModules() {
        // 优先使用缓存（如果可用）
        if (initialized && !moduleCache.isEmpty()) {
            // Names come out in HashMap key order, which is unspecified.
            return new ArrayList<>(moduleCache.keySet());
        }
        
        // 回退方案：扫描文件系统
        List<String> modules = new ArrayList<>();
        // The fallback scan uses the working directory, not projectRoot, and looks two levels
        // deep: a child 'api' with build.gradle under 'services' is listed as 'services:api'.
        Path rootPath = Path.of("").toAbsolutePath();
        File rootDir = rootPath.toFile();
        
        File[] files = rootDir.listFiles();
        // listFiles returns null if the directory can't be read, which yields no top-level modules
        // rather than an exception.
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory() && isGradleModule(file)) {
                    modules.add(file.getName());
                }
            }
        }
        
        // 扫描嵌套模块
        File[] subDirs = rootDir.listFiles(File::isDirectory);
        if (subDirs != null) {
            for (File subDir : subDirs) {
                File[] subFiles = subDir.listFiles();
                if (subFiles != null) {
                    for (File file : subFiles) {
                        if (file.isDirectory() && isGradleModule(file)) {
                            modules.add(subDir.getName() + ":" + file.getName());
                        }
                    }
                }
            }
        }
        
        return modules;
    }

    private boolean isGradleModule(File dir) {
        File buildFile = new File(dir, "build.gradle");
        return buildFile.exists();
    }


    public boolean enterModule(String moduleName) {
        // 优先从缓存中查找
        if (moduleCache.containsKey(moduleName)) {
            currentModulePath = moduleName;
            logger.debug("Entered module from cache: {}" , moduleName);
            return true;
        }
        
        // 回退方案：检查文件系统
        Path rootPath = (projectRoot != null && !projectRoot.isEmpty()) 
            ? Path.of(projectRoot) 
            : Path.of("").toAbsolutePath();
            
        // Any existing directory is accepted here, with or without a build.gradle; on failure
        // currentModulePath keeps its previous value.
        Path modulePath = rootPath.resolve(moduleName.replace(":", File.separator));
        if (modulePath.toFile().exists() && modulePath.toFile().isDirectory()) {
            currentModulePath = moduleName;
            logger.debug("Entered module from filesystem: {}" , moduleName);
            return true;
        }
        
        logger.warn("Module not found: {} (searched in: {})", moduleName, rootPath);
        return false;
    }

    public String getCurrentModulePath() {
        return currentModulePath;
    }

    public boolean isInModule() {
        return !currentModulePath.isEmpty();
    }

    public void exitModule() {
        currentModulePath = "";
    }

    public boolean isCurrentModuleHopeType() {
        if (!isInModule()) {
            return false;
        }
        
        // 检查模块类型
        if (moduleCache.containsKey(currentModulePath)) {
            // Cached modules are decided by ModuleType alone; the file checks below run only for
            // uncached names.
            return moduleCache.get(currentModulePath).getType() == ModuleType.API_HUG;
        }
        
        // 回退方案：检查hope-wire.json和proto文件夹
        Path rootPath = (projectRoot != null && !projectRoot.isEmpty()) 
            ? Path.of(projectRoot) 
            : Path.of("").toAbsolutePath();
            
        Path modulePath = rootPath.resolve(currentModulePath.replace(":", File.separator));
        // Outside the cache, a module counts when src/main/resources/hope-wire.json exists, or
        // failing that when src/main/proto exists.
        Path wireJsonPath = modulePath.resolve("src").resolve("main").resolve("resources").resolve("hope-wire.json");
        
        if (wireJsonPath.toFile().exists()) {
            return true;
        } else {
            // 也检查proto目录
            Path protoPath = modulePath.resolve("src").resolve("main").resolve("proto");
            return protoPath.toFile().exists();
        }
    }
    
    /**
     * Get current module directory path
     */
    public Optional<Path> getCurrentModuleDirectory() {
        if (!isInModule()) {
            return Optional.empty();
        }
        
        // Try to get from cache
        if (moduleCache.containsKey(currentModulePath)) {
            String absolutePath = moduleCache.get(currentModulePath).getAbsolutePath();
            return Optional.of(Path.of(absolutePath));
        }
        
        // Fallback to filesystem
        Path rootPath = (projectRoot != null && !projectRoot.isEmpty()) 
            ? Path.of(projectRoot) 
            : Path.of("").toAbsolutePath();
            
        // The fallback path is returned without checking that it exists.
        Path modulePath = rootPath.resolve(currentModulePath.replace(":", File.separator));
        return Optional.of(modulePath);
    }
    
    /**
     * Get module info by name from the cache
     */
    public Optional<ModuleInfo> getModuleInfo(String moduleName) {
        // Always empty after initializeByScanning, since that mode leaves the cache empty.
        return Optional.ofNullable(moduleCache.get(moduleName));
    }
}
