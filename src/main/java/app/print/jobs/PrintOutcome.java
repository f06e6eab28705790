package app.print.jobs;

/** What a submit came to: accepted, a duplicate, or refused for its printer. */
public abstract sealed class PrintOutcome permits JobAccepted, JobDuplicate, PrinterDisabled, PrinterNotFound {
}
