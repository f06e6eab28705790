/*
 * Session over a SQL database: transaction control, raw SQL, cursor queries and compiled
 * statements, plus cache, interrupt and checkpoint hooks.
 */
package db;

import android.database.Cursor;

import java.io.Closeable;

import sql.SqlQuery;

import statement.SqlStatement;

public interface SqlDatabase extends Closeable {

    boolean isOpen();

    void beginTransaction();

    void setTransactionSuccessful();

    void endTransaction();

    boolean isInTransaction();

    void execSql(String sql);

    void discardCache();

    void interrupt();

    void checkpoint();

    boolean isReadOnly();

    Cursor query(SqlQuery query);

    SqlStatement compileStatement(String sql);
}
