package app.printer.editor;

import binding.EditorBinding;

import id.ralmelio.printservice.R;
import id.ralmelio.printservice.ui.editor.PrinterEditorActivity;

import kotlin.jvm.internal.Intrinsics;

import widget.OnCheckedListener;

public final class CheckedChangeListener implements OnCheckedListener {

    public final PrinterEditorActivity activity;

    public CheckedChangeListener(PrinterEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChange(int id, boolean checked) {
        // Each change also reports the button that was unchecked; only the newly checked one is
        // acted on.
        if (!checked) {
            int i = PrinterEditorActivity.START_INDEX;
            return;
        }
        PrinterEditorActivity printerEditorActivity = this.activity;
        // While dirty is true, a selection changes nothing.
        if (printerEditorActivity.dirty) {
            return;
        }
        if (id == R.id.rb58) {
            printerEditorActivity.setPaperWidth(58);
            return;
        }
        if (id == R.id.rb80) {
            printerEditorActivity.setPaperWidth(80);
            return;
        }
        // Custom only enables the width input; no width is set here. Unknown ids are ignored.
        if (id == R.id.rbCustom) {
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
