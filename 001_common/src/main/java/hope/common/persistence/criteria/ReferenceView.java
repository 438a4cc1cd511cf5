/*
 * Describes how a query pulls in another entity's view: the entity and view name, the fields to
 * include or exclude, the join kind, and the left and right fields of the join. Setters return
 * this for chaining.
 */
package hope.common.persistence.criteria;

import com.fasterxml.jackson.annotation.JsonAlias;

import java.util.List;

public class ReferenceView {
    String entity;
    String view;
    List<String> includes;
    List<String> excludes;
    /**
     * When reading JSON, Jackson accepts either "joinType" or "join_type" for this field. The two
     * join field names below accept camel case or snake case in the same way.
     */
    @JsonAlias({"joinType", "join_type"})
    JoinType joinType;
    @JsonAlias({"leftField", "left_field"})
    String leftField;
    @JsonAlias({"rightField", "right_field"})
    String rightField;

    public String getEntity() {
        return entity;
    }

    public ReferenceView setEntity(String entity) {
        this.entity = entity;
        return this;
    }

    public String getView() {
        return view;
    }

    public ReferenceView setView(String view) {
        this.view = view;
        return this;
    }

    public List<String> getIncludes() {
        return includes;
    }

    public ReferenceView setIncludes(List<String> includes) {
        this.includes = includes;
        return this;
    }

    public List<String> getExcludes() {
        return excludes;
    }

    public ReferenceView setExcludes(List<String> excludes) {
        this.excludes = excludes;
        return this;
    }

    public JoinType getJoinType() {
        return joinType;
    }

    public ReferenceView setJoinType(JoinType joinType) {
        this.joinType = joinType;
        return this;
    }

    public String getLeftField() {
        return leftField;
    }

    public ReferenceView setLeftField(String leftField) {
        this.leftField = leftField;
        return this;
    }

    public String getRightField() {
        return rightField;
    }

    public ReferenceView setRightField(String rightField) {
        this.rightField = rightField;
        return this;
    }
}
