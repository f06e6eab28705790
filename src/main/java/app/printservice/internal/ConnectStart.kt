package app.printservice.internal

import id.ralmelio.printservice.ui.home.MainActivity
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/** What the main screen collects while it is visible: the grid, the status checks, the progress dialog and the service card. */
internal class ConnectStart(private val activity: MainActivity) {
    suspend fun invoke() = coroutineScope {
        launch { ObserveMainState(activity).run() }
        launch { AwaitServiceReady(activity).run() }
        launch { AwaitServiceStatus(activity).run() }
        launch { AwaitForegroundService(activity).run() }
    }
}
