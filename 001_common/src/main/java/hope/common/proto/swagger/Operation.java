package hope.common.proto.swagger;

import com.fasterxml.jackson.annotation.JsonAlias;

import hope.common.service.Priority;

import java.util.List;

/**
 * The options of one service method: its tags, paging and plural flags, group, priority and access
 * settings. Setters return this so an operation can be built in one chain.
 */
public class Operation {
    protected List<String> tags;
    /**
     * The flags are false until set.
     */
    protected boolean pageable;
    @JsonAlias({"input_plural", "inputPlural"})
    protected boolean inputPlural;
    @JsonAlias({"output_plural", "outputPlural"})
    protected boolean outputPlural;
    protected Group group;
    protected Priority priority;
    protected Authorization authorization;

    public List<String> getTags() {
        return tags;
    }

    public Operation setTags(List<String> tags) {
        this.tags = tags;
        return this;
    }

    public boolean isPageable() {
        return pageable;
    }

    public Operation setPageable(boolean pageable) {
        this.pageable = pageable;
        return this;
    }

    public boolean isInputPlural() {
        return inputPlural;
    }

    public Operation setInputPlural(boolean inputPlural) {
        this.inputPlural = inputPlural;
        return this;
    }

    public boolean isOutputPlural() {
        return outputPlural;
    }

    public Operation setOutputPlural(boolean outputPlural) {
        this.outputPlural = outputPlural;
        return this;
    }

    public Group getGroup() {
        return group;
    }

    public Operation setGroup(Group group) {
        this.group = group;
        return this;
    }

    public Priority getPriority() {
        return priority;
    }

    public Operation setPriority(Priority priority) {
        this.priority = priority;
        return this;
    }

    public Authorization getAuthorization() {
        return authorization;
    }

    public Operation setAuthorization(Authorization authorization) {
        this.authorization = authorization;
        return this;
    }

    /**
     * Who the method serves, as in service.api.Group.
     */
    public enum Group {
        CUSTOMER, TENANT, PLATFORM
    }
}
