/*
 * Receives the device chosen in a picker and applies it to the editor. Kind 0 takes a UsbPick and
 * stores it as usbDevice; any other kind takes a BluetoothPick and stores it as btDevice. Both
 * then clear the connection-type error, refresh the summary text, and fill the name field with the
 * device name only when that field is empty or blank. It returns Unit, as a Kotlin Function1 must.
 */
package app.printer.editor;

import android.text.Editable;

import kotlin.Unit;

import databinding.EditorBinding;

import kotlin.jvm.functions.Function1;

import id.ralmelio.printservice.ui.editor.PrinterEditorActivity;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

public final class PickCallback implements Function1 {

    public final int kind;
    public final PrinterEditorActivity activity;

    public PickCallback(PrinterEditorActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object result) {
        Object obj = Unit.INSTANCE;
        PrinterEditorActivity printerEditorActivity = this.activity;
        switch (this.kind) {
            case 0:
                UsbPick usbPick = (UsbPick) result;
                Intrinsics.checkNotNullParameter(usbPick, "pick");
                printerEditorActivity.usbDevice = usbPick;
                EditorBinding editorBinding = printerEditorActivity.binding;
                if (editorBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                // The error is cleared because a device is now chosen. The summary refresh comes
                // after usbDevice is set, so it shows the new device.
                editorBinding.connectionTypeLayout.setError(null);
                printerEditorActivity.updateSummaryText();
                EditorBinding editorBinding2 = printerEditorActivity.binding;
                if (editorBinding2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                Editable text = editorBinding2.nameEdit.getText();
                // A name the user has typed is never overwritten. For example, an empty field
                // takes the pick's name, while "Kitchen" stays as it is.
                if (text == null || StringsKt.isBlank(text)) {
                    EditorBinding editorBinding3 = printerEditorActivity.binding;
                    if (editorBinding3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    editorBinding3.nameEdit.setText(usbPick.name);
                }
                return obj;
            default:
                BluetoothPick bluetoothPick = (BluetoothPick) result;
                Intrinsics.checkNotNullParameter(bluetoothPick, "pick");
                // Mirrors the USB branch but writes btDevice; usbDevice keeps whatever value it
                // had.
                printerEditorActivity.btDevice = bluetoothPick;
                EditorBinding editorBinding4 = printerEditorActivity.binding;
                if (editorBinding4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                editorBinding4.connectionTypeLayout.setError(null);
                printerEditorActivity.updateSummaryText();
                EditorBinding editorBinding5 = printerEditorActivity.binding;
                if (editorBinding5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                Editable text2 = editorBinding5.nameEdit.getText();
                if (text2 == null || StringsKt.isBlank(text2)) {
                    EditorBinding editorBinding6 = printerEditorActivity.binding;
                    if (editorBinding6 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    editorBinding6.nameEdit.setText(bluetoothPick.name);
                }
                return obj;
        }
    }
}
