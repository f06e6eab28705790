/*
 * Wraps one SqlDatabase session as a Connection and sorts each SQL string by its first keyword.
 * Statements that return rows get a RawStatement inside the adapter. The rest are compiled, and
 * the table each one writes is recorded so that BaseDatabase can report it to the change tracker.
 */
package sqlite;

import app.database.Connection;
import app.database.Statement;
import db.SqlDatabase;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A Connection on one database session. Statements that return rows read through a
 * RawStatement; the others are compiled. The tables that writes name are kept in writtenTables.
 */
public final class SqlConnection implements Connection {
    /**
     * Anchored at the start of the statement; group 1 is the table name without backticks, so
     * insert or replace into `jobs` (...) gives jobs.
     */
    private static final Pattern WRITE = Pattern.compile(
            "^\\s*(?:INSERT(?:\\s+OR\\s+\\w+)?\\s+INTO|REPLACE\\s+INTO|UPDATE(?:\\s+OR\\s+\\w+)?|DELETE\\s+FROM)\\s+`?(\\w+)`?",
            Pattern.CASE_INSENSITIVE);

    public final SqlDatabase database;
    /**
     * A LinkedHashSet, so repeated writes to one table are listed once, in the order first seen.
     */
    public final Set<String> writtenTables = new LinkedHashSet<>();

    public SqlConnection(SqlDatabase database) {
        this.database = database;
    }

    @Override
    public Statement prepare(String sql) {
        // Trimmed and upper-cased with Locale.ROOT so that lowercase keywords and leading
        // whitespace still match.
        String head = sql.trim().toUpperCase(Locale.ROOT);
        if (head.startsWith("SELECT") || head.startsWith("PRAGMA") || head.startsWith("WITH")) {
            return new PreparedStatementAdapter(this.database, sql, new RawStatement(this.database, sql));
        }
        Matcher write = WRITE.matcher(sql);
        if (write.find()) {
            this.writtenTables.add(write.group(1));
        }
        return new PreparedStatementAdapter(this.database, sql);
    }

    @Override
    public boolean isClosed() {
        return !this.database.isOpen();
    }

    @Override
    public void close() throws Exception {
        this.database.close();
    }
}
