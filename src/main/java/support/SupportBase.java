/*
 * Runs a single SQL statement for its effect by preparing it, stepping it once and closing it.
 */
package support;

import app.database.Connection;
import app.database.Statement;

public abstract class SupportBase {
    /** Runs one statement that returns no rows. */
    public static void execSql(Connection connection, String sql) {
        Statement statement = connection.prepare(sql);
        // The finally closes the statement even when step throws.
        try {
            statement.step();
        } finally {
            statement.close();
        }
    }
}
