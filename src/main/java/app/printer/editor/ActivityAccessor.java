package app.printer.editor;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

import androidx.activity.ComponentActivity;

/**
 * With kind 0 this supplies the activity's ViewModelStore, and with any other kind its default
 * creation extras. One class serves both lookups.
 */
public final class ActivityAccessor extends Lambda implements Function0 {
    public final int kind;
    public final ComponentActivity activity;

    public ActivityAccessor(ComponentActivity printerEditorActivity, int kind) {
        super(0);
        this.kind = kind;
        this.activity = printerEditorActivity;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return this.activity.getViewModelStore();
            default:
                return this.activity.getDefaultViewModelCreationExtras();
        }
    }
}
