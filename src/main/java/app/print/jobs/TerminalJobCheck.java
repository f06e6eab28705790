/*
 * Suspend lambda that takes a data-model PrintJob and answers whether it is terminal, as a boxed
 * Boolean. Its body contains no suspension point.
 */
package app.print.jobs;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import id.ralmelio.printservice.data.model.PrintJob;

public final class TerminalJobCheck extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object job;

    public TerminalJobCheck(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    @Override // kotlin.coroutines.jvm.internal.SuspendLambda, kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Each invoke builds a fresh instance through create, so the captured job is never shared
        // between calls, and then runs the body with Unit as the incoming result.
        return ((TerminalJobCheck) create((PrintJob) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.SuspendLambda
    public final Continuation create(Object obj, Continuation continuation) {
        // The arity of 2 counts the job argument plus the continuation.
        TerminalJobCheck terminalJobCheck = new TerminalJobCheck(2, continuation);
        terminalJobCheck.job = obj;
        return terminalJobCheck;
    }

    @Override // kotlin.coroutines.jvm.internal.SuspendLambda
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the incoming result is a failure, before the job is read.
        ResultKt.throwOnFailure(obj);
        return Boolean.valueOf(((PrintJob) this.job).isTerminal());
    }
}
