package app.api;

import printservice.server.PrintApiRouter;

import org.json.JSONException;

public final class JsonArrayCallContinuation extends J1.c_2 {
    public Object savedValue;
    public Object result;
    public int label;
    public final PrintApiRouter router;

    public JsonArrayCallContinuation(PrintApiRouter router, J1.c_2 completion) {
        super(completion);
        this.router = router;
    }

    @Override
    public final Object o(Object result) throws JSONException {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.router.submitJob(null, null, this);
    }
}
