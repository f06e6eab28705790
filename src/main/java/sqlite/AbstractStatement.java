/*
 * Base for Statement implementations that keeps the owning database, the SQL text and a closed
 * flag. Subclasses call checkNotClosed before doing work, and the default run and clearBindings do
 * nothing beyond that check.
 */
package sqlite;

import compat.SqliteErrors;
import app.database.Statement;
import db.SqlDatabase;

public abstract class AbstractStatement implements Statement {
    public final SqlDatabase database;
    public boolean closed;
    public final String sql;

    public AbstractStatement(SqlDatabase sqlDatabase, String sql) {
        this.database = sqlDatabase;
        this.sql = sql;
    }

    @Override // app.database.Statement
    public void run() {
        checkNotClosed();
    }

    public final void checkNotClosed() {
        if (this.closed) {
            SqliteErrors.throwError("statement is closed", 21);
            // If throwError were to return, throw null still aborts with a NullPointerException,
            // so no caller ever continues on a closed statement.
            throw null;
        }
    }

    @Override // app.database.Statement
    public void clearBindings() {
        checkNotClosed();
    }
}
