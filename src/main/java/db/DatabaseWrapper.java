/*
 * Names a database, opens sessions on it and toggles write-ahead logging.
 */
package db;

import java.io.Closeable;

public interface DatabaseWrapper extends Closeable {

    String getDatabaseName();

    SqlDatabase openSession();

    void setWriteAheadLoggingEnabled(boolean enabled);
}
