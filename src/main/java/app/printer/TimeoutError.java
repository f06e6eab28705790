/*
 * Print error for an operation that timed out. Equality checks only the class, so every instance
 * equals INSTANCE and shares one constant hash code.
 */
package app.printer;

public final class TimeoutError extends PrintError {
    public static final TimeoutError INSTANCE = new TimeoutError("TIMEOUT", "Timeout");
    
    public TimeoutError(String name, String description) {
        super(name, description);
    }
    
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj instanceof TimeoutError;
    }
    
    @Override
    public final int hashCode() {
        return -1060022135;
    }
    
    @Override
    public final String toString() {
        return "Timeout";
    }
}
