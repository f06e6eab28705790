/*
 * Opens the database lazily on the first useConnection call and then keeps that single session
 * until close. Each call wraps the session in a new SqlConnection, optionally inside a
 * transaction, runs the block, and afterwards hands the tables named by that connection's writes
 * to the ChangeTracker. Both methods are synchronized, so blocks run one at a time and never
 * overlap with close.
 */
package tracking;

import android.content.Context;

import app.database.Connection;
import db.SqlDatabase;
import kotlin.jvm.functions.Function1;
import schema.SchemaCallback;
import app.printservice.internal.ProviderFactory;
import sqlite.OpenHelper;
import sqlite.OpenHelperConfig;
import sqlite.SqlConnection;

/**
 * A database file opened through OpenHelper. Blocks run one at a time on its single session,
 * and the tables they write are reported to the change tracker.
 */
public abstract class BaseDatabase {
    private final ChangeTracker changeTracker = new ChangeTracker();
    private final Context context;
    private final String name;
    private OpenHelper openHelper;
    private SqlDatabase session;

    protected BaseDatabase(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    protected abstract SchemaCallback createOpenDelegate();

    public ChangeTracker getChangeTracker() {
        return this.changeTracker;
    }

    /**
     * If block throws, setTransactionSuccessful is skipped, so endTransaction rolls the
     * transaction back; the finally still reports the written tables unless isReadOnly is set.
     */
    public synchronized <R> R useConnection(boolean isReadOnly, boolean inTransaction, Function1<? super Connection, ? extends R> block) {
        if (this.session == null) {
            this.openHelper = (OpenHelper) new ProviderFactory(5, new OpenHelperConfig(this.context, this.name, createOpenDelegate(), false)).invoke();
            this.session = this.openHelper.openSession();
        }
        // A fresh connection per call keeps writtenTables limited to the writes of this block.
        SqlConnection connection = new SqlConnection(this.session);
        if (inTransaction) {
            this.session.beginTransaction();
        }
        try {
            R result = block.invoke(connection);
            if (inTransaction) {
                this.session.setTransactionSuccessful();
            }
            return result;
        } finally {
            if (inTransaction) {
                this.session.endTransaction();
            }
            if (!isReadOnly) {
                this.changeTracker.notifyWritten(connection.writtenTables);
            }
        }
    }

    public synchronized void close() {
        if (this.openHelper != null) {
            this.openHelper.close();
            // Clearing both fields makes the next useConnection open the helper again.
            this.openHelper = null;
            this.session = null;
        }
    }
}
