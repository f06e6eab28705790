/*
 * Frame for a suspended PrintJobManager.transmitWithRetries call. It keeps two ints, the
 * PrinterConfig, the printer-level job and the PrintOptions across each suspension, and on resume
 * passes itself back into that method.
 */
package app.print.jobs;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import id.ralmelio.printservice.data.model.PrinterConfig;
import printer.PrintJob;
import printer.PrintOptions;

public final class PrinterSelectContinuation extends ContinuationImpl {
    public int I$0;
    public int I$1;
    public PrinterConfig L$0;
    public printer.PrintJob L$1;
    public PrintOptions L$2;
    public Object result;
    public int label;
    public final PrintJobManager this$0;

    public PrinterSelectContinuation(PrintJobManager printJobManager, ContinuationImpl baseContinuation) {
        super(baseContinuation);
        this.this$0 = printJobManager;
    }

    @Override // kotlin.coroutines.jvm.internal.ContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label and keeps the lower bits unchanged.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.transmitWithRetries(null, null, null, 0, this);
    }
}
