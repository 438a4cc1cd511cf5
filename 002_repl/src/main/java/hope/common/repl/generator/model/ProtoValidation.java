/*
 * Names the validations a field can carry, each with a lowercase code, the annotation text to emit
 * and a Chinese description; fromCode maps a code back to its constant.
 */
package hope.common.repl.generator.model;

/**
 * Proto验证定义
 *
 */
public enum ProtoValidation {

    /** 非空 */
    NOT_NULL("not_null", "@NotNull", "不能为空"),

    /** 不能为空集合/字符串 */
    NOT_EMPTY("not_empty", "@NotEmpty", "不能为空集合/字符串"),

    /** 不能为空白字符串 */
    NOT_BLANK("not_blank", "@NotBlank", "不能为空白字符串"),

    /** 最小值 */
    MIN("min", "@Min", "最小值"),

    /** 最大值 */
    MAX("max", "@Max", "最大值"),

    /** 大小范围 */
    SIZE("size", "@Size", "大小范围"),

    /** 正则表达式 */
    PATTERN("pattern", "@Pattern", "正则匹配"),

    /** 邮箱格式 */
    EMAIL("email", "@Email", "邮箱格式"),

    /** 正数 */
    POSITIVE("positive", "@Positive", "正数");

    private final String code;
    private final String annotation;
    private final String description;

    ProtoValidation(String code, String annotation, String description) {
        this.code = code;
        this.annotation = annotation;
        this.description = description;
    }

    /**
     * 从代码获取ProtoValidation
     */
    public static ProtoValidation fromCode(String code) {
        for (ProtoValidation validation : values()) {
            // Case-insensitive match on the code, so "Not_Null" gives NOT_NULL.
            if (validation.code.equalsIgnoreCase(code)) {
                return validation;
            }
        }
        // Unlike ProtoType.fromProtoName there is no default: an unknown or null code gives null,
        // so callers must check.
        return null;
    }

    public String getCode() {
        return code;
    }

    public String getAnnotation() {
        return annotation;
    }

    public String getDescription() {
        return description;
    }

    /**
     * 获取显示名称
     */
    public String getDisplayName() {
        // For example MIN gives "min - 最小值".
        return code + " - " + description;
    }
}
