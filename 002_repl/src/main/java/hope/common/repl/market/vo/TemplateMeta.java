/*
 * Mutable record of a template bundle for Jackson: its Java templates, a version, authority
 * entries, role names and a timestamp, each set through a setter that returns this for chaining.
 */
package hope.common.repl.market.vo;

import com.fasterxml.jackson.annotation.JsonInclude;

import hope.common.proto.constant.Meta;

import java.util.List;

/**
 * Null fields are left out of the JSON, so an unset list or timestamp produces no key rather than
 * a null value.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TemplateMeta {

    /**
     * Fields have package access, so classes in this package can read them without the getters.
     */
    List<JavaTemplate> javas;
    String version;

    List<Meta> authorities;
    List<String> roles;

    String timestamp;

    public String getTimestamp() {
        return timestamp;
    }

    public TemplateMeta setTimestamp(String timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public List<JavaTemplate> getJavas() {
        return javas;
    }

    public TemplateMeta setJavas(List<JavaTemplate> javas) {
        this.javas = javas;
        return this;
    }

    public String getVersion() {
        return version;
    }

    public TemplateMeta setVersion(String version) {
        this.version = version;
        return this;
    }

    public List<Meta> getAuthorities() {
        return authorities;
    }

    public TemplateMeta setAuthorities(List<Meta> authorities) {
        this.authorities = authorities;
        return this;
    }

    public List<String> getRoles() {
        return roles;
    }

    public TemplateMeta setRoles(List<String> roles) {
        this.roles = roles;
        return this;
    }
}
