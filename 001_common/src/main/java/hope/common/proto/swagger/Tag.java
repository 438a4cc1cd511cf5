/*
 * Holds the name, description and external documentation of one tag. Setters return this for
 * chaining.
 */
package hope.common.proto.swagger;

import com.fasterxml.jackson.annotation.JsonAlias;

/**
 * The tag a Service is listed under; every field is optional and starts as null.
 */
public class Tag {
    protected String name;
    protected String description;
    /**
     * Both external_docs and externalDocs keys fill this field when reading, as in Schema.
     */
    @JsonAlias({"external_docs", "externalDocs"})
    protected ExternalDocumentation externalDocs;

    public String getName() {
        return name;
    }

    /**
     * Setters do not validate, so a null or empty name is stored as given.
     */
    public Tag setName(String name) {
        this.name = name;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public Tag setDescription(String description) {
        this.description = description;
        return this;
    }

    public ExternalDocumentation getExternalDocs() {
        return externalDocs;
    }

    public Tag setExternalDocs(ExternalDocumentation externalDocs) {
        this.externalDocs = externalDocs;
        return this;
    }
}
