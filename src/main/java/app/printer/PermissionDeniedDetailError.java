/*
 * Permission error that keeps the message text. ConnectionManager.toPrintError builds it from a
 * SecurityException whose message is not blank. It shares PermissionDeniedError's name, but
 * equality checks this class and the detail, so it never equals that error, and two instances
 * match only when their details match.
 */
package app.printer;

import kotlin.jvm.internal.Intrinsics;

public final class PermissionDeniedDetailError extends PrintError {
    public final String detail;
    
    public PermissionDeniedDetailError(String detail) {
        super("PERMISSION_DENIED", "Permission Denied: ".concat(detail));
        this.detail = detail;
    }
    
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PermissionDeniedDetailError)) {
            return false;
        }
        PermissionDeniedDetailError permissionDeniedDetailError = (PermissionDeniedDetailError) obj;
        return Intrinsics.areEqual(this.detail, permissionDeniedDetailError.detail);
    }
    
    @Override
    public final int hashCode() {
        return this.detail.hashCode();
    }
    
    @Override
    public final String toString() {
        return "PermissionDeniedDetail(detail=" + this.detail + ")";
    }
}
