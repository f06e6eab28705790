/*
 * Resumable frame for the router's submitJob. On resume it stores the incoming result and
 * re-enters submitJob with itself as continuation, so the method picks up at the step recorded in
 * label.
 */
package app.api;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import printservice.server.PrintApiRouter;

import org.json.JSONException;

public final class JsonArrayCallContinuation extends ContinuationImpl {
    public Object savedValue;
    public Object result;
    public int label;
    public final PrintApiRouter router;

    public JsonArrayCallContinuation(PrintApiRouter router, ContinuationImpl completion) {
        super(completion);
        this.router = router;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit lets submitJob tell this resumed frame from a continuation passed
        // in by a new caller.
        this.label |= Integer.MIN_VALUE;
        return this.router.submitJob(null, null, this);
    }
}
