/*
 * Fills the printer editor form from the first non-null config the view model publishes, after
 * storing that config on the activity. When the name and alias fields are both empty, every widget
 * is set from the config. Otherwise the typed input is kept, and only the connection type, the
 * encoding, whether custom width is enabled and the summary are rebuilt from what the widgets
 * show.
 */
package app.printer.editor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import id.ralmelio.printservice.R
import id.ralmelio.printservice.data.model.ConnectionType
import id.ralmelio.printservice.data.model.PaperSize
import id.ralmelio.printservice.data.model.PrinterConfig
import id.ralmelio.printservice.data.model.PrinterEncoding
import id.ralmelio.printservice.ui.editor.PrinterEditorActivity

class ConfigFormFiller(private val activity: PrinterEditorActivity) {
    context(coroutineScope: CoroutineScope)
    suspend operator fun invoke() {
        val vm = activity.viewModel
        val request = vm.configState.filterNotNull()
        // Suspends until configState holds a non-null value and takes only that one, so later
        // emissions are not seen here.
        val config = request.first() as PrinterConfig
        activity.currentConfig = config
        val b = activity.binding

        // Only fill the form from the config while name and alias are still empty
        val atStart = b.nameEdit.text.isNullOrEmpty() && b.aliasEdit.text.isNullOrEmpty()
        if (atStart) {
            b.nameEdit.setText(config.name)
            b.aliasEdit.setText(config.alias)
            activity.setConnectionType(config.connectionType)
            b.ipEdit.setText(config.ipAddress ?: "")
            b.portEdit.setText(config.port.toString())
            // A null or blank address leaves btDevice null, and a missing device name falls back
            // to the address itself.
            activity.btDevice = config.bluetoothAddress?.takeUnless(String::isBlank)
                ?.let { BluetoothPick(it, config.bluetoothName ?: it) }
            activity.usbDevice = config.usbIdentifier?.takeUnless(String::isBlank)
                ?.let { UsbPick(it, config.usbDeviceName ?: it) }
            activity.updateSummaryText()
            // dirty reads true only while the paper-width toggle is being checked, and is reset to
            // false right after.
            activity. dirty = true
            // Only 58 and 80 map to preset buttons; any other width, such as 76, selects the
            // custom button.
            when (config.paperWidthMm) {
                58 -> b. paperWidthToggle.check(R.id.paper58)
                80 -> b.paperWidthToggle.check(R.id.paper80)
                else -> b.paperWidthToggle.check(R.id.paperCustom)
            }
            activity.dirty = false
            b.customWidthInput.setEnabled(!PaperSize.isPreset(config.paperWidthMm))
            b.paperWidthEdit.setText(config.paperWidthMm.toString())
            b.charsPerLineEdit.setText(config.charsPerLine.toString())
            b.dpiEdit.setText(config.dpi.toString())
            b.autoCutCheck.setChecked(config.autoCut)
            b.cashDrawerCheck.setChecked(config.openCashDrawer)
            b.enabledCheck.setChecked(config.enabled)
            b.copiesEdit.setText(config.copies.toString())
            b.timeoutEdit.setText(config.connectionTimeoutMs.toString())
            PrinterEncoding.fromCharsetName(config.encoding).let { e ->
                activity.encoding = e
                b.encodingInput.setText(e.label, false)
            }
        } else {
            // Matches the dropdown's current text against each entry's label, and falls back to
            // the config's value when the text is null or no label matches.
            activity.connectionType = ConnectionType.entries.firstOrNull { it.label == b.connectionTypeInput.text?.toString() } ?: config.connectionType
            activity.encoding = PrinterEncoding.entries.firstOrNull { it.label == b.encodingInput.text?.toString() }
                ?: PrinterEncoding.fromCharsetName(config.encoding)
            activity.setConnectionType(activity.connectionType)
            b.customWidthInput.setEnabled(b.paperWidthToggle.checkedButtonId == R.id.paperCustom)
            activity.updateSummaryText()
        }
    }
}
