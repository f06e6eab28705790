/*
 * Sets one printer's enabled flag and updatedAt timestamp, matched by id, on a given connection
 * and returns Unit.
 */
package app.printdb;

import app.database.Connection;
import app.database.Statement;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * The three values are fixed at construction, and each invoke runs the same single UPDATE.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SetPrinterEnabledTransaction implements Function1 {
    public final boolean enabled;
    public final long updatedAt;
    public final String printerId;

    public SetPrinterEnabledTransaction(final boolean enabled, final long updatedAt, final String printerId) {
        this.enabled = enabled;
        this.updatedAt = updatedAt;
        this.printerId = printerId;
    }

    @Override
    public Object invoke(Object arg) {
        var _connection = (Connection) arg;
        try {
            Intrinsics.checkNotNullParameter(_connection, "_connection");
            final String _sql = "UPDATE printers SET enabled = ?, updatedAt = ? WHERE id = ?";
            final Statement statement = _connection.prepare(_sql);
            try {
                int _argIndex = 1;
                // The flag is stored as 1 or 0, which the printer queries read back with a
                // non-zero test.
                final int _tmp = this.enabled ? 1 : 0;
                statement.bindLong(_argIndex, _tmp);
                _argIndex = 2;
                statement.bindLong(_argIndex, this.updatedAt);
                _argIndex = 3;
                // bindText takes the value before the index, the reverse of bindLong, so the
                // indexes 1, 2 and 3 must keep tracking the placeholders in the SQL.
                statement.bindText(this.printerId, _argIndex);
                // One step executes the update. Its result is not checked, so an id that matches
                // no row still returns Unit.
                statement.step();
            } finally {
                // Closes the statement whether binding or stepping succeeded or threw.
                statement.close();
            }
            return Unit.INSTANCE;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
        throw (T) exception;
    }
}
