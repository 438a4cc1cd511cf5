/*
 * Describes one field of a component: its names, type names, JSON schema, collection kind, source
 * location, documentation, tag number and, for polymorphic fields, a discriminator name plus a map
 * filled by addPolymorphic from a key to a class name. Setters return this for chaining, and
 * getExample and getDefaultValue read through to the schema rather than storing values of their
 * own.
 */
package hope.common.service.api;

import com.fasterxml.jackson.annotation.JsonIgnore;

import hope.common.proto.swagger.JSONSchema;

import java.util.HashMap;
import java.util.Map;
import java.util.StringJoiner;

public class ComponentItem {
    protected String name;
    protected String fieldName;
    protected String clzName;
    protected String keyClzName;
    /**
     * Stored independently of complex; no check here ties them to LIST or MAP.
     */
    protected String valueClzName;
    protected JSONSchema schema;
    /**
     * Starts as NONE, so getComplex returns NONE until setComplex changes it.
     */
    protected Complex complex = Complex.NONE;
    /**
     * Source position; both stay 0 until set.
     */
    protected int protoLine;
    protected int protoColumn;
    protected boolean deprecated;
    protected String documentation;
    protected Map<String, String> polymorphicMapping;
    protected String discriminatorName;
    /**
     * Primitive int, so an unset tag reads as 0.
     */
    protected int tag;

    /**
     * Marked deprecated but still reachable through its public getter and setter, and included in
     * toString.
     */
    @Deprecated
    private String realName;

    public int getTag() {
        return tag;
    }

    public ComponentItem setTag(int tag) {
        this.tag = tag;
        return this;
    }

    public String getName() {
        return name;
    }

    public ComponentItem setName(String name) {
        this.name = name;
        return this;
    }

    public Map<String, String> getPolymorphicMapping() {
        return polymorphicMapping;
    }

    public ComponentItem setPolymorphicMapping(Map<String, String> polymorphicMapping) {
        this.polymorphicMapping = polymorphicMapping;
        return this;
    }

    /**
     * Creates a HashMap on first use; a repeated key replaces the earlier class, so adding
     * ("a","X") then ("a","Y") leaves only a mapped to Y, and insertion order is not kept.
     */
    public ComponentItem addPolymorphic(final String field, final String clz) {
        if (this.polymorphicMapping == null) {
            this.polymorphicMapping = new HashMap<>();
        }
        this.polymorphicMapping.put(field, clz);
        return this;
    }

    public String getDiscriminatorName() {
        return discriminatorName;
    }

    public ComponentItem setDiscriminatorName(String discriminatorName) {
        this.discriminatorName = discriminatorName;
        return this;
    }

    public String getFieldName() {
        return fieldName;
    }

    public ComponentItem setFieldName(String fieldName) {
        this.fieldName = fieldName;
        return this;
    }

    public String getClzName() {
        return clzName;
    }

    public ComponentItem setClzName(String clzName) {
        this.clzName = clzName;
        return this;
    }

    public String getKeyClzName() {
        return keyClzName;
    }

    public ComponentItem setKeyClzName(String keyClzName) {
        this.keyClzName = keyClzName;
        return this;
    }

    public String getValueClzName() {
        return valueClzName;
    }

    public ComponentItem setValueClzName(String valueClzName) {
        this.valueClzName = valueClzName;
        return this;
    }

    public JSONSchema getSchema() {
        return schema;
    }

    public ComponentItem setSchema(final JSONSchema schema) {
        this.schema = schema;
        return this;
    }

    public Complex getComplex() {
        return complex;
    }

    public ComponentItem setComplex(Complex complex) {
        this.complex = complex;
        return this;
    }

    public int getProtoLine() {
        return protoLine;
    }

    public ComponentItem setProtoLine(int protoLine) {
        this.protoLine = protoLine;
        return this;
    }

    public int getProtoColumn() {
        return protoColumn;
    }

    public ComponentItem setProtoColumn(int protoColumn) {
        this.protoColumn = protoColumn;
        return this;
    }

    public String getRealName() {
        return realName;
    }

    public ComponentItem setRealName(String realName) {
        this.realName = realName;
        return this;
    }

    public boolean isDeprecated() {
        return deprecated;
    }

    public ComponentItem setDeprecated(boolean deprecated) {
        this.deprecated = deprecated;
        return this;
    }

    public String getDocumentation() {
        return documentation;
    }

    public ComponentItem setDocumentation(String documentation) {
        this.documentation = documentation;
        return this;
    }

    /**
     * Returns the schema's example, or null when no schema is set; JsonIgnore keeps Jackson from
     * writing it as a separate property beside schema.
     */
    @JsonIgnore
    public String getExample() {
        if (this.schema != null) {
            return this.schema.getExample();
        }
        return null;
    }

    /**
     * Same delegation as getExample, reading the schema's default value and giving null without a
     * schema.
     */
    @JsonIgnore
    public String getDefaultValue() {
        if (this.schema != null) {
            return this.schema.getDefaultValue();
        }
        return null;
    }

    /**
     * Omits tag, deprecated, documentation, polymorphicMapping and discriminatorName; null fields
     * print as the text null.
     */
    @Override
    public String toString() {
        return new StringJoiner(", ", ComponentItem.class.getSimpleName() + "[", "]")
                .add("name='" + name + "'")
                .add("fieldName='" + fieldName + "'")
                .add("clzName='" + clzName + "'")
                .add("keyClzName='" + keyClzName + "'")
                .add("valueClzName='" + valueClzName + "'")
                .add("schema=" + schema)
                .add("complex=" + complex)
                .add("protoLine=" + protoLine)
                .add("protoColumn=" + protoColumn)
                .add("realName='" + realName + "'")
                .toString();
    }

    /**
     * Collection kind of the item; the complex field starts as NONE.
     */
    public enum Complex {
        NONE, LIST, MAP
    }
}
