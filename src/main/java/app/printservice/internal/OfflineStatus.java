/*
 * A printer status variant that carries the error that made the printer unavailable, with value
 * semantics: two offline statuses are equal when their errors are equal.
 */
package app.printservice.internal;

import app.printer.PrintError;
import kotlin.jvm.internal.Intrinsics;

public final class OfflineStatus extends PrinterStatus {
    public final PrintError error;

    public OfflineStatus(PrintError filterChainEntryPosition) {
        super();
        this.error = filterChainEntryPosition;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj instanceof OfflineStatus && Intrinsics.areEqual(this.error, ((OfflineStatus) obj).error);
    }

    @Override
    public final int hashCode() {
        // Requires a non-null error; equal statuses get equal hashes because both methods look
        // only at the error.
        return this.error.hashCode();
    }

    @Override
    public final String toString() {
        return "Offline(error=" + this.error + ')';
    }
}
