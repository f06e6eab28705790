/*
 * Builds a fake USB receipt printer for Robolectric and registers it with the shadow UsbManager.
 * The device has one configuration, with one printer-class interface and one bulk endpoint, and
 * the permitted flag decides whether the app counts as holding permission for it.
 */
package testutil

import android.content.Context
import android.hardware.usb.IUsbSerialReader
import android.hardware.usb.UsbConfiguration
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import org.robolectric.Shadows.shadowOf

/** Attaches an EPSON TM-T20 (04b8:0202) with one bulk OUT endpoint, with or without the app's permission. */
fun attachUsbPrinter(context: Context, permitted: Boolean) {
    // Address 0x01 has the direction bit clear, which under the USB standard marks an OUT (host to
    // device) endpoint; packets are up to 64 bytes.
    val endpoint = UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)
    val printerInterface = UsbInterface(0, 0, "printer", UsbConstants.USB_CLASS_PRINTER, 1, 2).apply { setEndpoints(arrayOf(endpoint)) }
    val configuration = UsbConfiguration(1, "default", 0, 0).apply { setInterfaces(arrayOf(printerInterface)) }
    // Vendor 0x04b8 and product 0x0202 make up the "04b8:0202" identifier that tests pick and
    // print to.
    val device = UsbDevice.Builder("/dev/bus/usb/001/002", 0x04b8, 0x0202, 0, 0, 0, "EPSON", "TM-T20", "1.0",
        arrayOf(configuration), "1", false, false, false, false, false).build(IUsbSerialReader.Default())
    // Adds the device, or replaces an already registered one, along with the permission state the
    // test asked for.
    shadowOf(context.getSystemService(UsbManager::class.java)!!).addOrUpdateUsbDevice(device, permitted)
}
