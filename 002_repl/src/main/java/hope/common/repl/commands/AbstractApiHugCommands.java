package hope.common.repl.commands;

import hope.common.repl.context.ProjectContextLoader;
import hope.common.repl.i18n.I18nService;
import hope.common.repl.init.ApiHugAppModuleCreatorHelper;
import hope.common.repl.init.ApihugInitContext;
import hope.common.repl.init.SpringHelper;
import hope.common.repl.init.SpringInitFlow;
import hope.common.repl.init.SpringInitializrService;
import hope.common.repl.init.VbenInstaller;
import hope.common.repl.module.ModuleManager;
import hope.common.repl.task.TaskExecutionService;
import hope.common.repl.util.ApihugHelper;
import hope.common.repl.util.EasyBase64;
import hope.common.repl.util.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import org.jline.reader.LineReader;
import org.jline.terminal.Terminal;
import org.jline.utils.AttributedStringBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.shell.table.ArrayTableModel;
import org.springframework.shell.table.BorderStyle;
import org.springframework.shell.table.Table;
import org.springframework.shell.table.TableBuilder;

import tools.jackson.core.JacksonException;
import tools.jackson.databind.JsonNode;
import tools.jackson.databind.ObjectMapper;

/**
 * Base class for hope Spring Boot application generator commands.
 * <p>
 * Contains shared utilities and infrastructure used by the hope project
 * module commands.
 */
@SuppressWarnings({
    "unchecked",
    "checkstyle:DesignForExtension",
    "PMD.MutableStaticState",
    "PMD.StaticFieldsMustBeImmutable",
    "PMD.AvoidUtilityClass",
    "PMD.AvoidDuplicateLiterals"
})
public class AbstractApiHugCommands {

  protected static final String DEFAULT_SERVICE_URL = "https://start.spring.io";
  private static final String PACKAGE_JSON = "package.json";
  protected final Logger logger = LoggerFactory.getLogger(getClass());
  protected final ModuleManager moduleManager;
  protected final ProjectContextLoader projectContextLoader;
  protected final Terminal terminal;
  protected final ApplicationContext applicationContext;
  protected final TaskExecutionService taskExecutionService;
  protected final I18nService i18n;
  protected LineReader lineReader;

  public AbstractApiHugCommands(
      ModuleManager moduleManager,
      ProjectContextLoader projectContextLoader,
      Terminal terminal,
      ApplicationContext applicationContext,
      TaskExecutionService taskExecutionService,
      I18nService i18nService) {
    this.moduleManager = moduleManager;
    this.projectContextLoader = projectContextLoader;
    this.terminal = terminal;
    this.applicationContext = applicationContext;
    this.taskExecutionService = taskExecutionService;
    this.i18n = i18nService;
  }

