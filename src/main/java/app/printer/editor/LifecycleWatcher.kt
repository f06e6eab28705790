/*
 * Runs a PrinterEditorCollector each time the activity reaches STARTED. repeatOnLifecycle cancels
 * it when the activity drops below STARTED, and suspends until the activity is destroyed.
 */
package app.printer.editor

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope
import id.ralmelio.printservice.ui.editor.PrinterEditorActivity

class LifecycleWatcher(private val activity: PrinterEditorActivity) {
    context(scope: CoroutineScope)
    suspend operator fun invoke() {
        activity.repeatOnLifecycle(Lifecycle.State.STARTED) { PrinterEditorCollector(activity, null).invoke(this, null) }
    }
}
