/*
 * Describes one entry of a GenericEnum: a name, descriptions, a numeric code, an HTTP status, an
 * error phase and severity, a tip and an index. Setters return the instance so entries can be
 * built in one chain.
 */
package hope.common.repl.generator.model;

import hope.common.proto.constant.HttpStatus;

public class GenericEumItem {

    protected String name;

    protected String description;

    /**
     * code and index are primitive ints, so an entry that never has them set reports 0 for both,
     * which can't be told apart from an explicit 0.
     */
    protected int code = 0;

    protected String descriptionCN;

    /**
     * Unless overridden, each entry gets BAD_REQUEST, DOMAIN phase and WARN severity. The nested
     * Error types are written fully qualified, which avoids an import that would shadow
     * java.lang.Error in this file.
     */
    protected HttpStatus status = HttpStatus.BAD_REQUEST;

    protected hope.common.proto.constant.Error.Phase phase = hope.common.proto.constant.Error.Phase.DOMAIN;

    protected hope.common.proto.constant.Error.Severity severity = hope.common.proto.constant.Error.Severity.WARN;

    protected String tip;

    protected int index;

    public String getName() {
        return name;
    }

    public GenericEumItem setName(String name) {
        this.name = name;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public GenericEumItem setDescription(String description) {
        this.description = description;
        return this;
    }

    public int getCode() {
        return code;
    }

    public GenericEumItem setCode(int code) {
        this.code = code;
        return this;
    }

    public String getDescriptionCN() {
        return descriptionCN;
    }

    public GenericEumItem setDescriptionCN(String descriptionCN) {
        this.descriptionCN = descriptionCN;
        return this;
    }

    public HttpStatus getStatus() {
        return status;
    }

    public GenericEumItem setStatus(HttpStatus status) {
        this.status = status;
        return this;
    }

    public hope.common.proto.constant.Error.Phase getPhase() {
        return phase;
    }

    public GenericEumItem setPhase(hope.common.proto.constant.Error.Phase phase) {
        this.phase = phase;
        return this;
    }

    public hope.common.proto.constant.Error.Severity getSeverity() {
        return severity;
    }

    public GenericEumItem setSeverity(hope.common.proto.constant.Error.Severity severity) {
        this.severity = severity;
        return this;
    }

    public String getTip() {
        return tip;
    }

    public GenericEumItem setTip(String tip) {
        this.tip = tip;
        return this;
    }

    public int getIndex() {
        return index;
    }

    public GenericEumItem setIndex(int index) {
        this.index = index;
        return this;
    }
}
