/*
 * Updates the service notification whenever the repository's printer list or the service's shared
 * state emits, pairing the latest value of each. Load stays suspended while collecting.
 */
package app.print.service

import id.ralmelio.printservice.service.PrintForegroundService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.combine

class PrinterListLoader(
    private val service: PrintForegroundService,
) {

    suspend fun load(scope: CoroutineScope) {
        val printers = service.appContainer.printerRepository.value.observePrinters()
        combine(printers, PrintForegroundService.state) { list, state ->
            list to state
        }.collect { (list, state) ->
            service.updateNotification(list, state)
        }
    }
}
