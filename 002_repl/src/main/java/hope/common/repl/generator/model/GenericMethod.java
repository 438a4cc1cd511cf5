/*
 * Describes one generated service endpoint: its name, HTTP method, priority, path, request and
 * response class names, parameter list, and several boolean switches for how the request and
 * response are shaped. GenericService holds a list of these, and every setter returns the instance
 * for chaining. Nothing here computes or validates anything; a consumer reads the fields as set.
 */
package hope.common.repl.generator.model;

import hope.common.service.Priority;
import hope.common.service.api.ServiceMethod;

import java.util.List;

public class GenericMethod {

    protected String name;

    /**
     * type defaults to GET, so a method built without setType reports GET. priority has no default
     * and stays null.
     */
    protected ServiceMethod.HttpMethod type = ServiceMethod.HttpMethod.GET;

    protected Priority priority;

    /**
     * path is held verbatim and is not joined with GenericService's path here.
     */
    protected String path;

    protected String description;

    /**
     * requestClz and responseClz are class names kept as plain strings, not Class objects, so
     * nothing checks that they resolve to real types.
     */
    protected String requestClz;

    protected String responseClz;

    /**
     * The parameter list is stored by reference and is null until setParameters is called, so a
     * consumer must handle null as well as an empty list.
     */
    protected List<GenericParameter> parameters;

    /**
     * These six flags all start false and are independent. The code lets pageableResponse and
     * responseArray, for example, both be true, leaving any precedence to whoever reads them.
     */
    protected boolean pageableResponse;

    protected boolean responseArray;

    protected boolean responseRawUnwrapped;

    protected boolean requestArray;

    protected boolean passByOriginalRequest;

    protected boolean passByOriginalResponse;

    public String getName() {
        return name;
    }

    public GenericMethod setName(String name) {
        this.name = name;
        return this;
    }

    public ServiceMethod.HttpMethod getType() {
        return type;
    }

    public GenericMethod setType(ServiceMethod.HttpMethod type) {
        this.type = type;
        return this;
    }

    public Priority getPriority() {
        return priority;
    }

    public GenericMethod setPriority(Priority priority) {
        this.priority = priority;
        return this;
    }

    public String getPath() {
        return path;
    }

    public GenericMethod setPath(String path) {
        this.path = path;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public GenericMethod setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getRequestClz() {
        return requestClz;
    }

    public GenericMethod setRequestClz(String requestClz) {
        this.requestClz = requestClz;
        return this;
    }

    public String getResponseClz() {
        return responseClz;
    }

    public GenericMethod setResponseClz(String responseClz) {
        this.responseClz = responseClz;
        return this;
    }

    public List<GenericParameter> getParameters() {
        return parameters;
    }

    public GenericMethod setParameters(List<GenericParameter> parameters) {
        this.parameters = parameters;
        return this;
    }

    public boolean isPageableResponse() {
        return pageableResponse;
    }

    public GenericMethod setPageableResponse(boolean pageableResponse) {
        this.pageableResponse = pageableResponse;
        return this;
    }

    public boolean isResponseArray() {
        return responseArray;
    }

    public GenericMethod setResponseArray(boolean responseArray) {
        this.responseArray = responseArray;
        return this;
    }

    public boolean isResponseRawUnwrapped() {
        return responseRawUnwrapped;
    }

    public GenericMethod setResponseRawUnwrapped(boolean responseRawUnwrapped) {
        this.responseRawUnwrapped = responseRawUnwrapped;
        return this;
    }

    public boolean isRequestArray() {
        return requestArray;
    }

    public GenericMethod setRequestArray(boolean requestArray) {
        this.requestArray = requestArray;
        return this;
    }

    public boolean isPassByOriginalRequest() {
        return passByOriginalRequest;
    }

    public GenericMethod setPassByOriginalRequest(boolean passByOriginalRequest) {
        this.passByOriginalRequest = passByOriginalRequest;
        return this;
    }

    public boolean isPassByOriginalResponse() {
        return passByOriginalResponse;
    }

    public GenericMethod setPassByOriginalResponse(boolean passByOriginalResponse) {
        this.passByOriginalResponse = passByOriginalResponse;
        return this;
    }
}
