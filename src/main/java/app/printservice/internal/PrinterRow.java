/*
 * Pairs a printer configuration with its current status as one list item. Equality covers both
 * fields, so a row counts as changed when either the printer or its status changes.
 */
package app.printservice.internal;

import id.ralmelio.printservice.data.model.PrinterConfig;

import kotlin.jvm.internal.Intrinsics;

public final class PrinterRow {

    public final PrinterConfig printer;

    public final PrinterStatus status;

    public PrinterRow(PrinterConfig printer, PrinterStatus printerStatus) {
        this.printer = printer;
        this.status = printerStatus;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj instanceof PrinterRow) {
            return Intrinsics.areEqual(this.printer, ((PrinterRow) obj).printer) && Intrinsics.areEqual(this.status, ((PrinterRow) obj).status);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Uses the usual 31 multiplier over the same two fields that equals compares; both fields
        // must be non-null here.
        return this.status.hashCode() + this.printer.hashCode() * 31;
    }

    @Override
    public final String toString() {
        return "Row(printer=" + this.printer + ", status=" + this.status + ')';
    }
}
