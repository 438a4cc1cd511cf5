/*
 * Carries the description of one request parameter: where it is read from, its name and alias, a
 * typed delegator object, whether it holds several values, a referenced class, a raw rule map,
 * validation, number and date formatting hints, and numeric, length, pattern and item-count
 * constraints. It is a plain fluent holder: every setter stores the value as given and returns
 * this, typed as Parameter<T> so chains keep the delegator type. Nothing here checks or combines
 * the values.
 */
package hope.common.service.api;

import java.math.BigDecimal;
import java.util.Map;

@Deprecated(forRemoval = true)
public class Parameter<T> {
    /**
     * getIn returns QUERY unless setIn changes it.
     */
    protected Type in = Type.QUERY;
    protected String name;
    protected String alias;
    /**
     * Typed by T, so setDelegator accepts only the type chosen when the Parameter was declared;
     * for example, Parameter<String> takes a String.
     */
    protected T delegator;
    protected boolean plural;

    protected String refClz;
    /**
     * Raw Map with no key or value types, so its entries are unchecked at compile time.
     */
    protected Map rule;
    private Validation validation;
    private String decimalFormat;
    /**
     * Boxed Boolean, so it has three states: null when never set, plus true and false.
     */
    private Boolean bigDecimal;
    private String dateFormat;
    private String customizedDateFormat;

    /**
     * Constraint fields all start null, letting a reader tell an unset bound from a real zero or
     * false; no consistency is enforced, so minimum 5 with maximum 3 is stored as given.
     */
    private BigDecimal multipleOf = null;
    private BigDecimal maximum = null;
    /**
     * Boxed flag where null means not set, kept distinct from an explicit false.
     */
    private Boolean exclusiveMaximum = null;
    private BigDecimal minimum = null;
    private Boolean exclusiveMinimum = null;
    /**
     * Length and item-count limits are boxed Integer, so null means no limit was given and 0 is a
     * real value.
     */
    private Integer maxLength = null;
    private Integer minLength = null;
    private String pattern = null;
    private Integer maxItems = null;
    private Integer minItems = null;

    public Type getIn() {
        return in;
    }

    public Parameter<T> setIn(Type in) {
        this.in = in;
        return this;
    }

    public String getName() {
        return name;
    }

    public Parameter<T> setName(String name) {
        this.name = name;
        return this;
    }

    public String getAlias() {
        return alias;
    }

    public Parameter<T> setAlias(String alias) {
        this.alias = alias;
        return this;
    }

    public T getDelegator() {
        return delegator;
    }

    public Parameter<T> setDelegator(T delegator) {
        this.delegator = delegator;
        return this;
    }

    public boolean isPlural() {
        return plural;
    }

    public Parameter<T> setPlural(boolean plural) {
        this.plural = plural;
        return this;
    }

    public String getRefClz() {
        return refClz;
    }

    public Parameter<T> setRefClz(String refClz) {
        this.refClz = refClz;
        return this;
    }

    public Map getRule() {
        return rule;
    }

    public Parameter<T> setRule(Map rule) {
        this.rule = rule;
        return this;
    }

    public Validation getValidation() {
        return validation;
    }

    public Parameter<T> setValidation(Validation validation) {
        this.validation = validation;
        return this;
    }

    public String getDecimalFormat() {
        return decimalFormat;
    }

    public Parameter<T> setDecimalFormat(String decimalFormat) {
        this.decimalFormat = decimalFormat;
        return this;
    }

    public Boolean getBigDecimal() {
        return bigDecimal;
    }

    public Parameter<T> setBigDecimal(Boolean bigDecimal) {
        this.bigDecimal = bigDecimal;
        return this;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public Parameter<T> setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
        return this;
    }

    public String getCustomizedDateFormat() {
        return customizedDateFormat;
    }

    public Parameter<T> setCustomizedDateFormat(String customizedDateFormat) {
        this.customizedDateFormat = customizedDateFormat;
        return this;
    }

    public BigDecimal getMultipleOf() {
        return multipleOf;
    }

    public Parameter<T> setMultipleOf(BigDecimal multipleOf) {
        this.multipleOf = multipleOf;
        return this;
    }

    public BigDecimal getMaximum() {
        return maximum;
    }

    public Parameter<T> setMaximum(BigDecimal maximum) {
        this.maximum = maximum;
        return this;
    }

    public Boolean getExclusiveMaximum() {
        return exclusiveMaximum;
    }

    public Parameter<T> setExclusiveMaximum(Boolean exclusiveMaximum) {
        this.exclusiveMaximum = exclusiveMaximum;
        return this;
    }

    public BigDecimal getMinimum() {
        return minimum;
    }

    public Parameter<T> setMinimum(BigDecimal minimum) {
        this.minimum = minimum;
        return this;
    }

    public Boolean getExclusiveMinimum() {
        return exclusiveMinimum;
    }

    public Parameter<T> setExclusiveMinimum(Boolean exclusiveMinimum) {
        this.exclusiveMinimum = exclusiveMinimum;
        return this;
    }

    public Integer getMaxLength() {
        return maxLength;
    }

    public Parameter<T> setMaxLength(Integer maxLength) {
        this.maxLength = maxLength;
        return this;
    }

    public Integer getMinLength() {
        return minLength;
    }

    public Parameter<T> setMinLength(Integer minLength) {
        this.minLength = minLength;
        return this;
    }

    public String getPattern() {
        return pattern;
    }

    public Parameter<T> setPattern(String pattern) {
        this.pattern = pattern;
        return this;
    }

    public Integer getMaxItems() {
        return maxItems;
    }

    public Parameter<T> setMaxItems(Integer maxItems) {
        this.maxItems = maxItems;
        return this;
    }

    public Integer getMinItems() {
        return minItems;
    }

    public Parameter<T> setMinItems(Integer minItems) {
        this.minItems = minItems;
        return this;
    }

    /**
     * Five locations selectable through setIn.
     */
    public enum Type {
        PATH, QUERY, HEADER, COOKIE, SESSION
    }

}
