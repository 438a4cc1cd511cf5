/*
 * Mutable context describing one project: package name, artifact coordinates, name, application,
 * module and domain, description, persistence and authority settings, project type, deprecation
 * and audit strings, and a swagger-core OpenAPI model with an apiRoot string. Every field is
 * public and also has a getter and a chaining setter, and both routes read and write the same
 * field. toString lists every field in declaration order inside WireContext[...].
 */
package hope.common.meta.compile;

import hope.common.meta.artifact.Artifact;
import hope.common.meta.constants.ProjectType;
import hope.common.meta.project.ProjectAuthority;
import hope.common.meta.project.ProjectPersistence;

import io.swagger.v3.oas.models.OpenAPI;

import java.util.StringJoiner;

public class WireContext {

    public String packageName;

    /**
     * Null until set, and toString then prints artifact=null.
     */
    public Artifact artifact;

    public String name;

    public String application;

    public String module;

    public String domain;

    public String description;

    /**
     * Persistence and authority are null until set.
     */
    public ProjectPersistence persistence;

    public ProjectAuthority authority;

    /**
     * Defaults to PROTO, so a context whose type is never set reports PROTO rather than null.
     */
    public ProjectType type = ProjectType.PROTO;

    /**
     * False until set. The deprecatedBy, deprecatedReason and deprecatedSince strings are set
     * separately, and nothing here ties them to this flag.
     */
    public boolean deprecated = false;

    public String deprecatedBy;

    public String deprecatedReason;

    public String deprecatedSince;

    /**
     * Audit fields are plain strings, and no format is enforced for createdAt or updatedAt.
     */
    public String createdBy;

    public String createdAt;

    public String updatedAt;

    public String updatedBy;

    /**
     * Holds the OpenAPI model, and toString includes that model's own toString output.
     */
    public OpenAPI api;

    /**
     * Stored alongside api but not derived from it, and nothing here keeps the two in step.
     */
    public String apiRoot;

    /**
     * Each getter and setter pair maps one to one onto a public field, and setters return this for
     * chaining.
     */
    public String getPackageName() {
        return packageName;
    }

    public WireContext setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public String getName() {
        return name;
    }

    public WireContext setName(String name) {
        this.name = name;
        return this;
    }

    public String getApplication() {
        return application;
    }

    public WireContext setApplication(String application) {
        this.application = application;
        return this;
    }

    public String getModule() {
        return module;
    }

    public WireContext setModule(String module) {
        this.module = module;
        return this;
    }

    public String getDomain() {
        return domain;
    }

    public WireContext setDomain(String domain) {
        this.domain = domain;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public WireContext setDescription(String description) {
        this.description = description;
        return this;
    }

    public ProjectPersistence getPersistence() {
        return persistence;
    }

    public WireContext setPersistence(ProjectPersistence persistence) {
        this.persistence = persistence;
        return this;
    }

    public ProjectAuthority getAuthority() {
        return authority;
    }

    public WireContext setAuthority(ProjectAuthority authority) {
        this.authority = authority;
        return this;
    }

    public ProjectType getType() {
        return type;
    }

    /**
     * Passing null replaces the PROTO default, and toString then prints type=null.
     */
    public WireContext setType(ProjectType type) {
        this.type = type;
        return this;
    }

    public boolean isDeprecated() {
        return deprecated;
    }

    public WireContext setDeprecated(boolean deprecated) {
        this.deprecated = deprecated;
        return this;
    }

    public String getDeprecatedBy() {
        return deprecatedBy;
    }

    public WireContext setDeprecatedBy(String deprecatedBy) {
        this.deprecatedBy = deprecatedBy;
        return this;
    }

    public String getDeprecatedReason() {
        return deprecatedReason;
    }

    public WireContext setDeprecatedReason(String deprecatedReason) {
        this.deprecatedReason = deprecatedReason;
        return this;
    }

    public String getDeprecatedSince() {
        return deprecatedSince;
    }

    public WireContext setDeprecatedSince(String deprecatedSince) {
        this.deprecatedSince = deprecatedSince;
        return this;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public WireContext setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
        return this;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public WireContext setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
        return this;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public WireContext setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
        return this;
    }

    public String getUpdatedBy() {
        return updatedBy;
    }

    public WireContext setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
        return this;
    }

    public OpenAPI getApi() {
        return api;
    }

    public WireContext setApi(OpenAPI api) {
        this.api = api;
        return this;
    }

    public String getApiRoot() {
        return apiRoot;
    }

    public WireContext setApiRoot(String apiRoot) {
        this.apiRoot = apiRoot;
        return this;
    }

    public Artifact getArtifact() {
        return artifact;
    }

    public WireContext setArtifact(Artifact artifact) {
        this.artifact = artifact;
        return this;
    }

    @Override
    public String toString() {
        // StringJoiner separates entries with a comma and a space and wraps them in WireContext[
        // and ]. String fields are wrapped in single quotes, while object fields use plain
        // concatenation. So a null name shows as name='null' and a null api as api=null.
        return new StringJoiner(", ", WireContext.class.getSimpleName() + "[", "]")
                .add("packageName='" + packageName + "'")
                .add("artifact=" + artifact)
                .add("name='" + name + "'")
                .add("application='" + application + "'")
                .add("module='" + module + "'")
                .add("domain='" + domain + "'")
                .add("description='" + description + "'")
                .add("persistence=" + persistence)
                .add("authority=" + authority)
                .add("type=" + type)
                .add("deprecated=" + deprecated)
                .add("deprecatedBy='" + deprecatedBy + "'")
                .add("deprecatedReason='" + deprecatedReason + "'")
                .add("deprecatedSince='" + deprecatedSince + "'")
                .add("createdBy='" + createdBy + "'")
                .add("createdAt='" + createdAt + "'")
                .add("updatedAt='" + updatedAt + "'")
                .add("updatedBy='" + updatedBy + "'")
                .add("api=" + api)
                .add("apiRoot='" + apiRoot + "'")
                .toString();
    }
}
