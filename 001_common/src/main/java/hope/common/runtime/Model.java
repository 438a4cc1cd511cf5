/*
 * Two-valued mode enum, RESTRICT or UNCHECK, with no behaviour attached here.
 */
package hope.common.runtime;

public enum Model {
    RESTRICT,
    UNCHECK
}
