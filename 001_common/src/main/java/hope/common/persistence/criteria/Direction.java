/*
 * Sort direction for criteria queries, either ascending or descending.
 */
package hope.common.persistence.criteria;

public enum Direction {
    ASC, DESC
}
