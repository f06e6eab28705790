package sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import db.DatabaseWrapper;
import db.SqlDatabase;
import schema.SchemaCallback;

/** Opens the database file through Android's SQLite and runs the schema callback on it. */
public final class OpenHelper extends SQLiteOpenHelper implements DatabaseWrapper {
    private final SchemaCallback callback;

    public OpenHelper(Context context, String name, SchemaCallback callback) {
        super(context, name, null, callback.version);
        this.callback = callback;
    }

    @Override
    public SqlDatabase openSession() {
        return new FrameworkDatabase(getWritableDatabase());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        this.callback.onCreate(new SqlConnection(new FrameworkDatabase(db)));
    }

    /** No migrations are defined: an older schema is dropped and created again. */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        SqlConnection connection = new SqlConnection(new FrameworkDatabase(db));
        this.callback.onDropAll(connection);
        this.callback.onCreate(connection);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        this.callback.onOpen(new SqlConnection(new FrameworkDatabase(db)));
    }
}
