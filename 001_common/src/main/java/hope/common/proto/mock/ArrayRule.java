/*
 * Data holder for an array rule: a nature, one nullable slot for each of nine sub-rule types, and
 * max and min bounds, each with a getter and a setter that returns this. Jackson fills it from
 * JSON, and each alias lets a sub-rule arrive under a snake_case or camelCase key. No code here
 * links nature to the sub-rule slots or checks them, so any number of sub-rules may be set at
 * once.
 */
package hope.common.proto.mock;

import com.fasterxml.jackson.annotation.JsonAlias;

public class ArrayRule {
    protected Nature nature;
    /**
     * Either key reaches this field, so {"string_rule": {...}} and {"stringRule": {...}} give the
     * same result; the other aliased fields below follow the same pattern.
     */
    @JsonAlias({"string_rule", "stringRule"})
    protected StringRule stringRule;
    @JsonAlias({"bool_rule", "boolRule"})
    protected BoolRule boolRule;
    @JsonAlias({"date_rule", "dateRule"})
    protected DateRule dateRule;
    @JsonAlias({"image_rule", "imageRule"})
    protected ImageRule imageRule;
    @JsonAlias({"color_rule", "colorRule"})
    protected ColorRule colorRule;
    @JsonAlias({"chinese_rule", "chineseRule"})
    protected ChineseRule chineseRule;
    @JsonAlias({"chinese_name_rule", "chineseNameRule"})
    protected ChineseNameRule chineseNameRule;
    @JsonAlias({"china_address_rule", "chinaAddressRule"})
    protected ChinaAddressRule chinaAddressRule;
    @JsonAlias({"number_rule", "numberRule"})
    protected NumberRule numberRule;
    /**
     * Boxed Integer, so null stays distinct from 0; nothing checks that min is at most max, so min
     * 5 with max 2 is stored as given.
     */
    protected Integer max;
    protected Integer min;

    public Nature getNature() {
        return nature;
    }

    /**
     * Returns this, so new ArrayRule().setMin(1).setMax(3) builds a rule in one expression.
     */
    public ArrayRule setNature(Nature nature) {
        this.nature = nature;
        return this;
    }

    public StringRule getStringRule() {
        return stringRule;
    }

    public ArrayRule setStringRule(StringRule stringRule) {
        this.stringRule = stringRule;
        return this;
    }

    public BoolRule getBoolRule() {
        return boolRule;
    }

    public ArrayRule setBoolRule(BoolRule boolRule) {
        this.boolRule = boolRule;
        return this;
    }

    public DateRule getDateRule() {
        return dateRule;
    }

    public ArrayRule setDateRule(DateRule dateRule) {
        this.dateRule = dateRule;
        return this;
    }

    public ImageRule getImageRule() {
        return imageRule;
    }

    public ArrayRule setImageRule(ImageRule imageRule) {
        this.imageRule = imageRule;
        return this;
    }

    public ColorRule getColorRule() {
        return colorRule;
    }

    public ArrayRule setColorRule(ColorRule colorRule) {
        this.colorRule = colorRule;
        return this;
    }

    public ChineseRule getChineseRule() {
        return chineseRule;
    }

    public ArrayRule setChineseRule(ChineseRule chineseRule) {
        this.chineseRule = chineseRule;
        return this;
    }

    public ChineseNameRule getChineseNameRule() {
        return chineseNameRule;
    }

    public ArrayRule setChineseNameRule(ChineseNameRule chineseNameRule) {
        this.chineseNameRule = chineseNameRule;
        return this;
    }

    public ChinaAddressRule getChinaAddressRule() {
        return chinaAddressRule;
    }

    public ArrayRule setChinaAddressRule(ChinaAddressRule chinaAddressRule) {
        this.chinaAddressRule = chinaAddressRule;
        return this;
    }

    public NumberRule getNumberRule() {
        return numberRule;
    }

    public ArrayRule setNumberRule(NumberRule numberRule) {
        this.numberRule = numberRule;
        return this;
    }

    /**
     * Returns null when max was never set in code or given in the JSON.
     */
    public Integer getMax() {
        return max;
    }

    public ArrayRule setMax(Integer max) {
        this.max = max;
        return this;
    }

    public Integer getMin() {
        return min;
    }

    public ArrayRule setMin(Integer min) {
        this.min = min;
        return this;
    }
}
