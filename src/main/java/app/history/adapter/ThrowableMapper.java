package app.history.adapter;

import app.adapter.EntityUpdateAdapter;
import app.database.Connection;

/** Base of an insert adapter: the INSERT statement and how an entity binds to it. */
public abstract class ThrowableMapper extends EntityUpdateAdapter {
    public final void insert(Connection connection, Object entity) {
        handle(connection, entity);
    }
}
