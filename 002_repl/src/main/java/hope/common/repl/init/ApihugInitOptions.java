package hope.common.repl.init;

/**
 * 一个不可变的，用于初始化 "apihug 项目" 的参数对象。
 * <p>
 * 支持分步构建。
 */
public final class ApihugInitOptions {
  /**
   * Every field is final and set only in the constructor. Since String, Integer and boolean are
   * immutable, a built instance never changes afterwards.
   */
  private final String serviceUrl;
  private final String groupId;
  private final String domain;
  private final String artifactId;
  private final String name;
  private final String description;
  private final String packageName;
  private final String rootName;
  private final String bootVersion;
  private final String javaVersion;
  /**
   * Kept as the raw string given. No splitting on commas happens in this class.
   */
  private final String dependencies;
  private final String web;
  private final String cache;
  /**
   * Boxed so that "not given" (null) stays distinct from any number. Unlike the booleans, it has
   * no default.
   */
  private final Integer port;
  private final boolean websocket;
  private final String apiRoot;
  private final boolean ui;
  /**
   * Stored unparsed. Interpreting the policy is left to whatever reads it.
   */
  private final String overwrite;
  private final boolean yes;
  private final boolean dryRun;

  /**
   * No validation or defaulting happens here. Any String field never set on the builder stays
   * null, and the booleans stay false.
   */
  private ApihugInitOptions(Builder builder) {
    this.serviceUrl = builder.serviceUrl;
    this.groupId = builder.groupId;
    this.domain = builder.domain;
    this.artifactId = builder.artifactId;
    this.name = builder.name;
    this.description = builder.description;
    this.packageName = builder.packageName;
    this.rootName = builder.rootName;
    this.bootVersion = builder.bootVersion;
    this.javaVersion = builder.javaVersion;
    this.dependencies = builder.dependencies;
    this.web = builder.web;
    this.cache = builder.cache;
    this.port = builder.port;
    this.websocket = builder.websocket;
    this.apiRoot = builder.apiRoot;
    this.ui = builder.ui;
    this.overwrite = builder.overwrite;
    this.yes = builder.yes;
    this.dryRun = builder.dryRun;
  }

  /**
   * 返回一个新的 Builder 实例，用于构造 {@link ApihugInitOptions}。
   *
   * @return 返回一个新的 Builder 实例
   */
  public static Builder builder() {
    // Each call starts a fresh builder with every field unset.
    return new Builder();
  }

  /**
   * Spring Initializr 服务地址。
   *
   * @return Spring Initializr 服务地址
   */
  public String serviceUrl() {
    return serviceUrl;
  }

  /**
   * Maven groupId。
   *
   * @return Maven groupId
   */
  public String groupId() {
    return groupId;
  }

  /**
   * 命名空间：用于 API、包名、仓库命名的领域。
   *
   * @return 命名空间：用于 API、包名、仓库命名的领域
   */
  public String domain() {
    return domain;
  }

  /**
   * Maven artifactId。
   *
   * @return Maven artifactId
   */
  public String artifactId() {
    return artifactId;
  }

  /**
   * Maven name。
   *
   * @return Maven name
   */
  public String name() {
    return name;
  }

  /**
   * Maven description。
   *
   * @return Maven description
   */
  public String description() {
    return description;
  }

  /**
   * 包名。
   *
   * @return 包名
   */
  public String packageName() {
    return packageName;
  }

  /**
   * 目标 Spring Boot 版本。
   *
   * @return 目标 Spring Boot 版本
   */
  public String bootVersion() {
    return bootVersion;
  }

  /**
   * Java 版本。
   *
   * @return Java 版本
   */
  public String javaVersion() {
    return javaVersion;
  }

  /**
   * 根项目名称。
   *
   * @return 根项目名称
   */
  public String rootName() {
    return rootName;
  }

  /**
   * Spring Boot 依赖列表。
   *
   * @return Spring Boot 依赖列表
   */
  public String dependencies() {
    return dependencies;
  }

  /**
   * Web 栈：webflux 或 mvc。
   *
   * @return Web 栈：webflux 或 mvc
   */
  public String web() {
    return web;
  }

  /**
   * 缓存优先选择顺序（逗号分隔）。
   *
   * @return 缓存优先选择顺序（逗号分隔）
   */
  public String cache() {
    return cache;
  }

  /**
   * 可选的服务器端口。
   *
   * @return 可选的服务器端口
   */
  public Integer port() {
    return port;
  }

  /**
   * 是否生成 WebSocket 脚手架。
   *
   * @return 是否生成 WebSocket 脚手架
   */
  public boolean websocket() {
    return websocket;
  }

  /**
   * API 路径。
   *
   * @return API 路径
   */
  public String apiRoot() {
    return apiRoot;
  }

  /**
   * 是否生成 UI 模块。
   *
   * @return 是否生成 UI 模块
   */
  public boolean ui() {
    return ui;
  }

  /**
   * 文件存在时的覆盖策略。
   *
   * @return 文件存在时的覆盖策略
   */
  public String overwrite() {
    return overwrite;
  }

  /**
   * 是否跳过强制确认。
   *
   * @return 是否跳过强制确认
   */
  public boolean yes() {
    return yes;
  }

