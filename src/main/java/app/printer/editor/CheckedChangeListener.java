/*
 * Reacts to the paper-width toggle group in the editor: the 58 and 80 buttons set a fixed width on
 * the activity, and the custom button enables the custom-width input. Uncheck events, and any
 * event while the activity's dirty flag is true, are ignored.
 */
package app.printer.editor;

import databinding.EditorBinding;

import id.ralmelio.printservice.R;
import id.ralmelio.printservice.ui.editor.PrinterEditorActivity;

import kotlin.jvm.internal.Intrinsics;

import com.google.android.material.button.MaterialButtonToggleGroup;

public final class CheckedChangeListener implements MaterialButtonToggleGroup.OnButtonCheckedListener {

    public final PrinterEditorActivity activity;

    public CheckedChangeListener(PrinterEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onButtonChecked(MaterialButtonToggleGroup group, int id, boolean checked) {
        if (!checked) {
            return;
        }
        PrinterEditorActivity printerEditorActivity = this.activity;
        if (printerEditorActivity.dirty) {
            return;
        }
        if (id == R.id.paper58) {
            printerEditorActivity.setPaperWidth(58);
            return;
        }
        if (id == R.id.paper80) {
            printerEditorActivity.setPaperWidth(80);
            return;
        }
        // Choosing custom only enables the input and sets no width here. Choosing 58 or 80 does
        // not disable the input again in this listener.
        if (id == R.id.paperCustom) {
            EditorBinding editorBinding = printerEditorActivity.binding;
            if (editorBinding != null) {
                editorBinding.customWidthInput.setEnabled(true);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
        }
    }
}
