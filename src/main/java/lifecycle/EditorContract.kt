package lifecycle

import kotlinx.coroutines.flow.StateFlow

/** A screen that runs tests and shows their progress in PrintProgressFragment. */
interface EditorContract {
    val connectionState: StateFlow<ConnectionStatus?>

    /** Clears the shown status once it may be dismissed. */
    fun dismissConnectionStatus()
}
