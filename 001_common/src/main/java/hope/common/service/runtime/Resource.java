/*
 * Record that exposes one service method's routing and schema data. The path, HTTP method,
 * description and request and response references come straight from the wrapped ServiceMethod,
 * while tags, paging, plural flags, group, priority and authorization are read from its schema on
 * each call.
 */
package hope.common.service.runtime;

import hope.common.proto.swagger.Authorization;
import hope.common.proto.swagger.Operation;
import hope.common.service.Priority;
import hope.common.service.api.ServiceMethod;

import java.util.List;

public record Resource(String service, String serviceMethod, ServiceMethod method) {
    public String getPath() {
        return method.getPath();
    }

    public List<String> tags() {
        return method.getSchema().getTags();
    }

    /**
     * Returns true for every instance, whatever the wrapped method.
     */
    public boolean wrapper() {
        return true;
    }

    public ServiceMethod.HttpMethod getHttpMethod() {
        return method.getHttpMethod();
    }

    public boolean pageable() {
        return method.getSchema().isPageable();
    }

    public boolean inputPlural() {
        return method.getSchema().isInputPlural();
    }

    public boolean outputPlural() {
        return method.getSchema().isOutputPlural();

    }

    /**
     * Request and response types are given as the method's reference strings, not as classes.
     */
    public String requestClz() {
        return method.getRequestRef();
    }

    public String responseClz() {
        return method.getResponseRef();
    }

    public Operation.Group group() {
        return method.getSchema().getGroup();
    }

    public Priority priority() {
        return method.getSchema().getPriority();
    }

    public Authorization authorization() {
        return method.getSchema().getAuthorization();
    }

    public String getDescription() {
        return method.getDescription();
    }
}
