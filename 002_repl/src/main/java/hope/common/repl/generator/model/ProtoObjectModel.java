/*
 * Describes one proto message: its name, description, ordered fields, package, proto file name and
 * the WireContext that supplies a base package. needsImport scans the fields against ProtoType to
 * see whether any uses a type that needs an import. toProtoPackage builds the package by joining
 * the WireContext package, or a fixed fallback, with the relative packageName.
 */
package hope.common.repl.generator.model;

import hope.common.meta.compile.WireContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Proto对象模型
 *
 */
public class ProtoObjectModel {
    private String name;
    private String description;
    /**
     * Starts as an empty mutable list; field order is the order of addField calls.
     */
    private List<ProtoFieldModel> fields = new ArrayList<>();
    private String packageName;
    private String protoFileName;
    private WireContext wireContext;

    public String getName() {
        return name;
    }

    public ProtoObjectModel setName(String name) {
        this.name = name;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public ProtoObjectModel setDescription(String description) {
        this.description = description;
        return this;
    }

    public List<ProtoFieldModel> getFields() {
        return fields;
    }

    public ProtoObjectModel setFields(List<ProtoFieldModel> fields) {
        this.fields = fields;
        return this;
    }

    public ProtoObjectModel addField(ProtoFieldModel field) {
        this.fields.add(field);
        return this;
    }

    public String getPackageName() {
        return packageName;
    }

    public ProtoObjectModel setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public String getProtoFileName() {
        return protoFileName;
    }

    public ProtoObjectModel setProtoFileName(String protoFileName) {
        this.protoFileName = protoFileName;
        return this;
    }

    /**
     * Returns true as soon as any field's type is the schema format of a ProtoType marked
     * needImport; for example a DATE_TIME field matches TIMESTAMP and gives true, while a message
     * with only STRING and INTEGER fields, or with no fields, gives false.
     */
    public boolean needsImport() {
        for (ProtoFieldModel field : fields) {
            for (ProtoType type : ProtoType.values()) {
                if (type.getSchemaFormat() != field.getType() || !type.isNeedImport()) {
                    continue;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 转换为Proto包名
     */
    public String toProtoPackage() {
        // A null or whitespace-only packageName yields the WireContext package alone, or "" when
        // there is no WireContext.
        if (this.packageName == null || this.packageName.trim().isEmpty()) {
            return wireContext != null ? wireContext.getPackageName() : "";
        }

        // Example: packageName "user/account" with no WireContext gives "hope.user.account";
        // slashes become dots, but a non-blank value is not trimmed.
        String basePackage = wireContext != null ? wireContext.getPackageName() : "hope";
        String relativePath = this.packageName.replace("/", ".");
        return basePackage + "." + relativePath;
    }

    /**
     * 转换为Java包名
     */
    public String toJavaPackage() {
        return toProtoPackage();
    }

    public WireContext getWireContext() {
        return wireContext;
    }

    public ProtoObjectModel setWireContext(WireContext wireContext) {
        this.wireContext = wireContext;
        return this;
    }
}
