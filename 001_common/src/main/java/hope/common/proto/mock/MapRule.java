/*
 * Describes a map with two parallel rule sets: keyNature with nine nullable key sub-rules, and
 * valNature with the same nine types for values, plus max and min. Each field has a getter and a
 * setter that returns this, so a rule can be built in one chain. Jackson fills it from JSON,
 * taking snake_case or camelCase names through the aliases. toString prints every field in
 * declaration order.
 */
package hope.common.proto.mock;

import com.fasterxml.jackson.annotation.JsonAlias;

import java.util.StringJoiner;

public class MapRule {
    /**
     * The key block runs from keyNature through keyNumberRule; the val block below repeats the
     * same nine sub-rule types in the same order, and toString lists both blocks in that order.
     */
    @JsonAlias({"key_nature", "keyNature", "keyNature"})
    protected Nature keyNature;
    /**
     * Keys and values have separate slots, so a map can pair, for example, keyStringRule with
     * valNumberRule; nothing here checks that a slot agrees with its nature.
     */
    @JsonAlias({"key_string_rule", "keyStringRule"})
    protected StringRule keyStringRule;
    @JsonAlias({"key_bool_rule", "keyBoolRule"})
    protected BoolRule keyBoolRule;
    @JsonAlias({"key_date_rule", "keyDateRule"})
    protected DateRule keyDateRule;
    @JsonAlias({"key_image_rule", "keyImageRule"})
    protected ImageRule keyImageRule;
    @JsonAlias({"key_color_rule", "keyColorRule"})
    protected ColorRule keyColorRule;
    @JsonAlias({"key_chinese_rule", "keyChineseRule"})
    protected ChineseRule keyChineseRule;
    @JsonAlias({"key_chinese_name_rule", "keyChineseNameRule"})
    protected ChineseNameRule keyChineseNameRule;
    @JsonAlias({"key_china_address_rule", "keyChinaAddressRule"})
    protected ChinaAddressRule keyChinaAddressRule;
    @JsonAlias({"key_number_rule", "keyNumberRule"})
    protected NumberRule keyNumberRule;
    /**
     * The value block mirrors the key block field for field, with the val prefix in both Java and
     * JSON names, as in val_date_rule or valDateRule.
     */
    @JsonAlias({"val_nature", "valNature"})
    protected Nature valNature;
    @JsonAlias({"val_string_rule", "valStringRule"})
    protected StringRule valStringRule;
    @JsonAlias({"val_bool_rule", "valBoolRule"})
    protected BoolRule valBoolRule;
    @JsonAlias({"val_date_rule", "valDateRule"})
    protected DateRule valDateRule;
    @JsonAlias({"val_image_rule", "valImageRule"})
    protected ImageRule valImageRule;
    @JsonAlias({"val_color_rule", "valColorRule"})
    protected ColorRule valColorRule;
    @JsonAlias({"val_chinese_rule", "valChineseRule"})
    protected ChineseRule valChineseRule;
    @JsonAlias({"val_chinese_name_rule", "valChineseNameRule"})
    protected ChineseNameRule valChineseNameRule;
    @JsonAlias({"val_china_address_rule", "valChinaAddressRule"})
    protected ChinaAddressRule valChinaAddressRule;
    @JsonAlias({"val_number_rule", "valNumberRule"})
    protected NumberRule valNumberRule;
    /**
     * These sit outside both blocks and belong to the MapRule itself; boxed, so null is distinct
     * from 0, and no check keeps min at most max.
     */
    protected Integer max;
    protected Integer min;

    public Nature getKeyNature() {
        return keyNature;
    }

    /**
     * Like every setter here, returns this, so new
     * MapRule().setKeyNature(k).setValNature(v).setMax(10) sets three fields in one expression.
     */
    public MapRule setKeyNature(Nature keyNature) {
        this.keyNature = keyNature;
        return this;
    }

    public StringRule getKeyStringRule() {
        return keyStringRule;
    }

    public MapRule setKeyStringRule(StringRule keyStringRule) {
        this.keyStringRule = keyStringRule;
        return this;
    }

    /**
     * Returns the stored object itself, so calling a BoolRule setter on the result also changes
     * this MapRule.
     */
    public BoolRule getKeyBoolRule() {
        return keyBoolRule;
    }

    public MapRule setKeyBoolRule(BoolRule keyBoolRule) {
        this.keyBoolRule = keyBoolRule;
        return this;
    }

    public DateRule getKeyDateRule() {
        return keyDateRule;
    }

    public MapRule setKeyDateRule(DateRule keyDateRule) {
        this.keyDateRule = keyDateRule;
        return this;
    }

    public ImageRule getKeyImageRule() {
        return keyImageRule;
    }

    public MapRule setKeyImageRule(ImageRule keyImageRule) {
        this.keyImageRule = keyImageRule;
        return this;
    }

    public ColorRule getKeyColorRule() {
        return keyColorRule;
    }

    public MapRule setKeyColorRule(ColorRule keyColorRule) {
        this.keyColorRule = keyColorRule;
        return this;
    }

    public ChineseRule getKeyChineseRule() {
        return keyChineseRule;
    }

