/*
 * OutputStream that turns each write into USB bulk transfers on one OUT endpoint of an open
 * UsbDeviceConnection. flush and close do nothing, because UsbConnection owns the device
 * connection and closes it itself. Each transfer waits at most timeoutMillis.
 */
package app.connection;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

import java.io.IOException;
import java.io.OutputStream;

import kotlin.jvm.internal.Intrinsics;

public final class UsbOutputStream extends OutputStream {
    public final UsbDeviceConnection connection;
    public final UsbEndpoint endpoint;
    public final int timeoutMillis;

    public UsbOutputStream(UsbDeviceConnection connection, UsbEndpoint endpoint, int timeoutMillis) {
        Intrinsics.checkNotNullParameter(endpoint, "endpoint");
        this.connection = connection;
        this.endpoint = endpoint;
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public final void close() {
    }

    @Override
    public final void flush() {
    }

    @Override
    public final void write(int value) throws IOException {
        // Sends a single byte through the array path as a one-byte transfer.
        write(new byte[]{(byte) value}, 0, 1);
    }

    @Override
    public final void write(byte[] bytes, int offset, int length) throws IOException {
        Intrinsics.checkNotNullParameter(bytes, "b");
        while (length > 0) {
            int chunk = Math.min(16384, length);
            int transferred = this.connection.bulkTransfer(this.endpoint, bytes, offset, chunk, this.timeoutMillis);
            if (transferred < 0) {
                throw new IOException("USB bulk transfer failed (device detached or busy)");
            }
            offset += transferred;
            length -= transferred;
        }
    }
}
