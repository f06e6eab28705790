/*
 * Print error carrying detail text about bad content. Its description prefixes the detail, so "bad
 * tag" gives "Content format error: bad tag". Equality and hash use only the detail, so instances
 * with the same text are interchangeable.
 */
package app.printer;

import kotlin.jvm.internal.Intrinsics;

public final class FormatError extends PrintError {
    public final String detail;
    
    public FormatError(String detail) {
        super("FORMAT_ERROR", "Content format error: ".concat(detail));
        this.detail = detail;
    }
    
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FormatError)) {
            return false;
        }
        FormatError formatError = (FormatError) obj;
        return Intrinsics.areEqual(this.detail, formatError.detail);
    }
    
    @Override
    public final int hashCode() {
        return this.detail.hashCode();
    }
    
    @Override
    public final String toString() {
        return "Format(detail=" + this.detail + ")";
    }
}
