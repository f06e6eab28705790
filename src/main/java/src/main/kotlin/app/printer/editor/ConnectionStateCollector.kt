package app.printer.editor

import b2.y_2
import e2.C_2
import e2.S_2
import id.ralmelio.printservice.ui.editor.PrinterEditorActivity

class ConnectionStateCollector(private val activity: PrinterEditorActivity) {
    context(coroutineScope: y_2)
    /**
     * Either cast failing throws, so connectionState must wrap an S_2 inside a C_2.
     */
    suspend operator fun invoke() {
        ((activity.viewModel.connectionState.c as C_2).b as S_2).c(ResultHandler(activity, 1))
    }
}
