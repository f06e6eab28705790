/*
 * Holds the locals of a suspended PrintJobManager.executeJob call: one int, the data-model job,
 * its PrinterConfig, the printer-level job, the PrintOptions, the last result and a label.
 */
package app.print.jobs;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import id.ralmelio.printservice.data.model.PrintJob;
import id.ralmelio.printservice.data.model.PrinterConfig;
import printer.PrintOptions;

public final class JobSubmitContinuation extends ContinuationImpl {
    public int I$0;
    public PrintJob L$0;
    public PrinterConfig L$1;
    /**
     * Two different PrintJob types share this frame: L$0 is the data-model job and L$2 is the job
     * from the printer package.
     */
    public printer.PrintJob L$2;
    public PrintOptions L$3;
    public Object result;
    public int label;
    public final PrintJobManager this$0;

    public JobSubmitContinuation(PrintJobManager printJobManager, ContinuationImpl baseContinuation) {
        super(baseContinuation);
        this.this$0 = printJobManager;
    }

    @Override // kotlin.coroutines.jvm.internal.ContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label without touching the lower bits.
        this.label |= Integer.MIN_VALUE;
        // Resuming re-enters executeJob on the owning manager with this frame.
        return this.this$0.executeJob(null, this);
    }
}
