/*
 * Permission error without detail. toPrintError uses it when a SecurityException has a null or
 * blank message. It compares by class only, so every instance equals INSTANCE and shares one fixed
 * hash code.
 */
package app.printer;

public final class PermissionDeniedError extends PrintError {
    public static final PermissionDeniedError INSTANCE = new PermissionDeniedError("PERMISSION_DENIED", "Permission Denied");
    
    public PermissionDeniedError(String name, String description) {
        super(name, description);
    }
    
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return obj instanceof PermissionDeniedError;
    }
    
    @Override
    public final int hashCode() {
        return 1198020642;
    }
    
    @Override
    public final String toString() {
        return "PermissionDenied";
    }
}
