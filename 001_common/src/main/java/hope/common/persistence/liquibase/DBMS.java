/*
 * Database systems a Liquibase customization can target. db() maps each to a lowercase identifier,
 * so POSTGRESQL gives "postgresql".
 */
package hope.common.persistence.liquibase;

public enum DBMS {
    MYSQL("mysql"),
    POSTGRESQL("postgresql"),
    ORACLE("oracle"),
    SQLSERVER("sqlserver"),
    DB2("db2"),
    H2("h2"),
    HSQLDB("hsqldb"),
    SQLITE("sqlite"),
    SYBASE("sybase"),
    INFORMIX("informix"),
    DERBY("derby"),
    MARIADB("mariadb"),
    ;

    protected final String name;

    DBMS(final String name) {
        this.name = name;
    }

    public String db() {
        return this.name;
    }
}
