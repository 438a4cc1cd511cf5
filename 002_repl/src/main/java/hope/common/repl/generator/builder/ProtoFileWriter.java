/*
 * Writes one proto definition, given as a message, enum, entity or service model, into a .proto
 * file. Each public method renders its definition with the matching builder and gathers the type
 * names it refers to. They all then call write(), which derives the file path from the package and
 * file name. It gathers the imports: the annotations file, the Empty proto when a service method
 * lacks a type, and whatever ComponentImportHelper finds for the references. It then either
 * creates the file or merges in the missing imports and appends the definition.
 */
package hope.common.repl.generator.builder;

import hope.common.meta.compile.WireContext;
import hope.common.repl.generator.model.GenericEntity;
import hope.common.repl.generator.model.GenericEntityColumn;
import hope.common.repl.generator.model.GenericEnum;
import hope.common.repl.generator.model.GenericMethod;
import hope.common.repl.generator.model.GenericService;
import hope.common.repl.generator.model.ProtoEntityModel;
import hope.common.repl.generator.model.ProtoEnumModel;
import hope.common.repl.generator.model.ProtoFieldModel;
import hope.common.repl.generator.model.ProtoObjectModel;
import hope.common.repl.generator.model.ProtoServiceModel;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

import tools.jackson.databind.ObjectMapper;

/**
 * Writes one definition into protoBaseDir/<package as folders>/<proto file name>.
 * A new file gets syntax, package and imports first; an existing file keeps what it has, gets the
 * import lines it lacks and the definition appended.
 */
public class ProtoFileWriter {

    /**
     * Added to every file's import set ahead of any other import.
     */
    static final String ANNOTATIONS_IMPORT = "apihug/protobuf/swagger/annotations.proto";

    /**
     * These three are handed to a new ProtoCodeBuilder or ComponentImportHelper on each call; the
     * writer keeps no other state.
     */
    protected final WireContext wireContext;
    protected final Path moduleDir;
    protected final ObjectMapper objectMapper;

    public ProtoFileWriter(WireContext wireContext, Path moduleDir, ObjectMapper objectMapper) {
        this.wireContext = wireContext;
        this.moduleDir = moduleDir;
        this.objectMapper = objectMapper;
    }

    public Path writeMessageToFile(ProtoObjectModel model, Path protoBaseDir) throws IOException {
        // Every field's reference is collected as it is, to be resolved into imports by
        // ComponentImportHelper.
        List<String> references = new ArrayList<>();
        if (model.getFields() != null) {
            for (ProtoFieldModel field : model.getFields()) {
                references.add(field.getReference());
            }
        }
        String body = new ProtoCodeBuilder(wireContext, moduleDir, objectMapper).buildMessage(model);
        return write(protoBaseDir, model.toProtoPackage(), model.getProtoFileName(), references, false, body);
    }

    public Path writeEnumToFile(ProtoEnumModel model, Path protoBaseDir) throws IOException {
        GenericEnum genericEnum = model.getGenericEnum();
        String body = EnumBuilder.builder(genericEnum, genericEnum.isError()).toString();
        // An enum refers to no other type, so its file gets only the annotations import.
        return write(protoBaseDir, model.toProtoPackage(), model.getProtoFileName(), List.of(), false, body);
    }

    public Path writeEntityToFile(ProtoEntityModel model, Path protoBaseDir) throws IOException {
        GenericEntity entity = model.getGenericEntity();
        // An enum column names its enum, which may live in another file.
        List<String> references = new ArrayList<>();
        if (entity.getColumns() != null) {
            for (GenericEntityColumn column : entity.getColumns()) {
                if (column.isEnum()) {
                    references.add(column.getEnumRefer());
                }
            }
        }
        return write(protoBaseDir, model.toProtoPackage(), model.getProtoFileName(), references, false,
                EntityBuilder.build(entity));
    }

    public Path writeServiceToFile(ProtoServiceModel model, Path protoBaseDir) throws IOException {
        GenericService service = model.getGenericService();
        List<String> references = new ArrayList<>();
        // Once any method has a blank request or response class, the |= keeps this true. For
        // example, if the second of two methods has a blank response, the Empty import is added.
        boolean needsEmpty = false;
        if (service.getMethods() != null) {
            for (GenericMethod method : service.getMethods()) {
                // Blank class names are still added here; the type resolution in ServiceBuilder
                // replaces them with Empty.
                references.add(method.getRequestClz());
                references.add(method.getResponseClz());
                needsEmpty |= StringUtils.isBlank(method.getRequestClz()) || StringUtils.isBlank(method.getResponseClz());
            }
        }
        return write(protoBaseDir, model.toProtoPackage(), model.getProtoFileName(), references, needsEmpty,
                ServiceBuilder.build(service));
    }

    private Path write(Path protoBaseDir, String protoPackage, String protoFileName, List<String> references,
                       boolean needsEmpty, String definition) throws IOException {
        // The same path ProtoCodeBuilder.buildCurrentProtoPath gives, so the file never imports itself.
        String protoPath = protoPackage.replace(".", "/") + "/" + protoFileName;
        Path file = protoBaseDir.resolve(protoPath);

        // A LinkedHashSet keeps the annotations import first and Empty second, and it drops any
        // import that collectImports returns twice.
        Set<String> imports = new LinkedHashSet<>();
        imports.add(ANNOTATIONS_IMPORT);
        if (needsEmpty) {
            imports.add(ServiceBuilder.EMPTY_IMPORT);
        }
        imports.addAll(new ComponentImportHelper(wireContext, moduleDir, objectMapper)
                .collectImports(references, protoPath));

        if (!Files.exists(file)) {
            // Same layout as ProtoCodeBuilder.buildProtoFile: syntax, package, imports, definition.
            StringBuilder sb = new StringBuilder("syntax = \"proto3\";\n\n");
            sb.append("package ").append(protoPackage).append(";\n\n");
            for (String protoImport : imports) {
                sb.append("import \"").append(protoImport).append("\";\n");
            }
            sb.append("\n").append(definition);
            // The package folders may not exist yet for a new file.
            Files.createDirectories(file.getParent());
            Files.writeString(file, sb.toString());
            return file;
        }

        // An existing file keeps its lines in place; only the missing imports are inserted.
        List<String> lines = new ArrayList<>(Files.readAllLines(file));
        // Missing imports go after the last import line, or after the package line when there is none.
        int at = -1;
        // at ends on the last import line. A package line is taken only while nothing has been
        // found yet. For example, with package at index 2 and imports at 4 and 5, at is 5; with
        // neither, at stays -1 and the inserts start at index 0.
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i).trim();
            if (line.startsWith("import ") || (at < 0 && line.startsWith("package "))) {
                at = i;
            }
        }
        for (String protoImport : imports) {
            String line = "import \"" + protoImport + "\";";
            // Trimmed lines are compared exactly, so an import already written with different
            // spacing or quotes counts as missing.
            if (lines.stream().noneMatch(l -> l.trim().equals(line))) {
                // The pre-increment puts each new import after the one inserted before it, which
                // keeps the set's order.
                lines.add(++at, line);
            }
        }
        // The whole file is rewritten as its merged lines, a blank line, and then the new
        // definition appended at the end.
        Files.writeString(file, String.join("\n", lines) + "\n\n" + definition);
        return file;
    }
}
