/*
 * Feeds the view model's status flow to a MainUiCollector; run never returns normally.
 */
package app.printservice.internal

import id.ralmelio.printservice.ui.home.MainActivity

internal class ObserveConnectionStatus(private val activity: MainActivity) {
    suspend fun run(): Nothing {
        activity.getViewModel().stateScope.status.collect(MainUiCollector(activity, 3))
    }
}
