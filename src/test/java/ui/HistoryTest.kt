/*
 * Checks the print history screen, which lists jobs from the app's JobRepository with the newest
 * first and updates while it is open. Jobs are inserted straight into the repository, and waitFor
 * runs the main looper until the list shows them. Rows are forced through layout so their view
 * holders can be read. Further tests cover the details dialog that a tapped row opens and the help
 * dialog's action that clears finished jobs.
 */
package ui

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.history.adapter.PrintJobViewHolder
import app.repository.JobRepository
import id.ralmelio.printservice.R
import id.ralmelio.printservice.data.model.JobStatus
import id.ralmelio.printservice.data.model.PrintJob
import id.ralmelio.printservice.ui.history.HistoryActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import testutil.waitFor
import util.appContainer

@RunWith(RobolectricTestRunner::class)
class HistoryTest {
    private val app = RuntimeEnvironment.getApplication()
    private val jobs: JobRepository = appContainer(app).recordsRepository.value

    /**
     * A QUEUED job has no start or end time; any other job ends 250 ms after it was created.
     * Passing an error message also sets the code TIMEOUT.
     */
    private fun job(id: String, createdAt: Long, status: JobStatus, error: String? = null) = PrintJob(
        jobId = id, printerId = "p1", printerAlias = "bar", printerName = "Bar", status = status, createdAt = createdAt,
        startedAt = createdAt.takeIf { status != JobStatus.QUEUED }, completedAt = (createdAt + 250).takeIf { status != JobStatus.QUEUED }, errorCode = error?.let { "TIMEOUT" }, errorMessage = error,
    )

    /**
     * findViewHolderForAdapterPosition only finds holders for laid-out rows, so the list is
     * measured and laid out at a phone-sized 1080 by 1920 first.
     */
    private fun row(list: RecyclerView, position: Int): PrintJobViewHolder {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(position) as PrintJobViewHolder
    }

    @Test
    fun historyListsJobsNewestFirstAndFollowsChanges() {
        runBlocking {
            jobs.insert(job("J-OK", 1_000, JobStatus.SUCCESS))
            jobs.insert(job("J-BAD", 2_000, JobStatus.FAILED, "Timeout"))
        }
        val activity = Robolectric.buildActivity(HistoryActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.jobList)!!
        waitFor("two rows") { list.adapter?.itemCount == 2 }
        val failed = row(list, 0).binding
        // J-BAD was created at 2 000, later than J-OK, so it is on top; its detail line shows the
        // error message and its status uses the offline colour.
        assertEquals("J-BAD", (failed.jobIdText as TextView).text.toString())
        assertEquals("FAILED", (failed.statusText as TextView).text.toString())
        assertEquals(app.getColor(R.color.status_offline), (failed.statusText as TextView).currentTextColor)
        assertEquals("Timeout", (failed.detailText as TextView).text.toString())
        val ok = row(list, 1).binding
        // A successful job's detail is its duration: 1 250 − 1 000 = 250 ms.
        assertEquals("250 ms", (ok.detailText as TextView).text.toString())
        assertEquals(app.getColor(R.color.status_ready), (ok.statusText as TextView).currentTextColor)

        // Inserting after the screen is open must update the list without reopening it; the QUEUED
        // job has no duration or error, so its detail line is hidden.
        runBlocking { jobs.insert(job("J-NEW", 3_000, JobStatus.QUEUED)) }
        waitFor("the new job on top") { list.adapter?.itemCount == 3 && (row(list, 0).binding.jobIdText as TextView).text == "J-NEW" }
        assertEquals(View.GONE, (row(list, 0).binding.detailText as TextView).visibility)

        // Position 1 is now J-BAD, pushed down by J-NEW; its dialog lists the printer, the retry
        // count and the error with its code.
        row(list, 1).binding.root.performClick()
        val details = ShadowDialog.getLatestDialog() as AlertDialog
        val text = details.findViewById<TextView>(android.R.id.message)!!.text.toString()
        assertTrue(text, text.contains("Printer    : Bar (bar)") && text.contains("Retry      : 0 / 2") && text.contains("Error      : Timeout [TIMEOUT]"))
    }

    @Test
    fun helpActionClearsTheFinishedJobs() {
        runBlocking {
            jobs.insert(job("J-OK", 1_000, JobStatus.SUCCESS))
            jobs.insert(job("J-WAIT", 2_000, JobStatus.QUEUED))
        }
        val activity = Robolectric.buildActivity(HistoryActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.jobList)!!
        waitFor("two rows") { list.adapter?.itemCount == 2 }
        // The help dialog's positive button clears finished jobs: the SUCCESS job goes, and the
        // QUEUED one stays both in the list and in the repository.
        activity.findViewById<com.google.android.material.appbar.MaterialToolbar>(R.id.toolbar)!!.menu.performIdentifierAction(R.id.action_help, 0)
        val help = ShadowDialog.getLatestDialog() as AlertDialog
        help.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("only the queued job") { list.adapter?.itemCount == 1 }
        assertEquals(listOf("J-WAIT"), runBlocking { jobs.getRecent(10) }.map { it.jobId })
    }
}
