package hope.common.repl.context;

import hope.common.meta.artifact.Artifact;
import hope.common.meta.compile.WireContext;
import hope.common.repl.model.ApiHugCollector;
import hope.common.service.api.Component;
import hope.common.service.api.Service;
import hope.common.utils.PathResolver;

import java.io.File;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;
import java.util.Optional;

import tools.jackson.databind.ObjectMapper;

/**
 * 从模块资源目录加载和管理 apihug JSON 数据。
 * <p>
 * 该类提供一个集中式的加载 apihug 元数据的方式，包括组件、服务和组件原型
 * 信息。它使用 {@link PathResolver} 定位具有版本的 apihug JSON 文件，
 * 通过 Jackson 反序列化，并懒加载缓存结果。
 * </p>
 * <p>
 * <strong>使用模式:</strong>
 * </p>
 * <pre>{@code
 * ApiHugContextLoader ctxLoader = ApiHugContextLoader.create(wireContext, moduleDir, objectMapper);
 * if (ctxLoader != null && ctxLoader.exists()) {
 *     Map<String, Component> components = ctxLoader.getComponents();
 *     String protoFrom = ctxLoader.getComponentProtoFrom("OrderService");
 * }
 * }</pre>
 * <p>
 * <strong>线程安全性:</strong> 不是线程安全的。
 * 外部同步是调用者的责任。
 * </p>
 */
public class ApiHugContextLoader {

    private final WireContext wireContext;
    private final Path moduleDir;
    private final ObjectMapper objectMapper;

    private ApiHugCollector cachedCollector;
    /**
     * Kept apart from cachedCollector so that a null result (missing or unparsable file) is cached
     * too. The file is read at most once per instance, and later changes on disk are not seen.
     */
    private boolean loaded = false;

    /**
     * 构造 ApiHugContextLoader。
     *
     * @param wireContext  包含 artifact 信息的 wire 上下文（横切关注点）
     * @param moduleDir 模块项目目录
     * @param objectMapper Jackson ObjectMapper 实例
     */
    public ApiHugContextLoader(WireContext wireContext, Path moduleDir, ObjectMapper objectMapper) {
        this.wireContext = wireContext;
        this.moduleDir = moduleDir;
        this.objectMapper = objectMapper;
    }

    /**
     * 工厂方法，用于创建 ApiHugContextLoader，带空值检查。
     *
     * @param wireContext  包含 artifact 信息的 wire 上下文
     * @param moduleDir 模块项目目录
     * @param objectMapper Jackson ObjectMapper 实例
     * @return ApiHugContextLoader 实例，如果任何参数为 null 则返回 null
     */
    public static ApiHugContextLoader create(WireContext wireContext, Path moduleDir, ObjectMapper objectMapper) {
        // Returns null instead of throwing, so callers must null-check the result.
        if (wireContext == null || moduleDir == null || objectMapper == null) {
            return null;
        }
        return new ApiHugContextLoader(wireContext, moduleDir, objectMapper);
    }

    /**
     * 从模块资源目录获取 apihug 收集器。
     * <p>
     * 结果在第一次调用后缓存（包括加载失败的 null 结果）。
     * </p>
     *
     * @return ApiHugCollector，如果找不到或解析失败则返回 null
     */
    public ApiHugCollector getCollector() {
        // There is no synchronization, so two threads may both run loadCollector.
        if (!loaded) {
            cachedCollector = loadCollector();
            loaded = true;
        }
        return cachedCollector;
    }

    /**
     * 获取所有组件（组件名称 → 组件对象）。
     *
     * @return 组件映射，如果收集器为 null 则返回空映射
     */
    public Map<String, Component> getComponents() {
        ApiHugCollector collector = getCollector();
        // A null map inside the collector is treated like a missing collector, so callers can
        // always iterate the result.
        if (collector == null || collector.getComponents() == null) {
            return Collections.emptyMap();
        }
        return collector.getComponents();
    }

    /**
     * 获取所有服务（服务名称 → 服务对象）。
     *
     * @return 服务映射，如果收集器为 null 则返回空映射
     */
    public Map<String, Service> getServices() {
        ApiHugCollector collector = getCollector();
        if (collector == null || collector.getServices() == null) {
            return Collections.emptyMap();
        }
        return collector.getServices();
    }

