package app.printer.editor;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.ViewModelKt;

import androidx.activity.result.ActivityResultLauncher;

import app.connection.UsbCandidate;
import app.print.jobs.PrintJobManager;
import app.print.jobs.TestPrintJob;
import app.printer.ConnectionManager;
import app.printer.PrinterReconnector;

import kotlin.Pair;

import kotlin.collections.CollectionsKt;

import androidx.core.content.ContextCompat;

import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

import id.ralmelio.printservice.data.model.PrinterConfig;
import id.ralmelio.printservice.ui.editor.PrinterEditorActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import kotlin.coroutines.Continuation;

import androidx.appcompat.app.AlertDialog;


import java.util.Comparator;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

import app.connection.UsbConnection;

import kotlin.text.StringsKt;

import kotlinx.coroutines.CoroutineStart;

/**
 * kind selects the button. 0 closes the editor, 1 saves, 2 picks a Bluetooth device, 3 picks a USB
 * device, 4 tests the connection, and any other value sends a test print.
 */
public final class ButtonClickListener implements View.OnClickListener {

    public final PrinterEditorActivity activity;
    public final int kind;

    public ButtonClickListener(PrinterEditorActivity activity, int i) {
        this.kind = i;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        int index = 0;
        PrinterEditorActivity printerEditorActivity = this.activity;
        switch (this.kind) {
            case 0:
                int i = PrinterEditorActivity.START_INDEX;
                printerEditorActivity.finish();
                return;
            case 1:
                int i2 = PrinterEditorActivity.START_INDEX;
                PrinterConfig printerConfigBuildPrinterConfig = printerEditorActivity.buildPrinterConfig();
                // A null config leaves the screen as it is and saves nothing.
                if (printerConfigBuildPrinterConfig != null) {
                    PrinterEditorViewModel viewModel = printerEditorActivity.getViewModel();
                    BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new PrinterConfigSaver(printerConfigBuildPrinterConfig, viewModel).invoke((CoroutineScope) scope, (Continuation) continuation));
                    return;
                }
                return;
            case 2:
                DevicePicker picker = printerEditorActivity.pickerHelper;
                // Throws if pickerHelper was never assigned.
                if (picker == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("devicePickers");
                    throw null;
                }
                // The callback is set before any check, so every later branch either uses it or
                // clears it.
                picker.pending = new PickCallback(printerEditorActivity, 1);
                BluetoothAdapter bluetoothAdapterB = picker.adapter();
                Activity component = (PrinterEditorActivity) picker.activity;
                // Without an adapter the pick ends here: pending is cleared and a long toast is shown.
                if (bluetoothAdapterB == null) {
                    picker.pending = null;
                    Toast.makeText(component, 2131820595, 1).show();
                    return;
                }
                int i3 = Build.VERSION.SDK_INT;
                // From API 31, Bluetooth device access needs the BLUETOOTH_CONNECT runtime
                // permission. Older versions go straight to picker.showPairedDevices().
                if (i3 >= 31) {
                    if (i3 >= 31 && ContextCompat.checkSelfPermission(component, "android.permission.BLUETOOTH_CONNECT") != 0) {
                        Object obj = picker.activity;
                        Activity activity = (PrinterEditorActivity) obj;
                        // When a rationale is due, a dialog explains first. Its positive button
                        // (kind 5) launches the request; its negative button (kind 4) clears pending.
                        if (activity.shouldShowRequestPermissionRationale("android.permission.BLUETOOTH_CONNECT")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setMessage(2131820593);
                            builder.setNegativeButton(2131820574, new DialogClickListener(picker, 4));
                            builder.setPositiveButton(android.R.string.ok, new DialogClickListener(picker, 5));
                            builder.show();
                            return;
                        }
                        // Otherwise the permission is requested at once, and the result comes back
                        // through the launcher's callback.
                        ActivityResultLauncher launcher = picker.permissionLauncher;
                        launcher.launch("android.permission.BLUETOOTH_CONNECT");
                        return;
                    }
                }
                picker.showPairedDevices();
                return;
            case 3:
                DevicePicker usbPicker = printerEditorActivity.pickerHelper;
                if (usbPicker == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("devicePickers");
                    throw null;
                }
                PickCallback pickCallback = new PickCallback(printerEditorActivity, 0);
                PrinterEditorActivity printerEditorActivity2 = (PrinterEditorActivity) usbPicker.activity;
                Object systemService = printerEditorActivity2.getSystemService("usb");
                // A missing or unexpected service is handled like an empty device list.
                UsbManager usbManager = systemService instanceof UsbManager ? (UsbManager) systemService : null;
                List candidates;
                if (usbManager != null) {
                    Iterable deviceList = usbManager.getDeviceList().values();
                    Intrinsics.checkNotNullExpressionValue(deviceList, "<get-values>(...)");
                    ArrayList found = new ArrayList();
                    for (UsbDevice usbDevice : (Iterable<UsbDevice>) deviceList) {
                        Intrinsics.checkNotNull(usbDevice);
                        // Devices without a matching interface are dropped.
                        Pair match = UsbConnection.findPrinterInterface(usbDevice);
                        UsbCandidate usbCandidate;
                        if (match == null) {
                            usbCandidate = null;
                        } else {
                            String identifier = UsbConnection.deviceIdentifier(usbDevice);
                            String[] nameParts = {usbDevice.getManufacturerName(), usbDevice.getProductName()};
                            ArrayList parts = new ArrayList();
                            // index is declared outside the device loop and is reset at the end of
                            // each device. Without that reset, every device after the first would
                            // skip both name parts.
                            for (; index < 2; index++) {
                                String part = nameParts[index];
                                if (part != null) {
                                    parts.add(part);
                                }
                            }
                            // Example: manufacturer "X" with a null product gives "X". If both are
                            // null the result is "", which is blank, so the system device name is
                            // used.
                            String displayName = StringsKt.trim((CharSequence) CollectionsKt.joinToString(parts, " ", "", "", -1, "...", null)).toString();
                            if (StringsKt.isBlank(displayName)) {
                                displayName = usbDevice.getDeviceName();
                                Intrinsics.checkNotNullExpressionValue(displayName, "getDeviceName(...)");
                            }
                            // USB interface class 7 is the printer class
                            boolean isPrinterClass = ((UsbInterface) match.getFirst()).getInterfaceClass() == 7;
                            usbCandidate = new UsbCandidate(usbDevice, identifier, displayName, isPrinterClass);
                        }
                        if (usbCandidate != null) {
                            found.add(usbCandidate);
                        }
                        index = 0;
                    }
                    // The same sorted list, printers first, goes to UsbSelectListener, so dialog
                    // positions match list indexes.
                    candidates = CollectionsKt.sortedWith(found, Comparator.comparing(candidate -> !((UsbCandidate) candidate).isPrinterClass));
                } else {
                    candidates = null;
                }
                if (candidates == null) {
                    candidates = CollectionsKt.emptyList();
                }
                // With no USB service or no candidate, an information dialog is shown instead of a
                // list.
                if (usbManager == null || candidates.isEmpty()) {
                    AlertDialog.Builder builder3 = new AlertDialog.Builder(printerEditorActivity2);
                    builder3.setTitle(2131820834);
                    builder3.setMessage(2131820831);
                    builder3.setPositiveButton(2131820575, null);
                    builder3.show();
                    return;
                }
                int size = CollectionsKt.collectionSizeOrDefault(candidates, 10);
                ArrayList labels = new ArrayList(size);
                Iterator it2 = candidates.iterator();
                while (it2.hasNext()) {
                    UsbCandidate candidate = (UsbCandidate) it2.next();
                    String string = printerEditorActivity2.getString(candidate.isPrinterClass ? 2131820830 : 2131820829);
                    Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                    // Each label is the display name, then on a new line the type text, " · " and
                    // the identifier.
                    labels.add(candidate.displayName + "\n" + string + " \u00b7 " + candidate.identifier);
                }
                String[] strArr = (String[]) labels.toArray(new String[0]);
                AlertDialog.Builder builder5 = new AlertDialog.Builder(printerEditorActivity2);
                builder5.setTitle(2131820834);
                UsbSelectListener usbSelectListener = new UsbSelectListener(candidates, usbPicker, pickCallback, usbManager);
                builder5.setItems((CharSequence[]) strArr, usbSelectListener);
                // Cancel only dismisses the dialog; no pick is delivered.
                builder5.setNegativeButton(2131820574, new DialogClickListener(usbPicker, 0));
                builder5.show();
                return;
            case 4:
                int i4 = PrinterEditorActivity.START_INDEX;
                PrinterConfig printerConfigBuildPrinterConfig2 = printerEditorActivity.buildPrinterConfig();
                if (printerConfigBuildPrinterConfig2 != null) {
                    PrinterEditorViewModel viewModel2 = printerEditorActivity.getViewModel();
                    // An invalid config returns silently here.
                    if (viewModel2.validateConfig(printerConfigBuildPrinterConfig2)) {
                        String str = printerConfigBuildPrinterConfig2.getName() + " \u00b7 " + printerConfigBuildPrinterConfig2.getConnectionSummary();
                        ConnectionManager connectionManager = viewModel2.printerManager;
                        connectionManager.getClass();
                        PrinterReconnector reconnector = new PrinterReconnector(connectionManager, printerConfigBuildPrinterConfig2);
                        Flow connectionFlow = FlowKt.flowOn(FlowKt.flow((collector, continuation) -> reconnector.invoke((FlowCollector) collector, (Continuation) continuation)), connectionManager.dispatcher);
                        // The job is labelled "name · connection summary".
                        viewModel2.scope.runJob("Test Connection", str, connectionFlow);
                        return;
                    }
                    return;
                }
                return;
            default:
                int i5 = PrinterEditorActivity.START_INDEX;
                PrinterConfig printerConfigBuildPrinterConfig3 = printerEditorActivity.buildPrinterConfig();
                if (printerConfigBuildPrinterConfig3 != null) {
                    PrinterEditorViewModel viewModel3 = printerEditorActivity.getViewModel();
                    if (viewModel3.validateConfig(printerConfigBuildPrinterConfig3)) {
                        String str2 = printerConfigBuildPrinterConfig3.getName() + " \u00b7 " + printerConfigBuildPrinterConfig3.getConnectionSummary();
                        PrintJobManager printJobManager = viewModel3.printQueue;
                        printJobManager.getClass();
                        // Unlike the connection test, this flow is not given a separate dispatcher
                        // here.
                        TestPrintJob testPrintJob = new TestPrintJob(printerConfigBuildPrinterConfig3, printJobManager);
                        Flow printFlow = FlowKt.flow((collector, continuation) -> testPrintJob.run((FlowCollector) collector, (Continuation) continuation));
                        viewModel3.scope.runJob("Test Print", str2, printFlow);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
