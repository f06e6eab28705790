/*
 * Forwards PrintForegroundService's state flow, read from the service class rather than the view
 * model, to a MainUiCollector; run never returns normally.
 */
package app.printservice.internal

import id.ralmelio.printservice.service.PrintForegroundService
import id.ralmelio.printservice.ui.home.MainActivity

internal class ObserveServerState(
    private val activity: MainActivity
) {

    suspend fun run(): Nothing {
        PrintForegroundService.state.collect(MainUiCollector(activity, 2))
    }
}
