/*
 * Defines and checks the SQLite schema for the printers and print_jobs tables and prepares each
 * opened connection for change tracking. onCreate creates both tables, their indexes and the
 * room_master_table identity row; onDropAll removes the two tables; validateMigration compares the
 * live schema with expected TableSpec values and reports the first mismatch. onOpen reads
 * query_only, sets up the modification log table only on writable connections, marks the tracker's
 * sync state initialized, then starts the tracker's service connector when one is set.
 * dropFtsSyncTriggers removes triggers by name prefix.
 */
package app.printdb;

import support.SupportBase;
import util.ThrowableMapper;
import tracking.BaseDatabase;
import tracking.ChangeTracker;
import tracking.ServiceConnector;
import tracking.SyncState;
import tracking.TrackerState;
import tables.ColumnSpec;
import tables.IndexSpec;
import tables.TableSpec;
import validation.CheckResult;
import schema.SchemaCallback;
import app.database.Connection;
import app.database.Statement;

import android.content.Intent;

import kotlin.collections.CollectionsKt;
import kotlin.jdk7.AutoCloseableKt;

import id.ralmelio.printservice.data.db.AppDatabase_Impl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.ListIterator;
import java.util.concurrent.locks.ReentrantLock;

public final class PrinterDbCallback extends SchemaCallback {

    public final AppDatabase_Impl database;

    public PrinterDbCallback(AppDatabase_Impl appDatabase_Impl) {
        // The first string is the same identity value onCreate writes into room_master_table, so
        // the two must be changed together.
        super("9d589b352b369da3afaaf0ebe193ca25", 3, "c30c95756f32dfb93e11884077bda323");
        this.database = appDatabase_Impl;
    }

