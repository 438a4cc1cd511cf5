/*
 * Source template for a generated Spring Boot entry class, with %s slots for the package, the
 * class-name prefix, the application name and the body of the startup log. main sets
 * spring.application.name as a default property, runs the application and passes the resulting
 * Environment to logApplicationStartup, which works out protocol, port, context path and host
 * address for the inserted logging code.
 */
package %s;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.core.env.Environment;

@SpringBootApplication
public class %sApplication {

    private static final Logger log = LoggerFactory.getLogger(%sApplication.class);

    public static void main(String[] args) {
        Map<String, Object> defaults = Map.of("spring.application.name", "%s");
        SpringApplication app = new SpringApplication(%sApplication.class);
        app.setDefaultProperties(defaults);
        logApplicationStartup(app.run(args).getEnvironment());
    }

    private static void logApplicationStartup(Environment env) {
        String protocol = env.getProperty("server.ssl.key-store") != null ? "https" : "http";
        String serverPort = env.getProperty("server.port", "8080");
        String contextPath = env.getProperty("server.servlet.context-path", "/");
        // Adds a trailing slash when missing, e.g. "/api" becomes "/api/".
        if (!contextPath.endsWith("/")) {
            contextPath = contextPath + "/";
        }
        String hostAddress = "localhost";
        try {
            hostAddress = InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException e) {
            log.warn("The host name could not be determined, using `localhost` as fallback");
        }
        StringBuilder sb = new StringBuilder();
 %s
    }
}
