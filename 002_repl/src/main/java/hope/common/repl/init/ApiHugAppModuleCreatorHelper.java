/*
 * Static helpers that scaffold a new module on disk. They turn free text into a PascalCase
 * application name, read UTF-8 text templates from the classpath and write them to target paths.
 * They also lay out a fixed tree of proto, Java, resource, test and generated directories with
 * package-info.java files that carry the chosen package name. copyTemplateFile chains loadTemplate
 * into safeWrite, and createDirectoryStructure creates every directory before it writes any file
 * into it. The class also holds a block of Java source as plain text for generated startup
 * logging.
 */
package hope.common.repl.init;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.io.IOUtils;

/**
 * All members are static and the only state is _log_part, so callers never need an instance.
 */
public class ApiHugAppModuleCreatorHelper {

    public static String _log_part;

    static {
        // Logging part for showing information
        _log_part =
                "       sb.append(\n"
                        + "                        String.format(\n"
                        + "                                \"\\t%-32s  %-64s\\n\", \"Local\", protocol + \"://localhost:\" + serverPort + contextPath))\n"
                        + "                .append(\n"
                        + "                        String.format(\n"
                        + "                                \"\\t%-32s  %-64s\\n\",\n"
                        + "                                \"External\", protocol + \"://\" + hostAddress + \":\" + serverPort + contextPath))\n"
                        + "                .append(\n"
                        + "                        String.format(\n"
                        + "                                \"\\t%-32s  %-64s\\n\",\n"
                        + "                                \"OAS\",\n"
                        + "                                protocol + \"://\" + hostAddress + \":\" + serverPort + contextPath + \"v3/api-docs\"))\n"
                        + "                .append(\n"
                        + "                        String.format(\n"
                        + "                                \"\\t%-32s  %-64s\\n\",\n"
                        + "                                \"Actuator\",\n"
                        + "                                protocol + \"://\" + hostAddress + \":\" + serverPort + contextPath + \"management\"))\n"
                        + "                .append(\n"
                        + "                        String.format(\n"
                        + "                                \"\\t%-32s  %-64s\\n\",\n"
                        + "                                \"Api-Errors\",\n"
                        + "                                protocol + \"://\" + hostAddress + \":\" + serverPort + contextPath + \"hope/meta/errors\"))\n"
                        + "                .append(\n"
                        + "                        String.format(\n"
                        + "                                \"\\t%-32s  %-64s\\n\",\n"
                        + "                                \"Api-Dictionaries\",\n"
                        + "                                protocol + \"://\" + hostAddress + \":\" + serverPort + contextPath + \"hope/meta/dictionaries\"))\n"
                        + "                .append(\n"
                        + "                        String.format(\n"
                        + "                                \"\\t%-32s  %-64s\\n\",\n"
                        + "                                \"Api-Authorities\",\n"
                        + "                                protocol + \"://\" + hostAddress + \":\" + serverPort + contextPath + \"hope/meta/authorities\"))\n"
                        + "                .append(\n"
                        + "                        String.format(\n"
                        + "                                \"\\t%-32s  %-64s\\n\",\n"
                        + "                                \"Api-Versions\",\n"
                        + "                                protocol + \"://\" + hostAddress + \":\" + serverPort + contextPath + \"hope/meta/versions\"))\n"
                        + "                .append(\n"
                        + "                        String.format(\n"
                        + "                                \"\\t%-32s  %-64s\\n\",\n"
                        + "                                \"Profile(s)\",\n"
                        + "                                String.join(\n"
                        + "                                        \",\",\n"
                        + "                                        env.getActiveProfiles().length == 0\n"
                        + "                                                ? env.getDefaultProfiles()\n"
                        + "                                                : env.getActiveProfiles())));\n"
                        + "\n"
                        + "        log.info(\n"
                        + "                \"\\n----------------------------------------------------------\\n\\n\"\n"
                        + "                        + \"Application '{}' is running! Access URLs:\\n\\n{}\\n\",\n"
                        + "                env.getProperty(\"spring.application.name\"),\n"
                        + "                sb);\n";
    }

    /**
     * Transform a string into a standard application name (PREFIX style). Example: "my services-1 full-app-name" ->
     * MyServices1FullAppName
     */
    public static String transformToAppStyle(String input) {
        // 去掉非字母数字，按空白拆分
        String[] words = input.replaceAll("[^a-zA-Z0-9]", " ").split("\\s+");

        // Trace for "my services-1 full-app-name": the symbols become spaces, giving the tokens
        // my, services, 1, full, app and name, which join as MyServices1FullAppName. A null input
        // throws NullPointerException in the replaceAll above.
        StringBuilder result = new StringBuilder();
        for (String word : words) {
            // Input that starts with a separator makes split return an empty first token, and this
            // check skips it.
            if (!word.isEmpty()) {
                // Only the first character is upper-cased and the rest is lower-cased, so "HTTP
                // server" becomes "HttpServer". Digits pass through unchanged.
                result.append(Character.toUpperCase(word.charAt(0)))
                        .append(word.substring(1).toLowerCase());
            }
        }

        // Input made only of symbols, such as "--", returns the empty string.
        return result.toString();
    }

