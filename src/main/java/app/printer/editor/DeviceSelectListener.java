package app.printer.editor;

import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;

import androidx.lifecycle.W_2;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import util.StringsKt;

public final class DeviceSelectListener implements DialogInterface.OnClickListener {

    public final W_2 picker;
    public final PickCallback callback;
    public final List devices;

    public DeviceSelectListener(List list, W_2 picker, PickCallback pickCallback) {
        this.devices = list;
        this.picker = picker;
        this.callback = pickCallback;
    }

    @Override
    // android.content.DialogInterface$OnClickListener
    public final void onClick(DialogInterface dialogInterface, int position) {
        // position indexes devices directly, so the dialog items must be built in the same order
        // as this list.
        BluetoothDevice device = (BluetoothDevice) this.devices.get(position);
        W_2 picker = this.picker;
        // Cleared before the callback runs.
        picker.c = null;
        PickCallback callback = this.callback;
        String result = device.getAddress();
        Intrinsics.checkNotNullExpressionValue(result, "getAddress(...)");
        String deviceName = device.getName();
        // A null or blank name falls back to the address, so the pick never carries a null name.
        if (deviceName == null || StringsKt.isBlank(deviceName)) {
            deviceName = device.getAddress();
        }
        Intrinsics.checkNotNull(deviceName);
        BluetoothPick pick = new BluetoothPick(result, deviceName);
        callback.invoke(pick);
    }
}
