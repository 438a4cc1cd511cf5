package hope.common.repl.market;

import com.github.javaparser.ParserConfiguration;
import com.github.javaparser.StaticJavaParser;
import com.github.javaparser.ast.CompilationUnit;
import com.github.javaparser.ast.ImportDeclaration;
import com.github.javaparser.ast.NodeList;
import com.github.javaparser.ast.PackageDeclaration;
import com.github.javaparser.ast.body.FieldDeclaration;
import com.github.javaparser.ast.body.MethodDeclaration;
import com.github.javaparser.ast.body.TypeDeclaration;
import com.github.javaparser.ast.nodeTypes.NodeWithName;

import hope.common.meta.compile.WireContext;
import hope.common.repl.context.ModuleInfo;
import hope.common.repl.market.vo.JavaTemplate;
import hope.common.repl.market.vo.TemplateVo;
import hope.common.repl.model.ApiHugCollector;
import hope.common.repl.util.Utils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InfraClassMerger {
    final static Logger logger = LoggerFactory.getLogger(InfraClassMerger.class);
    /**
     * Identity transform, for handlers whose template needs no renaming beyond the shared
     * replacements.
     */
    static final Function<String, String> SAMES = it -> it;

    /**
     * Copied from the parent once, in the constructor, so later changes to the parent's fields are
     * not seen here.
     */
    public final String targetSecurityCustomizerName;
    public final String sourceSecurityCustomizerName;
    public final String targetJwtCustomizerName;
    public final String sourceJwtCustomizerName;

    final Path zipTempPath;
    final ApiHugCollector sourceApihugCollector;
    final WireContext targetWireContext;
    final JavaTemplate javaTemplate;
    final TemplateInstaller parent;

    public InfraClassMerger(Path zipTempPath, ApiHugCollector sourceApihugCollector, WireContext targetWireContext, JavaTemplate javaTemplate, TemplateInstaller parent) {
        this.zipTempPath = zipTempPath;
        this.sourceApihugCollector = sourceApihugCollector;
        this.targetWireContext = targetWireContext;
        this.javaTemplate = javaTemplate;
        this.parent = parent;
        this.targetSecurityCustomizerName = parent.targetSecurityCustomizerName;
        this.sourceSecurityCustomizerName = parent.sourceSecurityCustomizerName;
        this.targetJwtCustomizerName = parent.targetJwtCustomizerName;
        this.sourceJwtCustomizerName = parent.sourceJwtCustomizerName;
    }

    /**
     * Searches only top-level types and returns the first whose simple name equals name, or null
     * when none does.
     */
    static private TypeDeclaration mainClz(CompilationUnit cu, final String name) {
        for (TypeDeclaration<?> type : cu.getTypes()) {
            if (type.getNameAsString().equals(name)) {
                return type;
            }
        }
        return null;

    }
    /**
     * Replaces the global StaticJavaParser configuration on every call, which affects any other
     * StaticJavaParser use in the JVM; a syntax error surfaces as a JavaParser exception rather
     * than null, while a missing class yields null.
     */
    static JavaPared parse(final String body, final String clzName) {
        ParserConfiguration configuration = new ParserConfiguration();
        configuration.setLanguageLevel(ParserConfiguration.LanguageLevel.CURRENT);
        StaticJavaParser.setConfiguration(configuration);

        CompilationUnit cu = StaticJavaParser.parse(body);
        TypeDeclaration mainClz = mainClz(cu, clzName);
        if (mainClz == null) return null;
        return new JavaPared(cu, mainClz);
    }

    /**
     * Works on text rather than reprinting the AST, so the old file keeps its own formatting;
     * JavaParser's 1-based line positions from the old parse drive where text goes, and null means
     * either source lacks clz or nothing is new.
     */
    protected static String mergerClass(String newClassCode, String oldClassCode, String clz) {
        JavaPared newJavaParsed = parse(newClassCode, clz);
        if (newJavaParsed == null) return null;
        JavaPared oldJavaParsed = parse(oldClassCode, clz);
        if (oldJavaParsed == null) return null;

        CompilationUnit newCu = newJavaParsed.source;
        TypeDeclaration<?> newClz = newJavaParsed.mainClz;
        CompilationUnit oldCu = oldJavaParsed.source;
        TypeDeclaration<?> oldClz = oldJavaParsed.mainClz;

        // 1) 收集旧版 import 名称，差集为新增 import
        Set<String> oldImportNames = oldCu.getImports().stream()
                .map(NodeWithName::getNameAsString)
                .collect(Collectors.toSet());
        // Imports are compared by name only, so a static import and a plain import of the same
        // name count as the same import.
        List<ImportDeclaration> gapImports = newCu.getImports().stream()
                .filter(imp -> !oldImportNames.contains(imp.getNameAsString()))
                .collect(Collectors.toList());

        // 2) 收集旧版字段名称，差集为新增字段
        Set<String> oldFieldNames = oldClz.getFields().stream()
                .flatMap(f -> f.getVariables().stream())
                .map(v -> v.getNameAsString())
                .collect(Collectors.toSet());
        // A declaration counts as new when any one of its variables is absent from the old class,
        // and it is then copied with only those variables.
        List<FieldDeclaration> gapFields = newClz.getFields().stream()
                .filter(f -> f.getVariables().stream().anyMatch(v -> !oldFieldNames.contains(v.getNameAsString())))
                .map(FieldDeclaration::clone)
                .peek(f -> f.getVariables().removeIf(v -> oldFieldNames.contains(v.getNameAsString())))
                .collect(Collectors.toList());

        // 3) 收集旧版方法签名，差集为新增方法
        Set<String> oldMethodSignatures = oldClz.getMethods().stream()
                .map(m -> m.getNameAsString() + "#" + m.getParameters().size())
                .collect(Collectors.toSet());
        // Methods match on name plus parameter count only, so an overload with the same arity but
        // other parameter types counts as already present. Methods of nested types are not taken.
        List<MethodDeclaration> gapMethods = newClz.getMethods().stream()
                .filter(m -> !oldMethodSignatures.contains(m.getNameAsString() + "#" + m.getParameters().size()))
                .collect(Collectors.toList());

        // This null is reported by handleCustomer as a merge failure, the same as a missing class.
        if (gapImports.isEmpty() && gapFields.isEmpty() && gapMethods.isEmpty()) {
            logger.warn("mergerCustomer: nothing to merge for class {}", clz);
            return null;
        }

        // 将旧版代码按行拆分
        String[] oldLines = oldClassCode.split("\n", -1);
        // The -1 limit keeps trailing empty strings so the final join restores a trailing newline;
        // list index i holds source line i+1.
        List<String> newBody = new ArrayList<>(Arrays.asList(oldLines));

        // 在旧版末行（类定义结束）之前追加新增字段和方法
        // 先处理方法和字段，避免 import 行号变化影响
        if (!gapFields.isEmpty() || !gapMethods.isEmpty()) {
            // 找到旧版类体结束位置（即 `}`）来插入成员
            Optional<com.github.javaparser.Range> classRange = oldClz.getRange();
            if (classRange.isPresent()) {
                int classEndLine = classRange.get().end.line; // 1-based
                // 构建要插入的成员代码
                String insertion = "";
                // Each field is printed by JavaParser's pretty printer on its own line, indented
                // by two spaces.
                if (!gapFields.isEmpty()) {
                    insertion += gapFields.stream()
                            .map(f -> "  " + f.toString())
                            .collect(Collectors.joining("\n")) + "\n";
                }
                if (!gapMethods.isEmpty()) {
                    // Only the first line of each printed method gets the two-space indent; the
                    // "\n\n  " separator leaves one blank line between methods.
                    insertion += "\n" + gapMethods.stream()
                            .map(m -> "  " + m.toString())
                            .collect(Collectors.joining("\n\n  ")) + "\n";
                }
                // 在类末尾 `}` 之前插入
                newBody.add(classEndLine - 1, insertion);
            }
        }

        // 追加新增 import（在 package 声明后）
        if (!gapImports.isEmpty()) {
            String newImportBlock = gapImports.stream()
                    .map(imp -> "import " + (imp.isStatic() ? "static " : "") + imp.getNameAsString()
                            + (imp.isAsterisk() ? ".*" : "") + ";")
                    .collect(Collectors.joining("\n"));
            // 在 package 声明后插入
            int insertPos = 1; // 默认第一行
            Optional<PackageDeclaration> pkgDecl = oldCu.getPackageDeclaration();
            if (pkgDecl.isPresent()) {
                insertPos = pkgDecl.get().getRange().map(r -> r.end.line).orElse(1);
            } else {
                // 无 package 声明，插在最后一个 import 之后
                NodeList<ImportDeclaration> imports = oldCu.getImports();
                if (!imports.isEmpty()) {
                    // With neither package nor imports, insertPos stays 1.
                    insertPos = imports.get(imports.size() - 1).getRange().map(r -> r.end.line).orElse(1);
                }
            }
            newBody.add(insertPos, newImportBlock);
        }

        // Inserted blocks may hold several lines each; joining with "\n" flattens them back into
        // one source text.
        return String.join("\n", newBody);
    }

    public void process() {
        // The template path mirrors the template's package under the unpacked directory; a missing
        // file makes process return without doing anything.
        source = zipTempPath.resolve(javaTemplate.getPackageName().replace('.', '/') + "/" + javaTemplate.getClassName() + ".java");
        if (!Files.exists(source)) return;
        var templateVo = javaTemplate.getMeta();
        TemplateVo.Infra infra = templateVo.getInfra();
        try {
            // SpaFilter maps to an empty handler, so that kind writes nothing.
            switch (infra) {
                case Customer -> handleCustomer();
                case SpaFilter -> handleSpaFilter();
                case JwtCustomizer -> handleJwtCustomizer();
                case AnonymousCustomer -> handleAnonymousCustomer();
                case QuickCustomerRoleChecker -> handleQuickCustomerRoleChecker();
            }
        } catch (Throwable e) {
            // Any failure, including IO errors and parse exceptions from mergerClass, is logged
            // and swallowed, so process never throws.
            logger.warn("Fail to merger the infra class", e);
        }
    }

    /**
     * Set by process before dispatch; every handler that reads a template reads it from here.
     */
    Path source;

    void handleCustomer() throws IOException {
        ModuleInfo moduleInfo = parent.getModuleInfo();
        // Destination is the template package with sourcePackage replaced by targetPackage, under
        // the module's src/main/java, with targetCustomerName as the file name.
        Path original = Path.of(moduleInfo.getAbsolutePath(), "src/main/java/" + javaTemplate.getPackageName().replace(parent.sourcePackage, parent.targetPackage).replace('.', '/') +"/"+ parent.targetCustomerName + ".java");

        String templateJavaCode = Files.readString(source);
        // Each String.replace swaps every occurrence in sequence, so a later pair also matches
        // text produced by an earlier one.
        templateJavaCode = templateJavaCode
                .replace(parent.sourcePackage, parent.targetPackage)
                .replace(parent.sourceImport, parent.targetImport)
                .replace(parent.sourceCustomerName, parent.targetCustomerName)
                .replace(sourceSecurityCustomizerName, targetSecurityCustomizerName)
                .replace(sourceJwtCustomizerName, targetJwtCustomizerName)
                .replace(parent.sourceTransactionName, parent.targetTransactionName)
                .replace(parent.sourceAuthorityName, parent.targetAuthorityName)
        ;

        // With no existing class, the renamed template is written as is; otherwise it is merged
        // into the file under the class name targetCustomerName.
        if (!Files.exists(original)) {
            Files.createDirectories(original.getParent());
            Files.write(original, templateJavaCode.getBytes(StandardCharsets.UTF_8));
        } else {
            String mergerCustomer = mergerClass(templateJavaCode, Files.readString(original), parent.targetCustomerName);
            if (mergerCustomer != null) {
                 Files.write(original, mergerCustomer.getBytes(StandardCharsets.UTF_8));
            } else {
                // The existing file is left untouched here.
                logger.warn("fail to merger the infra customer class");
            }
        }
    }

    void handleSpaFilter() {
    }

    void handleJwtCustomizer() throws IOException {
        // Both names come from normalizeApplicationName plus a fixed suffix; the transform renames
        // the source domain's class name to the target's after the shared replacements.
        String exist = Utils.normalizeApplicationName(targetWireContext.getDomain()) + "JwtCustomizer";
        String template =  Utils.normalizeApplicationName(sourceApihugCollector.getProject().getDomain()) + "JwtCustomizer";

        partialJustSafeMerger(exist, s -> s.replace(template, exist));

    }

    /**
     * AnonymousCustomer
     */
    void handleAnonymousCustomer() throws IOException {
        // The class name is built from targetCustomerName, and only the shared replacements rename
        // the template.
        partialJustSafeMerger("Anonymous" + parent.targetCustomerName, SAMES);
    }

    /**
     * 多数情况下，模板才是刚需；已存在文件，必须保留
     * @param exist file
     */
    void partialJustSafeMerger(String exist, Function<String, String> transform) throws IOException {
        // An existing file is never overwritten here; the renamed template goes beside it for
        // manual merging.
        ModuleInfo moduleInfo = parent.getModuleInfo();
        // The path keeps no .java suffix yet, because it serves both as the real file name and as
        // the stem of the .template file name.
        String originalJavaFileName = "src/main/java/" + javaTemplate.getPackageName().replace(parent.sourcePackage, parent.targetPackage).replace('.', '/') +"/"+ exist;

        String templateJavaCode = Files.readString(source);
        templateJavaCode = templateJavaCode
                .replace(parent.sourcePackage, parent.targetPackage)
                .replace(parent.sourceImport, parent.targetImport)
                .replace(parent.sourceCustomerName, parent.targetCustomerName)
                .replace(sourceSecurityCustomizerName, targetSecurityCustomizerName)
                .replace(sourceJwtCustomizerName, targetJwtCustomizerName)
                .replace(parent.sourceTransactionName, parent.targetTransactionName)
                .replace(parent.sourceAuthorityName, parent.targetAuthorityName)
        ;
        // Runs after the shared replacements, so the transform sees already-renamed text.
        templateJavaCode = transform.apply(templateJavaCode);
        Path oldExistFile = Path.of(moduleInfo.getAbsolutePath(), originalJavaFileName + ".java");
        if (!Files.exists(oldExistFile)) {
            Files.createDirectories(oldExistFile.getParent());
            Files.write(oldExistFile, templateJavaCode.getBytes(StandardCharsets.UTF_8));
            return;
        }
        // For a source domain d, Foo is written beside the real file as Foo.java.d.template.
        Path templatePath = Path.of(moduleInfo.getAbsolutePath(), originalJavaFileName + ".java." + sourceApihugCollector.getProject().getDomain() + ".template");

        TemplateInstaller.TODO todo = new TemplateInstaller.TODO();
        todo.actions = "merger infra class";
        todo.level = "IMPORTANT";
        todo.resource = originalJavaFileName + ".java." + sourceApihugCollector.getProject().getDomain() + ".template";
        parent.todos.add(todo);

        Files.createDirectories(templatePath.getParent());
        // Files.write without options truncates any earlier .template file, so a rerun replaces
        // it.
        Files.write(templatePath, templateJavaCode.getBytes(StandardCharsets.UTF_8));
    }

    void handleQuickCustomerRoleChecker() throws IOException {
        String exist = Utils.normalizeApplicationName(targetWireContext.getDomain()) + "QuickCustomerRoleChecker";
        String template =  Utils.normalizeApplicationName(sourceApihugCollector.getProject().getDomain()) + "QuickCustomerRoleChecker";
        partialJustSafeMerger(exist, s -> s.replace(template, exist));
    }

    /**
     * Pairs the parsed unit with its located main type; the source component is the
     * CompilationUnit, not the file path.
     */
    record JavaPared(CompilationUnit source, TypeDeclaration mainClz) {

    }
}
