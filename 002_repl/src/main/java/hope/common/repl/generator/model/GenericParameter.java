/*
 * Describes one parameter of a GenericMethod: name, alias, sample and default values, JSON schema
 * type, comment, whether it must be non-null, where it is sent, and whether it repeats. Setters
 * return the instance for chaining.
 */
package hope.common.repl.generator.model;

import hope.common.proto.swagger.JSONSchema;
import hope.common.proto.swagger.Parameter;

public class GenericParameter {

    protected String name;

    protected String alias;

    protected String sample;

    /**
     * defaultValue and sample are plain strings whatever the schema type, so a numeric default is
     * held as its text.
     */
    protected String defaultValue;

    /**
     * Without setType a parameter is typed STRING, and without setIn it is placed in QUERY, so a
     * bare parameter is a string query parameter.
     */
    protected JSONSchema.JSONSchemaFormat type = JSONSchema.JSONSchemaFormat.STRING;

    protected String comment;

    protected boolean notNull;

    protected Parameter.IN in = Parameter.IN.QUERY;

    /**
     * repeated is private while the other fields are protected, so subclasses reach it only
     * through isRepeated and setRepeated. Like notNull, it starts false.
     */
    private boolean repeated = false;

    public String getName() {
        return name;
    }

    public GenericParameter setName(String name) {
        this.name = name;
        return this;
    }

    public String getAlias() {
        return alias;
    }

    public GenericParameter setAlias(String alias) {
        this.alias = alias;
        return this;
    }

    public String getSample() {
        return sample;
    }

    public GenericParameter setSample(String sample) {
        this.sample = sample;
        return this;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public GenericParameter setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
        return this;
    }

    public JSONSchema.JSONSchemaFormat getType() {
        return type;
    }

    public GenericParameter setType(JSONSchema.JSONSchemaFormat type) {
        this.type = type;
        return this;
    }

    public String getComment() {
        return comment;
    }

    public GenericParameter setComment(String comment) {
        this.comment = comment;
        return this;
    }

    public boolean isRepeated() {
        return repeated;
    }

    public GenericParameter setRepeated(boolean repeated) {
        this.repeated = repeated;
        return this;
    }

    public boolean isNotNull() {
        return notNull;
    }

    public GenericParameter setNotNull(boolean notNull) {
        this.notNull = notNull;
        return this;
    }

    public Parameter.IN getIn() {
        return in;
    }

    public GenericParameter setIn(Parameter.IN in) {
        this.in = in;
        return this;
    }
}
