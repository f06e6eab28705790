/*
 * Holds one printer's connection and print settings, with defaults for a new TCP printer on 58 mm
 * paper, and derives two display strings from them. connectionSummary picks only the address
 * fields that match connectionType, so the fields of other connection types are ignored. The
 * Bluetooth and USB cases share one formatter, device.
 */
package id.ralmelio.printservice.data.model

import java.util.UUID

/** One printer, a row of the printers table; the defaults describe a new TCP printer. */
data class PrinterConfig(
    val id: String = UUID.randomUUID().toString(),
    val alias: String = "",
    val name: String = "",
    val connectionType: ConnectionType = ConnectionType.TCP,
    val ipAddress: String? = null,
    val port: Int = 9100,
    val bluetoothAddress: String? = null,
    val bluetoothName: String? = null,
    val usbIdentifier: String? = null,
    val usbDeviceName: String? = null,
    val paperWidthMm: Int = PaperSize.MM_58,
    val dpi: Int = 203,
    val charsPerLine: Int = PaperSize.defaultCharsPerLine(PaperSize.MM_58),
    val encoding: String = PrinterEncoding.DEFAULT.charsetName,
    val autoCut: Boolean = true,
    val openCashDrawer: Boolean = false,
    val copies: Int = 1,
    val connectionTimeoutMs: Int = 5000,
    val enabled: Boolean = true,
    val sortOrder: Int = 0,
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = createdAt,
) {
    /** "TCP/IP · 192.168.1.50:9100", "Bluetooth · name (address)", "USB · name (vendor:product)". */
    val connectionSummary: String
        get() = connectionType.label + " · " + when (connectionType) {
            // A null IP gives an empty host, so the summary reads "TCP/IP · :9100".
            ConnectionType.TCP -> "${ipAddress.orEmpty()}:$port"
            ConnectionType.BLUETOOTH -> device(bluetoothName, bluetoothAddress)
            ConnectionType.USB -> device(usbDeviceName, usbIdentifier)
        }

    val paperLabel: String
        get() = "$paperWidthMm mm"

    /**
     * Falls back to "-" when no address is known. A name that is blank or equal to the address is
     * shown once as the address. Otherwise both are shown, e.g. name "Kitchen" with address
     * "01:02" gives "Kitchen (01:02)".
     */
    private fun device(name: String?, address: String?): String = when {
        address.isNullOrBlank() -> "-"
        name.isNullOrBlank() || name == address -> address
        else -> "$name ($address)"
    }
}
