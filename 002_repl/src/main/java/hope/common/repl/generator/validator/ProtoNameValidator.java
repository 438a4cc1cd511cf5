package hope.common.repl.generator.validator;

import java.util.regex.Pattern;

/**
 * Protobuf 命名规范验证工具
 */
public class ProtoNameValidator {

    /**
     * Anchored patterns, so the whole name must match. PascalCase allows digits but no underscore:
     * "Order2Info" passes, "Order_Info" fails.
     */
    private static final Pattern PASCAL_CASE_PATTERN = Pattern.compile("^[A-Z][a-zA-Z0-9]*$");
    private static final Pattern SNAKE_CASE_PATTERN = Pattern.compile("^[a-z][a-z0-9_]*$");
    /**
     * Only the first character must be a letter, so "ORDER__" and "A_" pass. Lower-case letters
     * fail.
     */
    private static final Pattern UPPER_SNAKE_CASE_PATTERN = Pattern.compile("^[A-Z][A-Z0-9_]*$");
    private static final Pattern CAMEL_CASE_PATTERN = Pattern.compile("^[a-z][a-zA-Z0-9]*$");

    /**
     * 验证 Message 名称是否符合 PascalCase 规范
     * <p>
     * 规则：首字母大写，驼峰式
     * 例如：PlaceOrderRequest, OrderResponse, UserInfo
     */
    public static boolean isValidMessageName(String name) {
        // Null and blank names are rejected. Others are trimmed before matching, so " UserInfo "
        // is accepted as valid.
        if (name == null || name.trim().isEmpty()) {
            return false;
        }
        return PASCAL_CASE_PATTERN.matcher(name.trim()).matches();
    }

    /**
     * 验证字段名称是否符合 snake_case 规范
     * <p>
     * 规则：小写字母+下划线
     * 例如：user_id, order_token, created_at
     */
    public static boolean isValidFieldName(String name) {
        if (name == null || name.trim().isEmpty()) {
            return false;
        }
        return SNAKE_CASE_PATTERN.matcher(name.trim()).matches();
    }

    /**
     * 获取 Message 名称验证提示信息
     */
    public static String getMessageNameHint() {
        return "名称必须是 PascalCase 格式 (首字母大写, 如: PlaceOrderRequest)";
    }

    /**
     * 获取字段名称验证提示信息
     */
    public static String getFieldNameHint() {
        return "名称必须是 snake_case 格式 (小写字母+下划线, 如: user_id)";
    }

    /**
     * 验证 Enum 类型名称是否符合 PascalCase 规范
     * <p>
     * 规则：首字母大写，驼峰式
     * 例如：OrderStatus, OrderType, PaymentMethod
     */
    public static boolean isValidEnumName(String name) {
        // Enum type names share the message rule, including its null, blank and trim handling.
        return isValidMessageName(name); // Enum 名称也遵循 PascalCase
    }

    /**
     * 验证 Enum 项名称是否符合 UPPER_SNAKE_CASE 规范
     * <p>
     * 规则：大写字母+下划线
     * 例如：ORDER_PLACED, ORDER_PAID, ORDER_NORMAL
     */
    public static boolean isValidEnumItemName(String name) {
        if (name == null || name.trim().isEmpty()) {
            return false;
        }
        return UPPER_SNAKE_CASE_PATTERN.matcher(name.trim()).matches();
    }

    /**
     * 获取 Enum 项名称验证提示信息
     */
    public static String getEnumItemNameHint() {
        return "名称必须是 UPPER_SNAKE_CASE 格式 (大写字母+下划线, 如: ORDER_PLACED)";
    }

    /**
     * 验证 Entity 字段名称是否符合 camelCase 规范
     * <p>
     * 规则：小写字母开头，驼峰式
     * 例如：userName, orderStatus, createdAt
     */
    public static boolean isValidEntityFieldName(String name) {
        if (name == null || name.trim().isEmpty()) {
            return false;
        }
        return CAMEL_CASE_PATTERN.matcher(name.trim()).matches();
    }

    /**
     * 获取 Entity 字段名称验证提示信息
     */
    public static String getEntityFieldNameHint() {
        return "字段名称必须是 camelCase 格式 (小写字母开头, 如: userName, orderStatus)";
    }
}
