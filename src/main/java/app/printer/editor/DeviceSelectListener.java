/*
 * Handles a tap in a list of Bluetooth devices. The tapped position indexes devices, the picker's
 * pending callback is cleared, and a BluetoothPick with the device's address and display name is
 * passed to callback.
 */
package app.printer.editor;

import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;


import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

public final class DeviceSelectListener implements DialogInterface.OnClickListener {

    public final DevicePicker picker;
    public final PickCallback callback;
    public final List devices;

    public DeviceSelectListener(List devices, DevicePicker picker, PickCallback pickCallback) {
        this.devices = devices;
        this.picker = picker;
        this.callback = pickCallback;
    }

    @Override
    // android.content.DialogInterface$OnClickListener
    public final void onClick(DialogInterface dialogInterface, int position) {
        // position must be valid for devices, so the dialog's items have to come from this same
        // list in the same order.
        BluetoothDevice device = (BluetoothDevice) this.devices.get(position);
        DevicePicker picker = this.picker;
        picker.pending = null;
        PickCallback callback = this.callback;
        String result = device.getAddress();
        Intrinsics.checkNotNullExpressionValue(result, "getAddress(...)");
        String deviceName = device.getName();
        // A null or blank device name falls back to the address, so an unnamed device appears as
        // its address string.
        if (deviceName == null || StringsKt.isBlank(deviceName)) {
            deviceName = device.getAddress();
        }
        Intrinsics.checkNotNull(deviceName);
        BluetoothPick pick = new BluetoothPick(result, deviceName);
        callback.invoke(pick);
    }
}
