package sqlite;

import compat.ActionBarCompat;
import kotlin.jvm.internal.Intrinsics;
import kotlin.NoWhenBranchMatchedException;
import db.SqlDatabase;
import statement.SqlStatement;

import java.io.IOException;

/**
 * One statement class with three behaviours chosen by the constructor. Kind 0 forwards to a
 * RawStatement, kind 1 wraps a compiled SqlStatement and kind 2 runs a DatabaseAction. The casts
 * below rely on delegate's type always matching kind.
 */
public final class PreparedStatementAdapter extends AbstractStatement {
    public final int kind;
    public final Object delegate;

    /**
     * Kind 0 forwards every call to rawStatement. The closed flag inherited from the base class is
     * never set for this kind.
     */
    public PreparedStatementAdapter(SqlDatabase sqlDatabase, String str, RawStatement rawStatement) {
        super(sqlDatabase, str);
        this.kind = 0;
        Intrinsics.checkNotNullParameter(sqlDatabase, "db");
        Intrinsics.checkNotNullParameter(str, "sql");
        this.delegate = rawStatement;
    }

    @Override // app.database.Statement
    public final byte[] getBlob(int i2) {
        switch (this.kind) {
            case 0:
                return ((RawStatement) this.delegate).getBlob(i2);
            // Kinds 1 and 2 never produce a result row, so every column read throws "no row" after
            // the closed check.
            case 1:
                checkNotClosed();
                ActionBarCompat.throwError("no row", 21);
                throw null;
            default:
                checkNotClosed();
                ActionBarCompat.throwError("no row", 21);
                throw null;
        }
    }

    @Override // app.database.Statement
    public final double getDouble(int i2) {
        switch (this.kind) {
            case 0:
                return ((RawStatement) this.delegate).getDouble(i2);
            case 1:
                checkNotClosed();
                ActionBarCompat.throwError("no row", 21);
                throw null;
            default:
                checkNotClosed();
                ActionBarCompat.throwError("no row", 21);
                throw null;
        }
    }

    @Override // app.database.Statement
    public final int getColumnCount() {
        switch (this.kind) {
            case 0:
                return ((RawStatement) this.delegate).getColumnCount();
            // With no result set there are no columns, so the answer is 0 rather than an error.
            case 1:
                checkNotClosed();
                return 0;
            default:
                checkNotClosed();
                return 0;
        }
    }

    @Override // app.database.Statement
    public final long getLong(int i2) {
        switch (this.kind) {
            case 0:
                return ((RawStatement) this.delegate).getLong(i2);
            case 1:
                checkNotClosed();
                ActionBarCompat.throwError("no row", 21);
                throw null;
            default:
                checkNotClosed();
                ActionBarCompat.throwError("no row", 21);
                throw null;
        }
    }

    @Override // app.database.Statement
    public final String getColumnName(int i2) {
        switch (this.kind) {
            case 0:
                return ((RawStatement) this.delegate).getColumnName(i2);
            case 1:
                checkNotClosed();
                ActionBarCompat.throwError("no row", 21);
                throw null;
            default:
                checkNotClosed();
                ActionBarCompat.throwError("no row", 21);
                throw null;
        }
    }

    @Override // app.database.Statement
    public final String getText(int i2) {
        switch (this.kind) {
            case 0:
                return ((RawStatement) this.delegate).getText(i2);
            case 1:
                checkNotClosed();
                ActionBarCompat.throwError("no row", 21);
                throw null;
            default:
                checkNotClosed();
                ActionBarCompat.throwError("no row", 21);
                throw null;
        }
    }

    @Override // app.database.Statement
    public final boolean isNull(int i2) {
        switch (this.kind) {
            case 0:
                return ((RawStatement) this.delegate).isNull(i2);
            case 1:
                checkNotClosed();
                ActionBarCompat.throwError("no row", 21);
                throw null;
            default:
                checkNotClosed();
                ActionBarCompat.throwError("no row", 21);
                throw null;
        }
    }

    @Override // app.database.Statement
    public final void bindBlob(byte[] bArr) {
        switch (this.kind) {
            case 0:
                ((RawStatement) this.delegate).bindBlob(bArr);
                return;
            case 1:
                checkNotClosed();
                ((SqlStatement) this.delegate).bindBlob(bArr, 17);
                return;
            default:
                // Kind 2 takes no parameters, so any bind fails with "column index out of range".
                checkNotClosed();
                ActionBarCompat.throwError("column index out of range", 25);
                throw null;
        }
    }

