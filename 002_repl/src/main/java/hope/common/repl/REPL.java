package hope.common.repl;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Starts the REPL in the current folder, the root of a Gradle project, and ends the process when
 * the shell ends.
 */
@SpringBootApplication
public class REPL {

    public static void main(String[] args) {
        System.exit(SpringApplication.exit(SpringApplication.run(REPL.class, args)));
    }
}
