/*
 * Runs one print job while holding the printer's mutex, emitting Queued, then Completed and
 * Running once connected, and finally PrintSuccess or PrintFailure with the elapsed milliseconds.
 * The manager opens the connection and reports whether it is pooled, and that flag together with
 * the job outcome decides the cleanup.
 */
package app.printer

import com.dantsu.escposprinter.connection.DeviceConnection
import id.ralmelio.printservice.data.model.PrinterConfig
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.sync.withLock
import printer.PrintJob
import printer.PrintOptions

internal suspend fun FlowCollector<PrintResult>.ConnectPrinterJob(
    manager: ConnectionManager,
    config: PrinterConfig,
    printJob: PrintJob,
    printOptions: PrintOptions
) {
    val startTime = System.currentTimeMillis()
    // Keyed by config.id, so jobs for the same printer run one at a time.
    val mutex = manager.channelStateFor(config.id)
    mutex.withLock {
        emit(Queued)

        val connectionResult = runCatching { manager.openConnection(config) }
        val connectionInfo = connectionResult.getOrElse {
            val duration = System.currentTimeMillis() - startTime
            emit(PrintFailure(manager.toPrintError(it), duration))
            // This return leaves the lock, and no connection exists yet to clean up.
            return
        }
        val connection: DeviceConnection = connectionInfo.first
        val isPooled = connectionInfo.second
        // Set only after print returns, so finally can tell a finished job from a failed one.
        var jobCompleted = false

        try {
            connection.connect()
            emit(Completed)
            emit(Running)
            manager.eventSink.print(connection, config, printJob, printOptions)
            jobCompleted = true
            val duration = System.currentTimeMillis() - startTime
            emit(PrintSuccess(duration))
        } catch (e: Exception) {
            val duration = System.currentTimeMillis() - startTime
            emit(PrintFailure(manager.toPrintError(e), duration))
        } finally {
            if (isPooled) {
                if (jobCompleted) {
                    manager.scheduleIdleClose(config, connection)
                } else {
                    manager.release(config, connection)
                }
            } else {
                connection.disconnect()
            }
        }
    }
}
