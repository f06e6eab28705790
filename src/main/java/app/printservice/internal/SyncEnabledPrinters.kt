/*
 * Seeds StatusPrinting or StatusPaused for each given printer by its enabled flag, then checks
 * every enabled printer's connection concurrently in the caller's scope.
 */
package app.printservice.internal

import id.ralmelio.printservice.data.model.PrinterConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.updateAndGet

internal class SyncEnabledPrinters(
    private val store: PrinterListViewModel,
    private val printerConfigs: List<PrinterConfig>,
) {
    suspend fun run(scope: CoroutineScope) {
        // When ids repeat, associateBy keeps the status of the last config with that id.
        store.stateFlow.updateAndGet { prev ->
            prev + printerConfigs.associateBy({ it.id }) { config ->
                if (config.enabled) {
                    StatusPrinting
                } else {
                    StatusPaused
                }
            }
        }
        // awaitAll throws as soon as any check fails, rather than waiting for all checks to
        // finish.
        printerConfigs.filter { it.enabled }.map {
            scope.async {
                SavePrinterStatus(store, it).run()
            }
        }.awaitAll()
    }
}
