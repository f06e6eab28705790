package printer;

/** What one job sends to the printer: formatted text or raw bytes. */
public abstract sealed class PrintJob permits RawPayload, TextPayload {
}
