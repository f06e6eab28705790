/*
 * Print error for a host that cannot be reached. Instances compare by class alone, so equals and
 * hashCode ignore the name and description given to the constructor.
 */
package app.printer;

public final class PrinterOfflineError extends PrintError {
    public static final PrinterOfflineError INSTANCE = new PrinterOfflineError("PRINTER_OFFLINE", "Printer Offline (host unreachable)");
    
    public PrinterOfflineError(String name, String description) {
        super(name, description);
    }
    
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj instanceof PrinterOfflineError;
    }
    
    @Override
    public final int hashCode() {
        return -1850407871;
    }
    
    @Override
    public final String toString() {
        return "PrinterOffline";
    }
}
