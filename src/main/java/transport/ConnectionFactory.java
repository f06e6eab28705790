/*
 * Builds a printer link from a PrinterConfig without connecting it. TCP uses the trimmed host and
 * the port, Bluetooth uses the system adapter and the trimmed address, and every other type is
 * handled as USB. All three get the connection timeout from the config.
 */
package transport;

import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.hardware.usb.UsbManager;

import app.connection.BluetoothConnection;
import app.connection.TcpConnection;
import app.connection.UsbConnection;
import app.printer.NotSupportedError;
import app.printer.PrintException;
import com.dantsu.escposprinter.connection.DeviceConnection;
import id.ralmelio.printservice.data.model.PrinterConfig;

/** Makes the not yet connected link to a printer, by its connection type. */
public final class ConnectionFactory {
    public final Context context;

    public ConnectionFactory(Context context) {
        this.context = context;
    }

    public DeviceConnection open(PrinterConfig config) throws PrintException {
        int timeout = config.getConnectionTimeoutMs();
        switch (config.getConnectionType()) {
            case TCP:
                String host = config.getIpAddress();
                // A null host becomes an empty string rather than being passed on.
                return new TcpConnection(host == null ? "" : host.trim(), config.getPort(), timeout);
            case BLUETOOTH:
                BluetoothManager bluetooth = this.context.getSystemService(BluetoothManager.class);
                String address = config.getBluetoothAddress();
                // When the BluetoothManager service is absent, a null adapter is passed to
                // BluetoothConnection.
                return new BluetoothConnection(bluetooth == null ? null : bluetooth.getAdapter(), address == null ? "" : address.trim(), timeout);
            default:
                UsbManager usb = this.context.getSystemService(UsbManager.class);
                // Without a UsbManager the call fails at once with NotSupportedError and no
                // connection is built.
                if (usb == null) {
                    throw new PrintException(new NotSupportedError(), null);
                }
                return new UsbConnection(usb, config.getUsbIdentifier(), timeout);
        }
    }
}
