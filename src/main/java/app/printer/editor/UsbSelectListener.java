/*
 * Handles a tap in the USB device list. The candidate at that position becomes a UsbPick that is
 * passed to callback at once. Then, if the app does not yet have access to that device, a USB
 * permission request starts with a broadcast PendingIntent aimed at this app's own package.
 */
package app.printer.editor;

import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.os.Build;


import app.connection.UsbCandidate;
import id.ralmelio.printservice.ui.editor.PrinterEditorActivity;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class UsbSelectListener implements DialogInterface.OnClickListener {

    public final List devices;
    public final DevicePicker picker;
    public final PickCallback callback;
    public final UsbManager usbManager;

    public UsbSelectListener(List devices, DevicePicker picker, PickCallback pickCallback, UsbManager usbManager) {
        this.devices = devices;
        this.picker = picker;
        this.callback = pickCallback;
        this.usbManager = usbManager;
    }

    @Override
    // android.content.DialogInterface$OnClickListener
    public final void onClick(DialogInterface dialogInterface, int position) {
        UsbCandidate candidate = (UsbCandidate) this.devices.get(position);

        // getClass() only throws if picker is null. No pending callback is cleared, because the
        // USB path never sets one.
        this.picker.getClass();
        PickCallback callback = this.callback;
        String identifier = candidate.identifier;
        String displayName = candidate.displayName;
        UsbPick pick = new UsbPick(identifier, displayName);
        // The pick is delivered before permission is known, so the editor records the device even
        // if access is later denied.
        callback.invoke(pick);
        UsbManager manager = this.usbManager;
        if (manager.hasPermission(candidate.device)) {
            return;
        }
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // From API 31 a PendingIntent must declare its mutability. FLAG_MUTABLE lets the system
        // add the device and the grant result as extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags |= PendingIntent.FLAG_MUTABLE;
        }
        Intent intent = (new Intent("com.example.printservice.USB_PERMISSION")).setPackage(((PrinterEditorActivity) this.picker.activity).getPackageName());
        Intrinsics.checkNotNullExpressionValue(intent, "setPackage(...)");
        // Request code 0 together with FLAG_UPDATE_CURRENT means repeated requests reuse one
        // PendingIntent and refresh its extras.
        PendingIntent broadcast = PendingIntent.getBroadcast((PrinterEditorActivity) this.picker.activity, 0, intent, flags);
        manager.requestPermission(candidate.device, broadcast);
    }
}
