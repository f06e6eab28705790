/*
 * Drives the printer editor screen through its form widgets and checks what ends up in the
 * PrinterRepository. Each test opens the activity with an optional printer_id extra and waits
 * until the name field has been filled in, which is when the form is ready. Saves, tests and
 * pickers are triggered by performing clicks, and the shared waitFor runs the main looper until
 * the asynchronous result appears. Bluetooth and USB devices come from Robolectric shadows, and
 * network tests talk to a FakePrinter that is closed after each test.
 */
package ui

import android.Manifest
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.repository.PrinterRepository
import id.ralmelio.printservice.R
import id.ralmelio.printservice.data.model.ConnectionType
import id.ralmelio.printservice.data.model.JobStatus
import id.ralmelio.printservice.data.model.PrinterConfig
import id.ralmelio.printservice.data.model.PrinterEncoding
import id.ralmelio.printservice.ui.editor.PrinterEditorActivity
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
import org.robolectric.shadows.ShadowToast
import testutil.FakePrinter
import testutil.attachUsbPrinter
import testutil.waitFor
import util.appContainer

@RunWith(RobolectricTestRunner::class)
class EditorTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The repository comes from the app's own container, so rows inserted here are the ones the
     * activity loads and saves.
     */
    private val printers: PrinterRepository = appContainer(app).printerRepository.value
    private val printer = FakePrinter()

    @After
    fun close() = printer.close()

    /**
     * With a null id the screen is in add mode; with an id it loads that printer. In both modes
     * the name field ends up non-empty, so it serves as the readiness signal.
     */
    private fun open(printerId: String? = null): PrinterEditorActivity {
        val intent = Intent(app, PrinterEditorActivity::class.java).putExtra("printer_id", printerId)
        val activity = Robolectric.buildActivity(PrinterEditorActivity::class.java, intent).setup().get()
        waitFor("the form") { activity.binding.nameEdit.text!!.isNotEmpty() }
        return activity
    }

    @Test
    fun newPrinterIsValidatedThenSaved() {
        val activity = open()
        val b = activity.binding
        // A new printer starts with a generated default name, and the toolbar shows the add title.
        assertEquals("Printer 1", b.nameEdit.text.toString())
        assertEquals(app.getString(R.string.title_add_printer), b.toolbar.title)
        b.nameEdit.setText("")
        b.aliasEdit.setText("front")
        // The first octet is above 255, so the address has four parts but is still invalid.
        b.ipEdit.setText("999.1.1.1")
        b.saveButton.performClick()
        waitFor("the errors") { b.ipLayout.error != null }
        assertEquals("Printer name is required", b.nameLayout.error)
        assertEquals("IP address is not valid", b.ipLayout.error)
        assertEquals(app.getString(R.string.editor_fix_errors), ShadowToast.getTextOfLatestToast())
        // Validation errors must stop the save entirely: nothing reaches the repository.
        assertTrue(runBlocking { printers.getAll() }.isEmpty())

        b.nameEdit.setText("Front desk")
        b.ipEdit.setText("127.0.0.1")
        b.portEdit.setText(printer.port.toString())
        // Choosing the 80 mm paper rewrites chars per line to 48 immediately, before the save.
        b.paperWidthToggle.check(R.id.paper80)
        assertEquals("48", b.charsPerLineEdit.text.toString())
        b.saveButton.performClick()
        // A successful save finishes the activity, so isFinishing marks when the write has
        // happened.
        waitFor("the save") { activity.isFinishing }
        assertEquals(app.getString(R.string.printer_saved), ShadowToast.getTextOfLatestToast())
        val saved = runBlocking { printers.getAll() }.single()
        assertEquals("front", saved.alias)
        assertEquals(80, saved.paperWidthMm)
        assertEquals(printer.port, saved.port)
    }

    @Test
    fun existingPrinterIsLoadedEditedAndAliasKeptUnique() {
        // A width of 72 mm is not one of the preset buttons, so loading this printer must select
        // the custom option and fill the width field.
        val stored = PrinterConfig(alias = "bar", name = "Bar", ipAddress = "10.0.0.5", paperWidthMm = 72, charsPerLine = 42)
        runBlocking {
            printers.insert(stored)
            printers.insert(PrinterConfig(alias = "kitchen", name = "Kitchen", ipAddress = "10.0.0.6"))
        }
        val activity = open(stored.id)
        val b = activity.binding
        assertEquals("Bar", b.nameEdit.text.toString())
        assertEquals("bar", b.aliasEdit.text.toString())
        assertEquals(R.id.paperCustom, b.paperWidthToggle.checkedButtonId)
        assertEquals("72", b.paperWidthEdit.text.toString())
        // Taking another printer's alias must fail with a message that names that alias.
        b.aliasEdit.setText("kitchen")
        b.saveButton.performClick()
        waitFor("the alias error") { b.aliasLayout.error != null }
        assertEquals("Alias 'kitchen' is already used by another printer", b.aliasLayout.error)

        // Putting back the printer's own alias is accepted, so the uniqueness check leaves out the
        // record being edited.
        b.aliasEdit.setText("bar")
        b.nameEdit.setText("Bar 2")
        b.saveButton.performClick()
        waitFor("the save") { activity.isFinishing }
        assertEquals("Bar 2", runBlocking { printers.getById(stored.id) }!!.name)
    }

    @Test
    fun connectionTypeSwitchesTheSectionAndPaperSetsCharsPerLine() {
        val activity = open()
        val b = activity.binding
        assertEquals(View.VISIBLE, b.tcpLayout.visibility)
        // Calls the dropdown's listener directly with the enum ordinal as the position, the same
        // as a user picking that entry.
        b.connectionTypeInput.onItemClickListener.onItemClick(null, null, ConnectionType.BLUETOOTH.ordinal, 0)
        assertEquals(View.GONE, b.tcpLayout.visibility)
        assertEquals(View.VISIBLE, b.bluetoothLayout.visibility)
        b.paperWidthToggle.check(R.id.paperCustom)
        assertTrue(b.customWidthInput.isEnabled)
        b.paperWidthEdit.setText("72")
        // A custom 72 mm width gives 41 chars per line; switching back to 58 mm resets it to 32.
        assertEquals("41", b.charsPerLineEdit.text.toString())
        b.paperWidthToggle.check(R.id.paper58)
        assertEquals("32", b.charsPerLineEdit.text.toString())
        b.closeButton.performClick()
        assertTrue(activity.isFinishing)
    }

    /** Bluetooth allowed and on, with one paired device at 00:11:22:33:44:55. */
    private fun pairBluetoothDevice(): BluetoothDevice {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        val adapter = app.getSystemService(BluetoothManager::class.java)!!.adapter
        shadowOf(adapter).setEnabled(true)
        val device = adapter.getRemoteDevice("00:11:22:33:44:55")
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED)
        shadowOf(adapter).setBondedDevices(setOf(device))
        return device
    }

    @Test
    fun bluetoothPickFillsTheDeviceAndTheEmptyName() {
        // The device's name should fill the name field, because the test empties that field first.
        shadowOf(pairBluetoothDevice()).setName("BT-58")
        val activity = open()
        val b = activity.binding
        b.nameEdit.setText("")
        b.connectionTypeInput.onItemClickListener.onItemClick(null, null, ConnectionType.BLUETOOTH.ordinal, 0)
        b.bluetoothPickButton.performClick()
        val list = ShadowDialog.getLatestDialog() as AlertDialog
        // Position 0 is the single bonded device.
        list.listView.performItemClick(null, 0, 0)
        assertEquals("BT-58", b.nameEdit.text.toString())
        assertTrue(b.bluetoothDeviceText.text.contains("00:11:22:33:44:55"))
        // buildPrinterConfig returns the config the form would save, and the address must have
        // been stored there, not only in the visible text.
        assertEquals("00:11:22:33:44:55", activity.buildPrinterConfig()!!.bluetoothAddress)
        assertNull(b.connectionTypeLayout.error)
    }

    @Test
    fun choicesSurviveARecreateAndAreSaved() {
        pairBluetoothDevice()
        // The controller is kept, not just the activity, so the same activity can be recreated
        // later in the test.
        val controller = Robolectric.buildActivity(PrinterEditorActivity::class.java).setup()
        var b = controller.get().binding
        waitFor("the form") { b.nameEdit.text!!.isNotEmpty() }
        b.nameEdit.setText("Rotated One")
        b.aliasEdit.setText("rotated")
        b.connectionTypeInput.onItemClickListener.onItemClick(null, null, ConnectionType.BLUETOOTH.ordinal, 0)
        b.bluetoothPickButton.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        b.paperWidthToggle.check(R.id.paperCustom)
        b.paperWidthEdit.setText("100")
        // setText with filtering off only changes the text; the item listener is then called so
        // the screen records the choice as well.
        b.encodingInput.setText(PrinterEncoding.CP866.label, false)
        b.encodingInput.onItemClickListener.onItemClick(null, null, PrinterEncoding.CP866.ordinal, 0)

        // After recreate the binding belongs to a new activity, so it is fetched again; every
        // choice must come back from saved state.
        controller.recreate()
        b = controller.get().binding
        waitFor("the filled form") { b.bluetoothLayout.visibility == View.VISIBLE }
        assertTrue(b.bluetoothDeviceText.text.contains("00:11:22:33:44:55"))
        b.saveButton.performClick()
        waitFor("the save") { controller.get().isFinishing }
        val saved = runBlocking { printers.getAll() }.single()
        assertEquals("Rotated One", saved.name)
        assertEquals(ConnectionType.BLUETOOTH to "00:11:22:33:44:55", saved.connectionType to saved.bluetoothAddress)
        // The custom 100 mm width and the CP866 encoding chosen before recreating must both be
        // saved.
        assertEquals(100 to "CP866", saved.paperWidthMm to saved.encoding)
    }

    /**
     * Returns an empty string while the progress dialog, or its step list, is not shown.
     */
    private fun progressLines(activity: PrinterEditorActivity): String {
        val fragment = activity.supportFragmentManager.findFragmentByTag("print_progress") as DialogFragment?
        return fragment?.dialog?.findViewById<TextView>(R.id.progressSteps)?.text?.toString().orEmpty()
    }

    @Test
    fun testPrintAndTestConnectionShowEachStep() {
        val stored = PrinterConfig(alias = "bar", name = "Bar", ipAddress = "127.0.0.1", port = printer.port)
        runBlocking { printers.insert(stored) }
        val activity = open(stored.id)
        // Runs one button's check from a clean state: it closes the previous dialog, taps, then
        // waits both for a dismissible status and for a final tick or cross line.
        fun run(button: View): String {
            // The user closes the last dialog, and it is gone before the next tap.
            activity.dismissConnectionStatus()
            waitFor("the closed dialog") { activity.supportFragmentManager.findFragmentByTag("print_progress") == null }
            button.performClick()
            waitFor("the finished test") { activity.viewModel.scope.status.value?.dismissible == true }
            waitFor("the last line") { progressLines(activity).contains("✓ Done") || progressLines(activity).contains("✗") }
            return progressLines(activity)
        }
        // Connecting alone shows no sending step; the test print adds "· Sending…" between
        // connecting and done.
        assertTrue(run(activity.binding.connectButton).startsWith("· Connecting…\n✓ Connected\n✓ Done in "))
        val lines = run(activity.binding.testPrintButton)
        assertTrue(lines, lines.startsWith("· Connecting…\n✓ Connected\n· Sending…\n✓ Done in "))
        // The printed page must actually reach the FakePrinter, and the job is recorded with type
        // test_print and source ui.
        printer.awaitContains("TEST PRINT SUCCESS".toByteArray())
        val job = runBlocking { appContainer(app).recordsRepository.value.getRecent(1) }.single()
        assertEquals("test_print" to "ui", job.type to job.source)
        assertEquals(JobStatus.SUCCESS, job.status)

        // The port field is changed without saving, so both buttons use the unsaved form values
        // and reach a closed port.
        activity.binding.portEdit.setText(FakePrinter().also { it.close() }.port.toString())
        val refused = "✗ CONNECTION_REFUSED: Connection Failed (refused by host)"
        assertTrue(run(activity.binding.connectButton).endsWith(refused))
        assertTrue(run(activity.binding.testPrintButton).endsWith(refused))
        // The failed test print is recorded as the newest job, with FAILED status.
        assertEquals(JobStatus.FAILED, runBlocking { appContainer(app).recordsRepository.value.getRecent(1) }.single().status)
    }

    @Test
    fun usbPickListsAttachedPrintersAndFillsTheDevice() {
        // The device is listed and can be picked even though the app holds no USB permission for
        // it.
        attachUsbPrinter(app, permitted = false)
        val activity = open()
        val b = activity.binding
        b.nameEdit.setText("")
        b.connectionTypeInput.onItemClickListener.onItemClick(null, null, ConnectionType.USB.ordinal, 0)
        b.usbPickButton.performClick()
        val list = ShadowDialog.getLatestDialog() as AlertDialog
        // Each entry shows the manufacturer and product name, then the class and the lower-case
        // vendor:product identifier.
        assertEquals("EPSON TM-T20\nPrinter · 04b8:0202", list.listView.adapter.getItem(0).toString())
        list.listView.performItemClick(null, 0, 0)
        assertEquals("EPSON TM-T20", b.nameEdit.text.toString())
        assertEquals("04b8:0202", activity.buildPrinterConfig()!!.usbIdentifier)
    }

    @Test
    fun bluetoothRefusedPermissionOffersTheAppSettingsAndOffAsksToEnable() {
        val adapter = app.getSystemService(BluetoothManager::class.java)!!.adapter
        shadowOf(adapter).setEnabled(false)
        val activity = open()
        activity.binding.bluetoothPickButton.performClick()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(Manifest.permission.BLUETOOTH_CONNECT, request.requestedPermissions.single())
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(android.content.pm.PackageManager.PERMISSION_DENIED))
        val denied = ShadowDialog.getLatestDialog() as AlertDialog
        denied.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The settings activity is started after the dialog click is handled on the main looper,
        // so the looper is run before checking.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).nextStartedActivity.action)

        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        activity.binding.bluetoothPickButton.performClick()
        assertEquals(android.bluetooth.BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(activity).nextStartedActivityForResult.intent.action)
    }
}
