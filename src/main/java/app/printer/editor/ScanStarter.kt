/*
 * Collects the view model's events into a ResultHandler built with 0, and returns Nothing because
 * that collection never completes normally.
 */
package app.printer.editor

import kotlinx.coroutines.CoroutineScope
import id.ralmelio.printservice.ui.editor.PrinterEditorActivity

class ScanStarter(private val activity: PrinterEditorActivity) {
    context(coroutineScope: CoroutineScope)
    suspend operator fun invoke(): Nothing = activity.viewModel.events.collect(ResultHandler(activity, 0))
}
