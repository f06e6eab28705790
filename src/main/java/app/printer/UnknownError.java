/*
 * Catch-all print error wrapping free-form detail. Its description is "Error: " plus the detail,
 * so "socket closed" gives "Error: socket closed". Equality and hash depend only on the detail, so
 * errors with the same text are interchangeable.
 */
package app.printer;

import kotlin.jvm.internal.Intrinsics;

public final class UnknownError extends PrintError {
    public final String detail;
    
    public UnknownError(String detail) {
        super("UNKNOWN", "Error: ".concat(detail));
        this.detail = detail;
    }
    
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UnknownError)) {
            return false;
        }
        UnknownError unknownError = (UnknownError) obj;
        return Intrinsics.areEqual(this.detail, unknownError.detail);
    }
    
    @Override
    public final int hashCode() {
        return this.detail.hashCode();
    }
    
    @Override
    public final String toString() {
        return "Unknown(detail=" + this.detail + ")";
    }
}
