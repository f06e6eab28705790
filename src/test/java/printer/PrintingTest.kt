/*
 * Checks the printing path from a printer configuration down to the bytes each transport receives.
 * TCP jobs run through ConnectionManager.printPayload against a FakePrinter listening on a local
 * port. Bluetooth and USB jobs run against Robolectric's shadow socket and USB connection, and
 * their written bytes are read back from those shadows. Failures are compared by the name of the
 * error kind each failed job reports. All tests share one manager, one FakePrinter and one TCP
 * config, and the printer is closed after each test.
 */
package printer

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import app.connection.BluetoothConnection
import app.connection.UsbConnection
import app.printer.Completed
import app.printer.ConnectionManager
import app.printer.PrintFailure
import app.printer.PrintSuccess
import app.printer.Queued
import app.printer.Running
import app.printer.TestPrintFormatter
import id.ralmelio.printservice.data.model.ConnectionType
import id.ralmelio.printservice.data.model.PrinterConfig
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testutil.FakePrinter
import testutil.attachUsbPrinter
import testutil.bytesOf
import testutil.indexOf
import transport.ConnectionFactory
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
class PrintingTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * One manager serves every test, so a pooled connection opened by one print is still there for
     * a later print in the same test.
     */
    private val manager = ConnectionManager(ConnectionFactory(context), PrintDispatcher())
    private val printer = FakePrinter()
    /**
     * The port is the FakePrinter's free local port, so TCP jobs reach the in-process printer;
     * other tests copy this config and change only the transport fields.
     */
    private val config = PrinterConfig(alias = "bar", name = "Bar", ipAddress = "127.0.0.1", port = printer.port)
    /**
     * The bytes the test page ends with, passed to awaitEnd so a wait returns only once the whole
     * job has been received.
     */
    private val cut = bytesOf(0x1D, 0x56, 0x01)

    @After
    fun close() = printer.close()

    /**
     * Collects every state the print flow emits, blocking until the flow completes, so callers can
     * inspect both the sequence and the final outcome.
     */
    private fun print(config: PrinterConfig, text: String, options: PrintOptions = PrintOptions(true, false)) =
        runBlocking { manager.printPayload(config, TextPayload(text), options).toList() }

    @Test
    fun testPageReachesATcpPrinterAsEscPos() {
        val states = print(config, TestPrintFormatter.buildTestPage(config))
        // Every state except the last must match this exact order; the last is checked on its own
        // because PrintSuccess carries data and is tested only by type.
        assertEquals(listOf(Queued, Completed, Running), states.dropLast(1))
        assertTrue(states.last() is PrintSuccess)
        val bytes = printer.awaitEnd(cut)
        // The later checks are positions relative to the title: indexOf returns -1 when bytes are
        // missing, so "in 0 until title" fails both when a style command is absent and when it
        // comes after the title.
        val title = bytes.indexOf("ACME RECEIPTS".toByteArray())
        // Centred ([C]) and bold (<b>) before the title, the printer's name in a [L] line.
        assertTrue(bytes.indexOf(bytesOf(0x1B, 0x61, 1)) in 0 until title)
        assertTrue(bytes.indexOf(bytesOf(0x1B, 0x45, 1)) in 0 until title)
        assertTrue(bytes.indexOf("Printer    : Bar".toByteArray()) > title)
        assertTrue(bytes.indexOf("TEST PRINT SUCCESS".toByteArray()) > title)
    }

    @Test
    fun imageLinesBecomeRasterAndBadTagsFail() {
        // A blank 16 by 4 pixel image encoded as PNG, small enough that its raster header can be
        // predicted exactly.
        val png = java.io.ByteArrayOutputStream().also {
            android.graphics.Bitmap.createBitmap(16, 4, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        val ok = print(config, "[C]<img64>${Base64.getEncoder().encodeToString(png)}</img64>\n[L]after")
        assertTrue(ok.last() is PrintSuccess)
        val bytes = printer.awaitEnd(cut)
        // The raster header for the 16 by 4 image: after the command bytes comes the width in
        // bytes (16 px / 8 = 2) and then the height of 4 rows, each as a low byte followed by a
        // high byte.
        assertTrue(bytes.indexOf(bytesOf(0x1D, 0x76, 0x30, 0x00, 2, 0, 4, 0)) >= 0)

        // An unknown font size must end the job in a failure, not be printed as plain text, so the
        // last state is cast to PrintFailure.
        val bad = print(config, "[L]<font size='huge'>x</font>").last() as PrintFailure
        assertEquals("FORMAT_ERROR", bad.error.name)
    }

    @Test
    fun connectionErrorsAreMappedToTheirKinds() {
        // A port that had a listener moments ago and now has none, so a TCP connect to it is
        // refused rather than timing out.
        val closed = FakePrinter().also { it.close() }
        val refused = print(config.copy(port = closed.port), "x").last() as PrintFailure
        assertEquals("CONNECTION_REFUSED", refused.error.name)
        val noDevice = print(config.copy(connectionType = ConnectionType.USB, usbIdentifier = "04b8:0202"), "x").last() as PrintFailure
        assertEquals("USB_NOT_FOUND", noDevice.error.name)
        // The adapter is not enabled in this test, so this Bluetooth job is expected to report
        // BLUETOOTH_OFF.
        val notPaired = print(config.copy(connectionType = ConnectionType.BLUETOOTH, bluetoothAddress = "00:11:22:33:44:55"), "x").last() as PrintFailure
        assertEquals("BLUETOOTH_OFF", notPaired.error.name)
    }

    @Test
    fun bluetoothPrinterPrintsThroughAPooledSession() {
        // The shadow adapter is enabled and the device marked bonded, so the Bluetooth connection
        // can be opened without real hardware.
        val adapter = context.getSystemService(BluetoothManager::class.java)!!.adapter
        shadowOf(adapter).setEnabled(true)
        val device = adapter.getRemoteDevice("00:11:22:33:44:55")
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED)
        val bt = config.copy(connectionType = ConnectionType.BLUETOOTH, bluetoothAddress = device.address)
        val states = runBlocking {
            val flow = manager.printPayload(bt, TextPayload(TestPrintFormatter.buildTestPage(bt)), PrintOptions(true, false))
            flow.toList()
        }
        // The whole state list is the failure message, so a failing run shows every state that was
        // reached.
        assertTrue(states.toString(), states.last() is PrintSuccess)
        // The session stays open for 4 s after a print so the next job can reuse it.
        val session = manager.connections.values.single().connection as BluetoothConnection
        val sink = shadowOf(session.socket).outputStreamSink
        // Reads whatever the shadow socket has buffered so far, which holds the whole job because
        // the flow has completed.
        val bytes = ByteArray(sink.available()).also { sink.read(it) }
        assertTrue(bytes.indexOf("TEST PRINT SUCCESS".toByteArray()) > 0)
        assertTrue(bytes.indexOf(cut) > 0)
    }

    @Test
    fun usbPrinterPrintsOverTheBulkEndpoint() {
        attachUsbPrinter(context, permitted = true)
        val usb = config.copy(connectionType = ConnectionType.USB, usbIdentifier = "04B8:0202")
        // This test skips the manager and drives the connection and the dispatcher directly, so
        // the bytes can be read from the shadow USB connection before it is closed.
        val connection = ConnectionFactory(context).open(usb) as UsbConnection
        connection.connect()
        PrintDispatcher().print(connection, usb, TextPayload(TestPrintFormatter.buildTestPage(usb)), PrintOptions(true, false))
        // The bytes are read before disconnect, because the shadow connection belongs to the open
        // session.
        val sent = shadowOf(connection.connection).outgoingDataStream
        val bytes = ByteArray(sent.available()).also { sent.read(it) }
        connection.disconnect()
        assertTrue(bytes.indexOf("TEST PRINT SUCCESS".toByteArray()) > 0)
        assertTrue(bytes.indexOf(cut) > 0)
    }
}
