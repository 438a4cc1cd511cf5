/*
 * Installs a zipped code template into an ApiHug module. process checks the module type and reads
 * the target package and domain from the module's hope-wire.json. It unzips the supplied zip into
 * a temporary directory, reads apihug.json and template.json from it, prints a summary, and stores
 * paired source and target names in the instance fields. installPrepare then maps each Java
 * template and proto file to a path under the module, handing INFRA templates to InfraClassMerger
 * instead. doInstall copies each mapped file with literal name substitution under a conflict
 * policy the interactive prompt can switch. The temporary directory is always deleted, and the
 * result is an InstallResult, or null on any abort or failure.
 */
package hope.common.repl.market;

import hope.common.meta.compile.WireContext;
import hope.common.proto.constant.Meta;
import hope.common.repl.context.ModuleInfo;
import hope.common.repl.context.ModuleType;
import hope.common.repl.market.vo.JavaTemplate;
import hope.common.repl.market.vo.TemplateMeta;
import hope.common.repl.market.vo.TemplateVo;
import hope.common.repl.model.ApiHugCollector;
import hope.common.repl.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.jline.reader.LineReader;
import org.jline.terminal.Terminal;
import org.jline.utils.AttributedStringBuilder;
import org.jline.utils.AttributedStyle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.shell.table.ArrayTableModel;
import org.springframework.shell.table.BorderStyle;
import org.springframework.shell.table.TableBuilder;
import org.springframework.shell.table.TableModel;

import tools.jackson.core.JacksonException;
import tools.jackson.databind.ObjectMapper;

/**
 * Install an InstalledTemplate from the market into the selected module.
 * <p>
 * Flow:
 * <ol>
 *   <li>Unzip the template zip into a temporary directory.</li>
 *   <li>Read the source (template) {@code apihug.json} from the unzipped
 *       content to get the source package name, and compare it with the target
 *       module's {@code hope-wire.json} to get the target package name.</li>
 *   <li>Rename the source package to the target package in all unzipped
 *       content — both directory paths (the package segment) and file
 *       contents (package declarations / import statements).</li>
 *   <li>Ask how to resolve conflicts (target file already exists) and
 *       report installed files.</li>
 * </ol>
 */
public class TemplateInstaller {

    private static final Logger logger = LoggerFactory.getLogger(TemplateInstaller.class);


    /**
     * Follow-up actions gathered during process, one per template dependency here; the same list
     * object is passed into InstallResult, and being public it is reachable by anything holding
     * this installer.
     */
    public final List<TODO> todos = new ArrayList<>();
    protected final ModuleInfo moduleInfo;
    protected final Terminal terminal;
    protected final ApplicationContext applicationContext;
    /**
     * Invoked once per process run to open the template zip; the try-with-resources in process
     * closes whatever ZipFile it returns.
     */
    protected final Supplier<ZipFile> zipFileSupplier;
    // Naming conventions for the two packages, shared by content replacement and renaming.
    public String sourcePackage;
    public String targetPackage;
    /**
     * The import pair is the package with dots turned into slashes, e.g. a.b becomes a/b, matching
     * path-style references in file text and proto-relative paths.
     */
    public String sourceImport;
    public String targetImport;
    /**
     * Each type-name pair in this block is the normalized domain name plus a fixed suffix; if a
     * domain normalizes to Shop, the names are ShopCustomer, ShopSecurityCustomizer,
     * ShopJwtCustomizer, ShopTransactional and ShopAuthorityEnum.
     */
    public String targetCustomerName;
    public String sourceCustomerName;
    public String targetSecurityCustomizerName;
    public String sourceSecurityCustomizerName;
    public String targetJwtCustomizerName;
    public String sourceJwtCustomizerName;

    public String targetTransactionName;
    public String sourceTransactionName;

