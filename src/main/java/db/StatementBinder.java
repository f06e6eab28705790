/*
 * Binds null, long, double, string or blob values to statement parameters by index, or clears
 * them.
 */
package db;

import java.io.Closeable;

public interface StatementBinder extends Closeable {

    void clearBindings();

    void bindNull(int index);

    void bindLong(int index, long value);

    void bindDouble(int index, double value);

    void bindString(String value, int index);

    void bindBlob(byte[] value, int index);
}
