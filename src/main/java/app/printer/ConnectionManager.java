package app.printer;

import transport.ConnectionFactory;

import coroutines.DispatcherRegistry;
import coroutines.TaskDispatcher;

import com.dantsu.escposprinter.connection.DeviceConnection;

import stream.BlockStream;
import stream.DataStream;
import stream.StreamOps;

import scheduling.IoDispatcher;
import scheduling.SharedScheduler;

import id.ralmelio.printservice.data.model.ConnectionType;
import id.ralmelio.printservice.data.model.PrinterConfig;

import sync.SyncLock;
import sync.SyncLockImpl;

import collections.CollectionHelpers;

import model.ConnectionResult;

import support.LineSplitter;

import printer.PrintDispatcher;
import printer.PrintJob;
import printer.PrintOptions;

import util.StringHelpers;
import util.ThrowableMapper;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class ConnectionManager {

    public final ConnectionFactory connector;
    public final PrintDispatcher eventSink;

    // one lock per printer key, plus the cached Bluetooth connections
    public final ConcurrentHashMap<String, SyncLock> channelStates = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<String, ConnectionEntry> connections = new ConcurrentHashMap<>();
    public final TaskDispatcher dispatcher = IoDispatcher.INSTANCE;

    /**
     * The single daemon thread runs idle closes one after another and never keeps the process
     * alive.
     */
    public final ScheduledExecutorService idleScheduler = Executors.newSingleThreadScheduledExecutor(new IdleThreadFactory());

    public ConnectionManager(ConnectionFactory connector, PrintDispatcher eventSink) {
        SharedScheduler defaultScheduler = DispatcherRegistry.defaultScheduler;
        this.connector = connector;
        this.eventSink = eventSink;
    }

    public final DataStream printPayload(final PrinterConfig config, final PrintJob payload, final PrintOptions options) {
        return StreamOps.onDispatcher(new BlockStream(new ConnectPrinterJob(this, config, payload, options, null)), dispatcher);
    }

    public final void closeAll() {
        Collection<ConnectionEntry> values = connections.values();
        // Works on a snapshot list, so removing entries inside the loop does not change what is
        // visited.
        for (ConnectionEntry entry : (List<ConnectionEntry>) CollectionHelpers.toList(values)) {
            Future<?> pendingClose = entry.pendingClose;
            if (pendingClose != null) {
                // false lets an idle close that is already running finish rather than interrupting
                // it.
                pendingClose.cancel(false);
            }
            connections.remove(entry.key);
            // A failed disconnect is reported, not rethrown, so the remaining entries still get
            // closed.
            try {
                entry.connection.disconnect();
            } catch (Throwable t) {
                LineSplitter.report(t);
            }
        }
    }

    // Maps a thrown error to the matching PrintError.
    public static final PrintError toPrintError(ConnectionManager manager, Throwable throwable) {
        if (throwable instanceof PrintException) {
            return ((PrintException) throwable).error;
        }
        // A null or blank message gives the plain PermissionDeniedError; any other message is kept
        // as detail.
        if (throwable instanceof SecurityException) {
            String message = throwable.getMessage();
            return message == null || StringHelpers.isBlank(message) ? PermissionDeniedError.INSTANCE : new PermissionDeniedDetailError(message);
        }
        return ThrowableMapper.map(throwable);
    }

    // Drops the cached entry if it holds this connection, then disconnects it.
    public static final void release(ConnectionManager manager, PrinterConfig config, DeviceConnection deviceConnection) {
        String key = sessionKey(config);
        ConnectionEntry entry = manager.connections.get(key);
        // Identity check: a newer connection cached under the same key stays cached. This
        // connection is disconnected either way.
        if (entry != null && entry.connection == deviceConnection) {
            Future<?> pendingClose = entry.pendingClose;
            if (pendingClose != null) {
                pendingClose.cancel(false);
            }
            manager.connections.remove(key);
        }
        try {
            deviceConnection.disconnect();
        } catch (Throwable t) {
            LineSplitter.report(t);
        }
    }

    // Caches the connection and closes it after 4 seconds without use.
    public static final void scheduleIdleClose(ConnectionManager manager, PrinterConfig config, DeviceConnection deviceConnection) {
        String key = sessionKey(config);
        final IdleCloseTask task = new IdleCloseTask(manager, config, key, deviceConnection);
        ConcurrentHashMap<String, ConnectionEntry> entries = manager.connections;
        ConnectionEntry value = entries.get(key);
        // putIfAbsent makes concurrent callers settle on one entry per key.
        if (value == null) {
            value = new ConnectionEntry(key, deviceConnection);
            ConnectionEntry putIfAbsent = entries.putIfAbsent(key, value);
            if (putIfAbsent != null) {
                value = putIfAbsent;
            }
        }
        ConnectionEntry entry = value;
        // A different connection was cached for this key, so the old one is closed and replaced.
        if (entry.connection != deviceConnection) {
            try {
                entry.connection.disconnect();
            } catch (Throwable t) {
                LineSplitter.report(t);
            }
            manager.connections.put(key, new ConnectionEntry(key, deviceConnection));
        }
        // Re-read because the put above may have swapped the entry; the timer must hang on the
        // current one.
        ConnectionEntry current = manager.connections.get(key);
        if (current != null) {
            Future<?> pendingClose = current.pendingClose;
            // Cancelling the earlier timer means only the latest call closes, 4000 ms after the
            // last use.
            if (pendingClose != null) {
                pendingClose.cancel(false);
            }
                current.pendingClose =
                    manager.idleScheduler.schedule(task, 4000L, TimeUnit.MILLISECONDS);
        }
    }

    public static final SyncLock channelStateFor(ConnectionManager manager, String key) {
        ConcurrentHashMap<String, SyncLock> states = manager.channelStates;
        SyncLock lock = states.get(key);
        // Created lazily; putIfAbsent guarantees one lock per key even under races.
        if(lock == null) {
            lock = new SyncLockImpl();
            SyncLock putIfAbsent = states.putIfAbsent(key, lock);
            if (putIfAbsent != null) {
                lock = putIfAbsent;
            }           
        }
        return lock;
    }

    // Bluetooth connections are reused while still connected; other types always open a new one.
    public static final ConnectionResult openConnection(ConnectionManager manager, PrinterConfig config) throws PrintException {
        if (config.getConnectionType() != ConnectionType.BLUETOOTH) {
            return new ConnectionResult(manager.connector.connect(config), false);
        }
        String key = sessionKey(config);
        ConnectionEntry existing = manager.connections.get(key);
        if (existing != null) {
            // Cancel first so the timer cannot close a connection that is about to be reused.
            Future<?> pendingClose = existing.pendingClose;
            if (pendingClose != null) {
                pendingClose.cancel(false);
            }
            if (existing.connection.isConnected()) {
                return new ConnectionResult(existing.connection, true);
            }
            // A stale entry is dropped and disconnected before a fresh connection is opened.
            manager.connections.remove(key);
            try {
                existing.connection.disconnect();
            } catch (Throwable t) {
                LineSplitter.report(t);
            }
        }

        return new ConnectionResult(manager.connector.connect(config), true);
    }

    /**
     * Key is id plus "@" plus Bluetooth address; a null address is treated as empty, so id p1
     * gives "p1@".
     */
    public static String sessionKey(PrinterConfig config) {
        String bluetoothAddress = config.getBluetoothAddress();
        if (bluetoothAddress == null) {
            bluetoothAddress = "";
        }
        return config.getId() + "@" + bluetoothAddress;
    }
}
