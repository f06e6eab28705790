package app.print.jobs;

import continuations.BaseContinuation;
import id.ralmelio.printservice.data.model.PrintJob;
import id.ralmelio.printservice.data.model.PrinterConfig;
import printer.PrintJob2;
import printer.PrintOptions;

/**
 * Frame for PrintJobManager.executeJob. The job, printer, payload and options it is working on
 * stay in L$0 to L$3 between suspensions.
 */
public final class JobSubmitContinuation extends BaseContinuation {
    public int I$0;
    public PrintJob L$0;
    public PrinterConfig L$1;
    public PrintJob2 L$2;
    public PrintOptions L$3;
    public Object result;
    public int label;
    public final PrintJobManager this$0;

    public JobSubmitContinuation(PrintJobManager printJobManager, BaseContinuation baseContinuation) {
        super(baseContinuation);
        this.this$0 = printJobManager;
    }

    @Override // continuations.BaseContinuation
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // executeJob is static, so the owning manager is passed explicitly along with this frame.
        return PrintJobManager.executeJob(this.this$0, null, this);
    }
}
