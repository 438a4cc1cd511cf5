package hope.common.meta.version;

/**
 * 变更类型
 */
public enum Type {
    /**
     * 添加
     */
    ADD,

    /**
     * 修改
     */
    MODIFY,

    /**
     * 移除
     */
    REMOVE,
    /**
     * The lone semicolon closes the constant list so members can follow it.
     */
    ;
}
