/*
 * Print error for a printer that is not connected. Equality checks only the class, so every
 * instance equals INSTANCE and all hash alike, whatever name or description they hold.
 */
package app.printer;

public final class NotConnectedError extends PrintError {
    public static final NotConnectedError INSTANCE = new NotConnectedError("NOT_CONNECTED", "Not connected to printer");
    
    public NotConnectedError(String name, String description) {
        super(name, description);
    }
    
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj instanceof NotConnectedError;
    }
    
    @Override
    public final int hashCode() {
        return 56660814;
    }
    
    @Override
    public final String toString() {
        return "NotConnected";
    }
}
