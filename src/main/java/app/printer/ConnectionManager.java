/*
 * Opens printer connections, keeps Bluetooth ones cached per session key, and closes them after a
 * period without use. openConnection reuses a cached Bluetooth link that is still connected and
 * cancels its pending close. scheduleIdleClose caches a link and arms a 4-second timer on
 * idleScheduler whose IdleCloseTask runs DisconnectPrinterJob, while release drops and disconnects
 * a link at once. The connections and channelStates maps are concurrent and shared across threads,
 * and channelStateFor hands out one Mutex per key string. printPayload wraps a print job in a Flow
 * run on the IO dispatcher, and toPrintError turns thrown errors into PrintError values.
 */
package app.printer;

import transport.ConnectionFactory;

import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.sync.Mutex;
import kotlinx.coroutines.sync.MutexKt;

import com.dantsu.escposprinter.connection.DeviceConnection;

import id.ralmelio.printservice.data.model.ConnectionType;
import id.ralmelio.printservice.data.model.PrinterConfig;

import app.printservice.internal.PrinterStatus;
import app.printservice.internal.StatusWarning;
import printer.PrintDispatcher;
import printer.PrintJob;
import printer.PrintOptions;

import util.ThrowableMapper;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class ConnectionManager {
    /** A printer's status on its card before its first check. */
    public static final PrinterStatus DEFAULT = StatusWarning.INSTANCE;

    /**
     * Opens the real device connection for every connection type; openConnection is its only
     * caller here.
     */
    public final ConnectionFactory connector;
    public final PrintDispatcher eventSink;

    // one lock per printer key, plus the cached Bluetooth connections
    public final ConcurrentHashMap<String, Mutex> channelStates = new ConcurrentHashMap<>();
    /**
     * Holds only Bluetooth links, keyed by sessionKey. Entries are matched by connection identity
     * to tell whether a caller's link is the cached one.
     */
    public final ConcurrentHashMap<String, ConnectionEntry> connections = new ConcurrentHashMap<>();
    /**
     * IO dispatcher, so blocking connect and write calls made while collecting printPayload's flow
     * stay off the collector's thread.
     */
    public final CoroutineDispatcher dispatcher = Dispatchers.getIO();

    /**
     * Runs on one daemon thread named bt-idle-close, so idle closes run one at a time in the order
     * their timers expire.
     */
    public final ScheduledExecutorService idleScheduler = Executors.newSingleThreadScheduledExecutor(new IdleThreadFactory());

    public ConnectionManager(ConnectionFactory connector, PrintDispatcher eventSink) {
        this.connector = connector;
        this.eventSink = eventSink;
    }

    /**
     * Returns a cold Flow: nothing connects until it is collected. At that point ConnectPrinterJob
     * runs with this manager, config, payload and options, and flowOn moves that work onto
     * dispatcher.
     */
    public final Flow printPayload(final PrinterConfig config, final PrintJob payload, final PrintOptions options) {
        return FlowKt.flowOn(FlowKt.flow((collector, continuation) -> ConnectPrinterJobKt.ConnectPrinterJob((FlowCollector) collector, this, config, payload, options, (Continuation) continuation)), dispatcher);
    }

    /**
     * Loops over a fixed copy of the entries. For each one it cancels the idle timer without
     * interrupting a timer that is already running, removes the entry and disconnects it.
     */
    public final void closeAll() {
        Collection<ConnectionEntry> values = connections.values();
        for (ConnectionEntry entry : CollectionsKt.toList(values)) {
            Future<?> pendingClose = entry.pendingClose;
            if (pendingClose != null) {
                pendingClose.cancel(false);
            }
            connections.remove(entry.key);
            try {
                entry.connection.disconnect();
            } catch (Throwable t) {
                // A disconnect failure is wrapped and discarded, so one bad link does not stop the
                // remaining entries from closing.
                ResultKt.createFailure(t);
            }
        }
    }

    // Maps a thrown error to the matching PrintError.
    public final PrintError toPrintError(Throwable throwable) {
        // An error that is already wrapped keeps the PrintError it carries.
        if (throwable instanceof PrintException) {
            return ((PrintException) throwable).error;
        }
        // A SecurityException becomes a permission error. For example, the message "need connect"
        // gives PermissionDeniedDetailError with description "Permission Denied: need connect". A
        // null or whitespace-only message gives the shared INSTANCE.
        if (throwable instanceof SecurityException) {
            String message = throwable.getMessage();
            return message == null || StringsKt.isBlank(message) ? PermissionDeniedError.INSTANCE : new PermissionDeniedDetailError(message);
        }
        return ThrowableMapper.map(throwable);
    }

    // Drops the cached entry if it holds this connection, then disconnects it.
    public final void release(PrinterConfig config, DeviceConnection deviceConnection) {
        ConnectionManager manager = this;
        String key = sessionKey(config);
        ConnectionEntry entry = manager.connections.get(key);
        // The cache entry is removed only while it still holds this exact connection, so releasing
        // an older link never evicts a newer one cached under the same key.
        if (entry != null && entry.connection == deviceConnection) {
            Future<?> pendingClose = entry.pendingClose;
            // Cancels the timer so it cannot later fire for an entry that has already been
            // removed.
            if (pendingClose != null) {
                pendingClose.cancel(false);
            }
            manager.connections.remove(key);
        }
        // The passed connection is disconnected whether or not it was cached, and any failure is
        // discarded.
        try {
            deviceConnection.disconnect();
        } catch (Throwable t) {
            ResultKt.createFailure(t);
        }
    }

    // Caches the connection and closes it after 4 seconds without use.
    public final void scheduleIdleClose(PrinterConfig config, DeviceConnection deviceConnection) {
        ConnectionManager manager = this;
        String key = sessionKey(config);
        // The task is bound to this key and this connection at the moment the timer is armed.
        final IdleCloseTask task = new IdleCloseTask(manager, config, key, deviceConnection);
        ConcurrentHashMap<String, ConnectionEntry> entries = manager.connections;
        ConnectionEntry value = entries.get(key);
        // putIfAbsent settles a race: if another thread cached an entry between the get and the
        // put, that entry wins and is the one examined below.
        if (value == null) {
            value = new ConnectionEntry(key, deviceConnection);
            ConnectionEntry existing = entries.putIfAbsent(key, value);
            if (existing != null) {
                value = existing;
            }
        }
        ConnectionEntry entry = value;
        // A different link cached under the same key is disconnected and replaced, so at most one
        // cached connection per key stays open.
        if (entry.connection != deviceConnection) {
            try {
                entry.connection.disconnect();
            } catch (Throwable t) {
                ResultKt.createFailure(t);
            }
            manager.connections.put(key, new ConnectionEntry(key, deviceConnection));
        }
        // Re-reads the entry because the put above may have replaced it. Any older timer is
        // cancelled so only one idle close is pending per entry.
        ConnectionEntry current = manager.connections.get(key);
        if (current != null) {
            Future<?> pendingClose = current.pendingClose;
            if (pendingClose != null) {
                pendingClose.cancel(false);
            }
                // Each call restarts the 4000 ms countdown, so a link used every 3 seconds is
                // never closed by the timer.
                current.pendingClose =
                    manager.idleScheduler.schedule(task, 4000L, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Returns the same Mutex for a key on every call, created unlocked. putIfAbsent makes
     * concurrent first calls agree on a single lock instead of each getting its own.
     */
    public final Mutex channelStateFor(String key) {
        ConnectionManager manager = this;
        ConcurrentHashMap<String, Mutex> states = manager.channelStates;
        Mutex lock = states.get(key);
        if(lock == null) {
            lock = MutexKt.Mutex(false);
            Mutex existing = states.putIfAbsent(key, lock);
            if (existing != null) {
                lock = existing;
            }           
        }
        return lock;
    }

    // Bluetooth connections are reused while still connected; other types always open a new one.
    public final Pair<DeviceConnection, Boolean> openConnection(PrinterConfig config) throws PrintException {
        ConnectionManager manager = this;
        if (config.getConnectionType() != ConnectionType.BLUETOOTH) {
            return new Pair<>(manager.connector.open(config), false);
        }
        String key = sessionKey(config);
        ConnectionEntry existing = manager.connections.get(key);
        if (existing != null) {
            // The idle timer is cancelled before the liveness check so it cannot close a link that
            // is about to be reused.
            Future<?> pendingClose = existing.pendingClose;
            if (pendingClose != null) {
                pendingClose.cancel(false);
            }
            if (existing.connection.isConnected()) {
                return new Pair<>(existing.connection, true);
            }
            // A cached link that is no longer connected is removed and disconnected, with failures
            // ignored, before a new one is opened.
            manager.connections.remove(key);
            try {
                existing.connection.disconnect();
            } catch (Throwable t) {
                ResultKt.createFailure(t);
            }
        }

        // This method does not add the new link to connections; scheduleIdleClose caches it.
        return new Pair<>(manager.connector.open(config), true);
    }

    /**
     * Builds the key as id@address, treating a null Bluetooth address as empty. For example, id 7
     * with address AA:BB gives "7@AA:BB". The same id with a different address therefore gets its
     * own cache entry and lock.
     */
    public static String sessionKey(PrinterConfig config) {
        String bluetoothAddress = config.getBluetoothAddress();
        if (bluetoothAddress == null) {
            bluetoothAddress = "";
        }
        return config.getId() + "@" + bluetoothAddress;
    }
}
