/*
 * Finds every view of the printer editor layout once, at inflation, and keeps them in final
 * fields. The constructor is private, so inflate is the only way to get a binding, and each
 * binding comes from a freshly inflated layout.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import id.ralmelio.printservice.R;

/** The printer editor's views (layout activity_printer_editor). */
public final class EditorBinding {
    public final View root;
    public final MaterialToolbar toolbar;
    /**
     * Text inputs come in pairs: the TextInputLayout wraps its TextInputEditText, so error and
     * hint text are set on the layout and the typed text is read from the edit.
     */
    public final TextInputLayout nameLayout;
    public final TextInputEditText nameEdit;
    public final TextInputLayout aliasLayout;
    public final TextInputEditText aliasEdit;
    public final TextInputLayout connectionTypeLayout;
    public final AutoCompleteTextView connectionTypeInput;
    /**
     * tcpLayout, bluetoothLayout and usbLayout are typed as plain View, so without a cast only
     * View methods such as visibility apply to them.
     */
    public final View tcpLayout;
    public final TextInputLayout ipLayout;
    public final TextInputEditText ipEdit;
    public final TextInputLayout portLayout;
    public final TextInputEditText portEdit;
    public final View bluetoothLayout;
    public final TextView bluetoothDeviceText;
    public final Button bluetoothPickButton;
    public final View usbLayout;
    public final TextView usbDeviceText;
    public final Button usbPickButton;
    /**
     * customWidthInput is a TextInputLayout and paperWidthEdit an edit; unlike nameLayout and
     * nameEdit, their names do not pair up.
     */
    public final MaterialButtonToggleGroup paperWidthToggle;
    public final TextInputLayout customWidthInput;
    public final TextInputEditText paperWidthEdit;
    public final TextInputLayout charsPerLineLayout;
    public final TextInputEditText charsPerLineEdit;
    public final TextInputLayout dpiLayout;
    public final TextInputEditText dpiEdit;
    /**
     * encodingInput has no layout field of its own, unlike the other text inputs.
     */
    public final AutoCompleteTextView encodingInput;
    public final TextInputLayout copiesLayout;
    public final TextInputEditText copiesEdit;
    public final TextInputLayout timeoutLayout;
    public final TextInputEditText timeoutEdit;
    public final SwitchCompat autoCutCheck;
    public final SwitchCompat cashDrawerCheck;
    public final SwitchCompat enabledCheck;
    public final Button connectButton;
    public final Button testPrintButton;
    public final Button saveButton;
    public final Button closeButton;

    /**
     * findViewById returns null for an id that is not in the layout, and the field then stays null
     * with no error here, so each R.id used must exist in activity_printer_editor.
     */
    private EditorBinding(View root) {
        this.root = root;
        this.toolbar = root.findViewById(R.id.toolbar);
        this.nameLayout = root.findViewById(R.id.nameLayout);
        this.nameEdit = root.findViewById(R.id.nameEdit);
        this.aliasLayout = root.findViewById(R.id.aliasLayout);
        this.aliasEdit = root.findViewById(R.id.aliasEdit);
        this.connectionTypeLayout = root.findViewById(R.id.connectionTypeLayout);
        this.connectionTypeInput = root.findViewById(R.id.connectionTypeInput);
        this.tcpLayout = root.findViewById(R.id.tcpLayout);
        this.ipLayout = root.findViewById(R.id.ipLayout);
        this.ipEdit = root.findViewById(R.id.ipEdit);
        this.portLayout = root.findViewById(R.id.portLayout);
        this.portEdit = root.findViewById(R.id.portEdit);
        this.bluetoothLayout = root.findViewById(R.id.bluetoothLayout);
        this.bluetoothDeviceText = root.findViewById(R.id.bluetoothDeviceText);
        this.bluetoothPickButton = root.findViewById(R.id.bluetoothPickButton);
        this.usbLayout = root.findViewById(R.id.usbLayout);
        this.usbDeviceText = root.findViewById(R.id.usbDeviceText);
        this.usbPickButton = root.findViewById(R.id.usbPickButton);
        this.paperWidthToggle = root.findViewById(R.id.paperWidthToggle);
        this.customWidthInput = root.findViewById(R.id.customWidthInput);
        this.paperWidthEdit = root.findViewById(R.id.paperWidthEdit);
        this.charsPerLineLayout = root.findViewById(R.id.charsPerLineLayout);
        this.charsPerLineEdit = root.findViewById(R.id.charsPerLineEdit);
        this.dpiLayout = root.findViewById(R.id.dpiLayout);
        this.dpiEdit = root.findViewById(R.id.dpiEdit);
        this.encodingInput = root.findViewById(R.id.encodingInput);
        this.copiesLayout = root.findViewById(R.id.copiesLayout);
        this.copiesEdit = root.findViewById(R.id.copiesEdit);
        this.timeoutLayout = root.findViewById(R.id.timeoutLayout);
        this.timeoutEdit = root.findViewById(R.id.timeoutEdit);
        this.autoCutCheck = root.findViewById(R.id.autoCutCheck);
        this.cashDrawerCheck = root.findViewById(R.id.cashDrawerCheck);
        this.enabledCheck = root.findViewById(R.id.enabledCheck);
        this.connectButton = root.findViewById(R.id.connectButton);
        this.testPrintButton = root.findViewById(R.id.testPrintButton);
        this.saveButton = root.findViewById(R.id.saveButton);
        this.closeButton = root.findViewById(R.id.closeButton);
    }

    public static EditorBinding inflate(LayoutInflater inflater) {
        // With a null parent and attachToRoot false, inflate returns the layout's top view itself,
        // attached to nothing, and that becomes root; the caller must still place it, for example
        // with setContentView(binding.root).
        return new EditorBinding(inflater.inflate(R.layout.activity_printer_editor, null, false));
    }
}
