/*
 * Waits on the manager's observation of one job id and returns the first non-null snapshot whose
 * status is SUCCESS or FAILED. Null emissions are skipped, and any other status keeps it
 * suspended.
 */
package app.print.jobs

import id.ralmelio.printservice.data.model.JobStatus
import id.ralmelio.printservice.data.model.PrintJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first

class JobLookupCollector(
    private val manager: PrintJobManager,
    private val jobId: String,
) {
    // Menunggu sampai job dengan id ini mencapai status akhir.
    suspend fun collect(scope: CoroutineScope): PrintJob =
        manager.jobs.observeJob(jobId)
            .filterNotNull()
            .first { job ->
                job.status == JobStatus.SUCCESS || job.status == JobStatus.FAILED
            }
}
