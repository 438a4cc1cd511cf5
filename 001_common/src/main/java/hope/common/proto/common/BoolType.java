/*
 * Three-valued flag: NA sits before TRUE and FALSE, so it has ordinal 0.
 */
package hope.common.proto.common;

public enum BoolType {
    NA,
    TRUE,
    FALSE,
}
