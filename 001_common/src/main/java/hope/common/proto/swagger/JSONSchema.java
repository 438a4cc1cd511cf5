/*
 * Models a JSON schema node as a mutable bean that Jackson fills from snake_case or camelCase
 * keys. Besides standard JSON Schema bounds it carries extra constraint fields (empty, blank,
 * email, decimal bounds, digit counts, time direction, date format) and a Mock. Setters return
 * this, so a schema is built by chaining calls, and schemas nest through additionalProperties. The
 * shared EMPTY instance, together with isEmpty(), lets callers use one sentinel for "no schema"
 * alongside null. toString() prints every instance field for logging.
 */
package hope.common.proto.swagger;

import com.fasterxml.jackson.annotation.JsonAlias;

import hope.common.proto.mock.Mock;

import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

public class JSONSchema {
    /**
     * This one shared instance is mutable, so callers must not call its setters, or the change
     * would show wherever EMPTY is used.
     */
    public static final JSONSchema EMPTY = new JSONSchema();

    /**
     * refer to remote object
     */
    protected String ref;

    protected String title;

    protected String description;

    @JsonAlias({"default_value", "defaultValue"})
    protected String defaultValue;

    @JsonAlias({"read_only", "readOnly"})
    protected Boolean readOnly;

    protected String example;

    /**
     * Numeric limits are boxed and stay null when absent, so "no bound" can be told apart from a
     * bound of zero.
     */
    protected Double maximum;

    @JsonAlias({"multiple_of", "multipleOf"})
    protected Double multipleOf;

    /**
     * A flag paired with maximum rather than a number of its own, and exclusiveMinimum does the
     * same for minimum.
     */
    @JsonAlias({"exclusive_maximum", "exclusiveMaximum"})
    protected Boolean exclusiveMaximum;

    protected Double minimum;

    @JsonAlias({"exclusive_minimum", "exclusiveMinimum"})
    protected Boolean exclusiveMinimum;

    @JsonAlias({"max_length", "maxLength"})
    protected Long maxLength;

    @JsonAlias({"min_length", "minLength"})
    protected Long minLength;

    protected String pattern;

    @JsonAlias({"max_items", "maxItems"})
    protected Long maxItems;

    @JsonAlias({"min_items", "minItems"})
    protected Long minItems;

    @JsonAlias({"unique_items", "uniqueItems"})
    protected Boolean uniqueItems;

    @JsonAlias({"max_properties", "maxProperties"})
    protected Long maxProperties;

    @JsonAlias({"min_properties", "minProperties"})
    protected Long minProperties;

    /**
     * Names of the properties that must be present, or null when none are listed.
     */
    protected List<String> required;

    /**
     * A nested schema of the same class, so trees of any depth are possible; a null here and EMPTY
     * can both mean "none".
     */
    @JsonAlias({"additionalProperties", "additional_properties"})
    protected JSONSchema additionalProperties;

    protected List<String> array;

    protected JSONSchemaFormat format;
    /**
     * Read from the key "enum", a Java keyword that cannot be a field name, or from "enumValues".
     * Allowed values are held as strings whatever the format is.
     */
    @JsonAlias({"enum", "enumValues"})
    protected List<String> enumValues;
    @JsonAlias({"field_configuration", "fieldConfiguration"})
    protected FieldConfiguration fieldConfiguration;
    protected Boolean empty;
    protected Boolean blank;
    protected Boolean nullable;
    /**
     * The JSON key "assert" is a Java keyword, so the field takes a different name and maps the
     * key through the alias.
     */
    @JsonAlias({"assert", "assertValue"})
    protected Boolean assertValue;
    /**
     * As strings, decimal bounds keep their exact text, such as "0.1". The Double fields maximum
     * and minimum cannot hold that value exactly.
     */
    @JsonAlias({"decimal_max", "decimalMax"})
    protected String decimalMax;
    @JsonAlias({"decimal_min", "decimalMin"})
    protected String decimalMin;
    /**
     * Counts of digits allowed before and after the decimal point; for example, 3 and 2 would
     * admit 123.45.
     */
    @JsonAlias({"digits_integer", "digitsInteger"})
    protected Integer digitsInteger;
    @JsonAlias({"digits_fraction", "digitsFraction"})
    protected Integer digitsFraction;
    protected Boolean email;
    @JsonAlias({"time_constraint_type", "timeConstraintType"})
    protected TimeConstraintType timeConstraintType;
    /**
     * A preset pattern from DateFormat, while customizedDateFormat holds free pattern text; each
     * is independent and may be null.
     */
    @JsonAlias({"date_format", "dateFormat"})
    protected DateFormat dateFormat;

