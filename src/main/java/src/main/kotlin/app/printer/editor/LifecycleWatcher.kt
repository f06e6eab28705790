package app.printer.editor

import androidx.lifecycle.h
import b2.y_2
import id.ralmelio.printservice.ui.editor.PrinterEditorActivity

class LifecycleWatcher(private val activity: PrinterEditorActivity) {
    context(scope: y_2)
    suspend operator fun invoke() {
        // The collector is built for this same activity, so collected state targets it.
        h(activity, PrinterEditorCollector(activity))
    }
}
