package app.api;

import printservice.server.PrintApiRouter;

import org.json.JSONArray;
import org.json.JSONException;

public final class ServiceCallContinuation extends J1.c_2 {
    public JSONArray savedArray;
    public Object result;
    public int label;
    public final PrintApiRouter router;

    public ServiceCallContinuation(PrintApiRouter router, J1.c_2 completion) {
        super(completion);
        this.router = router;
    }

    @Override
    public final Object o(Object result) throws JSONException {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.router.listJobs(0, this);
    }
}
