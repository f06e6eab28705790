/*
 * Collects two flows for the printer editor, with kind choosing which. Kind 0 handles editor
 * events: it marks each reported field error on its input layout and shows a short toast, or, on
 * ConnectSucceeded, confirms the save and closes the activity. Any other kind handles connection
 * status updates and opens the print progress dialog once.
 */
package app.printer.editor;

import id.ralmelio.printservice.R;
import android.widget.Toast;

import kotlin.Unit;
import kotlin.NoWhenBranchMatchedException;

import com.google.android.material.textfield.TextInputLayout;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

import androidx.fragment.app.FragmentManager;

import id.ralmelio.printservice.ui.editor.PrinterEditorActivity;

import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

import lifecycle.ConnectionStatus;
import lifecycle.PrintProgressFragment;

import app.printer.validation.FieldError;

public final class ResultHandler implements FlowCollector<Object> {

    public final int kind;
    public final PrinterEditorActivity activity;

    public ResultHandler(PrinterEditorActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        ConnectionStatus it;
        Object obj2 = Unit.INSTANCE;
        PrinterEditorActivity printerEditorActivity = this.activity;
        switch (this.kind) {
            case 0:
                EditorEvent event = (EditorEvent) obj;
                if (event instanceof ShowErrors) {
                    Iterable iterable = ((ShowErrors) event).errors;
                    Iterator iterator = iterable.iterator();
                    while (iterator.hasNext()) {
                        FieldError fieldError = (FieldError) iterator.next();
                        // A field with no matching layout is skipped, so its message is covered
                        // only by the general toast.
                        TextInputLayout layoutForField = printerEditorActivity.getLayoutForField(fieldError.field);
                        if (layoutForField != null) {
                            layoutForField.setError(fieldError.message);
                        }
                    }
                    Toast.makeText(printerEditorActivity, R.string.editor_fix_errors, Toast.LENGTH_SHORT).show();
                } else {
                    // Only ShowErrors and ConnectSucceeded are expected; any other event throws
                    // NoWhenBranchMatchedException.
                    if (!Intrinsics.areEqual(event, ConnectSucceeded.INSTANCE)) {
                        throw new NoWhenBranchMatchedException();
                    }
                    Toast.makeText(printerEditorActivity, R.string.printer_saved, Toast.LENGTH_SHORT).show();
                    printerEditorActivity.finish();
                }
                return obj2;
            default:
                it = (ConnectionStatus) obj;
                // Any non-null status opens the dialog; a null status is ignored.
                if (it != null) {
                    FragmentManager supportFragmentManager = printerEditorActivity.getSupportFragmentManager();
                    Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "getSupportFragmentManager(...)");
                    // Looking up the "print_progress" tag keeps a single dialog across repeated
                    // emissions. The isStateSaved check avoids a fragment transaction after state
                    // is saved, which would throw.
                    if (supportFragmentManager.findFragmentByTag("print_progress") == null && !supportFragmentManager.isStateSaved()) {
                        new PrintProgressFragment().show(supportFragmentManager, "print_progress");
                    }
                }
                return obj2;
        }
    }
}
