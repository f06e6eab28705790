/*
 * Resumable frame for the router's handlePrint. It records the resumed value in result and calls
 * handlePrint again with itself, so the method continues from the step kept in label.
 */
package app.api;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import printservice.server.PrintApiRouter;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonResponseContinuation extends ContinuationImpl {
    public JSONObject savedJson;
    public String savedFirstString;
    public String savedSecondString;
    public Object result;
    public int label;
    public final PrintApiRouter router;

    public JsonResponseContinuation(PrintApiRouter router, ContinuationImpl completion) {
        super(completion);
        this.router = router;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit lets handlePrint tell a resumed frame from a continuation supplied by a new
        // caller.
        this.label |= Integer.MIN_VALUE;
        return this.router.handlePrint(null, this);
    }
}
