/*
 * Acts as a zero-argument supplier of DAOs bound to one database; each invoke constructs a new
 * PrinterDao or PrintJobDao, so repeated calls never share an instance.
 */
package app.printdb;

import id.ralmelio.printservice.data.db.AppDatabase_Impl;

import kotlin.jvm.functions.Function0;

public final class DaoFactory implements Function0 {

    public final int kind;

    public final AppDatabase_Impl database;

    public DaoFactory(AppDatabase_Impl database, int kind) {
        this.kind = kind;
        this.database = database;
    }

    // Kind 0 builds the printer DAO, any other kind the job DAO.
    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return new PrinterDao(this.database);
            default:
                return new PrintJobDao(this.database);
        }
    }
}
