/*
 * PrintOutcome variant wrapping a PrintJob reported as a duplicate. Two instances are equal
 * exactly when their jobs are equal, and the hash comes from the job alone.
 */
package app.print.jobs;

import kotlin.jvm.internal.Intrinsics;
import id.ralmelio.printservice.data.model.PrintJob;

public final class JobDuplicate extends PrintOutcome {
    public final PrintJob job;

    public JobDuplicate(PrintJob printJob) {
        this.job = printJob;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof JobDuplicate)) {
            return false;
        }
        JobDuplicate jobDuplicate = (JobDuplicate) obj;
        if (Intrinsics.areEqual(this.job, jobDuplicate.job)) {
            return true;
        }
        return false;
    }

    public final int hashCode() {
        return this.job.hashCode();
    }

    @Override // java.lang.Object
    public final String toString() {
        // The text form is Duplicate(job=...), filled in by the job's own toString.
        return "Duplicate(job=" + this.job + ")";
    }
}
