/*
 * Reads query rows through an Android Cursor while collecting bound values in a 1-based list.
 * Binds only fill args. The first read (step, a getter or a column lookup) runs database.query
 * with an array copy of args and keeps the cursor, so values bound after that point do not change
 * the rows already open. close releases the cursor if one was made and marks the statement closed.
 */
package sqlite;

import android.database.Cursor;

import db.SqlDatabase;
import sql.SqlQuery;

import java.util.ArrayList;

/** A statement that returns rows: the query runs with its bound values on the first read. */
public final class RawStatement extends AbstractStatement {
    private final ArrayList<Object> args = new ArrayList<>();
    private Cursor cursor;

    public RawStatement(SqlDatabase database, String sql) {
        super(database, sql);
    }

    /**
     * Runs the query on the first call only; later calls reuse the same cursor and its current
     * position.
     */
    private Cursor cursor() {
        checkNotClosed();
        if (this.cursor == null) {
            this.cursor = this.database.query(new SqlQuery(this.sql, this.args.toArray()));
        }
        return this.cursor;
    }

    /**
     * Pads args with nulls up to index so positions line up with 1-based SQL parameters: bind(3,
     * x) on an empty list adds three nulls, then sets args[2] to x. An index below 1 makes set
     * throw.
     */
    private void bind(int index, Object value) {
        checkNotClosed();
        while (this.args.size() < index) {
            this.args.add(null);
        }
        this.args.set(index - 1, value);
    }

    @Override
    public boolean step() {
        // A new cursor sits before the first row, so the first step moves onto row one, and it
        // returns false at once when the query has no rows.
        return cursor().moveToNext();
    }

    @Override
    public byte[] getBlob(int index) {
        return cursor().getBlob(index);
    }

    @Override
    public double getDouble(int index) {
        return cursor().getDouble(index);
    }

    @Override
    public long getLong(int index) {
        return cursor().getLong(index);
    }

    @Override
    public String getText(int index) {
        return cursor().getString(index);
    }

    @Override
    public boolean isNull(int index) {
        return cursor().isNull(index);
    }

    @Override
    public int getColumnCount() {
        return cursor().getColumnCount();
    }

    @Override
    public String getColumnName(int index) {
        return cursor().getColumnName(index);
    }

    // Placed at 17 and 20 as PreparedStatementAdapter places them.
    @Override
    public void bindBlob(byte[] bytes) {
        // bind(17, bytes) leaves positions 1 to 16 as null unless something else was bound there.
        bind(17, bytes);
    }

    @Override
    public void bindDouble(double value) {
        bind(20, value);
    }

    @Override
    public void bindLong(int index, long value) {
        bind(index, value);
    }

    @Override
    public void bindNull(int index) {
        bind(index, null);
    }

    @Override
    public void bindText(String text, int index) {
        bind(index, text);
    }

    @Override
    public void clearBindings() {
        super.clearBindings();
        // Only the collected values are emptied; a cursor already made stays open with the values
        // it was run with.
        this.args.clear();
    }

    @Override
    public void close() {
        if (this.cursor != null) {
            this.cursor.close();
        }
        this.closed = true;
    }
}
