/*
 * Interface a module's collector implements to report its services and components by name, plus an
 * API context. Every method has a default, so an implementation that overrides nothing reports
 * empty maps.
 */
package hope.common.service;

import hope.common.service.api.Component;
import hope.common.service.api.Service;

import java.util.Collections;
import java.util.Map;

/**
 用于收集服务的接口
 */
public interface Collector {

    /**
     获取到服务列表
     每一个服务声明所要导出的相关接口列表
     */
    default Map<String, Service> services() {
        return Collections.emptyMap();
    }

    /**
     获取到组件列表
     每一个服务声明所要导出的相关接口列表
     */
    default Map<String, Component> components() {
        return Collections.emptyMap();
    }

    default <T extends ApiContext> T apiContext() {
        // The cast is unchecked; the default context has no builders, so its build() and all() are
        // empty.
        return (T) new ApiContext<Object>() {
        };
    }

}
