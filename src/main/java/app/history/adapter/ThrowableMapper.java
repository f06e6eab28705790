package app.history.adapter;

import app.database.Connection;
import app.database.Statement;

/** Base of an insert adapter: the INSERT statement and how an entity binds to it. */
public abstract class ThrowableMapper {
    public abstract String createQuery();

    public abstract void bind(Statement statement, Object entity);

    public final void insert(Connection connection, Object entity) {
        Statement statement = connection.prepare(createQuery());
        try {
            bind(statement, entity);
            statement.step();
        } finally {
            statement.close();
        }
    }
}
