/*
 * Plain holder for a description and a URL that point to further documentation. Its setters return
 * this so calls chain, and both fields stay null until they are set.
 */
package hope.common.proto.swagger;

/**
 * Represents a link to an external resource for extended documentation.
 */
public class ExternalDocumentation {

    protected String description;
    protected String url;

    public String getDescription() {
        return description;
    }

    public ExternalDocumentation setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public ExternalDocumentation setUrl(String url) {
        this.url = url;
        return this;
    }

}
