/*
 * Checks a printer configuration and reports every problem found as a field error. The name and
 * alias are checked first, then only the fields of the chosen connection type, then the numeric
 * print settings. An empty result means the configuration is valid.
 */
package app.printer.validation;

import kotlin.NoWhenBranchMatchedException;

import kotlin.text.Regex;

import kotlin.text.StringsKt;

import id.ralmelio.printservice.data.model.ConnectionType;
import id.ralmelio.printservice.data.model.PrinterConfig;

import java.util.ArrayList;

public abstract class PrinterConfigValidator {

    public static final Regex IP_V4_PATTERN = new Regex("^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    /**
     * Dot-separated labels of 1-63 characters, each starting and ending with a letter or digit.
     */
    public static final Regex HOSTNAME_PATTERN = new Regex("^[A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?(\\.[A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?)*$");

    /**
     * Decides which of the two address patterns applies.
     */
    public static final Regex NUMERIC_PATTERN = new Regex("^[0-9.]+$");

    /**
     * Collects all errors instead of stopping at the first, so the editor can mark every bad field
     * at once.
     */
    public static ArrayList validate(PrinterConfig printerConfig) {
        ArrayList errors = new ArrayList();
        if (StringsKt.isBlank(printerConfig.getName())) {
            errors.add(new FieldError(EditorField.NAME, "Printer name is required"));
        }
        // Matching runs on the trimmed, lowercased alias, so " Kitchen " passes as "kitchen".
        String alias = PrinterAliases.INSTANCE.normalizeAlias(printerConfig.getAlias());
        if (!PrinterAliases.ALIAS_PATTERN.matches(alias)) {
            errors.add(new FieldError(EditorField.ALIAS, "Use lowercase letters, digits, '-' or '_' (max 32 chars)"));
        }
        switch (printerConfig.getConnectionType()) {
            case TCP:
                String ipAddress = printerConfig.getIpAddress();
                // A null address is turned into an empty one so that it gets the "required" error.
                String address = ipAddress != null ? StringsKt.trim((CharSequence) ipAddress).toString() : null;
                if (address == null) {
                    address = "";
                }
                // Purely numeric input must be a valid IPv4 address; anything else is checked as a hostname.
                if (address.length() == 0) {
                    errors.add(new FieldError(EditorField.IP, "IP address is required"));
                } else if (NUMERIC_PATTERN.matches(address) ? !IP_V4_PATTERN.matches(address) : !HOSTNAME_PATTERN.matches(address)) {
                    errors.add(new FieldError(EditorField.IP, "IP address is not valid"));
                }
                boolean portInRange = false;
                // Port must be 1-65535 inclusive. 0 and 65536 both fail.
                if (1 <= printerConfig.getPort() && printerConfig.getPort() < 65536) {
                    portInRange = true;
                }
                if (!portInRange) {
                    errors.add(new FieldError(EditorField.PORT, "Port must be 1-65535"));
                    break;
                }
                break;
            case USB:
                String usbIdentifier = printerConfig.getUsbIdentifier();
                // Null and whitespace-only identifiers are rejected alike.
                if (usbIdentifier != null && !StringsKt.isBlank(usbIdentifier)) {
                    break;
                } else {
                    errors.add(new FieldError(EditorField.USB, "USB device is required"));
                    break;
                }
            case BLUETOOTH:
                String bluetoothAddress = printerConfig.getBluetoothAddress();
                if (bluetoothAddress != null && !StringsKt.isBlank(bluetoothAddress)) {
                    break;
                } else {
                    errors.add(new FieldError(EditorField.BLUETOOTH, "Bluetooth device is required"));
                    break;
                }
            // Any connection type without a case here throws instead of passing unchecked.
            default:
                throw new NoWhenBranchMatchedException();
        }
        // The upper bounds are exclusive, so this range is 20-300 inclusive. The checks below use
        // the same form.
        if (!(20 <= printerConfig.getPaperWidthMm() && printerConfig.getPaperWidthMm() < 301)) {
            errors.add(new FieldError(EditorField.PAPER_WIDTH, "Paper width must be 20-300 mm"));
        }
        if (!(8 <= printerConfig.getCharsPerLine() && printerConfig.getCharsPerLine() < 129)) {
            errors.add(new FieldError(EditorField.CPL, "Must be 8-128"));
        }
        if (!(100 <= printerConfig.getDpi() && printerConfig.getDpi() < 601)) {
            errors.add(new FieldError(EditorField.DPI, "Must be 100-600"));
        }
        if (!(1 <= printerConfig.getCopies() && printerConfig.getCopies() < 11)) {
            errors.add(new FieldError(EditorField.COPIES, "Must be 1-10"));
        }
        // Timeout bounds are 500 ms to 60000 ms inclusive.
        if (!(500 <= printerConfig.getConnectionTimeoutMs() && printerConfig.getConnectionTimeoutMs() < 60001)) {
            errors.add(new FieldError(EditorField.TIMEOUT, "Must be 500-60000 ms"));
        }
        return errors;
    }
}
