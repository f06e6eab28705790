/*
 * Failed print result: the error plus how long the attempt took in milliseconds. Two results are
 * equal only when both error and duration match. The hash is the error hash times 31 plus the
 * duration's Long hash, so an error hash of 2 with a duration of 5 gives 67.
 */
package app.printer;

import kotlin.jvm.internal.Intrinsics;

public final class PrintFailure extends PrintResult {
    public final PrintError error;
    public final long durationMs;
    
    public PrintFailure(PrintError error, long durationMs) {
        super();
        this.error = error;
        this.durationMs = durationMs;
    }
    
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PrintFailure)) {
            return false;
        }
        PrintFailure printFailure = (PrintFailure) obj;
        return Intrinsics.areEqual(this.error, printFailure.error)
         && this.durationMs == printFailure.durationMs;
    }
    
    @Override
    public final int hashCode() {
        return (this.error.hashCode() * 31 + Long.hashCode(this.durationMs));
    }
    
    @Override
    public final String toString() {
        return "Failed(error=" + this.error + ", durationMs=" + this.durationMs + ")";
    }
}
