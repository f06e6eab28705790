/*
 * Dialog button handler that the device-picking flow reuses across dialogs. ButtonClickListener
 * attaches kinds 4 and 5 to the Bluetooth permission rationale dialog and kind 0 to the USB list's
 * cancel button. The settings kinds open system screens from the picker's activity, and the
 * permission kind needs host.permissionLauncher to be registered already.
 */
package app.printer.editor;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;


import id.ralmelio.printservice.ui.editor.PrinterEditorActivity;

import androidx.activity.result.ActivityResultLauncher;

/**
 * kind selects the action. 0 does nothing, 1 opens this app's details settings, 2 opens the
 * Bluetooth settings, 3 and 4 clear host.pending, and any other value requests BLUETOOTH_CONNECT through
 * host.permissionLauncher.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final DevicePicker host;
    public final int kind;

    public DialogClickListener(DevicePicker host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override // android.content.DialogInterface$OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                // getClass() only throws if host is null; otherwise the button has no effect,
                // which fits the USB flow because it keeps no pending callback.
                this.host.getClass();
                return;
            case 1:
                PrinterEditorActivity activity = (PrinterEditorActivity) this.host.activity;
                // The package URI limits the details screen to this app's own package name.
                activity.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", ((PrinterEditorActivity) this.host.activity).getPackageName(), null)));
                return;
            case 2:
                PrinterEditorActivity activity2 = (PrinterEditorActivity) this.host.activity;
                activity2.startActivity(new Intent("android.settings.BLUETOOTH_SETTINGS"));
                return;
            case 3:
                this.host.pending = null;
                return;
            case 4:
                this.host.pending = null;
                return;
            default:
                ((ActivityResultLauncher) this.host.permissionLauncher).launch("android.permission.BLUETOOTH_CONNECT");
                return;
        }
    }
}
