/*
 * Print error for a connection the host refused. Equality checks only the class, so every instance
 * equals INSTANCE and shares one constant hash code, regardless of constructor arguments.
 */
package app.printer;

public final class ConnectionRefusedError extends PrintError {
    public static final ConnectionRefusedError INSTANCE = new ConnectionRefusedError("CONNECTION_REFUSED", "Connection Failed (refused by host)");
    
    public ConnectionRefusedError(String name, String description) {
        super(name, description);
    }
    
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj instanceof ConnectionRefusedError;
    }
    
    @Override
    public final int hashCode() {
        return 454008634;
    }
    
    @Override
    public final String toString() {
        return "ConnectionRefused";
    }
}
