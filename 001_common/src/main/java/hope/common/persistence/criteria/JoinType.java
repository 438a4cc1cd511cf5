/*
 * Join kinds that a criteria reference view can use to join its entity.
 */
package hope.common.persistence.criteria;

public enum JoinType {
    INNER, LEFT, RIGHT, FULL
}
