/*
 * Print error reported when a connection drops while printing. Instances compare by class only, so
 * equals and hashCode ignore the name and description given to the constructor.
 */
package app.printer;

public final class ConnectionLostError extends PrintError {
    public static final ConnectionLostError INSTANCE = new ConnectionLostError("CONNECTION_LOST", "Connection lost while printing");
    
    public ConnectionLostError(String name, String description) {
        super(name, description);
    }
    
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj instanceof ConnectionLostError;
    }
    
    @Override
    public final int hashCode() {
        return 980202234;
    }
    
    @Override
    public final String toString() {
        return "ConnectionLost";
    }
}
