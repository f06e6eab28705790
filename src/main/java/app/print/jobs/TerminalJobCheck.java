package app.print.jobs;

import core.Unit;
import coroutines.Continuation;
import intrinsics.CoroutineSingletons;
import continuations.CoroutineLambda;
import functions.SuspendCallback;
import id.ralmelio.printservice.data.model.PrintJob;
import util.LineSplitter;

/**
 * Two-argument suspend callback that tells whether a PrintJob is terminal. It never suspends, so
 * the first call returns the Boolean directly.
 */
public final class TerminalJobCheck extends CoroutineLambda implements SuspendCallback {
    public Object job;

    public TerminalJobCheck(int i2, Continuation continuation) {
        super(i2, continuation);
    }

    @Override // continuations.CoroutineLambda, functions.SuspendCallback
    public final Object invoke(Object obj, Object obj2) {
        // Each call builds a fresh instance through create, so calls never share the job field.
        return ((TerminalJobCheck) create((Continuation) obj2, (PrintJob) obj)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // continuations.CoroutineLambda
    public final Continuation create(Continuation continuation, Object obj) {
        // 2 is the arity given to the base class. It matches the two arguments of invoke.
        TerminalJobCheck terminalJobCheck = new TerminalJobCheck(2, continuation);
        terminalJobCheck.job = obj;
        return terminalJobCheck;
    }

    @Override // continuations.CoroutineLambda
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        LineSplitter.throwOnFailure(obj);
        return Boolean.valueOf(((PrintJob) this.job).isTerminal());
    }
}
