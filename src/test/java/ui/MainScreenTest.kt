/*
 * Robolectric tests that drive the home screen against the app's own printer repository, taken
 * from the app container, with a FakePrinter on a local port standing in for a network printer.
 * Each test stores its printers before launching, so the activity finds them when it loads its
 * list. The list, the status checks and the repository writes all finish later than the click that
 * starts them, so every check polls with waitFor instead of asserting at once. The helper card
 * forces a layout so the list's view holders exist, and the FakePrinter is closed after each test.
 */
package ui

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.printservice.internal.PrinterViewHolder
import app.repository.PrinterRepository
import id.ralmelio.printservice.R
import id.ralmelio.printservice.data.model.PrinterConfig
import id.ralmelio.printservice.ui.editor.PrinterEditorActivity
import id.ralmelio.printservice.ui.history.HistoryActivity
import id.ralmelio.printservice.ui.home.MainActivity
import id.ralmelio.printservice.ui.settings.SettingsActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import testutil.FakePrinter
import testutil.waitFor
import util.appContainer

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The same repository the activity reads, so rows inserted here before launch appear as cards.
     */
    private val printers: PrinterRepository = appContainer(app).printerRepository.value
    /**
     * JUnit builds a new instance for each test, so each test gets its own listener and port.
     */
    private val printer = FakePrinter()

    @After
    fun close() = printer.close()

    /**
     * setup() takes the activity through create, start and resume before it is returned.
     */
    private fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Under Robolectric the list has no size, so no view holders are bound until it is measured
     * and laid out. A fixed 1080 by 1920 exact layout binds the first few cards. A position that
     * is not bound gives null, and the cast then fails.
     */
    private fun card(activity: MainActivity, position: Int): PrinterViewHolder {
        val list = activity.binding.recyclerView
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(position) as PrinterViewHolder
    }

    @Test
    fun startOpensTheMainScreen() {
        val activity = launch()
        // The count text starts empty and is filled once the list has loaded, which makes it a
        // sign that loading is done.
        waitFor("the empty list") { activity.binding.printerCount.text.isNotEmpty() }
        val b = activity.binding
        assertEquals("v0.8.1", b.toolbar.subtitle)
        assertEquals("0 printers", b.printerCount.text.toString())
        assertEquals(View.VISIBLE, b.emptyView.visibility)
        assertTrue(b.primaryButton.isShown && b.secondaryButton.isShown && b.tertiaryButton.isShown)
        assertTrue(b.serverStatus.text.isNotEmpty())
        // The about dialog's neutral button opens a second dialog with details that include the
        // print endpoint.
        b.toolbar.menu.performIdentifierAction(R.id.action_about, 0)
        val about = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Version 0.8.1", about.findViewById<TextView>(R.id.aboutVersion)!!.text.toString())
        about.getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        // The second dialog is posted to the main looper and is not the latest dialog until the
        // looper runs.
        shadowOf(Looper.getMainLooper()).idle()
        val details = ShadowDialog.getLatestDialog() as AlertDialog
        // If the message view is missing, this text reads "null", and the assertion prints it as
        // its message.
        val text = details.findViewById<TextView>(android.R.id.message)?.text.toString()
        assertTrue(text, text.contains("POST /print"))
    }

    @Test
    fun gridShowsEachPrinterWithItsCheckedStatus() {
        runBlocking {
            printers.insert(PrinterConfig(alias = "bar", name = "Bar", ipAddress = "127.0.0.1", port = printer.port, sortOrder = 1))
            // The port comes from a FakePrinter that is closed at once, so the test expects the
            // connection to be refused there.
            printers.insert(PrinterConfig(alias = "kitchen", name = "Kitchen", ipAddress = "127.0.0.1", port = FakePrinter().also { it.close() }.port, sortOrder = 2))
            // The sortOrder values 1 to 3 put the cards at positions 0, 1 and 2 in this order;
            // this printer is disabled.
            printers.insert(PrinterConfig(alias = "printer3", name = "Spare", ipAddress = "127.0.0.1", port = printer.port, enabled = false, sortOrder = 3))
        }
        val activity = launch()
        waitFor("three checked cards") {
            // The wait ends only when all three cards have left the printing status, so each
            // status check has finished.
            activity.binding.recyclerView.adapter?.itemCount == 3 && (0..2).all { card(activity, it).binding.statusText.text.toString() != app.getString(R.string.printer_status_printing) }
        }
        assertEquals("3 printers", activity.binding.printerCount.text.toString())
        assertEquals(View.GONE, activity.binding.emptyView.visibility)
        val ready = card(activity, 0).binding
        assertEquals("Bar", ready.nameText.text.toString())
        assertEquals("Ready", ready.statusText.text.toString())
        assertEquals(app.getColor(R.color.status_ready), ready.statusText.currentTextColor)
        val offline = card(activity, 1).binding
        assertEquals("Connection Failed (refused by host)", offline.statusText.text.toString())
        assertEquals(app.getColor(R.color.status_offline), offline.statusText.currentTextColor)
        val paused = card(activity, 2).binding
        assertEquals("Paused", paused.statusText.text.toString())
        // A disabled card is dimmed to an alpha of 0.55 and shows the status Paused.
        assertEquals(0.55f, paused.root.alpha)
        assertEquals("Printer no. 3", paused.metaText.text.toString())
    }

    @Test
    fun cardMenuDisablesEnablesAndDeletesAfterConfirm() {
        // also returns the config itself, not the insert's result, so the id used below is the one
        // set when the config was built.
        val stored = runBlocking {
            PrinterConfig(alias = "bar", name = "Bar", ipAddress = "127.0.0.1", port = printer.port).also { printers.insert(it) }
        }
        val activity = launch()
        waitFor("the card") { activity.binding.recyclerView.adapter?.itemCount == 1 }
        // Tapping a card opens the editor with the printer's id in the extra printer_id.
        card(activity, 0).binding.root.performClick()
        val edit = shadowOf(activity).nextStartedActivity
        assertEquals(PrinterEditorActivity::class.java.name, edit.component!!.className)
        assertEquals(stored.id, edit.getStringExtra("printer_id"))

        card(activity, 0).binding.actionButton.performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu().menu
        assertEquals("Disable", menu.findItem(R.id.action_toggle).title.toString())
        // The popup is not clicked through its views; its listener is called with the menu item
        // directly.
        shadowOf(ShadowPopupMenu.getLatestPopupMenu()).onMenuItemClickListener.onMenuItemClick(menu.findItem(R.id.action_toggle))
        // Each poll reads the row again, so the wait ends only once the repository has stored
        // enabled as false.
        waitFor("the printer disabled") { runBlocking { printers.getById(stored.id)!!.enabled } == false }
        waitFor("the paused card") { card(activity, 0).binding.statusText.text.toString() == "Paused" }

        card(activity, 0).binding.actionButton.performClick()
        val enable = ShadowPopupMenu.getLatestPopupMenu()
        // The toggle's title follows the stored state, so it now reads Enable.
        assertEquals("Enable", enable.menu.findItem(R.id.action_toggle).title.toString())
        shadowOf(enable).onMenuItemClickListener.onMenuItemClick(enable.menu.findItem(R.id.action_toggle))
        waitFor("the ready card") { card(activity, 0).binding.statusText.text.toString() == "Ready" }
        assertTrue(runBlocking { printers.getById(stored.id)!!.enabled })

        card(activity, 0).binding.actionButton.performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.action_delete))
        // Delete only asks for confirmation; the row stays until the positive button is clicked.
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("the printer deleted") { runBlocking { printers.getById(stored.id) } == null }
        waitFor("the empty grid") { activity.binding.emptyView.visibility == View.VISIBLE }
    }

    @Test
    fun buttonsAndMenuOpenTheirScreens() {
        val activity = launch()
        activity.binding.primaryButton.performClick()
        // Each nextStartedActivity call takes the oldest recorded intent, so the intents are read
        // in click order.
        val link = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, link.action)
        assertEquals(app.getString(R.string.project_url), link.dataString)
        activity.binding.secondaryButton.performClick()
        val add = shadowOf(activity).nextStartedActivity
        assertEquals(PrinterEditorActivity::class.java.name, add.component!!.className)
        // With no printer_id the editor opens for a new printer.
        assertNull(add.getStringExtra("printer_id"))
        activity.binding.tertiaryButton.performClick()
        assertEquals(SettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        activity.binding.toolbar.menu.performIdentifierAction(R.id.action_history, 0)
        assertEquals(HistoryActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun cardMenuTestsShowTheirProgressOnTheMainScreen() {
        runBlocking { printers.insert(PrinterConfig(alias = "bar", name = "Bar", ipAddress = "127.0.0.1", port = printer.port)) }
        val activity = launch()
        waitFor("the card") { activity.binding.recyclerView.adapter?.itemCount == 1 }
        card(activity, 0).binding.actionButton.performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.action_test_print))
        // A test print is done once the view model's status can be dismissed.
        waitFor("the finished test print") { activity.getViewModel().stateScope.status.value?.dismissible == true }
        val dialog = (activity.supportFragmentManager.findFragmentByTag("print_progress") as DialogFragment).dialog!!
        // The step list in the print_progress dialog ends with a Done line when the run finishes.
        waitFor("the last step") { dialog.findViewById<TextView>(R.id.progressSteps)!!.text.contains("✓ Done in") }
        // The expected text reaching the fake printer shows that the test print's bytes were sent.
        printer.awaitContains("TEST PRINT SUCCESS".toByteArray())
        (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The positive button dismisses the progress and clears the status back to null.
        waitFor("the cleared status") { activity.getViewModel().stateScope.status.value == null }
    }
}
