/*
 * Checks one printer's connection on the printer manager's dispatcher and stores StatusReady, or
 * OfflineStatus with the returned error, under the printer's id.
 */
package app.printservice.internal

import app.printer.ConnectionValidator
import id.ralmelio.printservice.data.model.PrinterConfig
import kotlinx.coroutines.flow.updateAndGet
import kotlinx.coroutines.withContext

internal class SavePrinterStatus(private val store: PrinterListViewModel, private val printerConfig: PrinterConfig) {
    suspend fun run() {
        val printerManager = store.printerManager
        // Any non-null result is treated as a connection error.
        val error = withContext(printerManager.dispatcher) { ConnectionValidator(printerManager, printerConfig)() }
        val newState =
            if (error == null) {
                StatusReady
            } else {
                OfflineStatus(error)
            }
        // Atomically overwrites whatever status this id held before.
        store.stateFlow.updateAndGet { prev ->
            prev + (printerConfig.id to newState)
        }
    }
}
