/*
 * Hosts a form for adding a printer or editing one, choosing the title by whether
 * viewModel.printerId is null, and turns the form back into a PrinterConfig. onCreate restores any
 * picked Bluetooth or USB device, inflates the layout, and wires the dropdowns, buttons and text
 * fields to small listener objects that each get this activity or a layout plus an index. It then
 * starts LifecycleWatcher, and onPostCreate starts ConfigFormFiller. The connection type, encoding
 * and device picks are kept in fields rather than read from views, and buildPrinterConfig merges
 * them with the field texts into a copy of currentConfig. Connection status comes from
 * viewModel.scope, which both connectionState and dismissConnectionStatus use.
 */
package id.ralmelio.printservice.ui.editor

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.CreationExtras
import com.google.android.material.textfield.TextInputLayout
import lifecycle.ConnectionStatus
import lifecycle.EditorContract
import databinding.EditorBinding
import app.printer.editor.ActivityAccessor
import app.printer.editor.BluetoothPick
import app.printer.editor.ButtonClickListener
import app.printer.editor.CheckedChangeListener
import app.printer.editor.ConfigFormFiller
import app.printer.editor.DevicePicker
import app.printer.editor.FieldTextWatcher
import app.printer.editor.ItemClickListener
import app.printer.editor.LifecycleWatcher
import app.printer.editor.PrinterEditorViewModel
import app.printer.editor.UsbPick
import app.printer.editor.ValueProvider
import id.ralmelio.printservice.R
import id.ralmelio.printservice.data.model.ConnectionType
import id.ralmelio.printservice.data.model.PaperSize
import id.ralmelio.printservice.data.model.PrinterConfig
import id.ralmelio.printservice.data.model.PrinterEncoding
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import app.printer.validation.EditorField

class PrinterEditorActivity : AppCompatActivity(), EditorContract {
    /**
     * The view model is created on the first read of viewModel, with its store, factory and
     * creation extras each supplied by a helper object given this activity and an index; onCreate
     * makes that first read when it sets the title.
     */
    @Suppress("UNCHECKED_CAST")
    val viewModel: PrinterEditorViewModel by ViewModelLazy(
        PrinterEditorViewModel::class,
        ActivityAccessor(this, 0) as () -> ViewModelStore,
        ValueProvider(this, 1) as () -> ViewModelProvider.Factory,
        ActivityAccessor(this, 1) as () -> CreationExtras,
    )

    lateinit var binding: EditorBinding
    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var pickerHelper: DevicePicker
    /**
     * The printer_id extra, read lazily because the intent is only usable once the activity is
     * attached, and the view model factory asks for it on first access.
     */
    @Suppress("UNCHECKED_CAST")
    @JvmField val lazyHolder = lazy(ValueProvider(this, 0) as () -> String?)

    /**
     * Defaults used until something else sets them; buildPrinterConfig takes these values, not the
     * dropdown text, so a change must go through setConnectionType or assign the field directly.
     */
    @JvmField var connectionType: ConnectionType = ConnectionType.TCP
    @JvmField var encoding: PrinterEncoding = PrinterEncoding.DEFAULT
    /**
     * Null means no device is picked; both survive a recreate through onSaveInstanceState and
     * onCreate.
     */
    @JvmField var btDevice: BluetoothPick? = null
    @JvmField var usbDevice: UsbPick? = null
    /**
     * While this is null, buildPrinterConfig returns null.
     */
    @JvmField var currentConfig: PrinterConfig? = null
    @JvmField var dirty = false

    /**
     * Every field but the device picks pairs with the same layout its text watcher gets in
     * onCreate, so an error shown here and the watcher for that text use one view.
     */
    fun getLayoutForField(field: EditorField): TextInputLayout? = when (field) {
        EditorField.NAME -> binding.nameLayout
        EditorField.ALIAS -> binding.aliasLayout
        EditorField.IP -> binding.ipLayout
        EditorField.TIMEOUT -> binding.timeoutLayout
        // Missing device selections are reported on the connection type field.
        EditorField.BLUETOOTH, EditorField.USB -> binding.connectionTypeLayout
        EditorField.PAPER_WIDTH -> binding.customWidthInput
        EditorField.CPL -> binding.charsPerLineLayout
        EditorField.DPI -> binding.dpiLayout
        EditorField.COPIES -> binding.copiesLayout
        EditorField.PORT -> binding.portLayout
    }

