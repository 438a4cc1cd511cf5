/*
 * Carries one Liquibase customization: a version number, a comment, the database systems it
 * targets, a negative flag and a list of SQL statements. Setters return this for chaining.
 */
package hope.common.persistence.liquibase;

import java.util.List;

public class LiquibaseCustomizer {
    /**
     * version is a primitive int, so it reads 0 if never set, while the list and string fields
     * read null.
     */
    protected int version;
    protected String comment;
    protected List<DBMS> dbms;
    protected boolean negative;
    protected List<String> sql;

    public String getComment() {
        return comment;
    }

    public LiquibaseCustomizer setComment(String comment) {
        this.comment = comment;
        return this;
    }

    public List<DBMS> getDbms() {
        return dbms;
    }

    public LiquibaseCustomizer setDbms(List<DBMS> dbms) {
        this.dbms = dbms;
        return this;
    }

    public boolean isNegative() {
        return negative;
    }

    public LiquibaseCustomizer setNegative(boolean negative) {
        this.negative = negative;
        return this;
    }

    public List<String> getSql() {
        return sql;
    }

    public LiquibaseCustomizer setSql(List<String> sql) {
        this.sql = sql;
        return this;
    }

    public int getVersion() {
        return version;
    }

    public LiquibaseCustomizer setVersion(int version) {
        this.version = version;
        return this;
    }
}
