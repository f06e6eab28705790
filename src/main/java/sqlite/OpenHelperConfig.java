package sqlite;

import android.content.Context;

import schema.SchemaCallback;

/** What the open helper is made from: the file name, the schema and the journal mode. */
public final class OpenHelperConfig {
    public final Context context;
    public final String name;
    public final SchemaCallback callback;
    public final boolean writeAheadLogging;

    public OpenHelperConfig(Context context, String name, SchemaCallback callback, boolean writeAheadLogging) {
        this.context = context;
        this.name = name;
        this.callback = callback;
        this.writeAheadLogging = writeAheadLogging;
    }
}
