/*
 * Single click handler for the printer editor's buttons, where kind picks the action: 0 closes the
 * activity, 1 saves, 2 starts a Bluetooth device pick, 3 a USB device pick, 4 a connection test,
 * and any other value a test print. Save, test and print each start from the activity's
 * buildPrinterConfig and stop when it returns null; test and print also need the view model's
 * validateConfig to pass. The Bluetooth pick stores a kind 1 PickCallback as picker.pending. The
 * USB pick hands a kind 0 PickCallback straight to UsbSelectListener, so the chosen device flows
 * back into the activity.
 */
package app.printer.editor;

import id.ralmelio.printservice.R;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbConstants;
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

public final class ButtonClickListener implements View.OnClickListener {

    public final PrinterEditorActivity activity;
    public final int kind;

    public ButtonClickListener(PrinterEditorActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // index walks the two-element name array for each USB device and is reset to 0 at the end
        // of every loop pass, so each device starts from the first part.
        int index = 0;
        PrinterEditorActivity printerEditorActivity = this.activity;
        switch (this.kind) {
            case 0:
                printerEditorActivity.finish();
                return;
            case 1:
                PrinterConfig saveConfig = printerEditorActivity.buildPrinterConfig();
                if (saveConfig != null) {
                    PrinterEditorViewModel viewModel = printerEditorActivity.getViewModel();
                    // The save runs in the view model's coroutine scope, so it is tied to the view
                    // model's lifetime rather than to this click. PrinterConfigSaver gets both the
                    // built config and the view model.
                    BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new PrinterConfigSaver(saveConfig, viewModel).invoke((CoroutineScope) scope, (Continuation) continuation));
                    return;
                }
                return;
            case 2:
                DevicePicker picker = printerEditorActivity.pickerHelper;
                if (picker == null) {
                    // pickerHelper must be set before any pick button can be clicked; otherwise
                    // this throws an uninitialized-property exception naming devicePickers.
                    Intrinsics.throwUninitializedPropertyAccessException("devicePickers");
                    throw null;
                }
                // pending is set before any check so that later steps, such as the permission
                // result or the rationale dialog's buttons, can find the callback. The
                // missing-adapter path and the rationale dialog's cancel button clear it again.
                picker.pending = new PickCallback(printerEditorActivity, 1);
                BluetoothAdapter bluetoothAdapter = picker.adapter();
                Activity component = (PrinterEditorActivity) picker.activity;
                // Without an adapter the pick ends here: pending is cleared and a long toast is shown.
                if (bluetoothAdapter == null) {
                    picker.pending = null;
                    Toast.makeText(component, R.string.bt_unavailable, Toast.LENGTH_LONG).show();
                    return;
                }
                // From API 31, Bluetooth device access needs the BLUETOOTH_CONNECT runtime
                // permission. Older versions go straight to picker.showPairedDevices().
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (ContextCompat.checkSelfPermission(component, "android.permission.BLUETOOTH_CONNECT") != PackageManager.PERMISSION_GRANTED) {
                        Activity activity = (PrinterEditorActivity) picker.activity;
                        // When a rationale is due, a dialog explains first. Its positive button
                        // (kind 5) launches the request; its negative button (kind 4) clears pending.
                        if (activity.shouldShowRequestPermissionRationale("android.permission.BLUETOOTH_CONNECT")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setMessage(R.string.bt_permission_rationale);
                            builder.setNegativeButton(R.string.btn_cancel, new DialogClickListener(picker, 4));
                            builder.setPositiveButton(android.R.string.ok, new DialogClickListener(picker, 5));
                            builder.show();
                            return;
                        }
                        // Without a rationale, the request goes straight to the launcher; its
                        // outcome arrives through whatever callback the launcher was registered
                        // with.
                        ActivityResultLauncher launcher = picker.permissionLauncher;
                        launcher.launch("android.permission.BLUETOOTH_CONNECT");
                        return;
                    }
                }
                // Reached when the permission is already held or the device runs below API 31.
                picker.showPairedDevices();
                return;
            case 3:
                DevicePicker usbPicker = printerEditorActivity.pickerHelper;
                if (usbPicker == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("devicePickers");
                    throw null;
                }
                // Unlike the Bluetooth path, the USB path never touches picker.pending; this kind
                // 0 callback travels only inside UsbSelectListener and stores a UsbPick.
                PickCallback pickCallback = new PickCallback(printerEditorActivity, 0);
                PrinterEditorActivity usbActivity = (PrinterEditorActivity) usbPicker.activity;
                Object systemService = usbActivity.getSystemService("usb");
                // A missing service, or one that is not a UsbManager, leaves usbManager null,
                // which leads to the "none found" dialog below.
                UsbManager usbManager = systemService instanceof UsbManager ? (UsbManager) systemService : null;
                List candidates;
                if (usbManager != null) {
                    Iterable deviceList = usbManager.getDeviceList().values();
                    Intrinsics.checkNotNullExpressionValue(deviceList, "<get-values>(...)");
                    // found collects candidates in device-list order. They are then sorted by
                    // negated isPrinterClass; false orders before true and the sort is stable, so
                    // printer-class devices come first and keep their relative order.
                    ArrayList found = new ArrayList();
                    for (UsbDevice usbDevice : (Iterable<UsbDevice>) deviceList) {
                        Intrinsics.checkNotNull(usbDevice);
                        // A device with no interface that findPrinterInterface accepts gives a
                        // null Pair and is dropped. The Pair's first element is the matched
                        // UsbInterface.
                        Pair match = UsbConnection.findPrinterInterface(usbDevice);
                        UsbCandidate usbCandidate;
                        if (match == null) {
                            usbCandidate = null;
                        } else {
                            String identifier = UsbConnection.deviceIdentifier(usbDevice);
                            // Manufacturer and product names can each be null; only the non-null
                            // parts are joined with a space. For example, "ABC" and null give
                            // "ABC", and two nulls give an empty string that falls back to the
                            // device name.
                            String[] nameParts = {usbDevice.getManufacturerName(), usbDevice.getProductName()};
                            ArrayList parts = new ArrayList();
                            for (; index < 2; index++) {
                                String part = nameParts[index];
                                if (part != null) {
                                    parts.add(part);
                                }
                            }
                            // A limit of -1 means no truncation, so the "..." marker is never
                            // used. trim drops any surrounding whitespace before the blank check.
                            String displayName = StringsKt.trim((CharSequence) CollectionsKt.joinToString(parts, " ", "", "", -1, "...", null)).toString();
                            if (StringsKt.isBlank(displayName)) {
                                displayName = usbDevice.getDeviceName();
                                Intrinsics.checkNotNullExpressionValue(displayName, "getDeviceName(...)");
                            }
                            // Only the matched interface's class is checked. A match of another
                            // class is still listed, but it is labelled with the other-device
                            // text.
                            boolean isPrinterClass = ((UsbInterface) match.getFirst()).getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER;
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
                // Covers the null usbManager case so that the emptiness check below always has a
                // list.
                if (candidates == null) {
                    candidates = CollectionsKt.emptyList();
                }
                // A missing USB service and an empty result both show the same informational
                // dialog, which has only a close button.
                if (usbManager == null || candidates.isEmpty()) {
                    AlertDialog.Builder emptyDialog = new AlertDialog.Builder(usbActivity);
                    emptyDialog.setTitle(R.string.usb_pick_title);
                    emptyDialog.setMessage(R.string.usb_none);
                    emptyDialog.setPositiveButton(R.string.btn_close, null);
                    emptyDialog.show();
                    return;
                }
                // 10 is only a capacity fallback for inputs that are not a Collection; a List
                // always supplies its real size.
                int size = CollectionsKt.collectionSizeOrDefault(candidates, 10);
                ArrayList labels = new ArrayList(size);
                Iterator iterator = candidates.iterator();
                while (iterator.hasNext()) {
                    UsbCandidate candidate = (UsbCandidate) iterator.next();
                    String typeText = usbActivity.getString(candidate.isPrinterClass ? R.string.usb_printer_device : R.string.usb_other_device);
                    Intrinsics.checkNotNullExpressionValue(typeText, "getString(...)");
                    // Each label has two lines: the display name, then the type text, a middle dot
                    // and the identifier.
                    labels.add(candidate.displayName + "\n" + typeText + " \u00b7 " + candidate.identifier);
                }
                String[] labelArray = (String[]) labels.toArray(new String[0]);
                AlertDialog.Builder listDialog = new AlertDialog.Builder(usbActivity);
                listDialog.setTitle(R.string.usb_pick_title);
                UsbSelectListener usbSelectListener = new UsbSelectListener(candidates, usbPicker, pickCallback, usbManager);
                listDialog.setItems((CharSequence[]) labelArray, usbSelectListener);
                // Cancel uses DialogClickListener kind 0, which clears nothing, since this USB
                // path never set pending.
                listDialog.setNegativeButton(R.string.btn_cancel, new DialogClickListener(usbPicker, 0));
                listDialog.show();
                return;
            case 4:
                PrinterConfig testConfig = printerEditorActivity.buildPrinterConfig();
                if (testConfig != null) {
                    PrinterEditorViewModel testViewModel = printerEditorActivity.getViewModel();
                    // Both test actions need validateConfig to return true; on false the click
                    // ends here without starting a job.
                    if (testViewModel.validateConfig(testConfig)) {
                        // The job label is the printer name, a middle dot, and the connection
                        // summary.
                        String connectionLabel = testConfig.getName() + " \u00b7 " + testConfig.getConnectionSummary();
                        ConnectionManager connectionManager = testViewModel.printerManager;
                        // getClass() throws NullPointerException if connectionManager is null,
                        // before it is captured by the reconnector.
                        connectionManager.getClass();
                        PrinterReconnector reconnector = new PrinterReconnector(connectionManager, testConfig);
                        // flowOn moves the reconnect work onto connectionManager.dispatcher. The
                        // test-print flow below gets no dispatcher of its own.
                        Flow connectionFlow = FlowKt.flowOn(FlowKt.flow((collector, continuation) -> reconnector.invoke((FlowCollector) collector, (Continuation) continuation)), connectionManager.dispatcher);
                        testViewModel.scope.runJob("Test Connection", connectionLabel, connectionFlow);
                        return;
                    }
                    return;
                }
                return;
            default:
                // Every kind other than 0 to 4, including negative values, falls through to the
                // test print.
                PrinterConfig printConfig = printerEditorActivity.buildPrinterConfig();
                if (printConfig != null) {
                    PrinterEditorViewModel printViewModel = printerEditorActivity.getViewModel();
                    if (printViewModel.validateConfig(printConfig)) {
                        String printLabel = printConfig.getName() + " \u00b7 " + printConfig.getConnectionSummary();
                        PrintJobManager printJobManager = printViewModel.printQueue;
                        printJobManager.getClass();
                        TestPrintJob testPrintJob = new TestPrintJob(printConfig, printJobManager);
                        Flow printFlow = FlowKt.flow((collector, continuation) -> testPrintJob.run((FlowCollector) collector, (Continuation) continuation));
                        printViewModel.scope.runJob("Test Print", printLabel, printFlow);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