    /**
     * 按简单名称或完整类名解析组件类名。
     * <p>
     * 如果精确匹配失败，执行简单名称匹配（不区分大小写）。
     * </p>
     *
     * @param className 要解析的类名（完整类或简单）
     * @return 如果找到则返回完整类名，否则返回输入类名
     */
    public String resolveComponentClass(String className) {
        if (className == null || className.isBlank()) {
            return className;
        }

        Map<String, Component> components = getComponents();
        if (components.isEmpty()) {
            return className;
        }

        // The first pass compares full names, ignoring case, so an exact full-name match wins over
        // a simple-name match.
        for (String fullClassName : components.keySet()) {
            if (fullClassName.equalsIgnoreCase(className)) {
                return fullClassName;
            }
        }

        // The simple name is the text after the last '.'. For a key without a dot, lastIndexOf is
        // -1 and the whole key is used. If several classes share a simple name, the first in map
        // iteration order wins.
        for (String fullClassName : components.keySet()) {
            String simpleName = fullClassName.substring(fullClassName.lastIndexOf('.') + 1);
            if (simpleName.equalsIgnoreCase(className)) {
                return fullClassName;
            }
        }

        // An unresolved name is returned unchanged, so components.get in getComponentProtoFrom
        // then yields null.
        return className;
    }

    /**
     * 从 apihug 数据获取组件的原型依赖包名。
     *
     * @param className 组件类名（完整类或简单）
     * @return 原型包名（例如 "api/test"），如果未找到则返回 null
     */
    public String getComponentProtoFrom(String className) {
        if (className == null || className.isBlank()) {
            return null;
        }

        Map<String, Component> components = getComponents();
        if (components.isEmpty()) {
            return null;
        }

        // This reuses the cached collector, so the file is not read a second time.
        String resolvedClassName = resolveComponentClass(className);
        Component component = components.get(resolvedClassName);
        return component != null ? component.getProtoFrom() : null;
    }

    /**
     * 检查 apihug JSON 文件是否存在。
     *
     * @return 如果 apihug JSON 文件存在则返回 true
     */
    public boolean exists() {
        Optional<File> fileOpt = getApihugJsonFile();
        // This checks the disk on every call, unlike getCollector. exists() can therefore be true
        // while getCollector() still returns a cached null.
        return fileOpt.isPresent() && fileOpt.get().exists();
    }

    /**
     * 获取 apihug JSON 文件的 Path。
     * <p>
     * 此方法构建路径但不检查文件是否存在于磁盘上。
     * </p>
     *
     * @return apihug JSON 文件的 Optional Path（存在或不存在）
     */
    public Optional<Path> getApihugJsonPath() {
        // Loaders built by create always have non-null fields, but the public constructor accepts
        // null.
        if (wireContext == null || wireContext.getArtifact() == null || moduleDir == null) {
            return Optional.empty();
        }

        Artifact artifact = wireContext.getArtifact();

        // 使用 PathResolver 获取具有版本的路径
        String relativePath = PathResolver.latestApiHug(artifact);
        // Example: moduleDir "/work/user-domain" gives "/work/user-domain/src/main/resources/"
        // plus relativePath.
        Path apihugJsonPath = moduleDir
                .resolve("src")
                .resolve("main")
                .resolve("resources")
                .resolve(relativePath);

        return Optional.of(apihugJsonPath);
    }

    /**
     * 从模块资源目录加载 apihug 收集器。
     *
     * @return 解析的 ApiHugCollector，如果找不到或解析失败则返回 null
     */
    private ApiHugCollector loadCollector() {
        try {
            Optional<File> fileOpt = getApihugJsonFile();
            if (fileOpt.isEmpty() || !fileOpt.get().exists()) {
                return null;
            }

            // A read or parse error lands in the catch below, and the resulting null is then
            // cached by getCollector.
            return objectMapper.readValue(fileOpt.get(), ApiHugCollector.class);

        } catch (Exception e) {
            // 静默失败
            return null;
        }
    }

    /**
     * 获取 apihug JSON 文件的 File 引用。
     * <p>
     * 这是一个便利方法，将 {@link #getApihugJsonPath()} 的 {@code Optional<Path>} 转换为
     * {@link #loadCollector()} 所需的 {@code Optional<File>}。
     * </p>
     *
     * @return apihug JSON 文件的 Optional File
     */
    private Optional<File> getApihugJsonFile() {
        Optional<Path> pathOpt = getApihugJsonPath();
        if (pathOpt.isEmpty()) {
            return Optional.empty();
        }
        return Optional.of(pathOpt.get().toFile());
    }
}
