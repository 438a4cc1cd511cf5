package hope.common.proto.swagger;

import com.fasterxml.jackson.annotation.JsonAlias;

import java.util.Map;

/**
 * Represents the Object that represents a header
 */
public class Header {

    /**
     * Every field is optional and starts as null.
     */
    protected String description;
    /**
     * The type and format are free text here and are not checked against any enum.
     */
    protected String type;
    protected String format;
    /**
     * The snake_case and camelCase input keys both map here; output uses the getter name.
     */
    @JsonAlias({"default_value", "defaultValue"})
    protected String defaultValue;
    protected String pattern;
    /**
     * Held as passed: the setter stores the caller's map itself, so later changes to that map show
     * through here.
     */
    protected Map<String, Object> extensions;

    public String getDescription() {
        return description;
    }

    public Header setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getType() {
        return type;
    }

    public Header setType(String type) {
        this.type = type;
        return this;
    }

    public String getFormat() {
        return format;
    }

    public Header setFormat(String format) {
        this.format = format;
        return this;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public Header setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
        return this;
    }

    /**
     * Gets the regular expression pattern that the value must align.
     *
     * @return the value
     */
    public String getPattern() {
        return pattern;
    }

    public Header setPattern(String pattern) {
        this.pattern = pattern;
        return this;
    }

    /**
     * Gets a structure that can be used to capture extension values
     * in a Header definition.
     *
     * @return the value, which may be null
     */
    public Map<String, Object> getExtensions() {
        return extensions;
    }

    public Header setExtensions(Map<String, Object> extensions) {
        this.extensions = extensions;
        return this;
    }


}
