/*
 * Holds an address Type and a withPrefix flag, both nullable, with setters that return this for
 * chaining.
 */
package hope.common.proto.mock;

import com.fasterxml.jackson.annotation.JsonAlias;

public class ChinaAddressRule {
    protected Type type;
    /**
     * Jackson accepts with_prefix or withPrefix; a null here stays distinct from false.
     */
    @JsonAlias({"with_prefix", "withPrefix"})
    protected Boolean withPrefix;

    public Type getType() {
        return type;
    }

    public ChinaAddressRule setType(Type type) {
        this.type = type;
        return this;
    }

    public Boolean getWithPrefix() {
        return withPrefix;
    }

    public ChinaAddressRule setWithPrefix(Boolean withPrefix) {
        this.withPrefix = withPrefix;
        return this;
    }

    public enum Type {
        REGION,
        PROVINCE,
        CITY,
        COUNTY,
        ADDRESS,
    }
}