    // Reads the form into a copy of the loaded config; null until a config is loaded.
    fun buildPrinterConfig(): PrinterConfig? {
        val config = currentConfig ?: return null
        // Every field's error is cleared so errors from an earlier attempt do not linger. The
        // ShowErrors event sets the new ones.
        for (field in EditorField.entries) {
            getLayoutForField(field)?.error = null
        }
        // Text fields are trimmed, but numbers are parsed as entered: empty text or text that is
        // not an integer, such as "12a" or " 80", becomes 0.
        val name = binding.nameEdit.text?.toString()?.trim() ?: ""
        val alias = binding.aliasEdit.text?.toString()?.trim() ?: ""
        val host = binding.ipEdit.text?.toString()?.trim()
        val port = binding.portEdit.text?.toString()?.toIntOrNull() ?: 0
        val bluetooth = btDevice
        val usb = usbDevice
        val paperWidth = binding.paperWidthEdit.text?.toString()?.toIntOrNull() ?: 0
        val charsPerLine = binding.charsPerLineEdit.text?.toString()?.toIntOrNull() ?: 0
        val dpi = binding.dpiEdit.text?.toString()?.toIntOrNull() ?: 0
        val copies = binding.copiesEdit.text?.toString()?.toIntOrNull() ?: 0
        val autoCut = binding.autoCutCheck.isChecked
        val cashDrawer = binding.cashDrawerCheck.isChecked
        val enabled = binding.enabledCheck.isChecked
        val timeout = binding.timeoutEdit.text?.toString()?.toIntOrNull() ?: 0
        // All three connection settings are copied whatever the chosen type, so a Bluetooth pick
        // is kept in a TCP config; a missing pick gives null address and name.
        return config.copy(
            alias = alias,
            name = name,
            connectionType = connectionType,
            ipAddress = host,
            port = port,
            bluetoothAddress = bluetooth?.address,
            bluetoothName = bluetooth?.name,
            usbIdentifier = usb?.identifier,
            usbDeviceName = usb?.name,
            paperWidthMm = paperWidth,
            dpi = dpi,
            copies = copies,
            charsPerLine = charsPerLine,
            encoding = encoding.charsetName,
            autoCut = autoCut,
            openCashDrawer = cashDrawer,
            connectionTimeoutMs = timeout,
            enabled = enabled
        )
    }

    fun updateSummaryText() {
        // A pick shows as its name, a line break, then its address or identifier; no pick shows
        // the no_device_selected string.
        binding.bluetoothDeviceText.text =
            btDevice?.let { it.name + "\n" + it.address } ?: getString(R.string.no_device_selected)
        binding.usbDeviceText.text =
            usbDevice?.let { it.name + "\n" + it.identifier } ?: getString(R.string.no_device_selected)
    }

    override val connectionState: StateFlow<ConnectionStatus?> get() = viewModel.scope.status