    public static void copyTemplateFile(String templatePath, Path targetPath) throws IOException {
        // The whole template is read before anything is written, so a missing template throws
        // IOException and leaves the target untouched.
        String content = loadTemplate(templatePath);
        safeWrite(targetPath, content);
    }

    public static void safeWrite(Path path, String body) throws IOException {
        // The target must have a parent directory: a bare file name has a null parent. Directories
        // that already exist are accepted without error.
        Files.createDirectories(path.getParent());
        // With the default open options an existing file is truncated and replaced, not appended
        // to.
        Files.writeString(path, body, StandardCharsets.UTF_8);
    }

    /**
     * Create directory structure for base module.
     *
     * @param moduleDir Module directory path
     * @param packageName Base package name
     * @throws IOException If directory creation fails
     */
    public static void createDirectoryStructure(Path moduleDir, final String packageName)
            throws IOException {
        // Base module directories
        Files.createDirectories(moduleDir);
        // For "com.example.app" this gives "com/example/app". The proto root and the Java root
        // both use it, so the two trees mirror each other.
        String packagePath = packageName.replace('.', '/');

        // Proto source directory (use same package as Java)
        Path protoPackageRoot = moduleDir.resolve("src/main/proto").resolve(packagePath);
        // createDirectories succeeds when the directory already exists, so running this over an
        // existing module does not fail at this step.
        Files.createDirectories(protoPackageRoot);
        Files.createDirectories(protoPackageRoot.resolve("api/example"));
        Files.createDirectories(protoPackageRoot.resolve("infra/settings/example"));

        // Resources directories
        Files.createDirectories(moduleDir.resolve("src/main/resources"));

        // Java source directories (use same package as Proto)
        Files.createDirectories(moduleDir.resolve("src/main/java/" + packagePath));

        // Test directories
        Files.createDirectories(moduleDir.resolve("src/test/java"));
        Files.createDirectories(moduleDir.resolve("src/test/resources"));
        // Both test-kola paths are created in full, including the intermediate src/test-kola
        // directory.
        Files.createDirectories(moduleDir.resolve("src/test-kola/groovy/example"));
        Files.createDirectories(moduleDir.resolve("src/test-kola/resources/config"));

        // Generated directories
        for (String dir : new String[] {"api", "cloud", "domain", "mcp", "wire"}) {
            // Five names under both main and test give ten directories, for example
            // src/generated/main/api and src/generated/test/api.
            Files.createDirectories(moduleDir.resolve("src/generated/main/" + dir));
            Files.createDirectories(moduleDir.resolve("src/generated/test/" + dir));
        }
        // Java module structure
        Path javaPackageRoot = moduleDir.resolve("src/main/java").resolve(packagePath);
        // Nine subdirectories go under the Java package root. Creating infra/beans and its
        // siblings also creates infra itself, which has no entry of its own here.
        for (String dir :
                new String[] {
                        "api",
                        "domain",
                        "extra",
                        "infra/beans",
                        "infra/config",
                        "infra/security",
                        "infra/service",
                        "infra/utils",
                        "infra/spa"
                }) {
            // This loop must finish before the writes below, because Files.writeString does not
            // create parent directories and would throw NoSuchFileException.
            Files.createDirectories(javaPackageRoot.resolve(dir));
        }

        // Create package-info.java for domain package with actual package name
        String domainInfo = """
            /**
             * Domain related logic: <br/>
             * <code>
             *     1. Adapter: between the front-end protocol and backend Entity;
             *     2. Mapping: between Entity and Front-end View object;
             *     3. Middleware: cache,MQ etc;
             *     4. Coordinator: between multiple gateways or services(external);
             *     5. PLEASE create individual package for each sub-domain
             * </code>
             */
            package #PKG#.domain;
            """;
        // For packageName com.example.app this writes "package com.example.app.domain;" to
        // src/main/java/com/example/app/domain/package-info.java. The call passes no charset, so
        // Files.writeString uses UTF-8, the same as the later calls that name it. An existing file
        // is overwritten.
        Files.writeString(
                javaPackageRoot.resolve("domain/package-info.java"),
                domainInfo.replace("#PKG#", packageName)
        );

        // Create package-info.java for extra package with actual package name
        String extraInfo = """
            /**
             * Complex business logic can't categorized:<br>
             * <code>
             *     1. Cross service edge solution;
             *     2. Complex calculation,algorithm etc;
             *     3. OLAP, analyst,statistic,multiple join query etc;
             *     4. PLEASE create individual package for each specific usage;
             * </code>
             */
            package #PKG#.extra;
            """;
        // Same pattern as domain; #PKG# is replaced in the text before it is written, so the file
        // declares packageName plus ".extra".
        Files.writeString(
                javaPackageRoot.resolve("extra/package-info.java"),
                extraInfo.replace("#PKG#", packageName)
        );


        // Create package-info.java for infra package with actual package name
        String infraInfo = """
                /**
                 * Infrastructure related logic:<br>
                 * <code>
                 *     1. beans: shared POJO class;
                 *     2. config: spring context related configurations;
                 *     3. utils: utility related stateless helper;
                 *     4. all other trivial stuff should be put in this package;
                 * </code>
                 */
                package #PKG#.infra;
                """;
        // The infra directory exists only as a parent made by the loop above. This text block is
        // indented deeper than the others, but a text block strips the common leading whitespace,
        // so the written file still starts at the left margin.
        Files.writeString(
            javaPackageRoot.resolve("infra/package-info.java"),
            infraInfo.replace("#PKG#", packageName)
        );

        // Create package-info.java for infra.beans package with actual package name
        String beanInfo = """
            /**
             * Infrastructure beans - Shared Spring bean definitions.
             * <p>
             * This package contains reusable Spring bean definitions that are shared across
             * the application. These beans provide common infrastructure services that support
             * the domain and application layers.
             * </p>
             *
             * <h3>Bean Categories:</h3>
             * <ul>
             *   <li><b>Converters</b>: Type converters and data transformers</li>
             *   <li><b>Validators</b>: Custom validation beans</li>
             *   <li><b>Factories</b>: Object creation factories</li>
             *   <li><b>Handlers</b>: Event handlers and exception handlers</li>
             *   <li><b>Interceptors</b>: Request/response interceptors</li>
             * </ul>
             *
             * <h3>Best Practices:</h3>
             * <ul>
             *   <li>Use @Component, @Service, or @Bean annotations appropriately</li>
             *   <li>Prefer constructor injection over field injection</li>
             *   <li>Keep beans focused and single-purpose</li>
             *   <li>Document bean lifecycle and dependencies</li>
             * </ul>
             */
            package #PKG#.infra.beans;
            """.replace("#PKG#", packageName);
        // Here #PKG# was already replaced at the end of the text block, so beanInfo holds the
        // final text and is written as is.
        Files.writeString(
            javaPackageRoot.resolve("infra/beans/package-info.java"),
            beanInfo,
            StandardCharsets.UTF_8
        );

        // Create package-info.java for infra.config package
        String configInfo = """
            /**
             * Infrastructure configuration - Application configuration classes.
             * <p>
             * This package contains Spring @Configuration classes that configure various
             * aspects of the application infrastructure, including data sources, caching,
             * messaging, and other framework integrations.
             * </p>
             *
             * <h3>Configuration Categories:</h3>
             * <ul>
             *   <li><b>Data Access</b>: Database, JPA, MyBatis configurations</li>
             *   <li><b>Cache</b>: Redis, Caffeine, or other cache configurations</li>
             *   <li><b>Messaging</b>: RabbitMQ, Kafka configurations</li>
             *   <li><b>Security</b>: Authentication and authorization setup</li>
             *   <li><b>Web</b>: REST, WebSocket, CORS configurations</li>
             * </ul>
             *
             * <h3>Configuration Guidelines:</h3>
             * <ul>
             *   <li>Use @Configuration for configuration classes</li>
             *   <li>Leverage @ConfigurationProperties for type-safe configuration</li>
             *   <li>Separate configurations by concern (database, security, etc.)</li>
             *   <li>Use profiles (@Profile) for environment-specific configs</li>
             * </ul>
             */
            package #PKG#.infra.config;
            """.replace("#PKG#", packageName);
        // The target directory infra/config was created by the loop above, and the text names
        // packageName plus ".infra.config".
        Files.writeString(
            javaPackageRoot.resolve("infra/config/package-info.java"),
            configInfo,
            StandardCharsets.UTF_8
        );

        // Create package-info.java for infra.security package
        String securityInfo = """
            /**
             * Infrastructure security - Security-related components.
             * <p>
             * This package contains security infrastructure components including authentication,
             * authorization, encryption, and other security-related utilities. It integrates
             * with Spring Security and custom security mechanisms.
             * </p>
             *
             * <h3>Security Components:</h3>
             * <ul>
             *   <li><b>Authentication</b>: User authentication providers and filters</li>
             *   <li><b>Authorization</b>: Permission evaluators and access decision voters</li>
             *   <li><b>Token Management</b>: JWT, OAuth2 token handlers</li>
             *   <li><b>Encryption</b>: Encryption/decryption utilities</li>
             *   <li><b>Auditing</b>: Security event logging and monitoring</li>
             * </ul>
             *
             * <h3>Security Best Practices:</h3>
             * <ul>
             *   <li>Never store sensitive data in plain text</li>
             *   <li>Use strong encryption algorithms (AES-256, RSA-2048+)</li>
             *   <li>Implement proper session management</li>
             *   <li>Follow the principle of least privilege</li>
             *   <li>Log security events for audit trails</li>
             * </ul>
             */
            package #PKG#.infra.security;
            """.replace("#PKG#", packageName);
        // Same write as the other infra files, to infra/security/package-info.java, in UTF-8.
        Files.writeString(
            javaPackageRoot.resolve("infra/security/package-info.java"),
            securityInfo,
            StandardCharsets.UTF_8
        );

        // Create package-info.java for infra.utils package
        String utilsInfo = """
            /**
             * Infrastructure utilities - Common utility classes.
             * <p>
             * This package contains utility classes that provide helper functions for common
             * tasks such as date manipulation, string processing, collection operations,
             * and other general-purpose utilities.
             * </p>
             *
             * <h3>Utility Categories:</h3>
             * <ul>
             *   <li><b>Date/Time</b>: Date formatting, parsing, and timezone utilities</li>
             *   <li><b>String</b>: String manipulation and validation utilities</li>
             *   <li><b>Collection</b>: Collection processing and transformation</li>
             *   <li><b>JSON/XML</b>: Serialization and deserialization helpers</li>
             *   <li><b>Network</b>: HTTP, URL, and network-related utilities</li>
             * </ul>
             *
             * <h3>Design Principles:</h3>
             * <ul>
             *   <li>Use static methods for pure utility functions</li>
             *   <li>Make utility classes final with private constructors</li>
             *   <li>Ensure thread-safety for shared utilities</li>
             *   <li>Provide clear JavaDoc with usage examples</li>
             *   <li>Avoid stateful utility classes</li>
             * </ul>
             */
            package #PKG#.infra.utils;
            """.replace("#PKG#", packageName);
        // Writes the utils package-info; like the others, it replaces any file already at that
        // path.
        Files.writeString(
            javaPackageRoot.resolve("infra/utils/package-info.java"),
            utilsInfo,
            StandardCharsets.UTF_8
        );


        // Create package-info.java for infra.service package
        String serviceInfo = """
            /**
             * Infrastructure services - Technical infrastructure services.
             * <p>
             * This package contains infrastructure-level services that provide technical
             * capabilities such as caching, messaging, file storage, and external system
             * integrations. These services abstract technical complexity from domain logic.
             * </p>
             *
             * <h3>Service Categories:</h3>
             * <ul>
             *   <li><b>Cache Service</b>: Cache operations and management</li>
             *   <li><b>Message Service</b>: Message queue publishing and consuming</li>
             *   <li><b>Storage Service</b>: File and object storage operations</li>
             *   <li><b>Email Service</b>: Email sending and templating</li>
             *   <li><b>SMS Service</b>: SMS notification services</li>
             *   <li><b>Integration Service</b>: External system integrations</li>
             * </ul>
             *
             * <h3>Service Design Guidelines:</h3>
             * <ul>
             *   <li>Define clear service interfaces</li>
             *   <li>Implement proper error handling and retry logic</li>
             *   <li>Use circuit breakers for external dependencies</li>
             *   <li>Add comprehensive logging for troubleshooting</li>
             *   <li>Consider async processing for long-running operations</li>
             * </ul>
             *
             */
            package #PKG#.infra.service;
            """.replace("#PKG#", packageName);
        // This is the last write. Of the directories in the Java loop, api and infra/spa get no
        // package-info.java file.
        Files.writeString(
            javaPackageRoot.resolve("infra/service/package-info.java"),
            serviceInfo,
            StandardCharsets.UTF_8);

    }

    /**
     * The path is resolved by the class loader relative to the classpath root, so it is given
     * without a leading slash.
     */
    public static String loadTemplate(String templatePath) throws IOException {
        InputStream is =
                ApiHugAppModuleCreatorHelper.class.getClassLoader().getResourceAsStream(templatePath);
        // A missing resource comes back as null rather than as an exception, and it is turned here
        // into an IOException that names the path.
        if (is == null) {
            throw new IOException("Template not found: " + templatePath);
        }
        // Try-with-resources on the existing variable closes the stream even when the read throws.
        try (is) {
            // Reads the whole stream into one string, decoded as UTF-8.
            return IOUtils.toString(is, StandardCharsets.UTF_8);
        }
    }

}
