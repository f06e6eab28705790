/*
 * Prepared SQL statement: bind values, step through result rows, read columns by index, then
 * close.
 */
package app.database;

public interface Statement extends AutoCloseable {
    boolean step();

    byte[] getBlob(int index);

    void bindBlob(byte[] bytes);

    double getDouble(int index);

    /**
     * Reads column 0 as a long; any nonzero value is true.
     */
    default boolean getBoolean() {
        return getLong(0) != 0;
    }

    void bindDouble(double value);

    void clearBindings();

    void bindNull(int index);

    void bindLong(int index, long value);

    void run();

    boolean isNull(int index);

    String getColumnName(int index);

    void bindText(String text, int index);

    String getText(int index);

    int getColumnCount();

    long getLong(int index);

    @Override
    void close();
}
