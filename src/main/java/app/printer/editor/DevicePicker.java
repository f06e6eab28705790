/*
 * Drives picking a paired Bluetooth printer for the editor screen. The constructor registers a
 * permission launcher and an enable-Bluetooth launcher with the activity, both reporting to
 * PickerObserver. showPairedDevices then either reports that there is no adapter, asks to turn
 * Bluetooth on, offers Bluetooth settings when nothing is paired, or lists the paired devices. The
 * callback held in pending is handed to the list's click listener when the list is built.
 */
package app.printer.editor;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;

import id.ralmelio.printservice.R;
import id.ralmelio.printservice.ui.editor.PrinterEditorActivity;

import java.util.ArrayList;

/**
 * The editor's Bluetooth and USB device picking: the Bluetooth permission and enable requests,
 * the paired-device list, and the callback that a pick goes to (pending, cleared when a pick
 * ends without a device).
 */
public final class DevicePicker {
    public final PrinterEditorActivity activity;
    /**
     * Read once, when the device list is built, so changing it later does not reach a list already
     * on screen; this class clears it itself only when there is no Bluetooth adapter.
     */
    public PickCallback pending;
    public final ActivityResultLauncher<String> permissionLauncher;
    public final ActivityResultLauncher<Intent> enableLauncher;

    public DevicePicker(PrinterEditorActivity activity) {
        this.activity = activity;
        // registerForActivityResult has to run before the activity is started, so a DevicePicker
        // must be built while the activity is being created; the second PickerObserver argument
        // tells the two results apart.
        this.permissionLauncher = activity.registerForActivityResult(new ActivityResultContracts.RequestPermission(), new PickerObserver(this, 0));
        this.enableLauncher = activity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new PickerObserver(this, 1));
    }

    public BluetoothAdapter adapter() {
        BluetoothManager manager = this.activity.getSystemService(BluetoothManager.class);
        // getSystemService gives null where the service is missing, and this then returns a null
        // adapter, which showPairedDevices treats as no Bluetooth at all.
        return manager == null ? null : manager.getAdapter();
    }

    /** Lists the paired devices to pick from; asks to turn Bluetooth on first when it is off. */
    @SuppressLint("MissingPermission")
    public void showPairedDevices() {
        BluetoothAdapter adapter = adapter();
        if (adapter == null) {
            this.pending = null;
            Toast.makeText(this.activity, R.string.bt_unavailable, Toast.LENGTH_LONG).show();
            return;
        }
        // Returns right after launching, so no list is shown in this call; what happens after the
        // enable result is up to the observer registered for it.
        if (!adapter.isEnabled()) {
            this.enableLauncher.launch(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
            return;
        }
        // Copies the bonded set into a list so that a dialog row's index picks its device by
        // position.
        ArrayList<BluetoothDevice> devices = new ArrayList<>(adapter.getBondedDevices());
        if (devices.isEmpty()) {
            new AlertDialog.Builder(this.activity)
                    .setTitle(R.string.bt_pick_title)
                    .setMessage(R.string.bt_no_paired)
                    .setPositiveButton(R.string.bt_settings, new DialogClickListener(this, 2))
                    .setNegativeButton(R.string.btn_cancel, new DialogClickListener(this, 3))
                    .show();
            return;
        }
        String[] labels = new String[devices.size()];
        for (int i = 0; i < labels.length; i++) {
            String name = devices.get(i).getName();
            // A named device shows its name above its address on two lines; a null name leaves
            // only the address.
            labels[i] = (name == null ? "" : name + "\n") + devices.get(i).getAddress();
        }
        new AlertDialog.Builder(this.activity)
                .setTitle(R.string.bt_pick_title)
                .setItems(labels, new DeviceSelectListener(devices, this, this.pending))
                .setNegativeButton(R.string.btn_cancel, new DialogClickListener(this, 3))
                .show();
    }

    /** The Bluetooth permission was refused: offers the app's settings. */
    public void onPermissionDenied() {
        new AlertDialog.Builder(this.activity)
                .setMessage(R.string.bt_permission_denied)
                .setPositiveButton(R.string.app_settings, new DialogClickListener(this, 1))
                .setNegativeButton(R.string.btn_cancel, new DialogClickListener(this, 4))
                .show();
    }
}
