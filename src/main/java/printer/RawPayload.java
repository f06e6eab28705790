/*
 * Print job that carries raw bytes to be sent without formatting.
 */
package printer;

import java.util.Arrays;

public final class RawPayload extends PrintJob {

    public final byte[] bytes;

    /**
     * Keeps the caller's array itself, so later changes to that array alter this job's equality
     * and hash.
     */
    public RawPayload(byte[] bytes) {
        super();
        this.bytes = bytes;
    }

    @Override
    public final boolean equals(Object o) {
        // Compares array contents, not array identity.
        return o instanceof RawPayload && Arrays.equals(bytes, ((RawPayload) o).bytes);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(bytes);
    }

    @Override
    public final String toString() {
        return "Raw(bytes=" + Arrays.toString(bytes) + ")";
    }
}
