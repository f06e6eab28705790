/*
 * Resumable frame for the router's getJob. It stores the resumed value and re-enters getJob with
 * itself, so the method continues at label's step.
 */
package app.api;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import printservice.server.PrintApiRouter;

public final class StringCallContinuation extends ContinuationImpl {
    public String savedString;
    public Object result;
    public int label;
    public final PrintApiRouter router;

    public StringCallContinuation(PrintApiRouter router, ContinuationImpl completion) {
        super(completion);
        this.router = router;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit marks this frame as resumed rather than passed in by a new call.
        this.label |= Integer.MIN_VALUE;
        return this.router.getJob(null, this);
    }
}
