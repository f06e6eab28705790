package app.printer.validation;

import C1.b_2;

import Z1.e;

import Z1.f_2;

import id.ralmelio.printservice.data.model.ConnectionType;
import id.ralmelio.printservice.data.model.PrinterConfig;

import java.util.ArrayList;

public abstract class PrinterConfigValidator {

    /**
     * Each octet is 0-255 with no leading zeros, so "01" is rejected.
     */
    public static final e IP_V4_PATTERN = new e("^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    /**
     * Labels are 1-63 chars and never start or end with '-'; all-digit strings would also match,
     * hence the numeric check first.
     */
    public static final e HOSTNAME_PATTERN = new e("^[A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?(\\.[A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?)*$");

    public static final e NUMERIC_PATTERN = new e("^[0-9.]+$");

    /**
     * Collects every failure rather than stopping at the first; an empty list means the config
     * passed.
     */
    public static ArrayList validate(PrinterConfig printerConfig) {
        ArrayList arrayList = new ArrayList();
        if (f_2.C0(printerConfig.getName())) {
            arrayList.add(new FieldError(EditorField.NAME, "Printer name is required"));
        }
        // Alias is normalized only for matching, so uppercase input can still pass.
        String normalizeAlias = PrinterAliases.INSTANCE.normalizeAlias(printerConfig.getAlias());
        if (!PrinterAliases.ALIAS_PATTERN.b(normalizeAlias)) {
            arrayList.add(new FieldError(EditorField.ALIAS, "Use lowercase letters, digits, '-' or '_' (max 32 chars)"));
        }
        switch (printerConfig.getConnectionType()) {
            case TCP:
                String ipAddress = printerConfig.getIpAddress();
                String obj = ipAddress != null ? f_2.G0(ipAddress).toString() : null;
                // A null address is treated as empty and reported as required.
                if (obj == null) {
                    obj = "";
                }
                // Purely numeric input must be a valid IPv4 address; anything else is checked as a hostname.
                if (obj.length() == 0) {
                    arrayList.add(new FieldError(EditorField.IP, "IP address is required"));
                } else if (NUMERIC_PATTERN.b(obj) ? !IP_V4_PATTERN.b(obj) : !HOSTNAME_PATTERN.b(obj)) {
                    arrayList.add(new FieldError(EditorField.IP, "IP address is not valid"));
                }
                boolean z = false;
                // Upper bound is exclusive: 65535 passes, 65536 fails.
                if (1 <= printerConfig.getPort() && printerConfig.getPort() < 65536) {
                    z = true;
                }
                if (!z) {
                    arrayList.add(new FieldError(EditorField.PORT, "Port must be 1-65535"));
                    break;
                }
                break;
            case USB:
                String usbIdentifier = printerConfig.getUsbIdentifier();
                if (usbIdentifier != null && !f_2.C0(usbIdentifier)) {
                    break;
                } else {
                    arrayList.add(new FieldError(EditorField.USB, "USB device is required"));
                    break;
                }
            case BLUETOOTH:
                String bluetoothAddress = printerConfig.getBluetoothAddress();
                if (bluetoothAddress != null && !f_2.C0(bluetoothAddress)) {
                    break;
                } else {
                    arrayList.add(new FieldError(EditorField.BLUETOOTH, "Bluetooth device is required"));
                    break;
                }
            default:
                // Any other connection type throws instead of adding an error.
                throw new b_2();
        }
        // Upper bounds below are exclusive, so the limits in the messages are inclusive: 300 mm
        // passes, 301 fails.
        if (!(20 <= printerConfig.getPaperWidthMm() && printerConfig.getPaperWidthMm() < 301)) {
            arrayList.add(new FieldError(EditorField.PAPER_WIDTH, "Paper width must be 20-300 mm"));
        }
        if (!(8 <= printerConfig.getCharsPerLine() && printerConfig.getCharsPerLine() < 129)) {
            arrayList.add(new FieldError(EditorField.CPL, "Must be 8-128"));
        }
        if (!(100 <= printerConfig.getDpi() && printerConfig.getDpi() < 601)) {
            arrayList.add(new FieldError(EditorField.DPI, "Must be 100-600"));
        }
        if (!(1 <= printerConfig.getCopies() && printerConfig.getCopies() < 11)) {
            arrayList.add(new FieldError(EditorField.COPIES, "Must be 1-10"));
        }
        if (!(500 <= printerConfig.getConnectionTimeoutMs() && printerConfig.getConnectionTimeoutMs() < 60001)) {
            arrayList.add(new FieldError(EditorField.TIMEOUT, "Must be 500-60000 ms"));
        }
        return arrayList;
    }
}
