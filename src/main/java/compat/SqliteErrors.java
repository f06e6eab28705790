package compat;

import android.database.sqlite.SQLiteException;

public final class SqliteErrors {
    /** Fails a statement call with an SQLite result code (21 misuse, 25 range) and a message. */
    public static void throwError(String message, int resultCode) {
        throw new SQLiteException("Error code: " + resultCode + ", message: " + message);
    }
}
