/*
 * Joins the printer list with the printer states and sends what PrinterStatusCollector builds from
 * them to a MainUiCollector.
 */
package app.printservice.internal

import id.ralmelio.printservice.ui.home.MainActivity
import kotlinx.coroutines.flow.combine

internal class ObserveMainState(private val activity: MainActivity) {
    suspend fun run() {
        // combine emits only after both flows have emitted, then again on every change to either.
        combine(
            activity.getViewModel().printers,
            activity.getViewModel().state,
        ) { printers, statuses ->
            PrinterStatusCollector(3, null).invoke(printers, statuses, null)
        }.collect(MainUiCollector(activity, 0))
    }
}
