/*
 * PrintOutcome variant carrying the PrintJob that was accepted. Equality, hashing and the text
 * form all depend only on that job.
 */
package app.print.jobs;

import kotlin.jvm.internal.Intrinsics;
import id.ralmelio.printservice.data.model.PrintJob;

public final class JobAccepted extends PrintOutcome {
    public final PrintJob job;

    public JobAccepted(PrintJob printJob) {
        // A null job is rejected here, so hashCode can call job.hashCode with no null check of its
        // own.
        Intrinsics.checkNotNullParameter(printJob, "job");
        this.job = printJob;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof JobAccepted)) {
            return false;
        }
        JobAccepted jobAccepted = (JobAccepted) obj;
        if (Intrinsics.areEqual(this.job, jobAccepted.job)) {
            return true;
        }
        return false;
    }

    public final int hashCode() {
        return this.job.hashCode();
    }

    @Override // java.lang.Object
    public final String toString() {
        return "Accepted(job=" + this.job + ")";
    }
}