  protected static String parseGroupFromProperties(Path propsFile) {
    try (BufferedReader reader = Files.newBufferedReader(propsFile)) {
      String line;
      while ((line = reader.readLine()) != null) {
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) continue;
        if (line.startsWith("GROUPID=")) {
          String value = line.substring("GROUPID=".length()).trim();
          if (!value.isEmpty()) return value;
        }
      }
    } catch (Exception e) {
    }
    return null;
  }

  protected static String parseGroupFromBuildGradle(Path buildFile) {
    try (BufferedReader reader = Files.newBufferedReader(buildFile)) {
      String line;
      while ((line = reader.readLine()) != null) {
        line = line.trim();
        if (line.isEmpty() || line.startsWith("//")) continue;
        if (line.startsWith("group") && line.contains("=")) {
          String value = line.substring(line.indexOf("=") + 1).trim();
          if (value.startsWith("'") && value.contains("'")) {
            int endQuote = value.indexOf("'", 1);
            if (endQuote > 0) return value.substring(1, endQuote);
          } else if (value.startsWith("\"") && value.contains("\"")) {
            int endQuote = value.indexOf("\"", 1);
            if (endQuote > 0) return value.substring(1, endQuote);
          }
        }
      }
    } catch (Exception e) {
    }
    return null;
  }

  protected void copyDirectories(Path source, Path target, String... dirNames) throws IOException {
    for (String dirName : dirNames) {
      Path sourceDir = source.resolve(dirName);
      if (Files.exists(sourceDir)) {
        Path targetDir = target.resolve(dirName);
        Files.createDirectories(targetDir);
        Utils.copyDirectory(sourceDir, targetDir);
        logger.debug("[Installer] Copied {} to {}", dirName, targetDir);
      }
    }
  }

  /**
   * A orchestration flow of UI installation during the ui creation phase.
   *
   * @param rootDir the project path
   * @param uiModuleName the ui module name
   * @param javaModuleName the java module name
   * @throws Exception if-fault
   */
  public void installFront(
      Path rootDir, String uiModuleName, final String javaModuleName) throws Exception {
    Path frontendDir = rootDir.resolve(uiModuleName);
    Path projectRoot = Path.of("").toAbsolutePath();

    Path gitDir =
        VbenInstaller.installApihugFromGit(s -> printInfo(s)); // install front into staging dir
    if (gitDir == null) {
      throw new RuntimeException(
          "Failed to clone apihug-front repository after 5 attempts. Please check your network connection and try again.");
    }

    // step 1. Create frontendDir directory and copy essential Vben project files
    Files.createDirectories(frontendDir);
    printInfo("Copying frontend files...");
    // copy vben directory
    copyDirectories(gitDir.resolve("vben"), frontendDir, "internal", "packages", "scripts", ".vscode");
    // step 1-sup. copy @hope directory
    Path hopePackages = gitDir.resolve("@hope");
    if (Files.exists(hopePackages)) {
      Path targetHopeDir = frontendDir.resolve("packages/@hope");
      Files.createDirectories(targetHopeDir);
      Utils.copyDirectory(hopePackages, targetHopeDir);
      logger.debug("[Installer] Copied @hope packages to {}", targetHopeDir);
    }

    // copy the root config file
    VbenInstaller.installRootFiles(gitDir, frontendDir);
    // step 2. copy the hope-cli default ui/app
    VbenInstaller.installApp(gitDir, frontendDir, "admin-center");
    logger.warn("[Fronted] install the admin-center");
    // step 2-x. manipulate ui module files
    VbenInstaller.uiModuleFilesManipulate(gitDir, frontendDir, uiModuleName, "admin-center");

    // Ensure hope-ui plugin is registered
    ApihugHelper.ensureHopeUIPlugin(projectRoot);

    // step 3. create the default build.gradle for the ui-module
    Path buildGradle = frontendDir.resolve("build.gradle");
    Files.writeString(
            buildGradle, ApihugFrontCreatorCommands.generateBuildGradle(javaModuleName), StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING);
    // step 4. create the default ui.yml for the ui-module
    Path uiYml = frontendDir.resolve("ui.yml");
    if (!Files.exists(uiYml)) {
      Files.writeString(
          uiYml,
          """

# Example of how to configure apps
# Check the apps dir make sure the dir exist
apps:
  - dir: apps/admin-center
#    viewDir: src/views
#    routerDir: src/router/routes/modules
#    disabled: false

""",
          StandardOpenOption.CREATE);
    }
    // 5. create the version.properties
    generateVersionProperties(gitDir, frontendDir);
    // 6. Done.
    printInfo("UI module '" + uiModuleName + "' installed successfully.");
  }

  protected List<String> apihugLibs(final ApihugInitContext ctx) {
    List<String> apihugLibs = new LinkedList<>();
    apihugLibs.add("implementation libs.apihug.spring.data");
    if (ctx.cacheType() != null && ctx.cacheType() != ApihugInitContext.CacheType.NONE) {
      apihugLibs.add("implementation libs.apihug.spring.cache");
      switch (ctx.cacheType()) {
        case ApihugInitContext.CacheType.EHCACHE -> {
          apihugLibs.add("implementation libs.ehcache");
        }
        case ApihugInitContext.CacheType.REDIS -> {
          apihugLibs.add("implementation libs.redisson");
          apihugLibs.add("implementation libs.redisson.spring.data");
        }
        case ApihugInitContext.CacheType.CAFFEINE -> {
          apihugLibs.add("implementation libs.caffeine");
        }
      }
    }
    return apihugLibs;
  }

  protected DownloadResult downloadAndExtract(SpringInitializrService.SpringInitRequest request)
      throws IOException {
    printInfo("Downloading project from start.spring.io …");
    byte[] zipBytes;
    try {
      zipBytes = getService().generateProject(request);
    } catch (Exception e) {
      logger.error("Failed to download project", e);
      throw e;
    }

    Path tempDir = Files.createTempDirectory("spring-temp-");
    // delete the empty temp dir when jvm exits
    tempDir.toFile().deleteOnExit();
    printInfo("Extracting to staging dir: " + tempDir + " …");

    Files.createDirectories(tempDir);

    int fileCount = SpringInitializrService.extractProject(zipBytes, tempDir);
    tempDir = tempDir.resolve(request.name());
    return new DownloadResult(tempDir, fileCount);
  }

  public SpringInitializrService getService() {
    if (service == null) {
      ObjectMapper objectMapper = applicationContext.getBean(ObjectMapper.class);
      service = new SpringInitializrService(objectMapper);
    }
    return service;
  }

  protected ApihugInitContext initSpring() throws IOException {
    projectContextLoader.reload();
    LineReader reader = getLineReader();
    SpringInitializrService service = getService();

    String serviceUrl = System.getProperty(SpringInitializrService.SERVICE_URL_PROPERTY, DEFAULT_SERVICE_URL);
    printInfo("Connecting to " + serviceUrl + " …");
    SpringInitializrService.SpringInitMetadata metadata = service.loadMetadata(serviceUrl);

    if (metadata.bootVersions().isEmpty()) {
      printInfo("Using built-in defaults (could not reach start.spring.io).");
    }

    SpringInitFlow flow = new SpringInitFlow(terminal, reader, metadata, i18n);
    try {
      return flow.execute(serviceUrl);
    } catch (Exception e) {
      throw e;
    }
  }

  protected LineReader getLineReader() {
    if (lineReader == null) {
      lineReader = applicationContext.getBean(LineReader.class);
    }
    return lineReader;
  }

  /**
   * Auto-detect project group from gradle.properties or build.gradle.
   * Returns null if detection fails.
   */
  protected String detectProjectGroup() {
    try {
      Path projectRoot = Path.of("").toAbsolutePath();

      // 1. Try gradle.properties first (GROUPID=)
      Path gradlePropsFile = projectRoot.resolve("gradle.properties");
      if (Files.exists(gradlePropsFile)) {
        String group = parseGroupFromProperties(gradlePropsFile);
        if (group != null && !group.isBlank()) {
          return group;
        }
      }

      // 2. Try build.gradle (group = '...')
      Path buildGradleFile = projectRoot.resolve("build.gradle");
      if (Files.exists(buildGradleFile)) {
        String group = parseGroupFromBuildGradle(buildGradleFile);
        if (group != null && !group.isBlank()) {
          return group;
        }
      }
    } catch (Exception e) {
      // Detection failed, return null
    }
    return null;
  }

  protected void printInfo(String msg) {
    terminal
        .writer()
        .println(
            new AttributedStringBuilder()
                .append("  ℹ ", ShellStyle.ICON_INFO)
                .append(msg)
                .toAnsi());
    terminal.writer().flush();
  }

  protected void deleteDirectory(Path dir) throws IOException {
    Utils.deleteDirectory(dir);
  }

  protected Table buildErrorTable(String errorMessage) {
    ArrayTableModel model = new ArrayTableModel(new String[][] {{errorMessage}});
    return new TableBuilder(model).addOutlineBorder(BorderStyle.fancy_light).build();
  }

  protected void configuration(
      Path targetDir, String packageName, String artifactId, String domain, String appClz, int port)
      throws IOException {
    Path configRoot = targetDir.resolve("src/main/resources/config");
    Files.createDirectories(configRoot);

    String logbackTemplate = ApiHugAppModuleCreatorHelper.loadTemplate("templates/_logback.xml");
    String logback = logbackTemplate.replace("#PKG#", packageName);
    ApiHugAppModuleCreatorHelper.safeWrite(targetDir.resolve("src/main/resources/logback-dev.xml"), logback);

    String ymlTemplate = ApiHugAppModuleCreatorHelper.loadTemplate("templates/_application.yml");
    String yml = ymlTemplate.formatted(artifactId);

    String devYml =
        ApiHugAppModuleCreatorHelper.loadTemplate("templates/_application-dev.yml");
    devYml =
        devYml.replace("#BASEKEY#", EasyBase64.baseKey())
            .replace("#DOMAIN#", domain)
            .replace("#PORT#", "" + port);

    ApiHugAppModuleCreatorHelper.safeWrite(targetDir.resolve("src/main/resources/config/application.yml"), yml);
    ApiHugAppModuleCreatorHelper.safeWrite(targetDir.resolve("src/main/resources/config/application-dev.yml"), devYml);

    String moduleYml = "module: \"" + packageName + ".wire.api." + appClz + "ApiModule\"";
    ApiHugAppModuleCreatorHelper.safeWrite(targetDir.resolve("src/main/resources/hope-stub.yaml"), moduleYml);
  }

  protected String application(final String domain, final String packageName, final String artifactId)
      throws IOException {
    String springTemplate =
        ApiHugAppModuleCreatorHelper.loadTemplate("templates/_spring_application.java");
    String appClz = ApiHugAppModuleCreatorHelper.transformToAppStyle(domain);
    return springTemplate.formatted(
            packageName, appClz, appClz, artifactId, appClz, ApiHugAppModuleCreatorHelper._log_part);
  }

  protected void processBuildGradle(
      final SpringHelper.SpringContext springContext,
      final ApihugInitContext context,
      final Path targetDir,
      final String description,
      final String groupId)
      throws IOException {
    // Determine template and add AI/Cloud dependencies
    String buildGradleTemplate =
        ApiHugAppModuleCreatorHelper.loadTemplate("templates/gradle/_build.gradle");
    List<SpringHelper.Dependency> springDependencies =
        springContext != null ? springContext.dependencies() : Collections.emptyList();
    List<String> apihugLibs = apihugLibs(context);
    String springLibs =
        springDependencies.stream()
            .map(it -> "    " + it.configuration() + " ('" + it.coordinate() + "')")
            .collect(Collectors.joining("\n"));

    String convertedBuildGradle =
        buildGradleTemplate
            .replace("#DESC#", description)
            .replace("#GROUP_ID#", groupId)
            .replace(
                "#HOPE_LIBS#",
                apihugLibs.isEmpty()
                    ? ""
                    : "\n"
                        + apihugLibs.stream().map(it -> "    " + it).collect(Collectors.joining("\n")))
            .replace("#SPRING_LIBS#", "\n" + springLibs);
    List<String> extraArguments = new LinkedList<>();
    List<String> extraBom = new ArrayList<>();
    if (springContext != null) {
      if (springContext.hasSpringAi()) {
        extraBom.add("\tmavenBom \"org.springframework.ai:spring-ai-bom:${finalSpringAiVersion}\"");
        extraArguments.add(
            "def finalSpringAiVersion = ext.has('springAiVersion') ? ext.springAiVersion : \""
                + springContext.extVersions().get("springAiVersion")
                + "\"");
      }

      if (springContext.hasSpringCloud()) {
        extraBom.add(
            "\tmavenBom"
                + " \"org.springframework.cloud:spring-cloud-dependencies:${finalSpringCloudVersion}\"");
        extraArguments.add(
            "def finalSpringCloudVersion = ext.has('springCloudVersion') ? ext.springCloudVersion :"
                + " \""
                + springContext.extVersions().get("springCloudVersion")
                + "\"");
      }
    }
    if (!extraBom.isEmpty()) {
      String extraBomTemplate =
          """
dependencyManagement {
  imports {
    %s
  }
}
          """
              .formatted(String.join("\n", extraBom));
      convertedBuildGradle =
          convertedBuildGradle.replace("//#DEPENDENCY_MANAGEMENT#", extraBomTemplate);
    }
    if (!extraBom.isEmpty()) {
      convertedBuildGradle = convertedBuildGradle.replace("//#EXTRA#", String.join("\n", extraArguments));
    }
    ApiHugAppModuleCreatorHelper.safeWrite(targetDir.resolve("build.gradle"), convertedBuildGradle);
  }

  protected void copyTrivial(final Path tempDir, Path targetDir) throws IOException {
    if (Files.exists(tempDir.resolve("HELP.md"))) {
      Files.copy(tempDir.resolve("HELP.md"), targetDir.resolve("HELP.md"));
    }
    ApiHugAppModuleCreatorHelper.copyTemplateFile(
        "templates/_apihuglint.properties", targetDir.resolve("apihuglint.properties"));
  }

  protected void generateWireJson(Path moduleDir, ApihugInitContext context) throws IOException {
    String template =
        ApiHugAppModuleCreatorHelper.loadTemplate("templates/_wire.json");

    // Prepare template values
    String packageName = context.springRequest().packageName();
    String name = context.springRequest().name();
    String application = context.springRequest().artifactId();
    String domain = context.domain();
    String groupId = context.springRequest().groupId();
    String artifactId = context.springRequest().artifactId();
    String createdAt = Utils.now();
    String createdBy = Utils.now();

    template = template.replace("#GROUP_ID#", groupId);
    template = template.replace("#ART_ID#", artifactId);
    template =
        template.replace(
            "#ROOT_API#",
            context.apiRoot() != null ? "\"apiRoot\" : \"" + context.apiRoot() + "\"," : "");

    String[] replacements = {
      packageName,
      name,
      application,
      domain,
      packageName,
      ApiHugAppModuleCreatorHelper.transformToAppStyle(domain),
      createdAt,
      createdBy
    };

    for (String replacement : replacements) {
      template = template.replaceFirst("%s", replacement);
    }

    ApiHugAppModuleCreatorHelper.safeWrite(moduleDir.resolve("src/main/resources/hope-wire.json"), template);
    logger.debug("Generated hope-wire.json");
  }

  /**
   * Read hope version from {@code <gitDir>/version.properties} and vben version from
   * {@code <gitDir>/vben/package.json}, then write to {@code <frontendDir>/version.properties}.
   */
  void generateVersionProperties(Path gitDir, Path frontendDir) {
    String hugVersion = readHugVersion(gitDir);
    String vbenVersion = readVbenVersion(gitDir);

    StringBuilder props = new StringBuilder();
    props.append("# Generated by apihug - DO NOT EDIT MANUALLY\n");
    if (hugVersion != null) {
      props.append("hug=").append(hugVersion).append("\n");
    }
    if (vbenVersion != null) {
      props.append("vben=").append(vbenVersion).append("\n");
    }

    try {
      Files.writeString(
          frontendDir.resolve("version.properties"),
          props.toString(),
          StandardOpenOption.CREATE,
          StandardOpenOption.TRUNCATE_EXISTING);
      logger.debug(
          "[Installer] Generated version.properties: hug={}, vben={}", hugVersion, vbenVersion);
    } catch (IOException e) {
      logger.warn("[Installer] Failed to write version.properties: {}", e.getMessage());
    }
  }

  /** Read {@code version=} from {@code <gitDir>/version.properties}. Returns null if missing. */
  String readHugVersion(Path gitDir) {
    Path versionProps = gitDir.resolve("version.properties");
    if (!Files.exists(versionProps)) {
      logger.debug("[Installer] version.properties not found at {}", versionProps);
      return null;
    }
    try {
      Properties props = new Properties();
      try (InputStream in = Files.newInputStream(versionProps)) {
        props.load(in);
      }
      return props.getProperty("version");
    } catch (Throwable e) {
      logger.warn("[Installer] Failed to read version.properties: {}", e.getMessage());
      return null;
    }
  }

  /** Read {@code version} from {@code <gitDir>/vben/package.json}. Returns null if missing. */
  String readVbenVersion(Path gitDir) {
    Path packageJson = gitDir.resolve("vben/" + PACKAGE_JSON);
    if (!Files.exists(packageJson)) {
      logger.debug("[Installer] vben/{} not found at {}", PACKAGE_JSON, packageJson);
      return null;
    }
    try {
      String content = Files.readString(packageJson);
      JsonNode node = Utils.MAPPER.readTree(content);
      if (!node.has("version")) {
        return null;
      }
      return node.get("version").asString();
    } catch (JacksonException | IOException e) {
      logger.warn("[Installer] Failed to read vben/{}: {}", PACKAGE_JSON, e.getMessage());
      return null;
    }
  }

  public record DownloadResult(Path path, int fileCount) {}

  private SpringInitializrService service;
}
