/*
 * Deletes a context file when the Spring context shuts down. The file's path is read from a system
 * property at that moment, so this only acts if the property was set before shutdown. A missing or
 * empty property, or a file that is not there, leaves nothing to do.
 */
package hope.common.repl.context;

import jakarta.annotation.PreDestroy;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Spring Shell 应用关闭时的上下文文件清理监听器。
 * <p>这个组件在 Spring 应用上下文关闭时清理临时上下文文件。</p>
 */
@Component
public class ContextCleanupListener {

  private static final Logger logger = LoggerFactory.getLogger(ContextCleanupListener.class);
  private static final String CONTEXT_FILE_PROPERTY = "hope.repl.context.file";

  /**
   * 处理 Spring Shell 关闭期间的清理。
   * <p>在 Spring 应用上下文销毁时调用。</p>
   */
  @PreDestroy
  public void cleanup() {
    String contextFilePath = System.getProperty(CONTEXT_FILE_PROPERTY);

    if (contextFilePath != null && !contextFilePath.isEmpty()) {
      File contextFile = new File(contextFilePath);
      if (contextFile.exists()) {
        // A false result from delete is only logged as a warning and is not retried, so shutdown
        // goes on either way.
        boolean deleted = contextFile.delete();
        if (deleted) {
          logger.info("Cleaned up context file: {}", contextFilePath);
        } else {
          logger.warn("Failed to delete context file: {}", contextFilePath);
        }
      }
    }
  }
}
