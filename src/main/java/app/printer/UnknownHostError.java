/*
 * Print error for an address that could not be resolved. Instances compare by class alone, so
 * equals and hashCode ignore the name and description passed in.
 */
package app.printer;

public final class UnknownHostError extends PrintError {
    public static final UnknownHostError INSTANCE = new UnknownHostError("UNKNOWN_HOST", "Connection Failed (address not found)");
    
    public UnknownHostError(String name, String description) {
        super(name, description);
    }
    
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj instanceof UnknownHostError;
    }
    
    @Override
    public final int hashCode() {
        return -1411573702;
    }
    
    @Override
    public final String toString() {
        return "UnknownHost";
    }
}
