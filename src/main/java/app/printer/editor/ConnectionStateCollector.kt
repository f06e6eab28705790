package app.printer.editor

import kotlinx.coroutines.CoroutineScope
import id.ralmelio.printservice.ui.editor.PrinterEditorActivity

class ConnectionStateCollector(private val activity: PrinterEditorActivity) {
    context(coroutineScope: CoroutineScope)
    /**
     * Shows the progress dialog for each status of the view model's running test.
     */
    suspend operator fun invoke() {
        activity.viewModel.scope.status.collect(ResultHandler(activity, 1))
    }
}