    @JsonAlias({"customized_date_format", "customizedDateFormat"})
    protected String customizedDateFormat;

    /**
     * Holds extra keys outside the fixed fields; it may be null.
     */
    protected Map<String, Object> extensions;
    protected Mock mock;

    /**
     * Compares by reference, so only null or the EMPTY instance count. A fresh new JSONSchema()
     * with all fields null returns false.
     */
    public static boolean isEmpty(JSONSchema given) {
        return given == null || given == EMPTY;
    }

    public String getRef() {
        return ref;
    }

    public JSONSchema setRef(String ref) {
        this.ref = ref;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public JSONSchema setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public JSONSchema setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public JSONSchema setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
        return this;
    }

    /**
     * Returns the boxed Boolean, which may be null. Assigning it to a primitive boolean throws
     * NullPointerException when the value is unset.
     */
    public Boolean isReadOnly() {
        return readOnly;
    }

    public JSONSchema setReadOnly(Boolean readOnly) {
        this.readOnly = readOnly;
        return this;
    }

    public String getExample() {
        return example;
    }

    public JSONSchema setExample(String example) {
        this.example = example;
        return this;
    }

    public Double getMaximum() {
        return maximum;
    }

    public JSONSchema setMaximum(Double maximum) {
        this.maximum = maximum;
        return this;
    }

    public Boolean getExclusiveMaximum() {
        return exclusiveMaximum;
    }

    public JSONSchema setExclusiveMaximum(Boolean exclusiveMaximum) {
        this.exclusiveMaximum = exclusiveMaximum;
        return this;
    }

    public Double getMinimum() {
        return minimum;
    }

    public JSONSchema setMinimum(Double minimum) {
        this.minimum = minimum;
        return this;
    }

    public Boolean getExclusiveMinimum() {
        return exclusiveMinimum;
    }

    public JSONSchema setExclusiveMinimum(Boolean exclusiveMinimum) {
        this.exclusiveMinimum = exclusiveMinimum;
        return this;
    }

    public Long getMaxLength() {
        return maxLength;
    }

    public JSONSchema setMaxLength(Long maxLength) {
        this.maxLength = maxLength;
        return this;
    }

    public Long getMinLength() {
        return minLength;
    }

    public JSONSchema setMinLength(Long minLength) {
        this.minLength = minLength;
        return this;
    }

    public String getPattern() {
        return pattern;
    }

    public JSONSchema setPattern(String pattern) {
        this.pattern = pattern;
        return this;
    }

    public Long getMaxItems() {
        return maxItems;
    }

    public JSONSchema setMaxItems(Long maxItems) {
        this.maxItems = maxItems;
        return this;
    }

    public Long getMinItems() {
        return minItems;
    }

    public JSONSchema setMinItems(Long minItems) {
        this.minItems = minItems;
        return this;
    }

    public Boolean getUniqueItems() {
        return uniqueItems;
    }

    public JSONSchema setUniqueItems(Boolean uniqueItems) {
        this.uniqueItems = uniqueItems;
        return this;
    }

    public Long getMaxProperties() {
        return maxProperties;
    }

    public JSONSchema setMaxProperties(Long maxProperties) {
        this.maxProperties = maxProperties;
        return this;
    }

    public Long getMinProperties() {
        return minProperties;
    }

