package app.printdb;

import id.ralmelio.printservice.data.db.AppDatabase_Impl;

import functions.Factory;

public final class DaoFactory implements Factory {

    public final int kind;

    public final AppDatabase_Impl database;

    /**
     * Kind is fixed at construction, so each create call returns a new DAO of the same type, all
     * sharing one database.
     */
    public DaoFactory(AppDatabase_Impl database, int kind) {
        this.kind = kind;
        this.database = database;
    }

    // Kind 0 builds the printer DAO, any other kind the job DAO.
    @Override
    public final Object create() {
        switch (this.kind) {
            case 0:
                return new PrinterDao(this.database);
            default:
                return new JobEnumConverter(this.database);
        }
    }
}