    public MapRule setKeyChineseRule(ChineseRule keyChineseRule) {
        this.keyChineseRule = keyChineseRule;
        return this;
    }

    public ChineseNameRule getKeyChineseNameRule() {
        return keyChineseNameRule;
    }

    public MapRule setKeyChineseNameRule(ChineseNameRule keyChineseNameRule) {
        this.keyChineseNameRule = keyChineseNameRule;
        return this;
    }

    public ChinaAddressRule getKeyChinaAddressRule() {
        return keyChinaAddressRule;
    }

    public MapRule setKeyChinaAddressRule(ChinaAddressRule keyChinaAddressRule) {
        this.keyChinaAddressRule = keyChinaAddressRule;
        return this;
    }

    public NumberRule getKeyNumberRule() {
        return keyNumberRule;
    }

    public MapRule setKeyNumberRule(NumberRule keyNumberRule) {
        this.keyNumberRule = keyNumberRule;
        return this;
    }

    public Nature getValNature() {
        return valNature;
    }

    public MapRule setValNature(Nature valNature) {
        this.valNature = valNature;
        return this;
    }

    public StringRule getValStringRule() {
        return valStringRule;
    }

    public MapRule setValStringRule(StringRule valStringRule) {
        this.valStringRule = valStringRule;
        return this;
    }

    public BoolRule getValBoolRule() {
        return valBoolRule;
    }

    public MapRule setValBoolRule(BoolRule valBoolRule) {
        this.valBoolRule = valBoolRule;
        return this;
    }

    public DateRule getValDateRule() {
        return valDateRule;
    }

    public MapRule setValDateRule(DateRule valDateRule) {
        this.valDateRule = valDateRule;
        return this;
    }

    public ImageRule getValImageRule() {
        return valImageRule;
    }

    public MapRule setValImageRule(ImageRule valImageRule) {
        this.valImageRule = valImageRule;
        return this;
    }

    public ColorRule getValColorRule() {
        return valColorRule;
    }

    public MapRule setValColorRule(ColorRule valColorRule) {
        this.valColorRule = valColorRule;
        return this;
    }

    public ChineseRule getValChineseRule() {
        return valChineseRule;
    }

    public MapRule setValChineseRule(ChineseRule valChineseRule) {
        this.valChineseRule = valChineseRule;
        return this;
    }

    public ChineseNameRule getValChineseNameRule() {
        return valChineseNameRule;
    }

    public MapRule setValChineseNameRule(ChineseNameRule valChineseNameRule) {
        this.valChineseNameRule = valChineseNameRule;
        return this;
    }

    public ChinaAddressRule getValChinaAddressRule() {
        return valChinaAddressRule;
    }

    public MapRule setValChinaAddressRule(ChinaAddressRule valChinaAddressRule) {
        this.valChinaAddressRule = valChinaAddressRule;
        return this;
    }

    public NumberRule getValNumberRule() {
        return valNumberRule;
    }

    public MapRule setValNumberRule(NumberRule valNumberRule) {
        this.valNumberRule = valNumberRule;
        return this;
    }

    /**
     * Returns null when max was never set in code or given in the JSON.
     */
    public Integer getMax() {
        return max;
    }

    public MapRule setMax(Integer max) {
        this.max = max;
        return this;
    }

    public Integer getMin() {
        return min;
    }

    public MapRule setMin(Integer min) {
        this.min = min;
        return this;
    }

    /**
     * Joins every field as name=value, separated by a comma and space, inside MapRule[ and ]; null
     * fields print as null. BoolRule, DateRule and the other rule classes shown here have no
     * toString of their own, so they print as class name and hash code. A field added to the class
     * appears here only if a matching add call is also added.
     */
    @Override
    public String toString() {
        // For a rule with only max=5 set, the text starts MapRule[keyNature=null,
        // keyStringRule=null and ends max=5, min=null].
        return new StringJoiner(", ", MapRule.class.getSimpleName() + "[", "]")
                .add("keyNature=" + keyNature)
                .add("keyStringRule=" + keyStringRule)
                .add("keyBoolRule=" + keyBoolRule)
                .add("keyDateRule=" + keyDateRule)
                .add("keyImageRule=" + keyImageRule)
                .add("keyColorRule=" + keyColorRule)
                .add("keyChineseRule=" + keyChineseRule)
                .add("keyChineseNameRule=" + keyChineseNameRule)
                .add("keyChinaAddressRule=" + keyChinaAddressRule)
                .add("keyNumberRule=" + keyNumberRule)
                .add("valNature=" + valNature)
                .add("valStringRule=" + valStringRule)
                .add("valBoolRule=" + valBoolRule)
                .add("valDateRule=" + valDateRule)
                .add("valImageRule=" + valImageRule)
                .add("valColorRule=" + valColorRule)
                .add("valChineseRule=" + valChineseRule)
                .add("valChineseNameRule=" + valChineseNameRule)
                .add("valChinaAddressRule=" + valChinaAddressRule)
                .add("valNumberRule=" + valNumberRule)
                .add("max=" + max)
                .add("min=" + min)
                .toString();
    }
}
