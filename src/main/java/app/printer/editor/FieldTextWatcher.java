package app.printer.editor;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;

import com.google.android.material.textfield.TextInputLayout;

import id.ralmelio.printservice.R;
import id.ralmelio.printservice.data.model.PaperSize;
import id.ralmelio.printservice.ui.editor.PrinterEditorActivity;

import databinding.EditorBinding;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

/**
 * One watcher class with two roles chosen by the kind. With 0 it clears the error on a
 * TextInputLayout. With any other kind it recomputes chars-per-line on the editor activity.
 */
public final class FieldTextWatcher implements TextWatcher {
    public final int kind;
    public final KeyEvent.Callback target;

    /**
     * The callback must match the kind: a TextInputLayout for 0, otherwise a PrinterEditorActivity,
     * or the cast in afterTextChanged fails.
     */
    public FieldTextWatcher(KeyEvent.Callback callback, int kind) {
        this.kind = kind;
        this.target = callback;
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        switch (this.kind) {
            case 0:
                ((TextInputLayout) this.target).setError(null);
                return;
            default:
                PrinterEditorActivity printerEditorActivity = (PrinterEditorActivity) this.target;
                EditorBinding editorBinding = printerEditorActivity.binding;
                // binding is set only once the activity has inflated its views. A change that
                // arrives earlier throws instead of being ignored.
                if (editorBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                // Acts only while paperCustom is checked. Other unit choices leave chars-per-line as
                // the user typed it.
                if (editorBinding.paperWidthToggle.getCheckedButtonId() != R.id.paperCustom || editable == null) {
                    return;
                }
                String text = editable.toString();
                if (text != null) {
                    // Empty or non-numeric text gives null and is ignored, so a half-typed value
                    // never overwrites chars-per-line.
                    Number number = StringsKt.toIntOrNull(text);
                    if (number != null) {
                        int intValue = number.intValue();
                        EditorBinding editorBinding2 = printerEditorActivity.binding;
                        if (editorBinding2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                        editorBinding2.charsPerLineEdit.setText(String.valueOf(PaperSize.INSTANCE.defaultCharsPerLine(intValue)));
                        return;
                    }
                    return;
                }
                return;
        }
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        // Only afterTextChanged does any work. This callback and onTextChanged are empty for both
        // roles.
        switch (this.kind) {
            case 0:
            case 1:
            default:
        }
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        switch (this.kind) {
            case 0:
            case 1:
            default:
        }
    }
}
