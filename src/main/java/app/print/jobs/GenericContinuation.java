/*
 * Holds the state of a suspended PrintJobManager.submitJob call, namely four object slots, the
 * last result and a label. Resuming passes this same frame back into submitJob on the owning
 * manager.
 */
package app.print.jobs;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class GenericContinuation extends ContinuationImpl {
    public Object L$0;
    public Object L$1;
    public Object L$2;
    public Object L$3;
    public Object result;
    public int label;
    public final PrintJobManager this$0;

    public GenericContinuation(PrintJobManager printJobManager, ContinuationImpl baseContinuation) {
        super(baseContinuation);
        this.this$0 = printJobManager;
    }

    @Override // kotlin.coroutines.jvm.internal.ContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label before re-entering submitJob and leaves the lower bits as
        // they were.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.submitJob(null, this);
    }
}
