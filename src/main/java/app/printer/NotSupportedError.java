/*
 * Print error for an unsupported feature, fixed to "USB host". The no-argument constructor sets
 * what and builds the description "USB host is not supported yet". Equality compares what, so
 * every instance equals every other and all share one hash code.
 */
package app.printer;

import kotlin.jvm.internal.Intrinsics;

public final class NotSupportedError extends PrintError {
    public final String what;
    
    public NotSupportedError() {
        super("NOT_SUPPORTED", "USB host".concat(" is not supported yet"));
        this.what = "USB host";
    }
    
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NotSupportedError)) {
            return false;
        }
        NotSupportedError notSupportedError = (NotSupportedError) obj;
        return Intrinsics.areEqual(this.what, notSupportedError.what);
    }
    
    @Override
    public final int hashCode() {
        return this.what.hashCode();
    }
    
    @Override
    public final String toString() {
        return "NotSupported(what=" + this.what + ")";
    }
}
