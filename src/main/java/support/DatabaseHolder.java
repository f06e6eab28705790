package support;

import db.SqlDatabase;

/** Keeps the session of an open database once it is known. */
public final class DatabaseHolder {
    public SqlDatabase database;
}
