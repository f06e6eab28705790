package id.ralmelio.printservice.ui.editor

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.addTextChangedListener
import androidx.lifecycle.W
import androidx.lifecycle.lifecycleScope
import com.google.android.material.textfield.TextInputLayout
import lifecycle.ConnectionStatus
import lifecycle.EditorContract
import databinding.EditorBinding
import app.printer.editor.BluetoothPick
import app.printer.editor.PrinterEditorViewModel
import app.printer.editor.UsbPick
import id.ralmelio.printservice.R
import id.ralmelio.printservice.data.model.ConnectionType
import id.ralmelio.printservice.data.model.PaperSize
import id.ralmelio.printservice.data.model.PrinterConfig
import id.ralmelio.printservice.data.model.PrinterEncoding
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import app.printer.validation.EditorField

class PrinterEditorActivity : AppCompatActivity(), EditorContract {
    companion object {
        const val START_INDEX = 0
    }

    val viewModel: PrinterEditorViewModel by viewModels { lazyHolder }

    private lateinit var binding: EditorBinding
    private lateinit var pickerHelper: W
    /**
     * Built lazily because the application and intent are only usable once the activity is
     * attached, and viewModels asks for the factory on first access.
     */
    private val lazyHolder by lazy { PrinterEditorViewModel.Factory(application, intent) }

    private var connectionType: ConnectionType = ConnectionType.TCP
    private var encoding: PrinterEncoding = PrinterEncoding.DEFAULT
    private var btDevice: BluetoothPick? = null
    private var usbDevice: UsbPick? = null
    private var currentConfig: PrinterConfig? = null
    private var dirty = false

    fun layoutFor(field: EditorField): TextInputLayout? = when (field) {
        EditorField.NAME -> binding.nameLayout
        EditorField.ADDRESS -> binding.addressLayout
        EditorField.TIMEOUT -> binding.timeoutLayout
        EditorField.PIN -> binding.pinLayout
        // Missing device selections are reported on the connection type field.
        EditorField.BLUETOOTH_DEVICE, EditorField.USB_DEVICE -> binding.connectionTypeLayout
        EditorField.PAPER_WIDTH -> binding.paperWidthLayout
        EditorField.CHARS_PER_LINE -> binding.charsPerLineLayout
        EditorField.COPIES -> binding.copiesLayout
        EditorField.PORT -> binding.portLayout
        EditorField.DELAY -> binding.delayLayout
    }

    // Reads the form into a copy of the loaded config; null until a config is loaded.
    fun buildConfig(): PrinterConfig? {
        val config = currentConfig ?: return null
        // Every field's error is cleared so errors from an earlier attempt do not linger. The
        // fieldErrors collector sets the new ones.
        for (field in EditorField.entries) {
            layoutFor(field)?.error = null
        }
        val name = binding.nameText.text?.toString()?.trim() ?: ""
        val address = binding.addressText.text?.toString()?.trim() ?: ""
        val host = binding.timeoutText.text?.toString()?.trim()
        // Empty or non-numeric text becomes 0, so "80mm" is sent as 0 rather than rejected here.
        val port = binding.pinText.text?.toString()?.toIntOrNull() ?: 0
        val bluetooth = btDevice
        val usb = usbDevice
        val paperWidth = binding.paperWidthText.text?.toString()?.toIntOrNull() ?: 0
        val charsPerLine = binding.charsPerLineText.text?.toString()?.toIntOrNull() ?: 0
        val copies = binding.copiesText.text?.toString()?.toIntOrNull() ?: 0
        val autoCut = binding.autoCutSwitch.isChecked
        val cashDrawer = binding.cashDrawerSwitch.isChecked
        val enabled = binding.enabledSwitch.isChecked
        val timeout = binding.delayText.text?.toString()?.toIntOrNull() ?: 0
        return config.copy(
            address = address,
            name = name,
            connectionType = connectionType,
            host = host,
            port = port,
            bluetoothAddress = bluetooth?.address,
            bluetoothName = bluetooth?.name,
            usbDeviceId = usb?.identifier,
            usbDeviceName = usb?.name,
            paperWidth = paperWidth,
            copies = copies,
            charsPerLine = charsPerLine,
            charsetName = encoding.charsetName,
            autoCut = autoCut,
            cashDrawer = cashDrawer,
            version = 1,
            timeout = timeout,
            enabled = enabled
        )
    }

    /**
     * Shows the name above the address or identifier, or a placeholder when nothing is picked.
     */
    fun updateDeviceLabels() {
        binding.bluetoothDeviceText.text =
            btDevice?.let { it.name + "\n" + it.address } ?: getString(R.string.no_device_selected)
        binding.usbDeviceText.text =
            usbDevice?.let { it.name + "\n" + it.identifier } ?: getString(R.string.no_device_selected)
    }

    override val connectionState: StateFlow<ConnectionStatus?> get() = viewModel.statusHolder.status

