/*
 * Prints over USB as a DeviceConnection. connect() finds the attached device by identifier, checks
 * permission, picks an interface with a bulk OUT endpoint, opens and claims it, and wraps it in a
 * UsbOutputStream for the base class to write to. The claimed interface and the open device
 * connection are held in fields until closeStreams releases them, which disconnect() and every
 * failed connect() call. The static helpers findDevice, deviceIdentifier and findPrinterInterface
 * do the lookup and can be used without a connection.
 */
package app.connection;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.dantsu.escposprinter.connection.DeviceConnection;

import java.io.IOException;

import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.text.StringsKt;

import app.printer.ConnectionLostError;
import app.printer.PermissionDeniedError;
import app.printer.PrintError;
import app.printer.PrintException;
import app.printer.UnknownError;
import app.printer.UsbDeviceNotFoundError;
import app.printer.UsbNoPrinterInterfaceError;

public final class UsbConnection extends DeviceConnection {
    public final String deviceName;
    /**
     * Non-null only between a successful connect and closeStreams; isConnected depends on it.
     */
    public UsbDeviceConnection connection;
    public final int timeoutMillis;
    /**
     * The interface claimed in connect; it is released before the connection closes.
     */
    public UsbInterface usbInterface;
    public final UsbManager usbManager;

    public UsbConnection(UsbManager usbManager, String deviceName, int timeoutMillis) {
        this.usbManager = usbManager;
        this.deviceName = deviceName;
        this.timeoutMillis = timeoutMillis;
    }

    /**
     * Clears the buffer and stream, releases the interface and then closes the device. Errors are
     * swallowed so both steps run. The stream is dropped without closing because
     * UsbOutputStream.close() does nothing.
     */
    public final void closeStreams() {
        this.data = new byte[0];
        this.outputStream = null;
        UsbDeviceConnection deviceConnection = this.connection;
        UsbInterface claimedInterface = this.usbInterface;
        if (deviceConnection != null) {
            if (claimedInterface != null) {
                try {
                    deviceConnection.releaseInterface(claimedInterface);
                } catch (Throwable error) {
                    ResultKt.createFailure(error);
                }
            }
            try {
                deviceConnection.close();
            } catch (Throwable error) {
                ResultKt.createFailure(error);
            }
        }
        this.connection = null;
        this.usbInterface = null;
    }

    /**
     * Returns at once if already connected. Each failure becomes a PrintException: missing device,
     * no permission, no interface with a bulk OUT endpoint, open failure, or claim failure.
     */
    @Override
    public final DeviceConnection connect() throws PrintException {
        PrintError error = PermissionDeniedError.INSTANCE;
        UsbManager usbManager = this.usbManager;
        if (isConnected()) {
            return this;
        }
        String detail = null;
        try {
            UsbDevice device = findDevice(usbManager, this.deviceName);
            if (device == null) {
                throw new PrintException(UsbDeviceNotFoundError.INSTANCE, null);
            }
            if (!usbManager.hasPermission(device)) {
                throw new PrintException(PermissionDeniedError.INSTANCE, null);
            }
            // first and second of the returned pair are cast to the interface and the endpoint below.
            Pair interfaceEndpoint = findPrinterInterface(device);
            if (interfaceEndpoint == null) {
                throw new PrintException(UsbNoPrinterInterfaceError.INSTANCE, null);
            }
            UsbInterface printerInterface = (UsbInterface) interfaceEndpoint.getFirst();
            UsbEndpoint usbEndpoint = (UsbEndpoint) interfaceEndpoint.getSecond();
            // openDevice can return null, which is reported as UnknownError rather than a
            // permission error.
            UsbDeviceConnection deviceConnection = usbManager.openDevice(device);
            if (deviceConnection == null) {
                throw new PrintException(new UnknownError("Unable to open USB device"), null);
            }
            // force = true lets the kernel driver be detached to claim the interface. The
            // connection is closed right here because it is not yet in the fields, so closeStreams
            // in the catch would not reach it.
            if (!deviceConnection.claimInterface(printerInterface, true)) {
                deviceConnection.close();
                throw new PrintException(new UnknownError("Unable to claim USB interface"), null);
            }
            this.connection = deviceConnection;
            this.usbInterface = printerInterface;
            // The timeout applies to each bulk transfer, not to the whole write.
            this.outputStream = new UsbOutputStream(deviceConnection, usbEndpoint, this.timeoutMillis);
            this.data = new byte[0];
            return this;
        } catch (Exception e) {
            // On every failure path, the link and the stored fields are cleared before the error
            // is mapped.
            closeStreams();
            if (e instanceof PrintException) {
                error = ((PrintException) e).error;
            } else if (e instanceof SecurityException) {
                error = PermissionDeniedError.INSTANCE;
            } else if (e instanceof IOException) {
                String message = e.getMessage();
                if (message == null) {
                    message = "";
                }
                // Matches, ignoring case, the "USB bulk transfer failed" message that
                // UsbOutputStream.write throws, and reports it as a lost connection.
                if (StringsKt.contains(message, "bulk transfer failed", true)) {
                    error = ConnectionLostError.INSTANCE;
                } else {
                    if (StringsKt.isBlank(message)) {
                        message = e.getClass().getSimpleName();
                    }
                    error = new UnknownError(message);
                }
            } else {
                String message = e.getMessage();
                if (message != null && !StringsKt.isBlank(message)) {
                    detail = message;
                }
                if (detail == null) {
                    detail = e.getClass().getSimpleName();
                }
                error = new UnknownError(detail);
            }
            throw new PrintException(error, e);
        }
    }

    @Override
    public final DeviceConnection disconnect() {
        closeStreams();
        return this;
    }

    @Override
    public final boolean isConnected() {
        // Does not query the device; a device detached after connect shows up only as a failed
        // bulk transfer on the next write.
        return this.connection != null && super.isConnected();
    }

    /** The attached device whose "vendor:product" (lowercase hex, e.g. "04b8:0202") or system name matches. */
    public static UsbDevice findDevice(UsbManager usbManager, String identifier) {
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            if (deviceIdentifier(device).equalsIgnoreCase(identifier) || device.getDeviceName().equals(identifier)) {
                return device;
            }
        }
        return null;
    }

    /** The device's "vendor:product" in lowercase hex. */
    public static String deviceIdentifier(UsbDevice device) {
        // %04x pads to four hex digits. Example: vendor 0x1a and product 0x2b5 give "001a:02b5".
        return String.format("%04x:%04x", device.getVendorId(), device.getProductId());
    }

    /** An interface with a bulk OUT endpoint, printer-class interfaces first, or null. */
    public static Pair findPrinterInterface(UsbDevice device) {
        Pair fallback = null;
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface usbInterface = device.getInterface(i);
            for (int e = 0; e < usbInterface.getEndpointCount(); e++) {
                UsbEndpoint endpoint = usbInterface.getEndpoint(e);
                if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                    if (usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                        return new Pair(usbInterface, endpoint);
                    }
                    if (fallback == null) {
                        fallback = new Pair(usbInterface, endpoint);
                    }
                }
            }
        }
        return fallback;
    }
}