    public JSONSchema setMinProperties(Long minProperties) {
        this.minProperties = minProperties;
        return this;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it show up in this
     * schema.
     */
    public List<String> getRequired() {
        return required;
    }

    /**
     * Keeps the caller's list reference, and later edits to that list affect this schema.
     */
    public JSONSchema setRequired(List<String> required) {
        this.required = required;
        return this;
    }

    /**
     * May be null or EMPTY. isEmpty(JSONSchema) checks for both in one call.
     */
    public JSONSchema getAdditionalProperties() {
        return additionalProperties;
    }

    public JSONSchema setAdditionalProperties(JSONSchema additionalProperties) {
        this.additionalProperties = additionalProperties;
        return this;
    }

    public List<String> getEnumValues() {
        return enumValues;
    }

    public JSONSchema setEnumValues(List<String> enumValues) {
        this.enumValues = enumValues;
        return this;
    }

    public FieldConfiguration getFieldConfiguration() {
        return fieldConfiguration;
    }

    public JSONSchema setFieldConfiguration(FieldConfiguration fieldConfiguration) {
        this.fieldConfiguration = fieldConfiguration;
        return this;
    }

    /**
     * Gets a structure that can be used to capture extension values
     * not defined in JSON Schema Object.
     *
     * @return the value, which may be null
     */
    public Map<String, Object> getExtensions() {
        // Returns the stored map directly, so entries a caller adds appear in this schema.
        return extensions;
    }

    public JSONSchema setExtensions(Map<String, Object> extensions) {
        this.extensions = extensions;
        return this;
    }

    /**
     * A stored flag that may be null; it has no link to the EMPTY sentinel or to isEmpty().
     */
    public Boolean getEmpty() {
        return empty;
    }

    public JSONSchema setEmpty(Boolean empty) {
        this.empty = empty;
        return this;
    }

    public Boolean getBlank() {
        return blank;
    }

    public JSONSchema setBlank(Boolean blank) {
        this.blank = blank;
        return this;
    }

    public Boolean getAssertValue() {
        return assertValue;
    }

    public JSONSchema setAssertValue(Boolean assertValue) {
        this.assertValue = assertValue;
        return this;
    }

    public String getDecimalMax() {
        return decimalMax;
    }

    public JSONSchema setDecimalMax(String decimalMax) {
        this.decimalMax = decimalMax;
        return this;
    }

    public String getDecimalMin() {
        return decimalMin;
    }

    public JSONSchema setDecimalMin(String decimalMin) {
        this.decimalMin = decimalMin;
        return this;
    }

    public Integer getDigitsInteger() {
        return digitsInteger;
    }

    public JSONSchema setDigitsInteger(Integer digitsInteger) {
        this.digitsInteger = digitsInteger;
        return this;
    }

    public Integer getDigitsFraction() {
        return digitsFraction;
    }

    public JSONSchema setDigitsFraction(Integer digitsFraction) {
        this.digitsFraction = digitsFraction;
        return this;
    }

    public Boolean getEmail() {
        return email;
    }

    public JSONSchema setEmail(Boolean email) {
        this.email = email;
        return this;
    }

    public TimeConstraintType getTimeConstraintType() {
        return timeConstraintType;
    }

    public JSONSchema setTimeConstraintType(TimeConstraintType timeConstraintType) {
        this.timeConstraintType = timeConstraintType;
        return this;
    }

    public DateFormat getDateFormat() {
        return dateFormat;
    }

    public JSONSchema setDateFormat(DateFormat dateFormat) {
        this.dateFormat = dateFormat;
        return this;
    }

    public String getCustomizedDateFormat() {
        return customizedDateFormat;
    }

    public JSONSchema setCustomizedDateFormat(String customizedDateFormat) {
        this.customizedDateFormat = customizedDateFormat;
        return this;
    }

    public Mock getMock() {
        return mock;
    }

    public JSONSchema setMock(Mock mock) {
        this.mock = mock;
        return this;
    }

    public List<String> getArray() {
        return array;
    }

    public JSONSchema setArray(List<String> array) {
        this.array = array;
        return this;
    }

    /**
     * Returns null when no format was set. UNKNOWN is a separate value that must be set
     * explicitly.
     */
    public JSONSchemaFormat getFormat() {
        return format;
    }

    public JSONSchema setFormat(JSONSchemaFormat format) {
        this.format = format;
        return this;
    }

    public Double getMultipleOf() {
        return multipleOf;
    }

    public JSONSchema setMultipleOf(Double multipleOf) {
        this.multipleOf = multipleOf;
        return this;
    }

    /**
     * Null means the field was never set, which differs from an explicit false.
     */
    public Boolean getNullable() {
        return nullable;
    }

    public JSONSchema setNullable(Boolean nullable) {
        this.nullable = nullable;
        return this;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, but numbers, booleans, enums and collections
        // are not, so an unset title prints as 'null' and an unset maximum as bare null. Nested
        // additionalProperties and fieldConfiguration print through their own toString.
        return new StringJoiner(", ", JSONSchema.class.getSimpleName() + "[", "]")
                .add("ref='" + ref + "'")
                .add("title='" + title + "'")
                .add("description='" + description + "'")
                .add("defaultValue='" + defaultValue + "'")
                .add("readOnly=" + readOnly)
                .add("example='" + example + "'")
                .add("maximum=" + maximum)
                .add("multipleOf=" + multipleOf)
                .add("exclusiveMaximum=" + exclusiveMaximum)
                .add("minimum=" + minimum)
                .add("exclusiveMinimum=" + exclusiveMinimum)
                .add("maxLength=" + maxLength)
                .add("minLength=" + minLength)
                .add("pattern='" + pattern + "'")
                .add("maxItems=" + maxItems)
                .add("minItems=" + minItems)
                .add("uniqueItems=" + uniqueItems)
                .add("maxProperties=" + maxProperties)
                .add("minProperties=" + minProperties)
                .add("required=" + required)
                .add("additionalProperties=" + additionalProperties)
                .add("array=" + array)
                .add("format=" + format)
                .add("enumValues=" + enumValues)
                .add("fieldConfiguration=" + fieldConfiguration)
                .add("empty=" + empty)
                .add("blank=" + blank)
                .add("nullable=" + nullable)
                .add("assertValue=" + assertValue)
                .add("decimalMax='" + decimalMax + "'")
                .add("decimalMin='" + decimalMin + "'")
                .add("digitsInteger=" + digitsInteger)
                .add("digitsFraction=" + digitsFraction)
                .add("email=" + email)
                .add("timeConstraintType=" + timeConstraintType)
                .add("dateFormat=" + dateFormat)
                .add("customizedDateFormat='" + customizedDateFormat + "'")
                .add("extensions=" + extensions)
                .add("mock=" + mock)
                .toString();
    }

    /**
     * Four direction constraints relative to the present; the _OR_PRESENT variants also admit the
     * present moment.
     */
    public enum TimeConstraintType {
        FUTURE,
        FUTURE_OR_PRESENT,
        PAST,
        PAST_OR_PRESENT,
        ;
    }

    /**
     * UNKNOWN provides a value outside the specific kinds. The rest mix Java numeric types such as
     * LONG and BIG_DECIMAL with string formats such as UUID and EMAIL.
     */
    public enum JSONSchemaFormat {
        UNKNOWN,
        BOOLEAN,
        INTEGER,
        DOUBLE,
        STRING,
        FLOAT,
        BIG_DECIMAL,
        LONG,
        DATE,
        DATE_TIME,
        TIME,
        UUID,
        PASSWORD,
        EMAIL,
        BINARY,
        ;
    }

    /**
     * Per-field settings bound by Jackson, holding only a path parameter name that is read from
     * either its snake_case or camelCase key.
     */
    public static class FieldConfiguration {
        @JsonAlias({"path_param_name", "pathParamName"})
        protected String pathParamName;

        public String getPathParamName() {
            return pathParamName;
        }

        public FieldConfiguration setPathParamName(String pathParamName) {
            this.pathParamName = pathParamName;
            return this;
        }

        @Override
        public String toString() {
            // Quotes the name, so an unset value prints as pathParamName='null'.
            return new StringJoiner(", ", FieldConfiguration.class.getSimpleName() + "[", "]")
                    .add("pathParamName='" + pathParamName + "'")
                    .toString();
        }
    }
}