    // Clears the shown status unless it may not be dismissed.
    override fun dismissConnectionStatus() {
        val state = viewModel.statusHolder.mutableStatus
        val status = state.value
        // A status marked non-dismissible stays on screen; when nothing is shown, writing null
        // again leaves the state unchanged.
        if (status != null && !status.dismissible) return
        state.value = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Picks are restored before the layout is inflated. Only the address or id key decides
        // whether a pick comes back, and a missing name falls back to that address or id.
        savedInstanceState?.let {
            btDevice = it.getString("bt_address")?.let { addr ->
                BluetoothPick(addr, it.getString("bt_name") ?: addr)
            }
            usbDevice = it.getString("usb_id")?.let { id ->
                UsbPick(id, it.getString("usb_name") ?: id)
            }
        }
        binding = EditorBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.toolbar.setTitle(
            getString(if (viewModel.printerId == null) R.string.title_add_printer else R.string.title_edit_printer)
        )
        pickerHelper = W(this)
        binding.connectionTypeInput.setAdapter(
            ArrayAdapter(
                this,
                android.R.layout.simple_list_item_1,
                ConnectionType.entries.map { it.label })
        )
        // The position indexes ConnectionType.entries, so the adapter list has to stay in the same
        // order as entries.
        binding.connectionTypeInput.setOnItemClickListener { _, _, pos, _ ->
            setConnectionType(ConnectionType.entries[pos])
        }
        binding.encodingInput.setAdapter(
            ArrayAdapter(
                this,
                android.R.layout.simple_list_item_1,
                PrinterEncoding.entries.map { it.label })
        )
        // Same rule as the connection list: the position is an index into PrinterEncoding.entries.
        binding.encodingInput.setOnItemClickListener { _, _, pos, _ ->
            encoding = PrinterEncoding.entries[pos]
        }
        binding.bluetoothPickButton.setOnClickListener { viewModel.selectBluetoothDevice() }
        binding.usbPickButton.setOnClickListener { viewModel.selectUsbDevice() }
        binding.modeGroup.addOnButtonCheckedListener { _, checkedId, isChecked ->
            viewModel.onModeChecked(checkedId, isChecked)
        }
        // Every edit reports the parsed width, including edits made by setPaperWidth. Non-numeric
        // text reports null.
        binding.paperWidthText.addTextChangedListener { text ->
            viewModel.onPaperWidthChanged(text?.toString()?.toIntOrNull())
        }
        // Typing in a field clears only that field's own error.
        listOf(
            binding.nameText to binding.nameLayout,
            binding.addressText to binding.addressLayout,
            binding.timeoutText to binding.timeoutLayout,
            binding.pinText to binding.pinLayout,
            binding.paperWidthText to binding.paperWidthLayout,
            binding.charsPerLineText to binding.charsPerLineLayout,
            binding.copiesText to binding.copiesLayout,
            binding.portText to binding.portLayout,
            binding.delayText to binding.delayLayout
        ).forEach { (e, l) -> e.addTextChangedListener { l.error = null } }
        // Until a config has been loaded, buildConfig returns null and the click does nothing.
        binding.connectButton.setOnClickListener { buildConfig()?.let { viewModel.connect(it) } }
        binding.disconnectButton.setOnClickListener { viewModel.disconnect() }
        binding.scanButton.setOnClickListener { viewModel.scanNetwork() }
        lifecycleScope.launch {
            // Each emitted config becomes the base that buildConfig copies. Only the device labels
            // are refreshed here; the form fields are not rewritten.
            viewModel.config.collect { config ->
                currentConfig = config
                updateDeviceLabels()
            }
        }
        lifecycleScope.launch {
            viewModel.fieldErrors.collect { errors ->
                errors.forEach { (field, message) -> layoutFor(field)?.error = message }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Keys must match those read in onCreate. A null pick stores null, so nothing is restored
        // for it.
        outState.putString("bt_address", btDevice?.address)
        outState.putString("bt_name", btDevice?.name)
        outState.putString("usb_id", usbDevice?.identifier)
        outState.putString("usb_name", usbDevice?.name)
    }

    fun setConnectionType(type: ConnectionType) {
        connectionType = type
        // Passing false stops the dropdown from filtering and popping up for the new text.
        binding.connectionTypeInput.setText(type.label, false)
        binding.connectionTypeLayout.error = null
        // Only the section matching the chosen type is visible.
        binding.tcpLayout.visibility =
            if (type == ConnectionType.TCP) View.VISIBLE else View.GONE
        binding.bluetoothLayout.visibility =
            if (type == ConnectionType.BLUETOOTH) View.VISIBLE else View.GONE
        binding.usbLayout.visibility =
            if (type == ConnectionType.USB) View.VISIBLE else View.GONE
    }

    fun setPaperWidth(width: Int) {
        // Replacing the text fires the paper width listener. The chars-per-line field is
        // overwritten with the width's default, discarding any user value.
        binding.paperWidthLayout.isEnabled = false
        binding.paperWidthText.setText(width.toString())
        binding.charsPerLineText.setText(PaperSize.defaultCharsPerLine(width).toString())
    }
}
