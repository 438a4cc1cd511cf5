/*
 * Assembles a complete .proto file for one ProtoObjectModel. It writes the proto3 syntax line, the
 * package from toProtoPackage, the swagger annotations import, one import per path returned for
 * the field references, and finally the message body from MessageBuilder. Import paths come from a
 * new ComponentImportHelper created on each call from this builder's wireContext, moduleDir and
 * objectMapper, together with the reference names and this file's own path.
 */
package hope.common.repl.generator.builder;

import hope.common.meta.compile.WireContext;
import hope.common.repl.generator.model.ProtoFieldModel;
import hope.common.repl.generator.model.ProtoObjectModel;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import tools.jackson.databind.ObjectMapper;

/**
 * Protocol Buffer 代码构建器
 * 负责构建 .proto 文件的完整内容
 */
public class ProtoCodeBuilder {
    /**
     * These three are kept only to be passed to the ComponentImportHelper created in
     * collectComponentImports.
     */
    private final WireContext wireContext;
    private final Path moduleDir;
    private final ObjectMapper objectMapper;

    public ProtoCodeBuilder(WireContext wireContext, Path moduleDir, ObjectMapper objectMapper) {
        this.wireContext = wireContext;
        this.moduleDir = moduleDir;
        this.objectMapper = objectMapper;
    }

    /**
     * 构建完整的 Protocol Buffer 文件内容
     */
    public String buildProtoFile(ProtoObjectModel model) {
        StringBuilder sb = new StringBuilder();

        // 添加版本声明
        sb.append("syntax = \"proto3\";\n\n");

        // 添加包声明
        sb.append("package ").append(model.toProtoPackage()).append(";\n\n");

        // 收集字段引用的组件
        Set<String> componentImports = collectComponentImports(model);

        // 添加依赖导入（包含组件导入）
        sb.append("import \"apihug/protobuf/swagger/annotations.proto\";\n");
        // The import lines follow the iteration order of the Set returned by the helper.
        for (String protoImport : componentImports) {
            sb.append("import \"").append(protoImport).append("\";\n");
        }
        sb.append("\n");

        // 添加消息定义
        sb.append(buildMessage(model));

        return sb.toString();
    }

    /**
     * 收集字段引用的组件
     */
    private Set<String> collectComponentImports(ProtoObjectModel model) {
        // 构建当前 Proto 文件的路径
        String currentProtoPath = buildCurrentProtoPath(model);

        // 收集所有字段引用的类
        List<String> referenceClasses = new ArrayList<>();
        // Blank references are skipped, matching the test toProtoType uses to decide whether a
        // field names a message type.
        if (model.getFields() != null) {
            for (ProtoFieldModel fieldModel : model.getFields()) {
                if (fieldModel.getReference() != null && !fieldModel.getReference().isBlank()) {
                    referenceClasses.add(fieldModel.getReference());
                }
            }
        }

        // 使用 ComponentImportHelper 来处理导入
        ComponentImportHelper helper = new ComponentImportHelper(wireContext, moduleDir, objectMapper);
        return helper.collectImports(referenceClasses, currentProtoPath);
    }

    /**
     * 构建当前 Proto 文件的路径
     */
    private String buildCurrentProtoPath(ProtoObjectModel model) {
        // For package "a.b" and file name "user.proto", this yields "a/b/user.proto".
        String packagePath = model.toProtoPackage().replace(".", "/");
        return packagePath + "/" + model.getProtoFileName();
    }

    /**
     * 构建消息内容
     */
    public String buildMessage(ProtoObjectModel model) {
        return MessageBuilder.buildMessage(model);
    }
}
