/*
 * Collects the mock settings for one field into a chainable bean that Jackson fills from JSON.
 * Each rule sits in its own field. Snake_case and camelCase keys map to the same field through
 * @JsonAlias. The class enforces no precedence or exclusivity among the rules; it only carries
 * them. Whatever reads the getters decides which one applies.
 */
package hope.common.proto.mock;

import com.fasterxml.jackson.annotation.JsonAlias;

/**
 * Mock settings of one field (JSONSchema.mock): a nature, or one optional rule per value kind, with
 * arrayRule and mapRule for repeated and map fields. Every field may be null.
 */
public class Mock {
    /**
     * A single-word key reads the same in both spellings, so this field needs no alias.
     */
    protected Nature nature;
    @JsonAlias({"string_rule", "stringRule"})
    protected StringRule stringRule;
    @JsonAlias({"number_rule", "numberRule"})
    protected NumberRule numberRule;
    @JsonAlias({"bool_rule", "boolRule"})
    protected BoolRule boolRule;
    @JsonAlias({"date_rule", "dateRule"})
    protected DateRule dateRule;
    @JsonAlias({"image_rule", "imageRule"})
    protected ImageRule imageRule;
    @JsonAlias({"color_rule", "colorRule"})
    protected ColorRule colorRule;
    /**
     * The three Chinese-related rules are separate fields with separate aliases, so one document
     * may set several at once; nothing here stops that.
     */
    @JsonAlias({"chinese_rule", "chineseRule"})
    protected ChineseRule chineseRule;
    @JsonAlias({"chinese_name_rule", "chineseNameRule"})
    protected ChineseNameRule chineseNameRule;
    @JsonAlias({"china_address_rule", "chinaAddressRule"})
    protected ChinaAddressRule chinaAddressRule;
    /**
     * The container rules sit beside the value rules rather than wrapping them, so one Mock can
     * hold both an element rule and an arrayRule.
     */
    @JsonAlias({"array_rule", "arrayRule"})
    protected ArrayRule arrayRule;
    @JsonAlias({"map_rule", "mapRule"})
    protected MapRule mapRule;

    public Nature getNature() {
        return nature;
    }

    /**
     * No setter checks or copies its argument, so passing null simply clears that setting.
     */
    public Mock setNature(Nature nature) {
        this.nature = nature;
        return this;
    }

    public StringRule getStringRule() {
        return stringRule;
    }

    public Mock setStringRule(StringRule stringRule) {
        this.stringRule = stringRule;
        return this;
    }

    public NumberRule getNumberRule() {
        return numberRule;
    }

    public Mock setNumberRule(NumberRule numberRule) {
        this.numberRule = numberRule;
        return this;
    }

    public BoolRule getBoolRule() {
        return boolRule;
    }

    public Mock setBoolRule(BoolRule boolRule) {
        this.boolRule = boolRule;
        return this;
    }

    public DateRule getDateRule() {
        return dateRule;
    }

    public Mock setDateRule(DateRule dateRule) {
        this.dateRule = dateRule;
        return this;
    }

    public ImageRule getImageRule() {
        return imageRule;
    }

    public Mock setImageRule(ImageRule imageRule) {
        this.imageRule = imageRule;
        return this;
    }

    public ColorRule getColorRule() {
        return colorRule;
    }

    public Mock setColorRule(ColorRule colorRule) {
        this.colorRule = colorRule;
        return this;
    }

    public ChineseRule getChineseRule() {
        return chineseRule;
    }

    public Mock setChineseRule(ChineseRule chineseRule) {
        this.chineseRule = chineseRule;
        return this;
    }

    public ChineseNameRule getChineseNameRule() {
        return chineseNameRule;
    }

    public Mock setChineseNameRule(ChineseNameRule chineseNameRule) {
        this.chineseNameRule = chineseNameRule;
        return this;
    }

    public ChinaAddressRule getChinaAddressRule() {
        return chinaAddressRule;
    }

    public Mock setChinaAddressRule(ChinaAddressRule chinaAddressRule) {
        this.chinaAddressRule = chinaAddressRule;
        return this;
    }

    public ArrayRule getArrayRule() {
        return arrayRule;
    }

    public Mock setArrayRule(ArrayRule arrayRule) {
        this.arrayRule = arrayRule;
        return this;
    }

    public MapRule getMapRule() {
        return mapRule;
    }

    public Mock setMapRule(MapRule mapRule) {
        this.mapRule = mapRule;
        return this;
    }
}
