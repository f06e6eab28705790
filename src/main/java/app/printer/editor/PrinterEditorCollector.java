package app.printer.editor;

import coroutines.BlockingRunner;
import coroutines.CoroutineScope;

import id.ralmelio.printservice.ui.editor.PrinterEditorActivity;

import support.LineSplitter;

import base.Unit;

import continuations.Continuation;

import suspension.CoroutineSingletons;

import lambdas.CoroutineLambda;

import functions.SuspendCallback;

/**
 * Coroutine body run in a scope bound to the editor activity. It starts two child jobs and returns
 * without suspending.
 */
public final class PrinterEditorCollector extends CoroutineLambda implements SuspendCallback {
    public Object value;
    public final PrinterEditorActivity activity;

    public PrinterEditorCollector(PrinterEditorActivity printerEditorActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = printerEditorActivity;
    }

    @Override // functions.SuspendCallback
    public final Object invoke(Object obj, Object continuation) {
        // Each call builds a fresh instance, so every run keeps its own scope in value.
        return ((PrinterEditorCollector) create((Continuation) continuation, (CoroutineScope) obj)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // lambdas.CoroutineLambda
    public final Continuation create(Continuation continuation, Object obj) {
        PrinterEditorCollector printerEditorCollector = new PrinterEditorCollector(this.activity, continuation);
        printerEditorCollector.value = obj;
        return printerEditorCollector;
    }

    @Override // lambdas.CoroutineLambda
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resume value is rethrown here, before any child job is launched.
        LineSplitter.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.value;
        PrinterEditorActivity printerEditorActivity = this.activity;
        // Both children share coroutineScope, so they run side by side and are cancelled with it.
        BlockingRunner.launch(coroutineScope, null, new ScanStarter(printerEditorActivity, null), 3);
        BlockingRunner.launch(coroutineScope, null, new ConnectionStateCollector(printerEditorActivity, null), 3);
        return Unit.INSTANCE;
    }
}
