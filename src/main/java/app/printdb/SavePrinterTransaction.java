/*
 * Carries one printer and a fixed mode into a write on a given connection. It hands the SQL work
 * to the adapters held by PrinterDao and returns Unit.
 */
package app.printdb;

import id.ralmelio.printservice.data.model.PrinterConfig;

import app.database.Connection;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Writes one printer: mode 0 upserts it, mode 1 deletes it, any other mode inserts it.
 */
public final class SavePrinterTransaction implements Function1 {
    public final PrinterDao dao;
    public final PrinterConfig config;
    public final int mode;

    /**
     * Only stores its arguments. The write happens when invoke is called with a connection.
     */
    public SavePrinterTransaction(final PrinterDao dao, final PrinterConfig config, final int mode) {
        this.mode = mode;
        this.dao = dao;
        this.config = config;
    }

    @Override
    public Object invoke(Object arg) {
        var _connection = (Connection) arg;
        // Unlike the query transactions, this method has no rethrow wrapper, so adapter exceptions
        // leave invoke as thrown.
        switch (mode) {
            case 0:
                Intrinsics.checkNotNullParameter(_connection, "_connection");
                this.dao.upsertAdapter.handle(_connection, this.config);
                return Unit.INSTANCE;
            // The delete adapter binds only the config's id, so the other fields have no effect in
            // this mode.
            case 1:
                Intrinsics.checkNotNullParameter(_connection, "_connection");
                this.dao.deleteAdapter.handle(_connection, this.config);
                return Unit.INSTANCE;
            // Any mode other than 0 or 1, for example 2, uses the insert adapter.
            default:
                Intrinsics.checkNotNullParameter(_connection, "_connection");
                this.dao.insertAdapter.insert(_connection, this.config);
                return Unit.INSTANCE;
        }
    }
}
