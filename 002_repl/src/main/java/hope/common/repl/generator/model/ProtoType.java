/*
 * Lists the types a proto field can take, each with its proto spelling, a Chinese description, the
 * JSONSchema format it maps to and whether it needs an import. fromProtoName looks a type up by
 * its proto spelling, and ProtoObjectModel.needsImport walks these values by schema format.
 */
package hope.common.repl.generator.model;

import hope.common.proto.swagger.JSONSchema;

/**
 * Proto类型定义
 *
 */
public enum ProtoType {

    /** 字符串类型 */
    STRING("string", "字符串", JSONSchema.JSONSchemaFormat.STRING),

    /** 32位整数 */
    INT32("int32", "32位整数", JSONSchema.JSONSchemaFormat.INTEGER),

    /** 64位整数 */
    INT64("int64", "64位整数", JSONSchema.JSONSchemaFormat.LONG),

    /** 布尔值 */
    BOOL("bool", "布尔值", JSONSchema.JSONSchemaFormat.BOOLEAN),

    /** 双精度浮点数 */
    DOUBLE("double", "双精度浮点数", JSONSchema.JSONSchemaFormat.DOUBLE),

    /** 单精度浮点数 */
    FLOAT("float", "单精度浮点数", JSONSchema.JSONSchemaFormat.FLOAT),

    /** 字节数组 */
    BYTES("bytes", "字节数组", JSONSchema.JSONSchemaFormat.BINARY),

    /** UUID类型 */
    UUID("UUID", "UUID类型", JSONSchema.JSONSchemaFormat.UUID, true),

    /** 时间戳 */
    TIMESTAMP("Timestamp", "时间戳", JSONSchema.JSONSchemaFormat.DATE_TIME, true),

    /** 日期 */
    DATE("Date", "日期", JSONSchema.JSONSchemaFormat.DATE, true),

    /** 引用类型 */
    REFERENCE("reference", "引用类型", null, false);

    /**
     * Spelling used in proto text; the three import types use capitalised names such as
     * "Timestamp" and "UUID".
     */
    private final String protoName;
    private final String description;
    /**
     * Null only for REFERENCE.
     */
    private final JSONSchema.JSONSchemaFormat schemaFormat;
    private final boolean needImport;

    /**
     * Three-argument form, which sets needImport to false.
     */
    ProtoType(String protoName, String description, JSONSchema.JSONSchemaFormat schemaFormat) {
        this(protoName, description, schemaFormat, false);
    }

    ProtoType(String protoName, String description, JSONSchema.JSONSchemaFormat schemaFormat, boolean needImport) {
        this.protoName = protoName;
        this.description = description;
        this.schemaFormat = schemaFormat;
        this.needImport = needImport;
    }

    /**
     * 从Proto类型名获取ProtoType
     */
    public static ProtoType fromProtoName(String protoName) {
        for (ProtoType type : values()) {
            // Case-insensitive, so "INT32" and "int32" both give INT32; a null name never matches.
            if (type.protoName.equalsIgnoreCase(protoName)) {
                return type;
            }
        }
        // Unknown or null names fall back to STRING rather than failing.
        return STRING; // 默认返回string
    }

    public String getProtoName() {
        return protoName;
    }

    public String getDescription() {
        return description;
    }

    public boolean isNeedImport() {
        return needImport;
    }

    /**
     * 获取显示名称
     */
    public String getDisplayName() {
        // For example INT32 gives "int32 - 32位整数".
        return protoName + " - " + description;
    }

    public JSONSchema.JSONSchemaFormat getSchemaFormat() {
        return schemaFormat;
    }
}
