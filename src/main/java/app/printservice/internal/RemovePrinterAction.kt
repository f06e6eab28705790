/*
 * Removes a printer by running SavePrinterTransaction, then dropping its id from the shared status
 * map.
 */
package app.printservice.internal

import app.dbutil.performSuspending
import app.printdb.SavePrinterTransaction
import id.ralmelio.printservice.data.model.PrinterConfig
import kotlinx.coroutines.flow.updateAndGet

internal class RemovePrinterAction(private val store: PrinterListViewModel, private val printerConfig: PrinterConfig) {
    suspend fun run() {
        val dao = store.repository.dao
        // The write runs first, so if it throws, the status entry stays in place.
        performSuspending(dao.database, false, true, SavePrinterTransaction(dao, printerConfig, 1))
        store.stateFlow.updateAndGet { prev ->
            prev - printerConfig.id
        }
    }
}
