/*
 * Sends ESC/POS data to a printer over a plain TCP socket as a DeviceConnection. connect() opens
 * the socket with a connect timeout and exposes its output stream to the base class, which buffers
 * and sends the data. disconnect() and failed connects share closeStreams, which clears the
 * buffer, stream and socket.
 */
package app.connection;

import com.dantsu.escposprinter.connection.DeviceConnection;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import kotlin.ResultKt;

import app.printer.PrintException;
import util.ThrowableMapper;

public final class TcpConnection extends DeviceConnection {
    public final String host;
    public final int port;
    public final int timeoutMillis;
    /**
     * Assigned only after a successful connect; null means not connected.
     */
    public Socket socket;

    public TcpConnection(String host, int port, int timeoutMillis) {
        this.host = host;
        this.port = port;
        this.timeoutMillis = timeoutMillis;
    }

    public final void closeStreams() {
        this.data = new byte[0];
        try {
            OutputStream outputStream = this.outputStream;
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (Throwable error) {
            ResultKt.createFailure(error);
        }
        this.outputStream = null;
        try {
            Socket socket = this.socket;
            if (socket != null) {
                socket.close();
            }
        } catch (Throwable error) {
            ResultKt.createFailure(error);
        }
        this.socket = null;
    }

    @Override
    public final DeviceConnection connect() throws PrintException {
        int timeout = this.timeoutMillis;
        if (isConnected()) {
            return this;
        }
        Socket socket = new Socket();
        try {
            socket.setTcpNoDelay(true);
            // The same timeoutMillis bounds both the connect and any blocking read; TCP_NODELAY
            // sends small writes without batching.
            socket.setSoTimeout(timeout);
            socket.connect(new InetSocketAddress(this.host, this.port), timeout);
            this.outputStream = socket.getOutputStream();
            this.data = new byte[0];
            this.socket = socket;
            return this;
        } catch (Exception e) {
            try {
                socket.close();
            } catch (Throwable closeError) {
                ResultKt.createFailure(closeError);
            }
            // Besides closing the new socket, this also clears any stream or socket left from an
            // earlier link, so a failed reconnect leaves nothing open. ThrowableMapper then picks
            // the PrintError.
            closeStreams();
            throw new PrintException(ThrowableMapper.map(e), e);
        }
    }

    @Override
    public final DeviceConnection disconnect() {
        closeStreams();
        return this;
    }

    @Override
    public final boolean isConnected() {
        Socket socket = this.socket;
        // Needs a stored socket that is connected and not closed, plus the base class check.
        return (socket == null || !socket.isConnected() || socket.isClosed() || !super.isConnected()) ? false : true;
    }
}
