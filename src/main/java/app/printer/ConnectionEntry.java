/*
 * Pairs a cached printer connection with its session key and the idle-close timer that may be
 * pending for it.
 */
package app.printer;

import com.dantsu.escposprinter.connection.DeviceConnection;

import java.util.concurrent.ScheduledFuture;

public final class ConnectionEntry {
    public final String key;
    public final DeviceConnection connection;
    /**
     * Set and cancelled by ConnectionManager; null until a timer is first armed.
     */
    public ScheduledFuture<?> pendingClose;

    public ConnectionEntry(String key, DeviceConnection connection) {
        this.key = key;
        this.connection = connection;
    }
}
