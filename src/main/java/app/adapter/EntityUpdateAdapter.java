package app.adapter;

import app.database.Connection;
import app.database.Statement;

/** Base of an update or delete adapter: the statement and how an entity binds to it. */
public abstract class EntityUpdateAdapter {
    public abstract String createQuery();

    public abstract void bind(Statement statement, Object entity);

    public final void handle(Connection connection, Object entity) {
        Statement statement = connection.prepare(createQuery());
        try {
            bind(statement, entity);
            statement.step();
        } finally {
            statement.close();
        }
    }
}
