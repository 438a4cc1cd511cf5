package hope.common.repl;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Starts the REPL in the current folder, the root of a Gradle project.
 */
@SpringBootApplication
public class REPL {

    public static void main(String[] args) {
        SpringApplication.run(REPL.class, args);
    }
}
