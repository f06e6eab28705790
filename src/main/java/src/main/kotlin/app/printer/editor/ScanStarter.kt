package app.printer.editor

import b2.y_2
import id.ralmelio.printservice.ui.editor.PrinterEditorActivity

class ScanStarter(private val activity: PrinterEditorActivity) {
    context(coroutineScope: y_2)
    /**
     * Suspends while collecting the view model's events into a ResultHandler for this activity.
     */
    suspend operator fun invoke() = activity.viewModel.events.b.c(ResultHandler(activity, 0))
}
