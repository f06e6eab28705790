/*
 * Presents three kinds of statement through one Statement interface, with the kind chosen by which
 * constructor ran. Kind 0 forwards everything to a RawStatement. Kind 1 wraps a statement compiled
 * from the SQL by the database, which can bind and execute but yields no rows. Kind 2 holds a
 * DatabaseAction that step turns into a transaction, cache, interrupt or checkpoint call on the
 * database. Every method switches on kind and casts delegate to match. Kinds 1 and 2 check the
 * inherited closed flag first, while kind 0 forwards without that check.
 */
package sqlite;

import compat.SqliteErrors;
import kotlin.jvm.internal.Intrinsics;
import kotlin.NoWhenBranchMatchedException;
import db.SqlDatabase;
import statement.SqlStatement;

import java.io.IOException;

public final class PreparedStatementAdapter extends AbstractStatement {
    /**
     * Fixed by the constructor as 0, 1 or 2. It decides how delegate is cast in every switch, and
     * the default branches handle kind 2.
     */
    public final int kind;
    /**
     * Holds a RawStatement for kind 0, a SqlStatement for kind 1 or a DatabaseAction for kind 2.
     */
    public final Object delegate;

    public PreparedStatementAdapter(SqlDatabase sqlDatabase, String sql, RawStatement rawStatement) {
        super(sqlDatabase, sql);
        // The kind is set before the null checks, and those checks run only after the superclass
        // has already stored the arguments.
        this.kind = 0;
        Intrinsics.checkNotNullParameter(sqlDatabase, "db");
        Intrinsics.checkNotNullParameter(sql, "sql");
        this.delegate = rawStatement;
    }

    @Override // app.database.Statement
    public final byte[] getBlob(int index) {
        // Kinds 1 and 2 never have a current row. For them, every column reader checks closed and
        // then fails with a "no row" error.
        switch (this.kind) {
            case 0:
                return ((RawStatement) this.delegate).getBlob(index);
            case 1:
                checkNotClosed();
                SqliteErrors.throwError("no row", 21);
                throw null;
            default:
                checkNotClosed();
                SqliteErrors.throwError("no row", 21);
                throw null;
        }
    }

    @Override // app.database.Statement
    public final double getDouble(int index) {
        switch (this.kind) {
            case 0:
                return ((RawStatement) this.delegate).getDouble(index);
            case 1:
                checkNotClosed();
                SqliteErrors.throwError("no row", 21);
                throw null;
            default:
                checkNotClosed();
                SqliteErrors.throwError("no row", 21);
                throw null;
        }
    }

    @Override // app.database.Statement
    public final int getColumnCount() {
        switch (this.kind) {
            case 0:
                return ((RawStatement) this.delegate).getColumnCount();
            case 1:
                checkNotClosed();
                // Statements without rows report zero columns instead of failing, once the closed
                // check has passed.
                return 0;
            default:
                checkNotClosed();
                return 0;
        }
    }

    @Override // app.database.Statement
    public final long getLong(int index) {
        switch (this.kind) {
            case 0:
                return ((RawStatement) this.delegate).getLong(index);
            case 1:
                checkNotClosed();
                SqliteErrors.throwError("no row", 21);
                throw null;
            default:
                checkNotClosed();
                SqliteErrors.throwError("no row", 21);
                throw null;
        }
    }

    @Override // app.database.Statement
    public final String getColumnName(int index) {
        switch (this.kind) {
            case 0:
                return ((RawStatement) this.delegate).getColumnName(index);
            case 1:
                checkNotClosed();
                SqliteErrors.throwError("no row", 21);
                throw null;
            default:
                checkNotClosed();
                SqliteErrors.throwError("no row", 21);
                throw null;
        }
    }

    @Override // app.database.Statement
    public final String getText(int index) {
        switch (this.kind) {
            case 0:
                return ((RawStatement) this.delegate).getText(index);
            case 1:
                checkNotClosed();
                SqliteErrors.throwError("no row", 21);
                throw null;
            default:
                checkNotClosed();
                SqliteErrors.throwError("no row", 21);
                throw null;
        }
    }

    @Override // app.database.Statement
    public final boolean isNull(int index) {
        switch (this.kind) {
            case 0:
                return ((RawStatement) this.delegate).isNull(index);
            case 1:
                checkNotClosed();
                SqliteErrors.throwError("no row", 21);
                throw null;
            default:
                checkNotClosed();
                SqliteErrors.throwError("no row", 21);
                throw null;
        }
    }

    @Override // app.database.Statement
    public final void bindBlob(byte[] bytes) {
        // Kind 0 forwards with no closed check. Kind 1 checks closed and then binds on the
        // compiled statement.
        switch (this.kind) {
            case 0:
                ((RawStatement) this.delegate).bindBlob(bytes);
                return;
            case 1:
                checkNotClosed();
                ((SqlStatement) this.delegate).bindBlob(bytes, 17);
                return;
            default:
                checkNotClosed();
                // Kind 2 takes no parameters, so after the closed check any bind fails with a
                // "column index out of range" error. The other bind methods follow the same
                // pattern.
                SqliteErrors.throwError("column index out of range", 25);
                throw null;
        }
    }

    @Override // app.database.Statement
    public final void bindDouble(double value) {
        switch (this.kind) {
            case 0:
                ((RawStatement) this.delegate).bindDouble(value);
                return;
            case 1:
                checkNotClosed();
                ((SqlStatement) this.delegate).bindDouble(20, value);
                return;
            default:
                checkNotClosed();
                SqliteErrors.throwError("column index out of range", 25);
                throw null;
        }
    }

