/*
 * Holds everything known about one field of a generated proto message as plain mutable state: its
 * name, number, type, repetition flag, validation list, numeric, string and date constraints, and
 * the rule objects from the mock package. Every setter assigns one value and returns this, so a
 * field can be built in one chained expression. ProtoObjectModel.needsImport matches the type
 * value against ProtoType schema formats to decide whether a message needs extra imports. No
 * setter checks one value against another, so keeping pairs such as min and max, or type and the
 * chosen rules, consistent is left to the code that fills or reads the model.
 */
package hope.common.repl.generator.model;

import hope.common.proto.mock.ChinaAddressRule;
import hope.common.proto.mock.ChineseNameRule;
import hope.common.proto.mock.ChineseRule;
import hope.common.proto.mock.ColorRule;
import hope.common.proto.mock.DateRule;
import hope.common.proto.mock.ImageRule;
import hope.common.proto.mock.Nature;
import hope.common.proto.mock.NumberRule;
import hope.common.proto.mock.StringRule;
import hope.common.proto.swagger.DateFormat;
import hope.common.proto.swagger.JSONSchema;

import java.util.ArrayList;
import java.util.List;

/**
 * Proto字段模型
 *
 */
public class ProtoFieldModel {
    /**
     * Null until setName is called; nothing here checks it for emptiness or for uniqueness among
     * sibling fields.
     */
    private String name;
    private String description;
    /**
     * Primitive, so a model where this was never set reads as not repeated (false) rather than
     * null.
     */
    private boolean repeated;
    /**
     * Starts as an empty mutable list so addValidation works without a prior setValidations;
     * getValidations hands out this same instance and addValidation changes it.
     */
    private List<ProtoValidation> validations = new ArrayList<>();
    /**
     * Primitive int, so a field whose number was never set reports 0; nothing here stops two
     * fields of one message from sharing a number.
     */
    private int fieldNumber;
    /**
     * Kept as free text and not checked against any known type name in this class.
     */
    protected String reference;
    /**
     * From here on the constraint fields are boxed (Boolean, Integer, Double), so each can stay
     * null and a reader can tell a constraint that was never given apart from one set to false or
     * 0.
     */
    protected Boolean exclusiveMin;
    protected Boolean exclusiveMax;
    /**
     * The decimal bounds are stored as strings, so no parsing or rounding happens in this class
     * and callers must parse them.
     */
    protected String maxDecimal;
    protected String minDecimal;
    /**
     * A null on either side means that bound was not set; nothing here enforces min <= max.
     */
    protected Integer max;
    protected Integer min;
    protected Integer digitInteger;
    protected Integer digitFraction;
    /**
     * Double, so a fractional value such as 0.5 can be held; a value of 0 is accepted without
     * check.
     */
    protected Double multipleOf;
    /**
     * The items limits and itemsUnique are separate from minLength and maxLength below, and
     * nothing here ties them to repeated being true.
     */
    protected Integer itemsMinLength;
    protected Integer itemsMaxLength;
    protected Boolean itemsUnique;
    /**
     * These flags are not linked to the validations list: setting notEmpty does not add
     * ProtoValidation.NOT_EMPTY, so a caller using both must keep them in step.
     */
    protected Boolean notEmpty;
    protected Boolean notBlank;
    protected Boolean email;
    protected String pattern;
    protected Integer minLength;
    protected Integer maxLength;
    /**
     * Only stored here; its meaning comes from JSONSchema.TimeConstraintType.
     */
    protected JSONSchema.TimeConstraintType timeConstraintType;
    protected DateFormat dateFormat;
    /**
     * Free-form format text kept beside the dateFormat enum; both can be set at once and this
     * class does not choose between them.
     */
    protected String customizedDateFormat;
    /**
     * Each rule below is an independent reference and several can be set together, as no setter
     * clears the others.
     */
    protected Nature nature;
    protected StringRule stringRule;
    protected ColorRule colorRule;
    protected DateRule dateRule;
    protected ImageRule imageRule;
    protected NumberRule numberRule;
    protected ChinaAddressRule chinaAddressRule;
    protected ChineseRule chineseRule;
    protected ChineseNameRule chineseNameRule;
    /**
     * sample and defaultValue are plain strings whatever the field's type, so a numeric or date
     * default is written as text and must be converted by the reader.
     */
    protected String sample;
    protected String defaultValue;
    /**
     * Compared by identity with ProtoType.getSchemaFormat in ProtoObjectModel.needsImport; a null
     * here matches only REFERENCE, which needs no import.
     */
    protected JSONSchema.JSONSchemaFormat type;

