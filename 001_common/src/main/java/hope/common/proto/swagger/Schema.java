/*
 * Holds the component-level schema read from API metadata: the nested JSONSchema plus a
 * discriminator, a read-only flag, external docs and example text. Each part can be set in one
 * chain.
 */
package hope.common.proto.swagger;

import com.fasterxml.jackson.annotation.JsonAlias;

/**
 * The schema of a whole component; its field constraints live in the nested JSONSchema. Every
 * field is optional and starts as null.
 */
public class Schema {
    /**
     * Both the json_schema and jsonSchema keys fill this field when reading.
     */
    @JsonAlias({"json_schema", "jsonSchema"})
    protected JSONSchema jsonSchema;
    protected String discriminator;
    /**
     * A boxed Boolean, so an unset value (null) stays distinct from an explicit false.
     */
    @JsonAlias({"read_only", "readOnly"})
    protected Boolean readOnly;
    /**
     * ModelJsonTest reaches the link through getExternalDocs().getUrl() on a component's schema.
     */
    @JsonAlias({"external_docs", "externalDocs"})
    protected ExternalDocumentation externalDocs;
    /**
     * Kept as plain text rather than a parsed value, so no structure is checked here.
     */
    protected String example;

    public JSONSchema getJsonSchema() {
        return jsonSchema;
    }

    public Schema setJsonSchema(JSONSchema jsonSchema) {
        this.jsonSchema = jsonSchema;
        return this;
    }

    public String getDiscriminator() {
        return discriminator;
    }

    public Schema setDiscriminator(String discriminator) {
        this.discriminator = discriminator;
        return this;
    }

    public Boolean getReadOnly() {
        return readOnly;
    }

    public Schema setReadOnly(Boolean readOnly) {
        this.readOnly = readOnly;
        return this;
    }

    public ExternalDocumentation getExternalDocs() {
        return externalDocs;
    }

    public Schema setExternalDocs(ExternalDocumentation externalDocs) {
        this.externalDocs = externalDocs;
        return this;
    }

    public String getExample() {
        return example;
    }

    public Schema setExample(String example) {
        this.example = example;
        return this;
    }
}
