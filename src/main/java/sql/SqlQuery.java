package sql;

/** A query and the values bound to its placeholders, in order (index 1 first). */
public final class SqlQuery {
    public final String sql;
    public final Object[] args;

    public SqlQuery(String sql, Object[] args) {
        this.sql = sql;
        this.args = args;
    }
}
