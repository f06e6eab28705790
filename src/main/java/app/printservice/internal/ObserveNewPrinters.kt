/*
 * Feeds each emission of the view model's printers flow to a MainUiCollector; run never returns
 * normally.
 */
package app.printservice.internal

import id.ralmelio.printservice.ui.home.MainActivity

internal class ObserveNewPrinters(private val activity: MainActivity) {

    suspend fun run(): Nothing {
        activity.getViewModel().printers.collect(MainUiCollector(activity, 1))
    }
}
