/*
 * A coroutine body that, given a scope, starts two concurrent child jobs for the printer editor
 * activity, one from ScanStarter and one from ConnectionStateCollector. It returns as soon as both
 * are launched, and they keep running until they finish or the scope is cancelled.
 */
package app.printer.editor;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.CoroutineScope;

import id.ralmelio.printservice.ui.editor.PrinterEditorActivity;

import kotlin.ResultKt;

import kotlin.Unit;

import kotlin.coroutines.Continuation;


import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

public final class PrinterEditorCollector extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Holds the scope passed to invoke. create copies it into the fresh instance that actually
     * runs.
     */
    public Object value;
    public final PrinterEditorActivity activity;

    public PrinterEditorCollector(PrinterEditorActivity printerEditorActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = printerEditorActivity;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object continuation) {
        // Each invoke builds a new instance through create, so repeated runs never share value.
        return ((PrinterEditorCollector) create((CoroutineScope) obj, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        PrinterEditorCollector printerEditorCollector = new PrinterEditorCollector(this.activity, continuation);
        printerEditorCollector.value = obj;
        return printerEditorCollector;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        // Rethrows if this step was resumed with a failure result.
        ResultKt.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.value;
        PrinterEditorActivity printerEditorActivity = this.activity;
        // Both launches use the given scope and the default start, so neither waits on the other
        // and both stop when that scope is cancelled.
        BuildersKt.launch(coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new ScanStarter(printerEditorActivity).invoke((CoroutineScope) scope, (Continuation) continuation));
        BuildersKt.launch(coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new ConnectionStateCollector(printerEditorActivity).invoke((CoroutineScope) scope, (Continuation) continuation));
        return Unit.INSTANCE;
    }
}
