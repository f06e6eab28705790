package app.connection;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.dantsu.escposprinter.connection.DeviceConnection;

import java.io.IOException;

import l0.F;

import app.printer.ConnectionLostError;
import app.printer.PermissionDeniedError;
import app.printer.PrintError;
import app.printer.PrintException;
import app.printer.UnknownError;
import app.printer.UsbDeviceNotFoundError;
import app.printer.UsbNoPrinterInterfaceError;

/**
 * ESC/POS connection to a USB printer through a claimed interface and a bulk endpoint.
 */
public final class UsbConnection extends DeviceConnection {
    public final String deviceName;
    public UsbDeviceConnection connection;
    public final int timeoutMillis;
    public UsbInterface usbInterface;
    public final UsbManager usbManager;

    public UsbConnection(UsbManager usbManager, String deviceName, int timeoutMillis) {
        this.usbManager = usbManager;
        this.deviceName = deviceName;
        this.timeoutMillis = timeoutMillis;
    }

    /**
     * The interface is released before the device connection is closed. Each step's failure is
     * only logged, so the fields are always cleared.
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
                    F.x(error);
                }
            }
            try {
                deviceConnection.close();
            } catch (Throwable error) {
                F.x(error);
            }
        }
        this.connection = null;
        this.usbInterface = null;
    }

    @Override
    public final DeviceConnection connect() throws PrintException {
        // Replaced by the catch below for every failure; a failure that is a PrintException keeps
        // its own error.
        PrintError error = PermissionDeniedError.INSTANCE;
        UsbManager usbManager = this.usbManager;
        if (isConnected()) {
            return this;
        }
        String detail = null;
        try {
            UsbDevice device = Z.g_2.r(usbManager, this.deviceName);
            if (device == null) {
                throw new PrintException(UsbDeviceNotFoundError.INSTANCE, null);
            }
            if (!usbManager.hasPermission(device)) {
                throw new PrintException(PermissionDeniedError.INSTANCE, null);
            }
            // b and c of the returned pair are cast to the interface and the endpoint below.
            C1.f_2 interfaceEndpoint = Z.g_2.s(device);
            if (interfaceEndpoint == null) {
                throw new PrintException(UsbNoPrinterInterfaceError.INSTANCE, null);
            }
            UsbInterface printerInterface = (UsbInterface) interfaceEndpoint.b;
            UsbEndpoint usbEndpoint = (UsbEndpoint) interfaceEndpoint.c;
            UsbDeviceConnection deviceConnection = usbManager.openDevice(device);
            if (deviceConnection == null) {
                throw new PrintException(new UnknownError("Unable to open USB device"), null);
            }
            // true forces a kernel driver off the interface if needed. Fields are not set yet, so
            // the opened connection must be closed here; closeStreams would not see it.
            if (!deviceConnection.claimInterface(printerInterface, true)) {
                deviceConnection.close();
                throw new PrintException(new UnknownError("Unable to claim USB interface"), null);
            }
            this.connection = deviceConnection;
            this.usbInterface = printerInterface;
            // The output stream exists only after the interface is claimed, so a write never goes
            // to an unclaimed interface.
            this.outputStream = new UsbOutputStream(deviceConnection, usbEndpoint, this.timeoutMillis);
            this.data = new byte[0];
            return this;
        } catch (Exception e) {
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
                // Matches the message thrown by UsbOutputStream when a bulk transfer fails.
                if (Z1.f_2.x0(message, "bulk transfer failed", true)) {
                    error = ConnectionLostError.INSTANCE;
                } else {
                    if (Z1.f_2.C0(message)) {
                        message = e.getClass().getSimpleName();
                    }
                    error = new UnknownError(message);
                }
            } else {
                String message = e.getMessage();
                if (message != null && !Z1.f_2.C0(message)) {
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
        return this.connection != null && super.isConnected();
    }
}