  /**
   * 是否仅进行规划而不创建文件。
   *
   * @return 是否仅进行规划而不创建文件
   */
  public boolean dryRun() {
    return dryRun;
  }

  /**
   * A mutable, unsynchronized builder. Each setter returns this for chaining, and a repeated
   * setter simply overwrites the earlier value.
   */
  public static final class Builder {
    private String serviceUrl;
    private String groupId;
    private String domain;
    private String artifactId;
    private String name;
    private String description;
    private String packageName;
    private String rootName;
    private String bootVersion;
    private String javaVersion;
    private String dependencies;
    private String web;
    private String cache;
    private Integer port;
    private boolean websocket;
    private String apiRoot;
    private boolean ui;
    private String overwrite;
    private boolean yes;
    private boolean dryRun;

    /**
     * Spring Initializr 服务地址。
     *
     * @param v Spring Initializr 服务地址
     * @return Builder
     */
    public Builder serviceUrl(String v) {
      this.serviceUrl = v;
      return this;
    }

    /**
     * Maven groupId。
     *
     * @param v Maven groupId
     * @return Builder
     */
    public Builder groupId(String v) {
      this.groupId = v;
      return this;
    }

    /**
     * 命名空间：用于 API、包名、仓库命名的领域。
     *
     * @param v 命名空间：用于 API、包名、仓库命名的领域
     * @return Builder
     */
    public Builder domain(String v) {
      this.domain = v;
      return this;
    }

    /**
     * Maven artifactId。
     *
     * @param v Maven artifactId
     * @return Builder
     */
    public Builder artifactId(String v) {
      this.artifactId = v;
      return this;
    }

    /**
     * Maven name。
     *
     * @param v Maven name
     * @return Builder
     */
    public Builder name(String v) {
      this.name = v;
      return this;
    }

    /**
     * Maven description。
     *
     * @param v Maven description
     * @return Builder
     */
    public Builder description(String v) {
      this.description = v;
      return this;
    }

    /**
     * 包名。
     *
     * @param v 包名
     * @return Builder
     */
    public Builder packageName(String v) {
      this.packageName = v;
      return this;
    }

    /**
     * 根项目名称。
     *
     * @param v 根项目名称
     * @return Builder
     */
    public Builder rootName(String v) {
      this.rootName = v;
      return this;
    }

    /**
     * 目标 Spring Boot 版本。
     *
     * @param v 目标 Spring Boot 版本
     * @return Builder
     */
    public Builder bootVersion(String v) {
      this.bootVersion = v;
      return this;
    }

    /**
     * Java 版本。
     *
     * @param v Java 版本
     * @return Builder
     */
    public Builder javaVersion(String v) {
      this.javaVersion = v;
      return this;
    }

    /**
     * Spring Boot 依赖列表。
     *
     * @param v Spring Boot 依赖列表
     * @return Builder
     */
    public Builder dependencies(String v) {
      this.dependencies = v;
      return this;
    }

    /**
     * Web 栈：webflux 或 mvc。
     *
     * @param v Web 栈：webflux 或 mvc
     * @return Builder
     */
    public Builder web(String v) {
      this.web = v;
      return this;
    }

    /**
     * 缓存优先选择顺序（逗号分隔）。
     *
     * @param v 缓存优先选择顺序（逗号分隔）
     * @return Builder
     */
    public Builder cache(String v) {
      this.cache = v;
      return this;
    }

    /**
     * 可选的服务器端口。
     *
     * @param v 可选的服务器端口
     * @return Builder
     */
    public Builder port(Integer v) {
      this.port = v;
      return this;
    }

    /**
     * 是否生成 WebSocket 脚手架。
     *
     * @param v 是否生成 WebSocket 脚手架
     * @return Builder
     */
    public Builder websocket(boolean v) {
      this.websocket = v;
      return this;
    }

    /**
     * API 路径。
     *
     * @param v API 路径
     * @return Builder
     */
    public Builder apiRoot(String v) {
      this.apiRoot = v;
      return this;
    }

    /**
     * 是否生成 UI 模块。
     *
     * @param v 是否生成 UI 模块
     * @return Builder
     */
    public Builder ui(boolean v) {
      this.ui = v;
      return this;
    }

    /**
     * 文件存在时的覆盖策略。
     *
     * @param v 文件存在时的覆盖策略
     * @return Builder
     */
    public Builder overwrite(String v) {
      this.overwrite = v;
      return this;
    }

    /**
     * 是否跳过强制确认。
     *
     * @param v 是否跳过强制确认
     * @return Builder
     */
    public Builder yes(boolean v) {
      this.yes = v;
      return this;
    }

    /**
     * 是否仅进行规划而不创建文件。
     *
     * @param v 是否仅进行规划而不创建文件
     * @return Builder
     */
    public Builder dryRun(boolean v) {
      this.dryRun = v;
      return this;
    }

    /**
     * 根据当前 Builder 的配置构造 {@link ApihugInitOptions} 实例。
     *
     * @return {@link ApihugInitOptions}
     */
    public ApihugInitOptions build() {
      // The values are copied into a new instance on each call. Later setter calls do not affect
      // options already built, and build may be called more than once.
      return new ApihugInitOptions(this);
    }
  }
}
