/*
 * PrintOutcome variant for a printer key that matched no printer, keeping that key string.
 * Equality, the hash and the text form all derive from the key alone.
 */
package app.print.jobs;

import kotlin.jvm.internal.Intrinsics;

public final class PrinterNotFound extends PrintOutcome {
    public final String key;

    public PrinterNotFound(String key) {
        // Null keys are rejected here, which lets hashCode call key.hashCode with no null check of
        // its own.
        Intrinsics.checkNotNullParameter(key, "key");
        this.key = key;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PrinterNotFound)) {
            return false;
        }
        PrinterNotFound printerNotFound = (PrinterNotFound) obj;
        if (Intrinsics.areEqual(this.key, printerNotFound.key)) {
            return true;
        }
        return false;
    }

    public final int hashCode() {
        return this.key.hashCode();
    }

    @Override // java.lang.Object
    public final String toString() {
        return "PrinterNotFound(key=" + this.key + ")";
    }
}
