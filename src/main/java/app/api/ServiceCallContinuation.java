/*
 * Resumable frame for the router's listJobs. Resuming saves the delivered value and re-enters
 * listJobs with itself, so the step recorded in label decides where it continues.
 */
package app.api;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import printservice.server.PrintApiRouter;

import org.json.JSONArray;
import org.json.JSONException;

public final class ServiceCallContinuation extends ContinuationImpl {
    public JSONArray savedArray;
    public Object result;
    public int label;
    public final PrintApiRouter router;

    public ServiceCallContinuation(PrintApiRouter router, ContinuationImpl completion) {
        super(completion);
        this.router = router;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit marks the frame as coming back from a suspension, not as a new
        // caller's continuation.
        this.label |= Integer.MIN_VALUE;
        return this.router.listJobs(0, this);
    }
}