    @Override // app.database.Statement
    public final void bindLong(int index, long value) {
        switch (this.kind) {
            case 0:
                ((RawStatement) this.delegate).bindLong(index, value);
                return;
            case 1:
                checkNotClosed();
                ((SqlStatement) this.delegate).bindLong(index, value);
                return;
            default:
                checkNotClosed();
                SqliteErrors.throwError("column index out of range", 25);
                throw null;
        }
    }

    @Override // app.database.Statement
    public final void bindNull(int index) {
        switch (this.kind) {
            case 0:
                ((RawStatement) this.delegate).bindNull(index);
                return;
            case 1:
                checkNotClosed();
                ((SqlStatement) this.delegate).bindNull(index);
                return;
            default:
                checkNotClosed();
                SqliteErrors.throwError("column index out of range", 25);
                throw null;
        }
    }

    @Override // app.database.Statement
    public final void bindText(String text, int index) {
        // The null check on text comes first in every branch, so a null value fails before the
        // closed check or the kind 2 range error is reached.
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(text, "value");
                ((RawStatement) this.delegate).bindText(text, index);
                return;
            case 1:
                Intrinsics.checkNotNullParameter(text, "value");
                checkNotClosed();
                ((SqlStatement) this.delegate).bindText(text, index);
                return;
            default:
                Intrinsics.checkNotNullParameter(text, "value");
                checkNotClosed();
                SqliteErrors.throwError("column index out of range", 25);
                throw null;
        }
    }

    @Override // app.database.Statement
    public boolean getBoolean() {
        // Only kind 0 overrides this. Kinds 1 and 2 use the inherited implementation.
        switch (this.kind) {
            case 0:
                return ((RawStatement) this.delegate).getBoolean();
            default:
                return super.getBoolean();
        }
    }

    @Override // sqlite.AbstractStatement, app.database.Statement
    public void clearBindings() {
        // Kind 1 checks closed and clears the compiled statement's bindings. Kind 2 falls back to
        // the base class, which only checks closed.
        switch (this.kind) {
            case 0:
                ((RawStatement) this.delegate).clearBindings();
                return;
            case 1:
                checkNotClosed();
                ((SqlStatement) this.delegate).clearBindings();
                return;
            default:
                super.clearBindings();
                return;
        }
    }

    @Override
    public final void close() {
        // Kind 0 closes the RawStatement but does not set the closed flag. Kind 1 closes the
        // compiled statement and then sets the flag, so later calls fail in checkNotClosed. Kind 2
        // only sets the flag.
        switch (this.kind) {
            case 0:
                ((RawStatement) this.delegate).close();
                return;
            case 1:
                ((SqlStatement) this.delegate).close();
                this.closed = true;
                return;
            default:
                this.closed = true;
                return;
        }
    }

    @Override // sqlite.AbstractStatement, app.database.Statement
    public void run() {
        // Only kind 0 forwards run. The other kinds perform just the base closed check.
        switch (this.kind) {
            case 0:
                ((RawStatement) this.delegate).run();
                return;
            case 1:
                super.run();
                return;
            default:
                super.run();
                return;
        }
    }

    public PreparedStatementAdapter(SqlDatabase sqlDatabase, String sql) {
        super(sqlDatabase, sql);
        this.kind = 1;
        Intrinsics.checkNotNullParameter(sqlDatabase, "db");
        Intrinsics.checkNotNullParameter(sql, "sql");
        // The SQL is compiled once here, and that compiled statement is reused for every bind,
        // step, clear and close.
        this.delegate = sqlDatabase.compileStatement(sql);
    }

    @Override // app.database.Statement
    public final boolean step() {
        switch (this.kind) {
            case 0:
                return ((RawStatement) this.delegate).step();
            case 1:
                // Kind 1 checks closed, executes once through the compiled statement's executor
                // and returns false, because it never produces a row.
                checkNotClosed();
                ((SqlStatement) this.delegate).executor.execute();
                return false;
            default:
                SqlDatabase sqlDatabase = this.database;
                // Dispatch is by ordinal, so the DatabaseAction constants must keep this order.
                // Ordinal 0 ends the transaction and then discards the cache, 1 only discards the
                // cache, 2 interrupts, 3 checkpoints and 4 begins a transaction.
                switch (((DatabaseAction) this.delegate).ordinal()) {
                    case 0:
                        sqlDatabase.endTransaction();
                        sqlDatabase.discardCache();
                        break;
                    case 1:
                        sqlDatabase.discardCache();
                        break;
                    case 2:
                        sqlDatabase.interrupt();
                        break;
                    case 3:
                        sqlDatabase.checkpoint();
                        break;
                    case 4:
                        sqlDatabase.beginTransaction();
                        break;
                    // An ordinal above 4 throws NoWhenBranchMatchedException instead of doing
                    // nothing.
                    default:
                        throw new NoWhenBranchMatchedException();
                }
                // Every action returns false, since none of them produces a row.
                return false;
        }
    }

    /**
     * Kind 2 keeps only the action. The SQL text is stored by the superclass but never compiled.
     */
    public PreparedStatementAdapter(SqlDatabase sqlDatabase, String sql, DatabaseAction databaseAction) {
        super(sqlDatabase, sql);
        this.kind = 2;
        Intrinsics.checkNotNullParameter(sqlDatabase, "db");
        Intrinsics.checkNotNullParameter(sql, "sql");
        this.delegate = databaseAction;
    }
}
