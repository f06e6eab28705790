/*
 * Resumable frame for ServiceWorker.runWithTimeout. On resume it keeps the delivered value in
 * result and re-enters runWithTimeout with itself, so the worker continues from the step held in
 * label.
 */
package app.core;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

public final class SuspendContinuation extends ContinuationImpl {
    public long savedLong;
    public Function0 savedFunction;
    public Ref.ObjectRef savedRef;
    /**
     * Value or failure this frame was resumed with, stored before re-entering the worker.
     */
    public Object result;
    public int label;
    public final ServiceWorker worker;

    public SuspendContinuation(ServiceWorker worker, ContinuationImpl completion) {
        super(completion);
        this.worker = worker;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Flags the call as resumed from this continuation
        this.label |= Integer.MIN_VALUE;
        return this.worker.runWithTimeout(0L, null, this);
    }
}
