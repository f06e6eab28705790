/*
 * Removes and disconnects a pooled printer connection under the same per-printer mutex that print
 * jobs use, so it never closes a connection while a job holds it.
 */
package app.printer

import com.dantsu.escposprinter.connection.DeviceConnection
import id.ralmelio.printservice.data.model.PrinterConfig
import kotlinx.coroutines.sync.withLock

internal suspend fun DisconnectPrinterJob(
    manager: ConnectionManager,
    config: PrinterConfig,
    printerKey: String,
    deviceConnection: DeviceConnection
) {
    val mutex = manager.channelStateFor(config.id)
    mutex.withLock {
        val holder = manager.connections[printerKey]
        // Only drop the pooled entry if it still holds this exact connection
        if (holder != null && holder.connection === deviceConnection) {
            manager.connections.remove(printerKey)
            // Disconnect errors are ignored because the entry is already removed.
            runCatching { deviceConnection.disconnect() }
        }
    }
}
