package app.printdb;

import id.ralmelio.printservice.data.model.PrintJob;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import app.database.Connection;

public final class PrintJobTask implements Function1 {

    public final int kind;

    public final PrintJobDao dao;

    public final PrintJob job;

    public PrintJobTask(PrintJobDao printJobDao, PrintJob printJob, int kind) {
        this.kind = kind;
        this.dao = printJobDao;
        this.job = printJob;
    }

    @Override
    public final Object invoke(Object obj) {
        Connection connection = (Connection) obj;
        // Kind 0 goes through the upsert adapter and any other kind through the insert adapter;
        // both run on the given connection and return Unit.INSTANCE.
        switch (this.kind) {
            case 0:
                PrintJobDao printJobDao = this.dao;
                printJobDao.upsertAdapter.handle(connection, this.job);
                return Unit.INSTANCE;
            default:
                PrintJobDao converter = this.dao;
                converter.insertAdapter.insert(connection, this.job);
                return Unit.INSTANCE;
        }
    }
}
