/*
 * Contract each discoverable module fulfils, giving its project details and the collector that
 * reports its services.
 */
package hope.common.service;

import hope.common.meta.project.Project;

import java.util.Collections;
import java.util.List;

/**
 标识可对外通信的微服务只能唯一属于一个maven module内
 服务模块实现该接口完成服务发现
 */
public interface Module<SERVICE extends Collector> {

    /**
     拿到收集的服务列表
     */
    SERVICE service();

    /**
     上传的项目信息
     */
    Project project();

    /**
     一个服务是否支持设置多 Collector
     可以理解为跑多个版本的实例
     */
    default boolean multiple() {
        return false;
    }

    /**
     * The default wraps service() in a one-element list and does not check multiple(), so a
     * multi-collector module must override this too.
     */
    default List<SERVICE> services() {
        return Collections.singletonList(service());
    }

    /**
     获取到当前的服务版本
     */
    default String version() {
        return "0.0.1-RELEASE";
    }

}
