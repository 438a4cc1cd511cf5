/*
 * Runs one gradle wrapper task for the module that ModuleManager currently points at, on a
 * separate daemon thread, and passes each output line to a consumer the caller supplies.
 * executeGradleTaskAsync builds the command line, choosing the Windows batch wrapper or the shell
 * one from os.name, then starts run. run launches the process in the JVM's working directory,
 * forwards stdout and stderr line by line and waits for the process to exit. Errors never reach
 * the caller as exceptions; a start or read failure arrives as one last line through the same
 * consumer.
 */
package hope.common.repl.task;

import hope.common.repl.context.ModuleInfo;
import hope.common.repl.module.ModuleManager;

import java.io.BufferedReader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Runs the project's gradle wrapper for the current module in the background and hands each
 * output line on as it comes.
 */
@Service
public class TaskExecutionService {

    private static final Logger logger = LoggerFactory.getLogger(TaskExecutionService.class);

    private final ModuleManager moduleManager;

    public TaskExecutionService(ModuleManager moduleManager) {
        this.moduleManager = moduleManager;
    }

    /**
     * Returns at once. Runs {@code gradlew :<module>:<task> <args>} in the project root on its own
     * thread; stderr is merged into the lines handed to onLine.
     */
    public void executeGradleTaskAsync(String task, Consumer<String> onLine, String... args) {
        String current = moduleManager.getCurrentModulePath();
        // Without ModuleInfo the path gets a leading colon, so "order-wire" becomes the gradle
        // path ":order-wire".
        String module = moduleManager.getModuleInfo(current)
                .map(ModuleInfo::getGradleModuleName)
                .orElse(":" + current);

        List<String> command = new ArrayList<>();
        if (System.getProperty("os.name").toLowerCase().contains("win")) {
            command.add("cmd");
            command.add("/c");
            command.add("gradlew.bat");
        } else {
            command.add("./gradlew");
        }
        // Module and task form one argument, e.g. ":order-wire" and "wire" give
        // ":order-wire:wire".
        command.add(module + ":" + task);
        command.addAll(List.of(args));

        // This is the JVM's working directory, not the module folder, so the wrapper must exist
        // there.
        Path root = Path.of("").toAbsolutePath();
        Thread worker = new Thread(() -> run(root, command, onLine), "gradle-" + task);
        // As a daemon, a build that is still running does not keep the JVM alive at exit.
        worker.setDaemon(true);
        worker.start();
    }

    private void run(Path root, List<String> command, Consumer<String> onLine) {
        try {
            Process process = new ProcessBuilder(command).directory(root.toFile()).redirectErrorStream(true).start();
            try (BufferedReader reader = process.inputReader()) {
                String line;
                while ((line = reader.readLine()) != null) {
                    onLine.accept(line);
                }
            }
            // Reached only after the output stream has closed; the exit status is not passed on,
            // so the caller learns the outcome only from the output lines.
            process.waitFor();
        } catch (Exception e) {
            logger.debug("Gradle task failed: {}", command, e);
            onLine.accept("Failed to run " + String.join(" ", command) + ": " + e.getMessage());
        }
    }
}
