/*
 * Keeps a PrintJobManager.resumeInterruptedJobs call alive across suspensions by holding the
 * iterator over the remaining jobs and the current PrintJob, and re-enters that method with itself
 * on resume.
 */
package app.print.jobs;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import id.ralmelio.printservice.data.model.PrintJob;

import java.util.Iterator;

public final class JobIterationContinuation extends ContinuationImpl {
    public Iterator L$0;
    public PrintJob L$1;
    public Object result;
    public int label;
    public final PrintJobManager this$0;

    public JobIterationContinuation(PrintJobManager printJobManager, ContinuationImpl baseContinuation) {
        super(baseContinuation);
        this.this$0 = printJobManager;
    }

    @Override // kotlin.coroutines.jvm.internal.ContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label and keeps the lower bits unchanged.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.resumeInterruptedJobs(this);
    }
}
