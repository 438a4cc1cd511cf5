package hope.common.repl.context;

/**
 * 模块类型。
 */
public enum ModuleType {
  /**
   * ApiHug 模块。
   */
  API_HUG,
  /**
   * UI 模块。
   */
  UI,
  /**
   * 通用模块。
   */
  NORMAL
}
