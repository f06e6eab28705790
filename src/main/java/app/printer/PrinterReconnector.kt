/*
 * Rebuilds a printer's connection under its channel lock and reports progress to a flow collector.
 * It first drops and disconnects any cached session for the printer. It then emits Queued, opens
 * and connects a fresh connection, and emits Completed and PrintSuccess, or a PrintFailure if open
 * or connect fails. Reported durations cover the whole sequence.
 */
package app.printer

import id.ralmelio.printservice.data.model.PrinterConfig
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.sync.withLock

internal class PrinterReconnector(
    private val manager: ConnectionManager,
    private val config: PrinterConfig,
) {

    suspend operator fun invoke(collector: FlowCollector<PrintResult>) {
        val channel = manager.channelStateFor(config.id)
        channel.withLock {
            // The timer starts before the stale session is torn down, so every reported duration
            // includes that teardown.
            val startCloseToConnectedMillis = System.currentTimeMillis()
            manager.connections.remove(ConnectionManager.sessionKey(config))?.let { stale ->
                stale.pendingClose?.cancel(false)
                // Errors from closing the old session are swallowed so they cannot abort the
                // reconnect.
                runCatching { stale.connection.disconnect() }
            }
            collector.emit(Queued)
            val newSession = runCatching { manager.connector.open(config) }
            newSession.exceptionOrNull()?.let { exception ->
                val durationMillis = System.currentTimeMillis() - startCloseToConnectedMillis
                collector.emit(
                    PrintFailure(
                        manager.toPrintError(exception),
                        durationMillis,
                    ),
                )
                return
            }
            val connection = newSession.getOrThrow()
            try {
                connection.connect()
                collector.emit(Completed)
                // Measured after emitting Completed, so this time includes the collector's
                // handling of that event.
                val durationMillis = System.currentTimeMillis() - startCloseToConnectedMillis
                collector.emit(PrintSuccess(durationMillis))
            } catch (exception: Exception) {
                val durationMillis = System.currentTimeMillis() - startCloseToConnectedMillis
                collector.emit(
                    PrintFailure(
                        manager.toPrintError(exception),
                        durationMillis,
                    ),
                )
            } finally {
                // The new connection is always disconnected here and never stored in connections.
                connection.disconnect()
            }
        }
    }
}
