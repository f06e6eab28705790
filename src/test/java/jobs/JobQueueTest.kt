/*
 * Runs PrintJobManager end to end with a real database and real repositories, connecting over TCP
 * through ConnectionFactory to a FakePrinter on a local port. Jobs run on a Default-dispatcher
 * scope, and close cancels it before the printer and database are shut. Tests submit requests,
 * wait with awaitTerminal for a final stored status, and then inspect the job row and the bytes
 * the fake printer received.
 */
package jobs

import app.print.jobs.JobAccepted
import app.print.jobs.JobDuplicate
import app.print.jobs.PrintJobManager
import app.print.jobs.PrintRequest
import app.print.jobs.PrinterDisabled
import app.print.jobs.PrinterNotFound
import app.printer.ConnectionManager
import app.repository.JobRepository
import app.repository.PrinterRepository
import id.ralmelio.printservice.data.db.AppDatabase_Impl
import id.ralmelio.printservice.data.model.JobStatus
import id.ralmelio.printservice.data.model.PayloadKind
import id.ralmelio.printservice.data.model.PrintJob
import id.ralmelio.printservice.data.model.PrinterConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import printer.PrintDispatcher
import printer.TextPayload
import testutil.FakePrinter
import testutil.indexOf
import transport.ConnectionFactory

@RunWith(RobolectricTestRunner::class)
class JobQueueTest {
    private val context = RuntimeEnvironment.getApplication()
    private val db = AppDatabase_Impl(context, "jobs.db")
    private val printers = PrinterRepository(db.printerDao())
    private val jobs = JobRepository(db.printJobDao())
    /**
     * SupervisorJob keeps one failing child coroutine from cancelling the rest of the scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val queue = PrintJobManager(printers, jobs, ConnectionManager(ConnectionFactory(context), PrintDispatcher()), scope)
    private val printer = FakePrinter()

    @After
    fun close() {
        scope.cancel()
        printer.close()
        db.close()
    }

    private fun request(key: String, jobId: String?, copies: Int? = null, force: Boolean = false) =
        PrintRequest(key, TextPayload("[L]hello"), jobId, "receipt", copies, null, null, null, force)

    private fun printerAt(port: Int, enabled: Boolean = true) = runBlocking {
        // connectionTimeoutMs is passed on to the connection by ConnectionFactory, here as one
        // second.
        PrinterConfig(alias = "bar", name = "Bar Printer", ipAddress = "127.0.0.1", port = port, enabled = enabled, connectionTimeoutMs = 1000)
            .also { printers.insert(it) }
    }

    @Test
    fun submittedJobPrintsItsCopiesOnceAndIsStoredDone() = runBlocking {
        printerAt(printer.port)
        // The key bar printer matches the printer's name, Bar Printer, rather than its alias.
        val accepted = queue.submitJob(request("bar printer", "J-1", copies = 2)) as JobAccepted
        val done = queue.awaitTerminal("J-1", 10_000)!!
        assertEquals(JobStatus.SUCCESS, done.status)
        // A successful job keeps no payload.
        assertNull(done.payload)
        assertEquals(2, accepted.job.copies)
        val bytes = printer.bytes()
        val first = bytes.indexOf("hello".toByteArray())
        // Two copies mean hello appears twice; the second search starts one byte past the first
        // match.
        assertTrue(first >= 0 && bytes.indexOf("hello".toByteArray(), first + 1) > first)

        // The same job id again is a duplicate unless the print is forced.
        assertEquals(JobDuplicate::class.java, queue.submitJob(request("bar", "J-1")).javaClass)
        assertEquals(JobAccepted::class.java, queue.submitJob(request("bar", "J-1", force = true)).javaClass)
        // 25 requested copies are stored as 10.
        assertEquals(10, (queue.submitJob(request("bar", "J-2", copies = 25)) as JobAccepted).job.copies)
    }

    @Test
    fun unknownAndDisabledPrintersAreRefused() = runBlocking {
        printerAt(printer.port, enabled = false)
        assertEquals("nope", (queue.submitJob(request("nope", null)) as PrinterNotFound).key)
        assertEquals("bar", (queue.submitJob(request("bar", null)) as PrinterDisabled).printer.alias)
    }

    @Test
    fun retryableErrorIsRetriedThenStoredFailed() = runBlocking {
        // Closing the fake printer first leaves a port that nothing listens on, so the connection
        // is refused.
        val closed = FakePrinter().also { it.close() }
        printerAt(closed.port)
        queue.submitJob(request("bar", "J-F"))
        // The longer wait leaves room for every retry before the job is stored as failed.
        val failed = queue.awaitTerminal("J-F", 15_000)!!
        assertEquals(JobStatus.FAILED, failed.status)
        assertEquals("CONNECTION_REFUSED", failed.errorCode)
        // retryCount equals the default maximum, so every retry was used, and the payload is
        // dropped on failure as well.
        assertEquals(PrintJob.DEFAULT_MAX_RETRIES, failed.retryCount)
        assertNull(failed.payload)
    }

    @Test
    fun interruptedJobsAreResumedOrFailed() = runBlocking {
        val config = printerAt(printer.port)
        fun interrupted(id: String, payload: ByteArray?) = PrintJob(
            jobId = id, printerId = config.id, printerAlias = "bar", printerName = "Bar Printer", status = JobStatus.PRINTING,
            payloadKind = PayloadKind.FORMATTED, payload = payload,
        )
        // Both jobs look cut off mid-print, with status PRINTING. J-R still has its payload and is
        // printed again, while J-X has none and is stored with the error code INTERRUPTED.
        jobs.insert(interrupted("J-R", "[L]resumed".toByteArray()))
        jobs.insert(interrupted("J-X", null))
        queue.resumeInterruptedJobs()
        assertEquals(JobStatus.SUCCESS, queue.awaitTerminal("J-R", 10_000)!!.status)
        assertEquals("INTERRUPTED", jobs.getById("J-X")!!.errorCode)
        assertTrue(printer.bytes().indexOf("resumed".toByteArray()) >= 0)
    }
}
