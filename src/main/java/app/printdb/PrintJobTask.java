package app.printdb;

import id.ralmelio.printservice.data.model.PrintJob;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import app.database.Connection;

public final class PrintJobTask implements Function1 {

    public final int kind;

    public final JobEnumConverter dao;

    public final PrintJob job;

    public PrintJobTask(JobEnumConverter jobEnumConverter, PrintJob printJob, int kind) {
        this.kind = kind;
        this.dao = jobEnumConverter;
        this.job = printJob;
    }

    @Override
    public final Object invoke(Object obj) {
        Connection connection = (Connection) obj;
        // Kind 0 goes through the upsert adapter and any other kind through the insert adapter;
        // both run on the given connection and return Unit.INSTANCE.
        switch (this.kind) {
            case 0:
                JobEnumConverter jobEnumConverter = this.dao;
                jobEnumConverter.upsertAdapter.handle(connection, this.job);
                return Unit.INSTANCE;
            default:
                JobEnumConverter converter = this.dao;
                converter.insertAdapter.insert(connection, this.job);
                return Unit.INSTANCE;
        }
    }
}
