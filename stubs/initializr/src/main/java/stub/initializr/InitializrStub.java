package stub.initializr;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * Stand-in for the Spring Initializr service: the Initializr library serving the metadata
 * ({@code GET /}) and the generated projects ({@code GET /starter.zip}) that application.yml describes.
 */
@SpringBootApplication
public class InitializrStub {

    public static void main(String[] args) {
        SpringApplication.run(InitializrStub.class, args);
    }
}
