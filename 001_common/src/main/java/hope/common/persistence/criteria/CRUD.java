/*
 * Names the four kinds of persistence operation and is marked deprecated.
 */
package hope.common.persistence.criteria;

@Deprecated
public enum CRUD {
    CREATE, READ, UPDATE, DELETE
}
