/*
 * Describes one RPC method as read from API metadata: its name, route, HTTP verb and the
 * references to its request and response types. It also holds streaming, deprecation, internal and
 * multipart flags and its position in the proto source. Its options are held in an Operation
 * stored under schema. ModelJsonTest builds a Resource from an instance and reads the route, verb
 * and Operation options back through it.
 */
package hope.common.service.api;

import hope.common.proto.swagger.Operation;

/**
 * One method of a Service: its HTTP route, request and response types, flags, options and proto
 * source position. Setters return this so calls chain.
 */
public class ServiceMethod {
    protected String name;
    protected String path;
    protected String description;
    /**
     * Null until set. The enum below holds the eight standard HTTP methods.
     */
    protected HttpMethod httpMethod;
    /**
     * References are kept as text. In the test metadata, the response class that Resource derives
     * equals a component key, "com.example.demo.UserDto".
     */
    protected String requestRef;
    protected String responseRef;
    /**
     * The flags are false and the position zero until set.
     */
    protected boolean requestStreaming;
    /**
     * Streaming flags are independent of httpMethod, and nothing checks them against each other;
     * the test's GET method has responseStreaming true.
     */
    protected boolean responseStreaming;
    protected boolean deprecated;
    protected boolean internal;
    protected boolean multipart;
    protected int protoLine;
    protected int protoColumn;
    /**
     * Named schema but typed Operation. It holds the tags, paging, plural, group, priority and
     * authorization options that Resource exposes.
     */
    protected Operation schema;

    public String getName() {
        return name;
    }

    /**
     * Setters do not validate, so a blank name or path is stored as given.
     */
    public ServiceMethod setName(String name) {
        this.name = name;
        return this;
    }

    public String getPath() {
        return path;
    }

    public ServiceMethod setPath(String path) {
        this.path = path;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public ServiceMethod setDescription(String description) {
        this.description = description;
        return this;
    }

    public HttpMethod getHttpMethod() {
        return httpMethod;
    }

    public ServiceMethod setHttpMethod(HttpMethod httpMethod) {
        this.httpMethod = httpMethod;
        return this;
    }

    public String getRequestRef() {
        return requestRef;
    }

    public ServiceMethod setRequestRef(String requestRef) {
        this.requestRef = requestRef;
        return this;
    }

    public String getResponseRef() {
        return responseRef;
    }

    public ServiceMethod setResponseRef(String responseRef) {
        this.responseRef = responseRef;
        return this;
    }

    public boolean isRequestStreaming() {
        return requestStreaming;
    }

    public ServiceMethod setRequestStreaming(boolean requestStreaming) {
        this.requestStreaming = requestStreaming;
        return this;
    }

    public boolean isResponseStreaming() {
        return responseStreaming;
    }

    public ServiceMethod setResponseStreaming(boolean responseStreaming) {
        this.responseStreaming = responseStreaming;
        return this;
    }

    public boolean isDeprecated() {
        return deprecated;
    }

    public ServiceMethod setDeprecated(boolean deprecated) {
        this.deprecated = deprecated;
        return this;
    }

    public boolean isInternal() {
        return internal;
    }

    public ServiceMethod setInternal(boolean internal) {
        this.internal = internal;
        return this;
    }

    public boolean isMultipart() {
        return multipart;
    }

    public ServiceMethod setMultipart(boolean multipart) {
        this.multipart = multipart;
        return this;
    }

    public int getProtoLine() {
        return protoLine;
    }

    public ServiceMethod setProtoLine(int protoLine) {
        this.protoLine = protoLine;
        return this;
    }

    public int getProtoColumn() {
        return protoColumn;
    }

    public ServiceMethod setProtoColumn(int protoColumn) {
        this.protoColumn = protoColumn;
        return this;
    }

    public Operation getSchema() {
        return schema;
    }

    public ServiceMethod setSchema(Operation schema) {
        this.schema = schema;
        return this;
    }

    /**
     * Constant names match HTTP method names in upper case, so Jackson reads "GET" into GET by
     * name.
     */
    public enum HttpMethod {
        GET, HEAD, POST, PUT, PATCH, DELETE, OPTIONS, TRACE
    }
}
