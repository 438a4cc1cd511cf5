/*
 * Two-level requirement flag, either must or optional, and marked deprecated.
 */
package hope.common.persistence.criteria;

@Deprecated
public enum Mandatory {
    MUST, OPTIONAL
}