    @Override
    public final void onCreate(Connection connection) {
        // IF NOT EXISTS turns each statement into a no-op when the object already exists, so
        // running onCreate on a populated database does not fail.
        SupportBase.execSql(connection, "CREATE TABLE IF NOT EXISTS `printers` (`id` TEXT NOT NULL, `alias` TEXT NOT NULL, `name` TEXT NOT NULL, `connectionType` TEXT NOT NULL, `ipAddress` TEXT, `port` INTEGER NOT NULL, `bluetoothAddress` TEXT, `bluetoothName` TEXT, `usbIdentifier` TEXT, `usbDeviceName` TEXT, `paperWidthMm` INTEGER NOT NULL, `dpi` INTEGER NOT NULL, `charsPerLine` INTEGER NOT NULL, `encoding` TEXT NOT NULL, `autoCut` INTEGER NOT NULL, `openCashDrawer` INTEGER NOT NULL, `copies` INTEGER NOT NULL, `connectionTimeoutMs` INTEGER NOT NULL, `enabled` INTEGER NOT NULL, `sortOrder` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // The unique index makes inserting a second printer with an alias already in use fail with
        // a constraint error.
        SupportBase.execSql(connection, "CREATE UNIQUE INDEX IF NOT EXISTS `index_printers_alias` ON `printers` (`alias`)");
        SupportBase.execSql(connection, "CREATE TABLE IF NOT EXISTS `print_jobs` (`jobId` TEXT NOT NULL, `printerId` TEXT NOT NULL, `printerAlias` TEXT NOT NULL, `printerName` TEXT NOT NULL, `type` TEXT NOT NULL, `source` TEXT NOT NULL, `status` TEXT NOT NULL, `copies` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `startedAt` INTEGER, `completedAt` INTEGER, `retryCount` INTEGER NOT NULL, `maxRetries` INTEGER NOT NULL, `errorCode` TEXT, `errorMessage` TEXT, `payloadKind` TEXT, `payload` BLOB, `cut` INTEGER NOT NULL, `openDrawer` INTEGER NOT NULL, `feedMm` REAL NOT NULL, PRIMARY KEY(`jobId`))");
        // createdAt and status are the columns PrintJobQuery orders and filters by; printerId gets
        // its own index as well.
        SupportBase.execSql(connection, "CREATE INDEX IF NOT EXISTS `index_print_jobs_createdAt` ON `print_jobs` (`createdAt`)");
        SupportBase.execSql(connection, "CREATE INDEX IF NOT EXISTS `index_print_jobs_printerId` ON `print_jobs` (`printerId`)");
        SupportBase.execSql(connection, "CREATE INDEX IF NOT EXISTS `index_print_jobs_status` ON `print_jobs` (`status`)");
        SupportBase.execSql(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps a single row, so a repeated call overwrites the
        // stored hash instead of adding another row.
        SupportBase.execSql(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9d589b352b369da3afaaf0ebe193ca25')");
    }

    @Override
    public final void onDropAll(Connection connection) {
        // Only the two data tables are dropped; SQLite removes their indexes with them, and
        // room_master_table is left in place.
        SupportBase.execSql(connection, "DROP TABLE IF EXISTS `printers`");
        SupportBase.execSql(connection, "DROP TABLE IF EXISTS `print_jobs`");
    }

    @Override
    public final void onPreMigrate(Connection connection) {
    }

    @Override
    public final void onOpen(Connection connection) {
        BaseDatabase db = this.database;
        ChangeTracker tracker = db.getChangeTracker();
        TrackerState config = tracker.state;
        // query_only yields a single row whose value is true when the connection refuses writes.
        Statement statement = connection.prepare("PRAGMA query_only");
        boolean readOnly;
        try {
            statement.step();
            readOnly = statement.getBoolean();
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                AutoCloseableKt.closeFinally(statement, th);
            }
        }
        statement.close();
        // The modification log table is only set up on writable connections.
        if (!readOnly) {
            SupportBase.execSql(connection, "PRAGMA temp_store = MEMORY");
            SupportBase.execSql(connection, "PRAGMA recursive_triggers = 1");
            // Dropping first removes any log table left from an earlier open, so each open starts
            // with an empty log.
            SupportBase.execSql(connection, "DROP TABLE IF EXISTS room_table_modification_log");
            if (config.useTempTable) {
                SupportBase.execSql(connection, "CREATE TEMP TABLE IF NOT EXISTS room_table_modification_log (table_id INTEGER PRIMARY KEY, invalidated INTEGER NOT NULL DEFAULT 0)");
            } else {
                // When temporary tables are not used, removing TEMP turns the statement into
                // CREATE  TABLE IF NOT EXISTS ..., which creates the log as an ordinary table in
                // the main database.
                SupportBase.execSql(connection, "CREATE TEMP TABLE IF NOT EXISTS room_table_modification_log (table_id INTEGER PRIMARY KEY, invalidated INTEGER NOT NULL DEFAULT 0)".replace("TEMP", ""));
            }
            // The flag is written while holding the sync state's lock, so other code that reads it
            // under the same lock sees the update.
            SyncState syncState = config.syncState;
            ReentrantLock reentrantLock = syncState.lock;
            reentrantLock.lock();
            try {
                syncState.initialized = true;
            } finally {
                reentrantLock.unlock();
            }
        }
        // This block runs for read-only connections too; a connector with no service intent throws
        // IllegalStateException instead of starting.
        synchronized (tracker.lock) {
            ServiceConnector connector = tracker.connector;
            if (connector != null) {
                Intent intent = tracker.serviceIntent;
                if (intent == null) {
                    throw new IllegalStateException("Required value was null.");
                }
                connector.start(intent);
            }
        }
    }

    @Override
    public final void onPostMigrate(Connection connection) {
    }

    @Override
    public final void dropFtsSyncTriggers(Connection connection) throws Exception {
        // Names are gathered and the statement closed before any DROP runs, so sqlite_master is
        // not altered while it is still being read; with no triggers the method returns without
        // executing anything.
        ArrayList<String> triggerNames = new ArrayList<>(10);
        Statement statement = connection.prepare("SELECT name FROM sqlite_master WHERE type = 'trigger'");
        try {
            while (statement.step()) {
                triggerNames.add(statement.getText(0));
            }
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                AutoCloseableKt.closeFinally(statement, th);
            }
        }
        statement.close();
        ListIterator it = triggerNames.listIterator(0);
        while (true) {
            ListIterator iterator = it;
            if (!iterator.hasNext()) {
                return;
            }
            String name = (String) iterator.next();
            // Only triggers whose names start with this prefix are dropped; every other trigger
            // stays.
            if (name.startsWith("room_fts_content_sync_")) {
                SupportBase.execSql(connection, "DROP TRIGGER IF EXISTS ".concat(name));
            }
        }
    }

    @Override
    public final CheckResult validateMigration(Connection connection) throws Exception {
        // Expected columns mirror the CREATE TABLE in onCreate: the third argument is true for NOT
        // NULL columns, the fourth is 1 only for the primary key column, and no default value is
        // expected.
        LinkedHashMap printerColumns = new LinkedHashMap();
        printerColumns.put("id", new ColumnSpec("id", "TEXT", true, 1, null, 1));
        printerColumns.put("alias", new ColumnSpec("alias", "TEXT", true, 0, null, 1));
        printerColumns.put("name", new ColumnSpec("name", "TEXT", true, 0, null, 1));
        printerColumns.put("connectionType", new ColumnSpec("connectionType", "TEXT", true, 0, null, 1));
        printerColumns.put("ipAddress", new ColumnSpec("ipAddress", "TEXT", false, 0, null, 1));
        printerColumns.put("port", new ColumnSpec("port", "INTEGER", true, 0, null, 1));
        printerColumns.put("bluetoothAddress", new ColumnSpec("bluetoothAddress", "TEXT", false, 0, null, 1));
        printerColumns.put("bluetoothName", new ColumnSpec("bluetoothName", "TEXT", false, 0, null, 1));
        printerColumns.put("usbIdentifier", new ColumnSpec("usbIdentifier", "TEXT", false, 0, null, 1));
        printerColumns.put("usbDeviceName", new ColumnSpec("usbDeviceName", "TEXT", false, 0, null, 1));
        printerColumns.put("paperWidthMm", new ColumnSpec("paperWidthMm", "INTEGER", true, 0, null, 1));
        printerColumns.put("dpi", new ColumnSpec("dpi", "INTEGER", true, 0, null, 1));
        printerColumns.put("charsPerLine", new ColumnSpec("charsPerLine", "INTEGER", true, 0, null, 1));
        printerColumns.put("encoding", new ColumnSpec("encoding", "TEXT", true, 0, null, 1));
        printerColumns.put("autoCut", new ColumnSpec("autoCut", "INTEGER", true, 0, null, 1));
        printerColumns.put("openCashDrawer", new ColumnSpec("openCashDrawer", "INTEGER", true, 0, null, 1));
        printerColumns.put("copies", new ColumnSpec("copies", "INTEGER", true, 0, null, 1));
        printerColumns.put("connectionTimeoutMs", new ColumnSpec("connectionTimeoutMs", "INTEGER", true, 0, null, 1));
        printerColumns.put("enabled", new ColumnSpec("enabled", "INTEGER", true, 0, null, 1));
        printerColumns.put("sortOrder", new ColumnSpec("sortOrder", "INTEGER", true, 0, null, 1));
        printerColumns.put("createdAt", new ColumnSpec("createdAt", "INTEGER", true, 0, null, 1));
        printerColumns.put("updatedAt", new ColumnSpec("updatedAt", "INTEGER", true, 0, null, 1));
        LinkedHashSet printerForeignKeys = new LinkedHashSet();
        LinkedHashSet printerIndices = new LinkedHashSet();
        // alias is the only unique index in either table, matching index_printers_alias from
        // onCreate.
        printerIndices.add(new IndexSpec("index_printers_alias", true, CollectionsKt.listOf("alias"), CollectionsKt.listOf("ASC")));
        TableSpec expectedPrinters = new TableSpec("printers", printerColumns, printerForeignKeys, printerIndices);
        // The live table read from the connection is compared as a whole with equals against the
        // expected spec.
        TableSpec foundPrinters = ThrowableMapper.readTable(connection, "printers");
        if (!expectedPrinters.equals(foundPrinters)) {
            // A mismatch on printers returns at once with both specs in the message, so print_jobs
            // is not checked in that case.
            return new CheckResult("printers(id.ralmelio.printservice.data.model.PrinterConfig).\n Expected:\n" + expectedPrinters + "\n Found:\n" + foundPrinters, false);
        }
        LinkedHashMap jobColumns = new LinkedHashMap();
        jobColumns.put("jobId", new ColumnSpec("jobId", "TEXT", true, 1, null, 1));
        jobColumns.put("printerId", new ColumnSpec("printerId", "TEXT", true, 0, null, 1));
        jobColumns.put("printerAlias", new ColumnSpec("printerAlias", "TEXT", true, 0, null, 1));
        jobColumns.put("printerName", new ColumnSpec("printerName", "TEXT", true, 0, null, 1));
        jobColumns.put("type", new ColumnSpec("type", "TEXT", true, 0, null, 1));
        jobColumns.put("source", new ColumnSpec("source", "TEXT", true, 0, null, 1));
        jobColumns.put("status", new ColumnSpec("status", "TEXT", true, 0, null, 1));
        jobColumns.put("copies", new ColumnSpec("copies", "INTEGER", true, 0, null, 1));
        jobColumns.put("createdAt", new ColumnSpec("createdAt", "INTEGER", true, 0, null, 1));
        jobColumns.put("startedAt", new ColumnSpec("startedAt", "INTEGER", false, 0, null, 1));
        jobColumns.put("completedAt", new ColumnSpec("completedAt", "INTEGER", false, 0, null, 1));
        jobColumns.put("retryCount", new ColumnSpec("retryCount", "INTEGER", true, 0, null, 1));
        jobColumns.put("maxRetries", new ColumnSpec("maxRetries", "INTEGER", true, 0, null, 1));
        jobColumns.put("errorCode", new ColumnSpec("errorCode", "TEXT", false, 0, null, 1));
        jobColumns.put("errorMessage", new ColumnSpec("errorMessage", "TEXT", false, 0, null, 1));
        jobColumns.put("payloadKind", new ColumnSpec("payloadKind", "TEXT", false, 0, null, 1));
        jobColumns.put("payload", new ColumnSpec("payload", "BLOB", false, 0, null, 1));
        jobColumns.put("cut", new ColumnSpec("cut", "INTEGER", true, 0, null, 1));
        jobColumns.put("openDrawer", new ColumnSpec("openDrawer", "INTEGER", true, 0, null, 1));
        jobColumns.put("feedMm", new ColumnSpec("feedMm", "REAL", true, 0, null, 1));
        // Both tables expect an empty foreign key set, as onCreate declares no FOREIGN KEY
        // clauses.
        LinkedHashSet jobForeignKeys = new LinkedHashSet();
        LinkedHashSet jobIndices = new LinkedHashSet();
        jobIndices.add(new IndexSpec("index_print_jobs_createdAt", false, CollectionsKt.listOf("createdAt"), CollectionsKt.listOf("ASC")));
        jobIndices.add(new IndexSpec("index_print_jobs_printerId", false, CollectionsKt.listOf("printerId"), CollectionsKt.listOf("ASC")));
        jobIndices.add(new IndexSpec("index_print_jobs_status", false, CollectionsKt.listOf("status"), CollectionsKt.listOf("ASC")));
        TableSpec expectedJobs = new TableSpec("print_jobs", jobColumns, jobForeignKeys, jobIndices);
        TableSpec foundJobs = ThrowableMapper.readTable(connection, "print_jobs");
        if (!expectedJobs.equals(foundJobs)) {
            return new CheckResult("print_jobs(id.ralmelio.printservice.data.model.PrintJob).\n Expected:\n" + expectedJobs + "\n Found:\n" + foundJobs, false);
        }
        // Reaching here means both tables matched, so the result carries no message.
        return new CheckResult((String) null, true);
    }
}
