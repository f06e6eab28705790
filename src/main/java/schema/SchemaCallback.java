/*
 * Declares the hooks a database layer calls on a Connection to create, drop, open and migrate a
 * schema. It also holds the identity hashes and version that describe that schema. Subclasses
 * supply every step. Only dropFtsSyncTriggers and validateMigration may throw checked exceptions,
 * and validateMigration reports its outcome as a CheckResult.
 */
package schema;

import app.database.Connection;
import validation.CheckResult;

/** Creates, opens and checks a database schema of the given version. */
public abstract class SchemaCallback {
    public final String identityHash;
    public final int version;
    public final String legacyIdentityHash;

    public SchemaCallback(String identityHash, int version, String legacyIdentityHash) {
        this.identityHash = identityHash;
        this.version = version;
        this.legacyIdentityHash = legacyIdentityHash;
    }

    public abstract void onCreate(Connection connection);

    public abstract void onDropAll(Connection connection);

    public abstract void onPreMigrate(Connection connection);

    public abstract void onOpen(Connection connection);

    public abstract void onPostMigrate(Connection connection);

    public abstract void dropFtsSyncTriggers(Connection connection) throws Exception;

    public abstract CheckResult validateMigration(Connection connection) throws Exception;
}
