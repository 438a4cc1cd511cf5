package hope.common.proto.swagger;

import java.util.List;

/**
 * Role and authority names a route asks for; both lists stay null until set.
 */
public class RBAC {
    protected List<String> roles;
    protected List<String> authorities;

    public List<String> getRoles() {
        return roles;
    }

    public RBAC setRoles(List<String> roles) {
        this.roles = roles;
        return this;
    }

    public List<String> getAuthorities() {
        return authorities;
    }

    public RBAC setAuthorities(List<String> authorities) {
        this.authorities = authorities;
        return this;
    }
}
