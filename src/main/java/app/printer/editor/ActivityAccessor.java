package app.printer.editor;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

import androidx.activity.ComponentActivity;

/**
 * With id 0 this supplies the activity's ViewModelStore, and with any other id its default
 * creation extras. One class serves both lookups.
 */
public final class ActivityAccessor extends Lambda implements Function0 {
    public final int $r8$classId;
    public final ComponentActivity activity;

    public ActivityAccessor(ComponentActivity printerEditorActivity, int classId) {
        super(0);
        this.$r8$classId = classId;
        this.activity = printerEditorActivity;
    }

    @Override // functions.Factory
    public final Object invoke() {
        switch (this.$r8$classId) {
            case 0:
                return this.activity.getViewModelStore();
            default:
                return this.activity.getDefaultViewModelCreationExtras();
        }
    }
}