    // Clears the shown status unless it may not be dismissed.
    override fun dismissConnectionStatus() {
        // A null status also passes the check and is set to null again, so calling this with
        // nothing shown changes nothing.
        val state = viewModel.scope.mutableStatus
        val status = state.value
        if (status != null && !status.dismissible) return
        state.value = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            // A saved pick is rebuilt only when its address or identifier was saved; a missing
            // name falls back to that address or identifier.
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
        setTitle(
            getString(if (viewModel.printerId == null) R.string.title_add_printer else R.string.title_edit_printer)
        )
        pickerHelper = DevicePicker(this)
        // Labels follow the order of ConnectionType.entries, and the encoding list follows
        // PrinterEncoding.entries, so a list position matches an entry index.
        binding.connectionTypeInput.setAdapter(
            ArrayAdapter(
                this,
                android.R.layout.simple_list_item_1,
                ConnectionType.entries.map { it.label })
        )
        binding.connectionTypeInput.setOnItemClickListener(ItemClickListener(this, 0))
        binding.encodingInput.setAdapter(
            ArrayAdapter(
                this,
                android.R.layout.simple_list_item_1,
                PrinterEncoding.entries.map { it.label })
        )
        binding.encodingInput.setOnItemClickListener(ItemClickListener(this, 1))
        binding.closeButton.setOnClickListener(ButtonClickListener(this, 0))
        binding.saveButton.setOnClickListener(ButtonClickListener(this, 1))
        binding.bluetoothPickButton.setOnClickListener(ButtonClickListener(this, 2))
        binding.usbPickButton.setOnClickListener(ButtonClickListener(this, 3))
        binding.connectButton.setOnClickListener(ButtonClickListener(this, 4))
        binding.testPrintButton.setOnClickListener(ButtonClickListener(this, 5))
        binding.paperWidthToggle.addOnButtonCheckedListener(CheckedChangeListener(this))
        // Every edit of the width recomputes chars per line while the custom width is chosen.
        binding.paperWidthEdit.addTextChangedListener(FieldTextWatcher(this, 1))
        // The paper width field gets this watcher as well as the one above, so both run on each
        // edit.
        listOf(
            binding.nameEdit to binding.nameLayout,
            binding.aliasEdit to binding.aliasLayout,
            binding.ipEdit to binding.ipLayout,
            binding.portEdit to binding.portLayout,
            binding.paperWidthEdit to binding.customWidthInput,
            binding.charsPerLineEdit to binding.charsPerLineLayout,
            binding.dpiEdit to binding.dpiLayout,
            binding.copiesEdit to binding.copiesLayout,
            binding.timeoutEdit to binding.timeoutLayout
        ).forEach { (e, l) -> e.addTextChangedListener(FieldTextWatcher(l, 0)) }
        // The events and the progress of a test are collected while the screen is visible.
        lifecycleScope.launch { LifecycleWatcher(this@PrinterEditorActivity)() }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // The form is filled once the view model has loaded the printer, after a recreate's
        // field texts are restored, so that the filler keeps what the user entered.
        lifecycleScope.launch { ConfigFormFiller(this@PrinterEditorActivity)() }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // A null pick stores null keys, which onCreate reads back as no pick.
        outState.putString("bt_address", btDevice?.address)
        outState.putString("bt_name", btDevice?.name)
        outState.putString("usb_id", usbDevice?.identifier)
        outState.putString("usb_name", usbDevice?.name)
    }

    fun setConnectionType(type: ConnectionType) {
        connectionType = type
        // Passing false sets the text without filtering, so the dropdown list is not opened by
        // this call.
        binding.connectionTypeInput.setText(type.label, false)
        // Clears the error that a missing Bluetooth or USB pick places on this layout.
        binding.connectionTypeLayout.error = null
        // Exactly one of the three connection sections stays visible, the one matching the chosen
        // type.
        binding.tcpLayout.visibility =
            if (type == ConnectionType.TCP) View.VISIBLE else View.GONE
        binding.bluetoothLayout.visibility =
            if (type == ConnectionType.BLUETOOTH) View.VISIBLE else View.GONE
        binding.usbLayout.visibility =
            if (type == ConnectionType.USB) View.VISIBLE else View.GONE
    }

    fun setPaperWidth(width: Int) {
        // A preset width locks the custom width input while showing the preset in the width field.
        binding.customWidthInput.isEnabled = false
        binding.paperWidthEdit.setText(width.toString())
        // Chars per line is written after the width, so it ends as the default for that width
        // whatever the width watcher did on the text change above.
        binding.charsPerLineEdit.setText(PaperSize.defaultCharsPerLine(width).toString())
    }
}
