/*
 * Activity-result callback for the Bluetooth pick. Kind 0 receives a Boolean permission outcome
 * and either lists paired devices or reports the denial. Any other kind receives an ActivityResult
 * and lists devices only when an adapter exists and is enabled; otherwise it drops the pending
 * callback.
 */
package app.printer.editor;

import android.bluetooth.BluetoothAdapter;


import kotlin.jvm.internal.Intrinsics;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class PickerObserver implements ActivityResultCallback {

    public final int kind;
    public final DevicePicker picker;

    public PickerObserver(DevicePicker picker, int kind) {
        this.kind = kind;
        this.picker = picker;
    }

    @Override
    public final void onActivityResult(Object result) {
        switch (kind) {
            case 0:
                Boolean allGranted = (Boolean) result;
                DevicePicker picker = this.picker;
                if (allGranted) {
                    picker.showPairedDevices();
                } else {
                    picker.onPermissionDenied();
                }
                break;
            default:
                // The result code is never read; only the adapter's state decides what happens
                // next.
                ActivityResult activityResult = (ActivityResult) result;
                Intrinsics.checkNotNullParameter(activityResult, "it");
                // Proceed only if Bluetooth is now available and enabled.
                picker = this.picker;
                BluetoothAdapter adapter = picker.adapter();
                if (adapter != null && adapter.isEnabled()) {
                    picker.showPairedDevices();
                } else {
                    picker.pending = null;
                }
        }
    }
}
