package app.printservice.internal

import id.ralmelio.printservice.ui.home.MainActivity
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/** What the main screen collects while it is visible: the grid, the status checks, the progress dialog and the service card. */
internal class CollectMainScreen(private val activity: MainActivity) {
    suspend fun invoke() = coroutineScope {
        launch { ObserveMainState(activity).run() }
        launch { ObserveNewPrinters(activity).run() }
        launch { ObserveConnectionStatus(activity).run() }
        launch { ObserveServerState(activity).run() }
    }
}
