/*
 * Open database handle that prepares SQL into Statements and must be closed.
 */
package app.database;

public interface Connection extends AutoCloseable {
    Statement prepare(String sql);

    boolean isClosed();
}