    public String sourceAuthorityName;
    public String targetAuthorityName;
    private static final ObjectMapper MAPPER = Utils.MAPPER;
    /**
     * Looked up from the Spring context only when the first conflict prompt needs it, so a run
     * with no conflicts never fetches it.
     */
    private LineReader lineReader;
    /**
     * Assigned in process, then returned unchanged inside InstallResult.
     */
    private WireContext targetWireContext;
    // Policy for resolving destination-file conflicts
    private ConflictPolicy conflictPolicy = ConflictPolicy.ASK;

    /**
     * Only stores collaborators; nothing is read, opened or unzipped until process is called.
     */
    public TemplateInstaller(ModuleInfo moduleInfo, Terminal terminal, ApplicationContext applicationContext, Supplier<ZipFile> zipFileSupplier) {
        this.moduleInfo = moduleInfo;
        this.terminal = terminal;
        this.applicationContext = applicationContext;
        this.zipFileSupplier = zipFileSupplier;
    }

    // ─────────────────────────── unzip ───────────────────────────

    private static void unzipToDirectory(ZipFile zipFile, Path targetDir) throws IOException {
        // Each entry name is resolved against the target and normalized, so a name such as
        // ../x.txt collapses to a path outside the directory, fails the startsWith check, and is
        // skipped with a warning instead of being written.
        Path normalizedTargetDir = targetDir.normalize();
        Enumeration<? extends ZipEntry> entries = zipFile.entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            Path entryPath = targetDir.resolve(entry.getName()).normalize();
            // Skip entries that would escape the target directory
            if (!entryPath.startsWith(normalizedTargetDir)) {
                logger.warn("Skipping zip entry outside target directory: {}", entry.getName());
                continue;
            }
            // Directory entries only create the directory; file entries create their parent first
            // because a zip need not list parent directories, and REPLACE_EXISTING lets a later
            // duplicate entry replace an earlier one.
            if (entry.isDirectory()) {
                Files.createDirectories(entryPath);
            } else {
                Files.createDirectories(entryPath.getParent());
                try (InputStream in = zipFile.getInputStream(entry)) {
                    Files.copy(in, entryPath, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    // ─────────────────────────── table rendering ───────────────────────────

    private static String renderTable(String[][] data) {
        // The first row is treated as the header, and the table is rendered at a width of 120
        // columns.
        TableModel model = new ArrayTableModel(data);
        return new TableBuilder(model)
                .addHeaderAndVerticalsBorders(BorderStyle.fancy_light)
                .build()
                .render(120);
    }


    public ModuleInfo getModuleInfo() {
        return moduleInfo;
    }

    // ─────────────────────────── main flow ───────────────────────────

    private LineReader getLineReader() {
        if (this.lineReader == null) {
            this.lineReader = applicationContext.getBean(LineReader.class);
        }
        return this.lineReader;
    }

    /**
     * Returns null on every abort path: a module that is not API_HUG, a missing or unparseable
     * hope-wire.json or null package name, a missing template.json or apihug.json, and any thrown
     * error.
     */
    public InstallResult process() {

        if (ModuleType.API_HUG != moduleInfo.getType()) {
            logger.warn("Module '{}' is not an ApiHug wire module, aborting.", moduleInfo.getName());
            return null;
        }

        // hope-wire.json is read from the module's src/main/resources; its packageName becomes the
        // rename target.
        Path moduleDir = Path.of(moduleInfo.getAbsolutePath());
        Path hopeWireJson = moduleDir.resolve("src/main/resources/hope-wire.json");
        targetWireContext = readTargetWireContext(hopeWireJson);
        if (targetWireContext == null || targetWireContext.getPackageName() == null) {
            logger.warn("Target packageName is blank in hope-wire.json, files will be copied as-is.");
            return null;
        }

        // The zip closes via try-with-resources, and the inner finally removes the temp directory
        // on every exit, including the early null returns below.
        try (ZipFile zipFile = zipFileSupplier.get()) {
            Path unzipPath = Files.createTempDirectory("template-installer-");
            try {
                unzipToDirectory(zipFile, unzipPath);
                logger.warn("[TemplateInstaller] Unzipped template to {}", unzipPath);

                // 1. Read source apihug.json and take its packageName as the source
                ApiHugCollector sourceApihugCollector = readSourceApiHug(unzipPath);

                // 2. Read template.json meta
                TemplateMeta tm = readTemplateMeta(unzipPath);
                if (tm == null) {
                    logger.warn("No template.json meta found in the zip.");
                    return null;
                }

                // Print template summary
                printTemplateSummary(tm);

                // A null java list is treated as empty, so installPrepare and the dependency loop
                // run over nothing.
                List<JavaTemplate> javaTemplates = tm.getJavas() == null ? Collections.emptyList() : tm.getJavas();

                // Checked only after the summary is printed, so a template without a usable
                // apihug.json still shows its summary before the abort.
                if (sourceApihugCollector == null) {
                    logger.warn("No source apihug.json found, cannot proceed.");
                    return null;
                }
                // These fields are assigned before installPrepare, which hands this installer to
                // InfraClassMerger, and before doInstall, which substitutes with them.
                sourcePackage = sourceApihugCollector.getProject().getPackageName();
                targetPackage = targetWireContext.packageName;
                sourceImport = sourcePackage.replace('.', '/');
                targetImport = targetPackage.replace('.', '/');
                targetCustomerName = Utils.normalizeApplicationName(targetWireContext.getDomain()) + "Customer";
                sourceCustomerName = Utils.normalizeApplicationName(sourceApihugCollector.getProject().getDomain()) + "Customer";

                targetSecurityCustomizerName = Utils.normalizeApplicationName(targetWireContext.getDomain()) + "SecurityCustomizer";
                sourceSecurityCustomizerName = Utils.normalizeApplicationName(sourceApihugCollector.getProject().getDomain()) + "SecurityCustomizer";

                targetJwtCustomizerName = Utils.normalizeApplicationName(targetWireContext.getDomain()) + "JwtCustomizer";
                sourceJwtCustomizerName = Utils.normalizeApplicationName(sourceApihugCollector.getProject().getDomain()) + "JwtCustomizer";

                targetTransactionName = Utils.normalizeApplicationName(targetWireContext.getDomain()) + "Transactional";
                sourceTransactionName = Utils.normalizeApplicationName(sourceApihugCollector.getProject().getDomain()) + "Transactional";

                targetAuthorityName = Utils.normalizeApplicationName(targetWireContext.getDomain()) + "AuthorityEnum";
                sourceAuthorityName = Utils.normalizeApplicationName(sourceApihugCollector.getProject().getDomain()) + "AuthorityEnum";

                List<MergerArtifact> artifacts
                        = this.installPrepare(unzipPath, sourceApihugCollector, targetWireContext, javaTemplates);

                for (JavaTemplate jt : javaTemplates) {
                    if (jt.getMeta() != null) {
                        if (jt.getMeta().getDependencies() != null && jt.getMeta().getDependencies().size() > 0) {
                            for (TemplateVo.Dependency dep : jt.getMeta().getDependencies()) {
                                TODO todo = new TODO();
                                todo.level = "CRITICAL";
                                todo.actions = "dependencies of build.gradle";
                                todo.resource = dep.getGroupId() + ":" + dep.getArtifactId() + (dep.getVersion() != null ? ":" + dep.getVersion() : "");
                                todos.add(todo);
                            }
                        }
                    }
                }
                return doInstall(artifacts, tm, sourceApihugCollector);
            } finally {
                Utils.deleteDir(unzipPath);
            }
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException is logged with its message only; any other Throwable is
            // logged with its stack trace; both fall through to return null.
            logger.warn("Cannot resolve template source : {}", e.getMessage());
        } catch (Throwable e) {
            logger.warn("Failed to install template", e);
        }
        return null;
    }

    private InstallResult doInstall(List<MergerArtifact> artifacts,
                                    TemplateMeta templateMeta,
                                    ApiHugCollector sourceApihugCollector
    ) {
        // Normalizing the root makes the startsWith check compare like with like. For a loop that
        // completes, each artifact adds exactly one to installed or skipped, e.g. five artifacts
        // with one declined conflict and one write failure give 3 installed and 2 skipped.
        Path targetRootPath = Path.of(moduleInfo.getAbsolutePath()).normalize();
        int installed = 0;
        int skipped = 0;
        List<String> installedPaths = new ArrayList<>();

        for (MergerArtifact mergerArtifact : artifacts) {
            try {
                // A relative path such as ../other/X.java normalizes outside the module root and
                // is counted as skipped.
                Path target = targetRootPath.resolve(mergerArtifact.targetRelativePath).normalize();
                // Skip artifacts that would land outside the module directory
                if (!target.startsWith(targetRootPath)) {
                    logger.warn("[TemplateInstaller] Skipping path outside module directory: {}", mergerArtifact.targetRelativePath);
                    skipped++;
                    continue;
                }
                // Handle conflict if file already exists
                if (Files.exists(target)) {
                    // Under ASK each existing file prompts; once the prompt answers Yes to All or
                    // No to All, the field changes and later conflicts take the OVERWRITE_ALL or
                    // SKIP_ALL branch without asking.
                    switch (conflictPolicy) {
                        case SKIP_ALL:
                            skipped++;
                            continue;
                        case ASK:
                            if (!promptConflict(mergerArtifact.targetRelativePath)) {
                                skipped++;
                                continue;
                            }
                            break;
                        default:
                            // OVERWRITE_ALL
                            break;
                    }
                }

                Files.createDirectories(target.getParent());


                // Read as UTF-8. Substitution is literal, not regex, and hits every occurrence
                // anywhere in the text, package form before slash form; with a.b to c.d, import
                // a.b.X; becomes import c.d.X; and a/b/x.proto becomes c/d/x.proto. The same
                // substitutions apply to proto artifacts.
                String fileBody = Files.readString(mergerArtifact.source);

                // Replace package names and import/type names in source
                String placed = fileBody
                        .replace(sourcePackage, targetPackage)
                        .replace(sourceImport, targetImport)
                        .replace(sourceCustomerName, targetCustomerName)
                        .replace(sourceSecurityCustomizerName, targetSecurityCustomizerName)
                        .replace(sourceJwtCustomizerName, targetJwtCustomizerName)
                        .replace(sourceTransactionName, targetTransactionName)
                        .replace(sourceAuthorityName, targetAuthorityName);

                // Written as UTF-8, creating the file or truncating an existing one.
                Files.writeString(target, placed);

                installed++;
                installedPaths.add(mergerArtifact.targetRelativePath);
                logger.warn("[TemplateInstaller] Installed: {}", mergerArtifact.targetRelativePath);
            } catch (IOException e) {
                // A failed read, directory creation or write counts as skipped, and the loop
                // continues with the next artifact.
                logger.warn("[TemplateInstaller] Failed to write: {}", mergerArtifact.targetRelativePath, e);
                skipped++;
            }
        }
        return new InstallResult(installed, skipped, installedPaths, templateMeta, todos, sourceApihugCollector, targetWireContext);
    }

    private boolean promptConflict(String relativePath) {
        // Returns true to overwrite; answers 3 and 4 also change conflictPolicy, so the remaining
        // conflicts on this instance are settled without prompting.
        terminal.writer().println();

        AttributedStringBuilder sb = new AttributedStringBuilder();
        sb.append("⚠ ", AttributedStyle.BOLD.foreground(AttributedStyle.YELLOW));
        sb.append("Conflict: ", AttributedStyle.BOLD);
        sb.append(relativePath, AttributedStyle.DEFAULT);
        terminal.writer().println(sb.toAnsi());

        terminal.writer().println("   1. Yes        (overwrite this file)");
        terminal.writer().println("   2. No         (skip this file)");
        terminal.writer().println("   3. Yes to All (overwrite all remaining)");
        terminal.writer().println("   4. No to All  (skip all remaining)");
        terminal.writer().flush();

        String prompt = new AttributedStringBuilder()
                .append("➞ ", AttributedStyle.BOLD.foreground(AttributedStyle.MAGENTA))
                .append("Select [1-4, default: 2]: ", AttributedStyle.DEFAULT.foreground(AttributedStyle.WHITE))
                .toAnsi();

        // Matching is exact after trimming: 1, y or yes overwrite, while Y, 2, empty input or
        // anything unrecognized skips, which gives the advertised default of 2.
        String input = getLineReader().readLine(prompt).trim();
        boolean overwrite;
        switch (input) {
            case "1", "y", "yes" -> overwrite = true;
            case "3" -> {
                conflictPolicy = ConflictPolicy.OVERWRITE_ALL;
                overwrite = true;
            }
            case "4" -> {
                conflictPolicy = ConflictPolicy.SKIP_ALL;
                overwrite = false;
            }
            default -> overwrite = false;
        }
        return overwrite;
    }

    // ─────────────────────────── read source apihug.json / target hope-wire.json ───────────────────────────

    private ApiHugCollector readSourceApiHug(Path unzipPath) {
        // A missing or unparseable apihug.json yields null, which process turns into an abort
        // after the summary is printed.
        Path file = unzipPath.resolve("apihug.json");
        if (!Files.exists(file)) {
            logger.warn("apihug.json not found in template; package renaming will be skipped.");
            return null;
        }
        try {
            return MAPPER.readValue(file.toFile(), ApiHugCollector.class);
        } catch (JacksonException e) {
            logger.warn("Failed to parse apihug.json", e);
            return null;
        }
    }

    private WireContext readTargetWireContext(Path hopeWireJson) {
        // A null result, for a missing or unparseable file, makes process abort before the zip is
        // opened.
        if (!Files.exists(hopeWireJson)) {
            logger.warn("hope-wire.json not found at {}", hopeWireJson);
            return null;
        }
        try {
            return MAPPER.readValue(hopeWireJson.toFile(), WireContext.class);
        } catch (JacksonException e) {
            logger.warn("Failed to parse hope-wire.json at {}", hopeWireJson, e);
            return null;
        }
    }

    // ─────────────────────────── install preparation ───────────────────────────

    private List<MergerArtifact> installPrepare(
            Path zipTempPath,
            ApiHugCollector sourceApihugCollector,
            WireContext targetWireContext,
            final List<JavaTemplate> javaTemplates) throws IOException {

        // These locals hold the same values as the instance fields of the same names, recomputed
        // from the arguments.
        final String sourcePackage = sourceApihugCollector.getProject().getPackageName();
        final String targetPackage = targetWireContext.packageName;
        final String sourceImport = sourcePackage.replace('.', '/');
        final String targetImport = targetPackage.replace('.', '/');

        List<MergerArtifact> mergerArtifacts = new ArrayList<MergerArtifact>();

        for (JavaTemplate template : javaTemplates) {

            if (template.getMeta() != null) {
                // INFRA templates go to InfraClassMerger together with this installer and produce
                // no artifact here, so doInstall never copies them.
                if (TemplateVo.Type.INFRA == template.getMeta().getType()) {
                    InfraClassMerger infraClassMerger = new InfraClassMerger(
                            zipTempPath,
                            sourceApihugCollector,
                            targetWireContext,
                            template,
                            this);
                    infraClassMerger.process();
                    continue;
                }
            }

            // The class is expected at its package path under the zip root, e.g. package a.b.web
            // with class Foo maps to a/b/web/Foo.java. The normalize and startsWith check drops
            // names that climb out of the temp directory.
            Path source = zipTempPath.resolve(template.getPackageName().replace('.', '/') + "/" + template.getClassName() + ".java").normalize();
            if (!source.startsWith(zipTempPath.normalize())) {
                logger.warn("Skipping template element outside template directory: {}.{}", template.getPackageName(), template.getClassName());
                continue;
            }
            if (Files.exists(source)) {
                MergerArtifact mergerArtifact = new MergerArtifact();
                mergerArtifact.source = source;
                mergerArtifact.type = template.getMeta() == null ? null : template.getMeta().getType();
                mergerArtifact.javaTemplate = template;
                // With source a.b and target c.d, package a.b.web becomes c/d/web, giving
                // src/main/java/c/d/web/Foo.java, or src/main/trait/c/d/web/Foo.java for a TRAIT
                // template.
                String newPath = template.getPackageName().replace(sourcePackage, targetPackage).replace('.', '/') + "/" + template.getClassName() + ".java";
                if (template.getMeta() != null && TemplateVo.Type.TRAIT == template.getMeta().getType()) {
                    mergerArtifact.targetRelativePath = "src/main/trait/" + newPath;
                } else {
                    mergerArtifact.targetRelativePath = "src/main/java/" + newPath;
                }

                mergerArtifacts.add(mergerArtifact);
            } else {
                // A listed template whose file is absent is only logged; it neither aborts the
                // install nor counts as skipped.
                logger.warn("fail find target element {}", source);
            }
        }

        // Every .proto file under the zip's proto directory becomes an artifact with null type and
        // template, except the authority proto when the source project declares an authority.
        Path protoDir = zipTempPath.resolve("proto");
        if (Files.exists(protoDir)) {
            final Function<String, Boolean> checker;
            boolean hasAuthority = sourceApihugCollector.hasAuthority();
            if (hasAuthority) {
                // The excluded file sits at the enum's package path: an enum class a.b.auth.Perm
                // gives a/b/auth/authority.proto relative to proto/.
                String authorityClz = sourceApihugCollector.getProject().getAuthority().getEnumClass();
                String packageName = authorityClz.substring(0, authorityClz.lastIndexOf('.'));
                String protoPackagePath = packageName.replace('.', '/');
                String authorityProtoPath = protoPackagePath + "/authority.proto";
                checker = s -> Objects.equals(s, authorityProtoPath);
            } else {
                checker = s -> false;
            }
            Files.walkFileTree(protoDir, new SimpleFileVisitor<>() {
                @Override
                public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
                    if (file.toString().endsWith(".proto")) {
                        // Backslashes become slashes so the checker comparison and the target path
                        // use one separator on every platform; the slash-form package is then
                        // replaced, e.g. a/b/x.proto becomes src/main/proto/c/d/x.proto.
                        String relativePath = protoDir.relativize(file).toString().replace('\\', '/');
                        if (checker.apply(relativePath)) {
                            // skipping as authority.proto
                            return FileVisitResult.CONTINUE;
                        }

                        MergerArtifact mergerArtifact = new MergerArtifact();
                        mergerArtifact.source = file;
                        mergerArtifact.targetRelativePath = "src/main/proto/"
                                + relativePath.replace(sourceImport, targetImport);
                        mergerArtifacts.add(mergerArtifact);
                    }

                    return FileVisitResult.CONTINUE;
                }
            });
        }
        return mergerArtifacts;
    }

    // ─────────────────────────── template.json meta ───────────────────────────

    private TemplateMeta readTemplateMeta(Path unzipPath) {
        // A missing template.json returns null without a log line; process logs the abort.
        Path file = unzipPath.resolve("template.json");
        if (!Files.exists(file)) {
            return null;
        }
        try {
            return MAPPER.readValue(file.toFile(), TemplateMeta.class);
        } catch (JacksonException e) {
            logger.warn("Failed to parse template.json", e);
            return null;
        }
    }

    // ─────────────────────────── summary display ───────────────────────────

    private void printTemplateSummary(TemplateMeta tm) {
        terminal.writer().println();
        AttributedStringBuilder header = new AttributedStringBuilder();
        header.append("📦 ", AttributedStyle.DEFAULT);
        header.append("Template Summary", AttributedStyle.BOLD);
        terminal.writer().println(header.toAnsi());

        // Info table
        List<String[]> infoRows = new ArrayList<>();
        // The first row of each table is the header for renderTable. Version and timestamp rows
        // appear only when present, while the Java count row always appears, showing 0 for a null
        // list.
        infoRows.add(new String[]{"Property", "Value"});
        if (tm.getVersion() != null) {
            infoRows.add(new String[]{"Version", tm.getVersion()});
        }
        if (tm.getTimestamp() != null) {
            infoRows.add(new String[]{"Timestamp", tm.getTimestamp()});
        }
        int javaCount = tm.getJavas() != null ? tm.getJavas().size() : 0;
        infoRows.add(new String[]{"Java Files", String.valueOf(javaCount)});
        List<Meta> auths = tm.getAuthorities();
        if (auths != null && !auths.isEmpty()) {
            infoRows.add(new String[]{"Authorities", String.valueOf(auths.size())});
        }
        List<String> roles = tm.getRoles();
        if (roles != null && !roles.isEmpty()) {
            infoRows.add(new String[]{"Roles", String.valueOf(roles.size())});
        }
        terminal.writer().println(renderTable(infoRows.toArray(new String[0][])));

        // Java files table
        List<JavaTemplate> javas = tm.getJavas();
        if (javas != null && !javas.isEmpty()) {
            List<String[]> javaRows = new ArrayList<>();
            javaRows.add(new String[]{"Type", "Class", "%", "Usage"});
            for (JavaTemplate jt : javas) {
                TemplateVo meta = jt.getMeta();
                // Missing metadata leaves cells empty rather than printing null; the percentage
                // cell gets a % suffix whenever metadata exists.
                String type = (meta != null && meta.getType() != null) ? meta.getType().name() : "";
                String cls = jt.getPackageName() + "." + jt.getClassName();
                String pct = meta != null ? meta.getPercentage() + "%" : "";
                String usage = (meta != null && meta.getUsage() != null) ? meta.getUsage() : "";
                javaRows.add(new String[]{type, cls, pct, usage});
            }
            terminal.writer().println(renderTable(javaRows.toArray(new String[0][])));
        }

        // Authorities table
        if (auths != null && !auths.isEmpty()) {
            // Each authority row shows title, code and both messages, with null messages shown as
            // empty cells.
            List<String[]> authRows = new ArrayList<>();
            authRows.add(new String[]{"Authority", "Code", "Message", "Message2"});
            for (Meta auth : auths) {
                authRows.add(new String[]{
                        auth.getTitle(),
                        String.valueOf(auth.getCode()),
                        auth.getMessage() != null ? auth.getMessage() : "",
                        auth.getMessage2() != null ? auth.getMessage2() : ""
                });
            }
            terminal.writer().println(renderTable(authRows.toArray(new String[0][])));
        }

        // Roles table
        if (roles != null && !roles.isEmpty()) {
            // One single-column row per role, under a Role header.
            List<String[]> roleRows = new ArrayList<>();
            roleRows.add(new String[]{"Role"});
            for (String role : roles) {
                roleRows.add(new String[]{role});
            }
            terminal.writer().println(renderTable(roleRows.toArray(new String[0][])));
        }

        // Flushed once at the end so all tables reach the terminal before any conflict prompt.
        terminal.writer().flush();
    }

    // ─────────────────────────── types ───────────────────────────

    private enum ConflictPolicy {
        /**
         * ASK is the starting value; only promptConflict changes it, and the change lasts for the
         * life of this installer.
         */
        ASK, OVERWRITE_ALL, SKIP_ALL
    }

    static class MergerArtifact {
        /**
         * source is a file inside the temporary unzip directory, usable only until process deletes
         * it; targetRelativePath is relative to the module root; type and javaTemplate stay null
         * for proto files.
         */
        Path source;
        String targetRelativePath;
        TemplateVo.Type type;
        JavaTemplate javaTemplate;
    }

    public static class TODO {
        /**
         * Dependency entries created here use CRITICAL as level, the Maven-style coordinate as
         * resource, and the build.gradle note as actions.
         */
        public String level;
        public String resource;
        public String actions;
    }

    public record InstallResult(int installed, int skipped, List<String> installedPaths,
                                TemplateMeta templateMeta, List<TODO> todoList,
                                ApiHugCollector sourceApihugCollector,
                                WireContext targetWireContext) {
    }

}
