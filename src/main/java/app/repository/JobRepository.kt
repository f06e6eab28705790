/*
 * Gives suspending reads and writes of print jobs, plus a flow built over the print_jobs table,
 * each run through performSuspending on the DAO's database. Reads pass read-only with no
 * transaction; writes pass writable inside a transaction. Results come back untyped and are cast
 * to the expected type.
 */
package app.repository

import app.dbutil.performSuspending
import app.printdb.PrintJobDao
import app.printdb.PrintJobByIdQuery
import app.printdb.PrintJobQuery
import app.printdb.PrintJobTask
import app.printdb.RecentPrintJobsQuery
import id.ralmelio.printservice.data.model.JobStatus
import id.ralmelio.printservice.data.model.PrintJob
import kotlinx.coroutines.flow.Flow
import util.createFlow

/** The print job history, read and written through the job DAO. */
@Suppress("UNCHECKED_CAST")
class JobRepository(@JvmField val dao: PrintJobDao) {

    suspend fun getById(jobId: String): PrintJob? =
        performSuspending(dao.database, true, false, PrintJobByIdQuery(jobId, dao, 0)) as PrintJob?

    fun observeJob(jobId: String): Flow<PrintJob?> =
        createFlow(dao.database, arrayOf("print_jobs"), PrintJobByIdQuery(jobId, dao, 0)) as Flow<PrintJob?>

    /**
     * insert and update give the same task class the job and differ only in its last argument, 1
     * here and 0 in update.
     */
    suspend fun insert(job: PrintJob) {
        performSuspending(dao.database, false, true, PrintJobTask(dao, job, 1))
    }

    suspend fun update(job: PrintJob) {
        performSuspending(dao.database, false, true, PrintJobTask(dao, job, 0))
    }

    /** Jobs still QUEUED or PRINTING, oldest first. */
    suspend fun findInProgress(): List<PrintJob> =
        performSuspending(dao.database, true, false, PrintJobQuery(0, dao)) as List<PrintJob>

    /** Removes the SUCCESS and FAILED jobs. */
    suspend fun deleteFinished() {
        // Parameters are one-based, so 1 and 2 fill the two placeholders; use closes the statement
        // whether or not step throws.
        performSuspending(dao.database, false, true) { connection ->
            connection.prepare("DELETE FROM print_jobs WHERE status IN (?, ?)").use {
                it.bindText(JobStatus.SUCCESS.name, 1)
                it.bindText(JobStatus.FAILED.name, 2)
                it.step()
            }
        }
    }

    suspend fun getRecent(limit: Int): List<PrintJob> =
        performSuspending(dao.database, true, false, RecentPrintJobsQuery(limit, dao)) as List<PrintJob>
}
