package app.printer.editor;

import android.bluetooth.BluetoothAdapter;

import androidx.lifecycle.W_2;

import kotlin.jvm.internal.Intrinsics;

import result.ActivityResult;
import result.ResultCallback;

/**
 * kind sets how the result is read. 0 expects the Boolean of a permission request; any other value
 * expects an ActivityResult.
 */
public final class PickerObserver implements ResultCallback {

    public final int kind;
    public final W_2 picker;

    public PickerObserver(W_2 picker, int kind) {
        this.kind = kind;
        this.picker = picker;
    }

    @Override
    public final void onChanged(Object result) {
        switch (kind) {
            case 0:
                Boolean allGranted = (Boolean) result;
                W_2 picker = this.picker;
                // A null Boolean would throw here on unboxing.
                if (allGranted) {
                    picker.a();
                } else {
                    picker.e();
                }
                break;
            default:
                ActivityResult activityResult = (ActivityResult) result;
                Intrinsics.checkNotNullParameter(activityResult, "it");
                // Proceed only if Bluetooth is now available and enabled.
                picker = this.picker;
                // The adapter is read again because its state may have changed while the other
                // screen was open.
                BluetoothAdapter adapter = picker.b();
                if (adapter != null && adapter.isEnabled()) {
                    picker.a();
                } else {
                    picker.c = null;
                }
        }
    }
}
