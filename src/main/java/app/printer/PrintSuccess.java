/*
 * Successful print result that holds only its duration in milliseconds. Equality and hash use that
 * value alone, so two successes that each took 120 ms compare equal.
 */
package app.printer;

public final class PrintSuccess extends PrintResult {
    public final long durationMs;
    
    public PrintSuccess(long durationMs) {
        super();
        this.durationMs = durationMs;
    }
    
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PrintSuccess)) {
            return false;
        }
        PrintSuccess printSuccess = (PrintSuccess) obj;
        return this.durationMs == printSuccess.durationMs;
    }
    
    @Override
    public final int hashCode() {
        return Long.hashCode(this.durationMs);
    }
    
    @Override
    public final String toString() {
        return "Success(durationMs=" + this.durationMs + ")";
    }
}
