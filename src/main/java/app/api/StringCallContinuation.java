package app.api;

import printservice.server.PrintApiRouter;

public final class StringCallContinuation extends J1.c_2 {
    public String savedString;
    public Object result;
    public int label;
    public final PrintApiRouter router;

    public StringCallContinuation(PrintApiRouter router, J1.c_2 completion) {
        super(completion);
        this.router = router;
    }

    @Override
    public final Object o(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.router.getJob(null, this);
    }
}
