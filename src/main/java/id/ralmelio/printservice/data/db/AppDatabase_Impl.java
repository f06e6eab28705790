/*
 * A BaseDatabase subclass that names its schema callback and hands out its two DAOs, each built by
 * DaoFactory on first request and kept after that.
 */
package id.ralmelio.printservice.data.db;

import android.content.Context;

import app.printdb.DaoFactory;
import app.printdb.PrintJobDao;
import app.printdb.PrinterDao;
import app.printdb.PrinterDbCallback;
import kotlin.Lazy;
import kotlin.LazyKt;
import schema.SchemaCallback;
import tracking.BaseDatabase;

/** The app's database, with its printers and print_jobs tables and one DAO for each. */
public final class AppDatabase_Impl extends BaseDatabase {
    /**
     * The casts in printerDao and printJobDao depend on DaoFactory kind 0 giving a PrinterDao and
     * kind 1 a PrintJobDao.
     */
    private final Lazy<?> printerDao = LazyKt.lazy(new DaoFactory(this, 0));
    private final Lazy<?> printJobDao = LazyKt.lazy(new DaoFactory(this, 1));

    public AppDatabase_Impl(Context context, String name) {
        super(context, name);
    }

    @Override
    protected SchemaCallback createOpenDelegate() {
        return new PrinterDbCallback(this);
    }

    public PrinterDao printerDao() {
        return (PrinterDao) this.printerDao.getValue();
    }

    public PrintJobDao printJobDao() {
        return (PrintJobDao) this.printJobDao.getValue();
    }
}
