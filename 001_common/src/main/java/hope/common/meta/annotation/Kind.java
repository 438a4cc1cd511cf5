/*
 * Five kinds, declared in this order, starting with UNKNOWN.
 */
package hope.common.meta.annotation;

public enum Kind {

    UNKNOWN,

    RPC,

    MESSAGE,

    ENUM,

    CLIENT

}
