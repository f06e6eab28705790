package history

import app.history.adapter.PrintJobViewModel

/** The history help dialog's action: removes the jobs that have finished, SUCCESS or FAILED. */
class ClearFinishedJobs(private val viewModel: PrintJobViewModel) {
    suspend fun run() {
        viewModel.jobs.deleteFinished()
    }
}
