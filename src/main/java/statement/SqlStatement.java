/*
 * Passes binds and lifecycle calls straight to one Android SQLiteStatement. bindBlob and bindText
 * take the value first and the index second, while the other binds take the index first; each one
 * reorders its arguments to SQLiteStatement's index-first form.
 */
package statement;

import android.database.sqlite.SQLiteStatement;

/** A compiled statement that returns no rows; executor runs it. */
public final class SqlStatement {
    public final SQLiteStatement executor;

    public SqlStatement(SQLiteStatement executor) {
        this.executor = executor;
    }

    public void bindBlob(byte[] value, int index) {
        this.executor.bindBlob(index, value);
    }

    public void bindDouble(int index, double value) {
        this.executor.bindDouble(index, value);
    }

    public void bindLong(int index, long value) {
        this.executor.bindLong(index, value);
    }

    public void bindNull(int index) {
        this.executor.bindNull(index);
    }

    /**
     * SQLiteStatement.bindString rejects a null value, so a missing value has to go through
     * bindNull.
     */
    public void bindText(String value, int index) {
        this.executor.bindString(index, value);
    }

    public void clearBindings() {
        this.executor.clearBindings();
    }

    public void close() {
        this.executor.close();
    }
}
