/*
 * Checks the printer and job repositories against the app database opened as test.db under
 * Robolectric, closed after each test. The tests cover printer lookups and their order, a round
 * trip of job fields through insert and update, the newest-first limit on recent jobs, and a query
 * flow that emits again after a write.
 */
package app.repository

import id.ralmelio.printservice.data.db.AppDatabase_Impl
import id.ralmelio.printservice.data.model.ConnectionType
import id.ralmelio.printservice.data.model.JobStatus
import id.ralmelio.printservice.data.model.PayloadKind
import id.ralmelio.printservice.data.model.PrintJob
import id.ralmelio.printservice.data.model.PrinterConfig
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RepositoryTest {
    private val db = AppDatabase_Impl(RuntimeEnvironment.getApplication(), "test.db")
    private val printers = PrinterRepository(db.printerDao())
    private val jobs = JobRepository(db.printJobDao())

    @After
    fun close() = db.close()

    @Test
    fun printerIsReadBackByIdAliasNameAndInListOrder() = runBlocking {
        // second is inserted before first but has the higher sortOrder, so getAll has to list
        // first ahead of it.
        val second = PrinterConfig(alias = "Bar-1", name = "Bar", ipAddress = "10.0.0.2", sortOrder = 2)
        val first = PrinterConfig(
            alias = "kitchen", name = "Kitchen", connectionType = ConnectionType.BLUETOOTH,
            bluetoothAddress = "00:11:22:33:44:55", bluetoothName = "BT-58", sortOrder = 1,
        )
        printers.insert(second)
        printers.insert(first)

        assertEquals(first, printers.getById(first.id))
        // The alias is stored normalized, and a lookup by name ignores case.
        assertEquals("bar-1", printers.getByAliasOrName("BAR-1")!!.alias)
        assertEquals(first.id, printers.getByAliasOrName("kitchen")!!.id)
        // bar matches the name Bar rather than an alias, so the lookup by name ignores case.
        assertEquals(second.id, printers.getByAliasOrName("bar")!!.id)
        assertNull(printers.getByAliasOrName("nope"))
        assertEquals(listOf(first.id, second.id), printers.getAll().map { it.id })
        // kitchen counts as taken when checked for second's id, but as free when the id checked is
        // its owner's own.
        assertFalse(printers.isAliasAvailable("kitchen", second.id))
        assertTrue(printers.isAliasAvailable("kitchen", first.id))
        // With two printers stored, the suggested name is numbered 3.
        assertEquals("Printer 3", printers.defaultName())
    }

    @Test
    fun jobIsInsertedUpdatedAndReadBackIntact() = runBlocking {
        // The payload holds 0x1B, 0x40, 0 and -1, so the blob round trip covers a zero byte and a
        // negative byte.
        val job = PrintJob(
            jobId = "JOB-1", printerId = "p1", printerAlias = "bar", printerName = "Bar",
            payloadKind = PayloadKind.RAW, payload = byteArrayOf(0x1B, 0x40, 0, -1), feedMm = 2.5f,
            cut = false, openDrawer = true,
        )
        jobs.insert(job)
        val stored = jobs.getById("JOB-1")!!
        assertArrayEquals(job.payload, stored.payload)
        assertEquals(2.5f, stored.feedMm)
        assertEquals(PayloadKind.RAW, stored.payloadKind)
        assertFalse(stored.cut)
        assertTrue(stored.openDrawer)
        assertNull(stored.startedAt)
        assertNull(stored.errorCode)
        assertEquals(listOf("JOB-1"), jobs.findInProgress().map { it.jobId })

        // startedAt 10 and completedAt 25 give a duration of 15. Setting payload to null checks
        // that the column is cleared, and a FAILED job no longer counts as in progress.
        jobs.update(stored.copy(status = JobStatus.FAILED, startedAt = 10, completedAt = 25, errorCode = "TIMEOUT", errorMessage = "Timeout", payload = null))
        val failed = jobs.getById("JOB-1")!!
        assertEquals(JobStatus.FAILED, failed.status)
        assertEquals(15L, failed.getDurationMs())
        assertEquals("TIMEOUT", failed.errorCode)
        assertNull(failed.payload)
        assertTrue(jobs.findInProgress().isEmpty())
    }

    @Test
    fun recentJobsComeNewestFirstUpToTheLimit() = runBlocking {
        for (i in 1..3) {
            jobs.insert(PrintJob(jobId = "J$i", printerId = "p", printerAlias = "a", printerName = "n", createdAt = i.toLong()))
        }
        // createdAt values 1, 2 and 3 with a limit of 2 leave J3 and then J2.
        assertEquals(listOf("J3", "J2"), jobs.getRecent(2).map { it.jobId })
    }

    @Test
    fun queryFlowEmitsAgainAfterAWriteToItsTable() = runBlocking {
        val first = CompletableDeferred<Unit>()
        // first completes on the initial emission, so the insert happens only after the collector
        // is subscribed. take(2) then expects the empty list and then the list with one printer.
        val seen = async { printers.observePrinters().onEach { first.complete(Unit) }.take(2).toList() }
        first.await()
        printers.insert(PrinterConfig(alias = "new", name = "New", ipAddress = "10.0.0.9"))
        assertEquals(listOf(0, 1), seen.await().map { it.size })
    }
}
