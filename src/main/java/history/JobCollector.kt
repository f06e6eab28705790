package history

import app.history.adapter.PrintJobAdapter
import app.history.adapter.PrintJobViewModel
import id.ralmelio.printservice.ui.history.HistoryActivity

/** Keeps the history list showing the view model's jobs while the screen exists. */
class JobCollector(private val activity: HistoryActivity, private val adapter: PrintJobAdapter) {
    suspend fun run() {
        (activity.viewModel.value as PrintJobViewModel).jobsState.collect { adapter.submitList(it) }
    }
}