    public JSONSchema.JSONSchemaFormat getType() {
        return type;
    }

    /**
     * Returns this so calls can be chained, as every setter in this class does.
     */
    public ProtoFieldModel setType(JSONSchema.JSONSchemaFormat type) {
        this.type = type;
        return this;
    }

    public String getName() {
        return name;
    }

    public ProtoFieldModel setName(String name) {
        this.name = name;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public ProtoFieldModel setDescription(String description) {
        this.description = description;
        return this;
    }

    public boolean isRepeated() {
        return repeated;
    }

    public ProtoFieldModel setRepeated(boolean repeated) {
        this.repeated = repeated;
        return this;
    }

    /**
     * Returns the live list, not a copy, so changes made through the result show up in this model.
     */
    public List<ProtoValidation> getValidations() {
        return validations;
    }

    /**
     * Replaces the list reference outright; if null or an unmodifiable list is passed, a later
     * addValidation throws NullPointerException or UnsupportedOperationException.
     */
    public ProtoFieldModel setValidations(List<ProtoValidation> validations) {
        this.validations = validations;
        return this;
    }

    /**
     * Appends without checking for duplicates, so adding NOT_NULL twice leaves it in the list
     * twice.
     */
    public ProtoFieldModel addValidation(ProtoValidation validation) {
        this.validations.add(validation);
        return this;
    }

    public int getFieldNumber() {
        return fieldNumber;
    }

    public ProtoFieldModel setFieldNumber(int fieldNumber) {
        this.fieldNumber = fieldNumber;
        return this;
    }

    public String getReference() {
        return reference;
    }

    public ProtoFieldModel setReference(String reference) {
        this.reference = reference;
        return this;
    }

    /**
     * Returns the boxed value, so unboxing the result into a boolean throws NullPointerException
     * when the flag was never set.
     */
    public Boolean getExclusiveMin() {
        return exclusiveMin;
    }

    public ProtoFieldModel setExclusiveMin(Boolean exclusiveMin) {
        this.exclusiveMin = exclusiveMin;
        return this;
    }

    public Boolean getExclusiveMax() {
        return exclusiveMax;
    }

    public ProtoFieldModel setExclusiveMax(Boolean exclusiveMax) {
        this.exclusiveMax = exclusiveMax;
        return this;
    }

    public String getMaxDecimal() {
        return maxDecimal;
    }

    public ProtoFieldModel setMaxDecimal(String maxDecimal) {
        this.maxDecimal = maxDecimal;
        return this;
    }

    public String getMinDecimal() {
        return minDecimal;
    }

    public ProtoFieldModel setMinDecimal(String minDecimal) {
        this.minDecimal = minDecimal;
        return this;
    }

    /**
     * Unboxing the result to int throws NullPointerException when no maximum was set; check for
     * null first.
     */
    public Integer getMax() {
        return max;
    }

    public ProtoFieldModel setMax(Integer max) {
        this.max = max;
        return this;
    }

    public Integer getMin() {
        return min;
    }

    public ProtoFieldModel setMin(Integer min) {
        this.min = min;
        return this;
    }

    public Integer getDigitInteger() {
        return digitInteger;
    }

    public ProtoFieldModel setDigitInteger(Integer digitInteger) {
        this.digitInteger = digitInteger;
        return this;
    }

    public Integer getDigitFraction() {
        return digitFraction;
    }

    public ProtoFieldModel setDigitFraction(Integer digitFraction) {
        this.digitFraction = digitFraction;
        return this;
    }

    public Double getMultipleOf() {
        return multipleOf;
    }

    public ProtoFieldModel setMultipleOf(Double multipleOf) {
        this.multipleOf = multipleOf;
        return this;
    }

    public Integer getItemsMinLength() {
        return itemsMinLength;
    }

    public ProtoFieldModel setItemsMinLength(Integer itemsMinLength) {
        this.itemsMinLength = itemsMinLength;
        return this;
    }

    public Integer getItemsMaxLength() {
        return itemsMaxLength;
    }

    public ProtoFieldModel setItemsMaxLength(Integer itemsMaxLength) {
        this.itemsMaxLength = itemsMaxLength;
        return this;
    }

    public Boolean getItemsUnique() {
        return itemsUnique;
    }

    public ProtoFieldModel setItemsUnique(Boolean itemsUnique) {
        this.itemsUnique = itemsUnique;
        return this;
    }

    public Boolean getNotEmpty() {
        return notEmpty;
    }

    public ProtoFieldModel setNotEmpty(Boolean notEmpty) {
        this.notEmpty = notEmpty;
        return this;
    }

    public Boolean getNotBlank() {
        return notBlank;
    }

    public ProtoFieldModel setNotBlank(Boolean notBlank) {
        this.notBlank = notBlank;
        return this;
    }

    public Boolean getEmail() {
        return email;
    }

    public ProtoFieldModel setEmail(Boolean email) {
        this.email = email;
        return this;
    }

    public String getPattern() {
        return pattern;
    }

    public ProtoFieldModel setPattern(String pattern) {
        this.pattern = pattern;
        return this;
    }

    public Integer getMinLength() {
        return minLength;
    }

    public ProtoFieldModel setMinLength(Integer minLength) {
        this.minLength = minLength;
        return this;
    }

    public Integer getMaxLength() {
        return maxLength;
    }

    public ProtoFieldModel setMaxLength(Integer maxLength) {
        this.maxLength = maxLength;
        return this;
    }

    public JSONSchema.TimeConstraintType getTimeConstraintType() {
        return timeConstraintType;
    }

    public ProtoFieldModel setTimeConstraintType(JSONSchema.TimeConstraintType timeConstraintType) {
        this.timeConstraintType = timeConstraintType;
        return this;
    }

    public DateFormat getDateFormat() {
        return dateFormat;
    }

    public ProtoFieldModel setDateFormat(DateFormat dateFormat) {
        this.dateFormat = dateFormat;
        return this;
    }

    public String getCustomizedDateFormat() {
        return customizedDateFormat;
    }

    public ProtoFieldModel setCustomizedDateFormat(String customizedDateFormat) {
        this.customizedDateFormat = customizedDateFormat;
        return this;
    }

    public Nature getNature() {
        return nature;
    }

    public ProtoFieldModel setNature(Nature nature) {
        this.nature = nature;
        return this;
    }

    public StringRule getStringRule() {
        return stringRule;
    }

    public ProtoFieldModel setStringRule(StringRule stringRule) {
        this.stringRule = stringRule;
        return this;
    }

    public ColorRule getColorRule() {
        return colorRule;
    }

    public ProtoFieldModel setColorRule(ColorRule colorRule) {
        this.colorRule = colorRule;
        return this;
    }

    public DateRule getDateRule() {
        return dateRule;
    }

    public ProtoFieldModel setDateRule(DateRule dateRule) {
        this.dateRule = dateRule;
        return this;
    }

    public ImageRule getImageRule() {
        return imageRule;
    }

    public ProtoFieldModel setImageRule(ImageRule imageRule) {
        this.imageRule = imageRule;
        return this;
    }

    public NumberRule getNumberRule() {
        return numberRule;
    }

    public ProtoFieldModel setNumberRule(NumberRule numberRule) {
        this.numberRule = numberRule;
        return this;
    }

    public ChinaAddressRule getChinaAddressRule() {
        return chinaAddressRule;
    }

    public ProtoFieldModel setChinaAddressRule(ChinaAddressRule chinaAddressRule) {
        this.chinaAddressRule = chinaAddressRule;
        return this;
    }

    public ChineseRule getChineseRule() {
        return chineseRule;
    }

    public ProtoFieldModel setChineseRule(ChineseRule chineseRule) {
        this.chineseRule = chineseRule;
        return this;
    }

    public ChineseNameRule getChineseNameRule() {
        return chineseNameRule;
    }

    public ProtoFieldModel setChineseNameRule(ChineseNameRule chineseNameRule) {
        this.chineseNameRule = chineseNameRule;
        return this;
    }

    public String getSample() {
        return sample;
    }

    public ProtoFieldModel setSample(String sample) {
        this.sample = sample;
        return this;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public ProtoFieldModel setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
        return this;
    }
}
