/*
 * Checks whether the configured printer can be reached, returning a PrintError or null when it
 * looks usable. TCP printers get a real open-and-connect probe under the printer's channel lock.
 * Bluetooth and USB printers get only local system checks through Android's Bluetooth and USB
 * managers, with any SecurityException reported as a permission error.
 */
package app.printer

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import android.hardware.usb.UsbManager
import id.ralmelio.printservice.data.model.ConnectionType
import id.ralmelio.printservice.data.model.PrinterConfig
import kotlinx.coroutines.sync.withLock

internal class ConnectionValidator(
    private val manager: ConnectionManager,
    private val config: PrinterConfig,
) {

    suspend operator fun invoke(): PrintError? {
        if (config.connectionType == ConnectionType.TCP) {
            val channel = manager.channelStateFor(config.id)
            // Holding the per-printer lock keeps this probe from overlapping other connection work
            // on the same printer.
            channel.withLock {
                val opened = runCatching {
                    // Only a copy of the config gets the 2000 ms timeout, so the probe fails fast
                    // while the stored config keeps its own timeout.
                    manager.connector.open(config.copy(connectionTimeoutMs = VALIDATE_TIMEOUT_MILLIS))
                }
                opened.exceptionOrNull()?.let { return manager.toPrintError(it) }
                val connection = opened.getOrThrow()
                return try {
                    connection.connect()
                    null
                } catch (exception: Exception) {
                    manager.toPrintError(exception)
                } finally {
                    // Runs whether connect succeeded or threw, so the probe never leaves a socket
                    // open.
                    connection.disconnect()
                }
            }
        }
        return try {
            validateLocal()
        } catch (_: SecurityException) {
            PermissionDeniedError.INSTANCE
        }
    }

    @SuppressLint("MissingPermission")
    private fun validateLocal(): PrintError? {
        val context = manager.connector.context
        return when (config.connectionType) {
            ConnectionType.BLUETOOTH -> validateBluetooth(context)
            ConnectionType.USB -> validateUsb(context)
            ConnectionType.TCP -> null
        }
    }

    private fun validateBluetooth(context: Context?): PrintError? {
        val adapter = (context?.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)
            ?.adapter ?: return BluetoothUnavailableError.INSTANCE
        // A null address becomes empty, fails the format check below and is reported as not
        // paired.
        val address = config.bluetoothAddress?.trim().orEmpty()
        return when {
            // Checks run in order: adapter off, malformed address, then bond state, so
            // getRemoteDevice only ever sees a valid address.
            !adapter.isEnabled -> BluetoothOffError.INSTANCE
            !BluetoothAdapter.checkBluetoothAddress(address) -> DeviceNotPairedError.INSTANCE
            adapter.getRemoteDevice(address).bondState != BluetoothDevice.BOND_BONDED ->
                DeviceNotPairedError.INSTANCE

            else -> null
        }
    }

    @SuppressLint("WrongConstant")
    private fun validateUsb(context: Context?): PrintError? {
        val manager = context?.getSystemService(Context.USB_SERVICE) as? UsbManager
            ?: return NotSupportedError()
        val identifier = config.usbIdentifier?.trim().orEmpty()
        // Each device is rendered as four-digit lowercase hex, so vendorId 4660 and productId
        // 43981 give "1234:abcd", which matches "1234:ABCD".
        val device = manager.deviceList.values.firstOrNull { candidate ->
            String.format("%04x:%04x", candidate.vendorId, candidate.productId)
                .equals(identifier, ignoreCase = true)
        } ?: return UsbDeviceNotFoundError.INSTANCE
        // A found device without granted USB permission counts as a permission error, not a
        // missing device.
        return if (manager.hasPermission(device)) null else PermissionDeniedError.INSTANCE
    }

    private companion object {
        const val VALIDATE_TIMEOUT_MILLIS = 2000
    }
}
