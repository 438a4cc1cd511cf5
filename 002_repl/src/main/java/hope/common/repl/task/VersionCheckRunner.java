package hope.common.repl.task;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.stereotype.Component;

/**
 * Runs the version check asynchronously. Ordered before the shell's own runner, which holds the
 * thread until the shell ends.
 */
@Component
@EnableAsync
@Order(Ordered.HIGHEST_PRECEDENCE)
public class VersionCheckRunner implements ApplicationRunner {

    private static final Logger log = LoggerFactory.getLogger(VersionCheckRunner.class);

    /**
     * Both catch blocks log at debug only, so a failed or interrupted check never propagates out
     * of run.
     */
    @Async
    @Override
    public void run(ApplicationArguments args) {
        try {
            // Short delay before checking
            Thread.sleep(722);
            VersionChecker.checkAndNotifyUpdate();
        } catch (InterruptedException e) {
            // Restore the interrupt flag so the thread's owner can still see it.
            Thread.currentThread().interrupt();
            log.debug("Version check interrupted", e);
        } catch (Exception e) {
            log.debug("Version check failed", e);
        }
    }
}