    @Override // app.database.Statement
    public final void bindDouble(double d2) {
        switch (this.kind) {
            case 0:
                ((RawStatement) this.delegate).bindDouble(d2);
                return;
            case 1:
                checkNotClosed();
                ((SqlStatement) this.delegate).bindDouble(20, d2);
                return;
            default:
                checkNotClosed();
                ActionBarCompat.throwError("column index out of range", 25);
                throw null;
        }
    }

    @Override // app.database.Statement
    public final void bindLong(int i2, long j2) {
        switch (this.kind) {
            case 0:
                ((RawStatement) this.delegate).bindLong(i2, j2);
                return;
            case 1:
                checkNotClosed();
                ((SqlStatement) this.delegate).bindLong(i2, j2);
                return;
            default:
                checkNotClosed();
                ActionBarCompat.throwError("column index out of range", 25);
                throw null;
        }
    }

    @Override // app.database.Statement
    public final void bindNull(int i2) {
        switch (this.kind) {
            case 0:
                ((RawStatement) this.delegate).bindNull(i2);
                return;
            case 1:
                checkNotClosed();
                ((SqlStatement) this.delegate).bindNull(i2);
                return;
            default:
                checkNotClosed();
                ActionBarCompat.throwError("column index out of range", 25);
                throw null;
        }
    }

    @Override // app.database.Statement
    public final void bindText(String str, int i2) {
        int i5 = this.kind;
        Object obj = this.delegate;
        switch (i5) {
            case 0:
                // In every kind the null check runs before the closed check, so a null value is
                // reported even on a closed statement.
                Intrinsics.checkNotNullParameter(str, "value");
                ((RawStatement) obj).bindText(str, i2);
                return;
            case 1:
                Intrinsics.checkNotNullParameter(str, "value");
                checkNotClosed();
                ((SqlStatement) obj).bindText(str, i2);
                return;
            default:
                Intrinsics.checkNotNullParameter(str, "value");
                checkNotClosed();
                ActionBarCompat.throwError("column index out of range", 25);
                throw null;
        }
    }

    @Override // app.database.Statement
    public boolean getBoolean() {
        switch (this.kind) {
            case 0:
                return ((RawStatement) this.delegate).getBoolean();
            // Kinds 1 and 2 fall back to the inherited behaviour.
            default:
                return super.getBoolean();
        }
    }

    @Override // sqlite.AbstractStatement, app.database.Statement
    public void clearBindings() {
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
        switch (this.kind) {
            case 0:
                ((RawStatement) this.delegate).close();
                return;
            // Kind 1 closes the compiled statement before setting the flag. Kind 2 holds no
            // delegate resource, so only the flag is set and closing it twice has no further
            // effect.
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
        switch (this.kind) {
            case 0:
                ((RawStatement) this.delegate).run();
                return;
            // Kinds 1 and 2 only check that the statement is open on run; the work happens in
            // step.
            case 1:
                super.run();
                return;
            default:
                super.run();
                return;
        }
    }

    /**
     * Kind 1 compiles sql once, here. Later binds and executions reuse that compiled statement.
     */
    public PreparedStatementAdapter(SqlDatabase sqlDatabase, String str) {
        super(sqlDatabase, str);
        this.kind = 1;
        Intrinsics.checkNotNullParameter(sqlDatabase, "db");
        Intrinsics.checkNotNullParameter(str, "sql");
        this.delegate = sqlDatabase.compileStatement(str);
    }

    @Override // app.database.Statement
    public final boolean step() {
        switch (this.kind) {
            case 0:
                return ((RawStatement) this.delegate).step();
            case 1:
                // Kind 1 executes once and returns false, since there is never a row to read
                // afterwards.
                checkNotClosed();
                ((SqlStatement) this.delegate).executor.execute();
                return false;
            default:
                SqlDatabase sqlDatabase = this.database;
                // The dispatch uses the action's ordinal, so reordering DatabaseAction constants
                // changes which database call runs.
                switch (((DatabaseAction) this.delegate).ordinal()) {
                    case 0:
                        // Ordinal 0 ends the transaction and then discards the cache. Ordinal 1
                        // discards the cache without touching the transaction.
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
                    // An ordinal above 4 has no branch and throws NoWhenBranchException.
                    default:
                        throw new NoWhenBranchMatchedException();
                }
                // Actions yield no row, so step always reports false for kind 2.
                return false;
        }
    }

    /**
     * Kind 2 keeps sql only in the base class. The action, not the text, decides what step does.
     */
    public PreparedStatementAdapter(SqlDatabase sqlDatabase, String str, DatabaseAction databaseAction) {
        super(sqlDatabase, str);
        this.kind = 2;
        Intrinsics.checkNotNullParameter(sqlDatabase, "db");
        Intrinsics.checkNotNullParameter(str, "sql");
        this.delegate = databaseAction;
    }
}
