package app.core;

public final class SuspendContinuation extends J1.c_2 {
    public long savedLong;
    public R1.a_2 savedFunction;
    public S1.l_2 savedRef;
    public Object result;
    public int label;
    public final ServiceWorker worker;

    public SuspendContinuation(ServiceWorker worker, J1.c_2 completion) {
        super(completion);
        this.worker = worker;
    }

    @Override
    public final Object o(Object result) {
        this.result = result;
        // Flags the call as resumed from this continuation
        this.label |= Integer.MIN_VALUE;
        return this.worker._handleRequest(0L, null, this);
    }
}
