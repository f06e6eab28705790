/*
 * Saves a printer's enabled flag and the current time in one transaction, then resubmits the
 * printer if it is enabled or marks it paused.
 */
package app.printservice.internal

import app.dbutil.performSuspending
import app.printdb.SetPrinterEnabledTransaction
import id.ralmelio.printservice.data.model.PrinterConfig
import kotlinx.coroutines.flow.updateAndGet

internal class TogglePrinter(
    private val store: PrinterListViewModel,
    private val printerConfig: PrinterConfig,
    private val enabled: Boolean
) {
    suspend fun run() {
        val printerId = printerConfig.id
        val currentTimeMillis = System.currentTimeMillis()
        val dao = store.repository.dao
        performSuspending(dao.database, false, true, SetPrinterEnabledTransaction(enabled, currentTimeMillis, printerId))
        if (enabled) {
            // The copy forces enabled = true, since printerConfig may still hold the old flag.
            store.submitPrinters(listOf(printerConfig.copy(enabled = true)))
            return
        }
        // Disabled printers get StatusPaused without any connection check.
        store.stateFlow.updateAndGet { prev ->
            prev + (printerId to StatusPaused)
        }
    }
}
