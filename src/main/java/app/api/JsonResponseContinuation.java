package app.api;

import printservice.server.PrintApiRouter;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonResponseContinuation extends J1.c_2 {
    public JSONObject savedJson;
    public String savedFirstString;
    public String savedSecondString;
    public Object result;
    public int label;
    public final PrintApiRouter router;

    public JsonResponseContinuation(PrintApiRouter router, J1.c_2 completion) {
        super(completion);
        this.router = router;
    }

    @Override
    public final Object o(Object result) throws JSONException {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.router.handlePrint(null, this);
    }
}
