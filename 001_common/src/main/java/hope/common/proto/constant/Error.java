/*
 * Carries an error's title, tips, HTTP status, phase and severity, with setters that return this
 * so calls chain, as in new Error().setTitle(t).setSeverity(Severity.FATAL). Within this package
 * the simple name Error means this class, not java.lang.Error.
 */
package hope.common.proto.constant;

import com.fasterxml.jackson.annotation.JsonAlias;

public class Error /*http error*/ {
    protected String title;// error title
    protected String tips;// error tips
    /**
     * When Jackson reads JSON, either http_status or httpStatus fills this field.
     */
    @JsonAlias({"http_status", "httpStatus"})
    protected HttpStatus httpStatus;// http status
    /**
     * These defaults hold when a source omits the fields, so a bare new Error() already reports
     * CONTROLLER and WARN.
     */
    protected Phase phase = Phase.CONTROLLER;
    protected Severity severity = Severity.WARN;

    public String getTitle() {
        return title;
    }

    public Error setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getTips() {
        return tips;
    }

    public Error setTips(String tips) {
        this.tips = tips;
        return this;
    }

    public HttpStatus getHttpStatus() {
        return httpStatus;
    }

    public Error setHttpStatus(HttpStatus httpStatus) {
        this.httpStatus = httpStatus;
        return this;
    }

    public Phase getPhase() {
        return phase;
    }

    public Error setPhase(Phase phase) {
        this.phase = phase;
        return this;
    }

    public Severity getSeverity() {
        return severity;
    }

    public Error setSeverity(Severity severity) {
        this.severity = severity;
        return this;
    }

    public enum Phase { // 错误阶段
        CONTROLLER,
        SERVICE,
        DOMAIN,
    }

    /**
     * Declaration order, as with Phase, fixes ordinal() and compareTo, so reordering constants
     * changes any comparison made with them.
     */
    public enum Severity { // 错误级别
        LOW,
        WARN,
        ERROR,
        FATAL,
    }
}
