/*
 * Print error carrying detail text about an encoding failure. Its description is the detail with a
 * prefix, so detail "cp437" gives "Encoding error: cp437". Two instances are equal when their
 * details are equal, and the hash follows the detail.
 */
package app.printer;

import kotlin.jvm.internal.Intrinsics;

public final class EncodingError extends PrintError {
    public final String detail;
    
    public EncodingError(String detail) {
        super("ENCODING_ERROR", "Encoding error: ".concat(detail));
        this.detail = detail;
    }
    
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EncodingError)) {
            return false;
        }
        EncodingError encodingError = (EncodingError) obj;
        return Intrinsics.areEqual(this.detail, encodingError.detail);
    }
    
    @Override
    public final int hashCode() {
        return this.detail.hashCode();
    }
    
    @Override
    public final String toString() {
        return "Encoding(detail=" + this.detail + ")";
    }
}
