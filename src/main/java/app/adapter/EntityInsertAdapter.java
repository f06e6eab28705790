package app.adapter;

import app.database.Connection;

/** Base of an insert adapter: the INSERT statement and how an entity binds to it. */
public abstract class EntityInsertAdapter extends EntityUpdateAdapter {
    public final void insert(Connection connection, Object entity) {
        handle(connection, entity);
    }
}
