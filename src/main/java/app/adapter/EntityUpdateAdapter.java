package app.adapter;

import app.database.Connection;
import app.database.Statement;

/** Base of an adapter that runs one statement for an entity: the SQL and how the entity binds to it. */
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
