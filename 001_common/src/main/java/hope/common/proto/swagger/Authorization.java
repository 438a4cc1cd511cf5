/*
 * Holds an authorization setting that Jackson can bind from JSON: a risk-mode level, a string
 * expression and an RBAC object. Setters return this so calls can chain, and isAnonymous() derives
 * a flag from the mode.
 */
package hope.common.proto.swagger;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonIgnore;

public class Authorization {
    /**
     * Jackson accepts either the snake_case or the camelCase key for this field when reading.
     */
    @JsonAlias({"low_limit_risky_mode", "lowLimitRiskyMode"})
    LowLimitRiskyMode lowLimitRiskyMode;
    String expression;
    RBAC rbac;

    public LowLimitRiskyMode getLowLimitRiskyMode() {
        return lowLimitRiskyMode;
    }

    public Authorization setLowLimitRiskyMode(LowLimitRiskyMode lowLimitRiskyMode) {
        this.lowLimitRiskyMode = lowLimitRiskyMode;
        return this;
    }

    /**
     * Excluded from JSON so this derived flag is not written as an extra property. It returns true
     * only when the mode is ANONYMOUS, and false when the mode is null or any other value.
     */
    @JsonIgnore
    public boolean isAnonymous() {
        return lowLimitRiskyMode != null && LowLimitRiskyMode.ANONYMOUS == lowLimitRiskyMode;
    }

    public String getExpression() {
        return expression;
    }

    public Authorization setExpression(String expression) {
        this.expression = expression;
        return this;
    }

    public RBAC getRbac() {
        return rbac;
    }

    public Authorization setRbac(RBAC rbac) {
        this.rbac = rbac;
        return this;
    }

    public enum LowLimitRiskyMode {
        NA, ANONYMOUS,
        LOGIN,
        ACTIVE;
    }
}
