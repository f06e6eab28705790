/*
 * PrintOutcome variant holding the PrinterConfig of a printer reported as disabled. Equality, the
 * hash and the string form all derive from that one config.
 */
package app.print.jobs;

import kotlin.jvm.internal.Intrinsics;
import id.ralmelio.printservice.data.model.PrinterConfig;

public final class PrinterDisabled extends PrintOutcome {
    public final PrinterConfig printer;

    public PrinterDisabled(PrinterConfig printerConfig) {
        this.printer = printerConfig;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PrinterDisabled)) {
            return false;
        }
        if (Intrinsics.areEqual(this.printer, ((PrinterDisabled) obj).printer)) {
            return true;
        }
        return false;
    }

    public final int hashCode() {
        return this.printer.hashCode();
    }

    public final String toString() {
        // The text form is PrinterDisabled(printer=...), filled in by the config's own toString.
        return "PrinterDisabled(printer=" + this.printer + ")";
    }
}
