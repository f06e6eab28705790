/*
 * Opens and drives an RFCOMM Bluetooth link to an ESC/POS printer as a DeviceConnection. connect()
 * checks the adapter and pairing, then runs ConnectTask on a helper thread under a timeout, stores
 * the socket and its stream, and sends a reset. send() pushes the buffered data through
 * writeChunks, which runs each slice on a WriteTask thread under an 8-second limit. bytesWritten
 * links the calls: send adds to it and slows down while it is small, and closeStreams uses it to
 * size the drain wait before closing. disconnect() and every failed connect() go through
 * closeStreams.
 */
package app.connection;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import app.printer.BluetoothOffError;
import app.printer.BluetoothUnavailableError;
import app.printer.ConnectionLostError;
import app.printer.DeviceNotPairedError;
import app.printer.PermissionDeniedDetailError;
import app.printer.PermissionDeniedError;
import app.printer.PrintError;
import app.printer.PrintException;
import app.printer.PrinterOfflineError;
import app.printer.TimeoutError;
import app.printer.UnknownError;

import com.dantsu.escposprinter.connection.DeviceConnection;
import com.dantsu.escposprinter.exceptions.EscPosConnectionException;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kotlin.ResultKt;
import kotlin.concurrent.ThreadsKt;
import kotlin.text.StringsKt;

public final class BluetoothConnection extends DeviceConnection {
    /**
     * Service UUID passed to createRfcommSocketToServiceRecord in connect; it is parsed once when
     * the class loads.
     */
    public static final UUID SPP_UUID;
    public final BluetoothAdapter adapter;
    public final String address;
    /**
     * Bytes sent since the last closeStreams. It grows only after a whole send() succeeds, and it
     * picks the chunk size in send and the drain wait in closeStreams.
     */
    public long bytesWritten;
    /**
     * Limits only the wait for socket.connect(); writes use the fixed 8000 ms in writeChunks.
     */
    public final int timeoutMillis;
    /**
     * Set only once connect() has succeeded; null means no open link.
     */
    public BluetoothSocket socket;

    static {
        UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
        Intrinsics.checkNotNullExpressionValue(uuid, "fromString(...)");
        SPP_UUID = uuid;
    }

    public BluetoothConnection(BluetoothAdapter adapter, String address, int timeoutMillis) {
        this.adapter = adapter;
        this.address = address;
        this.timeoutMillis = timeoutMillis;
    }

    /**
     * Teardown in a fixed order: flush and wait for the printer to drain if anything was sent,
     * close the stream, then close the socket, nulling each field so a second call does nothing.
     * Each failure is swallowed (createFailure only builds a result that is thrown away) so the
     * later steps still run.
     */
    public final void closeStreams() {
        if (this.socket != null && this.bytesWritten > 0) {
            try {
                OutputStream outputStream = this.outputStream;
                if (outputStream != null) {
                    outputStream.flush();
                }
            } catch (Throwable error) {
                ResultKt.createFailure(error);
            }
            // Wait in proportion to the bytes sent, at most 4 seconds.
            long delay = Math.min(this.bytesWritten / 8 + 300, 4000L);
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                // Restores the interrupt flag for the caller; the teardown still goes on.
                Thread.currentThread().interrupt();
            }
        }
        this.bytesWritten = 0L;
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
            BluetoothSocket bluetoothSocket = this.socket;
            if (bluetoothSocket != null) {
                bluetoothSocket.close();
            }
        } catch (Throwable error) {
            ResultKt.createFailure(error);
        }
        this.socket = null;
    }

    /**
     * Writes one slice on a "bt-write" thread and waits for it, so a stalled Bluetooth write
     * cannot block the caller for more than about 8.5 seconds.
     */
    public final void writeChunks(OutputStream outputStream, byte[] bytes, int offset, int length)
            throws IOException, InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        Ref.ObjectRef result = new Ref.ObjectRef();
        Thread thread = ThreadsKt.thread(true, false, null, "bt-write", -1, new WriteTask(outputStream, bytes, offset, length, result, latch));
        // On timeout, closing the socket is what makes the blocked write fail. The 500 ms join
        // gives the writer time to finish before the IOException is thrown.
        if (!latch.await(8000L, TimeUnit.MILLISECONDS)) {
            try {
                BluetoothSocket bluetoothSocket = this.socket;
                if (bluetoothSocket != null) {
                    bluetoothSocket.close();
                }
            } catch (Throwable closeError) {
                ResultKt.createFailure(closeError);
            }
            thread.join(500L);
            throw new IOException("write timeout: printer tidak menerima data (Connection lost)");
        }
        // WriteTask stores its error before counting down the latch, so the value read here is the
        // writer's. Errors that are not IOExceptions are wrapped, so callers only handle
        // IOException.
        Throwable writeError = (Throwable) result.element;
        if (writeError != null) {
            if (!(writeError instanceof IOException)) {
                String message = writeError.getMessage();
                throw new IOException(message == null ? "write failed" : message, writeError);
            }
            throw (IOException) writeError;
        }
    }

    /**
     * Returns at once if already connected. Otherwise it checks, in order, the adapter, that it is
     * enabled, the address format and that the device is bonded. It then connects on a
     * "bt-connect" thread within timeoutMillis, stores the socket and stream, and sends a reset.
     * Every failure is turned into a PrintException that carries a PrintError.
     */
    @Override
    public final DeviceConnection connect() throws PrintException {
        // Starts as TimeoutError because that is the error thrown when the connect wait runs out;
        // the catch block reassigns it for every other failure.
        PrintError error = TimeoutError.INSTANCE;
        String address = this.address;
        if (isConnected()) {
            return this;
        }
        BluetoothAdapter bluetoothAdapter = this.adapter;
        String detail = null;
        if (bluetoothAdapter == null) {
            throw new PrintException(BluetoothUnavailableError.INSTANCE, null);
        }
        try {
            if (!bluetoothAdapter.isEnabled()) {
                throw new PrintException(BluetoothOffError.INSTANCE, null);
            }
            if (!BluetoothAdapter.checkBluetoothAddress(address)) {
                throw new PrintException(DeviceNotPairedError.INSTANCE, null);
            }
            BluetoothDevice remoteDevice = bluetoothAdapter.getRemoteDevice(address);
            // 12 is BluetoothDevice.BOND_BONDED; a device that is known but not bonded counts as
            // not paired.
            if (remoteDevice.getBondState() != 12) {
                throw new PrintException(DeviceNotPairedError.INSTANCE, null);
            }
            BluetoothSocket bluetoothSocket = remoteDevice.createRfcommSocketToServiceRecord(SPP_UUID);
            CountDownLatch latch = new CountDownLatch(1);
            Ref.ObjectRef result = new Ref.ObjectRef();
            Thread thread = ThreadsKt.thread(true, false, null, "bt-connect", -1, new ConnectTask(bluetoothSocket, result, latch));
            // socket.connect() blocks inside ConnectTask. Closing the socket from here on timeout
            // makes that call fail, and the 500 ms join lets the thread end.
            if (!latch.await(this.timeoutMillis, TimeUnit.MILLISECONDS)) {
                try {
                    bluetoothSocket.close();
                } catch (Throwable closeError) {
                    ResultKt.createFailure(closeError);
                }
                thread.join(500L);
                throw new PrintException(error, null);
            }
            Throwable connectError = (Throwable) result.element;
            if (connectError != null) {
                // rethrow throws connectError itself, unwrapped, so an IOException from
                // socket.connect() reaches the catch below and is mapped by its message; the throw
                // keyword only ends this branch for the compiler.
                throw rethrow(connectError);
            }
            // The fields are set only after a successful connect, so closeStreams in the catch
            // block affects this socket only from here on.
            this.socket = bluetoothSocket;
            this.outputStream = bluetoothSocket.getOutputStream();
            this.data = new byte[0];
            OutputStream outputStream = this.outputStream;
            if (outputStream != null) {
                try {
                    // ESC @ resets the printer.
                    outputStream.write(new byte[]{27, 64, 0, 0, 0, 0});
                } catch (IOException ignored) {
                    // If the reset write fails, connect still returns the open connection,
                    // skipping the flush and pause; the broken stream shows up on the next send.
                    return this;
                }
            }
            try {
                OutputStream currentStream = this.outputStream;
                if (currentStream != null) {
                    currentStream.flush();
                }
                // The 700 ms pause gives the printer time to handle the reset. An
                // InterruptedException here skips the inner catch and reaches the outer one,
                // giving UnknownError("InterruptedException") when it has no message.
                Thread.sleep(700L);
            } catch (IOException ignored) {
            }
            return this;
        } catch (Exception e) {
            // Runs first so a failed attempt leaves no stream or socket behind.
            closeStreams();
            if (e instanceof PrintException) {
                error = ((PrintException) e).error;
            } else if (e instanceof SecurityException) {
                String message = e.getMessage();
                if (message != null && !StringsKt.isBlank(message)) {
                    detail = message;
                }
                error = detail != null ? new PermissionDeniedDetailError(detail) : PermissionDeniedError.INSTANCE;
            } else if (e instanceof IOException) {
                String message = e.getMessage();
                if (message == null) {
                    message = "";
                }
                // The checks run in order, and the first match wins. Example: "read failed, socket
                // might closed or timeout" maps to PrinterOfflineError, not TimeoutError, although
                // it contains "timeout". All matches ignore case.
                if (StringsKt.contains(message, "socket might closed", true) || StringsKt.contains(message, "Host is down", true)
                        || StringsKt.contains(message, "refused", true) || StringsKt.contains(message, "unreachable", true)) {
                    error = PrinterOfflineError.INSTANCE;
                } else {
                    if (StringsKt.contains(message, "timeout", true) || StringsKt.contains(message, "timed out", true)) {
                        error = TimeoutError.INSTANCE;
                    } else if (StringsKt.contains(message, "Broken pipe", true) || StringsKt.contains(message, "reset", true)) {
                        error = ConnectionLostError.INSTANCE;
                    } else {
                        // A blank message is replaced by the exception's simple class name, for
                        // example "IOException".
                        if (StringsKt.isBlank(message)) {
                            message = e.getClass().getSimpleName();
                        }
                        error = new UnknownError(message);
                    }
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
        BluetoothSocket bluetoothSocket = this.socket;
        // Needs a stored socket that reports connected, and the base class check as well.
        return bluetoothSocket != null && bluetoothSocket.isConnected() && super.isConnected();
    }

    /**
     * Sends the whole data buffer in chunks and clears it only after every chunk has gone. On
     * failure, data and bytesWritten are left unchanged. Fails fast with "Not connected" when
     * isConnected() or the stream says so.
     */
    @Override
    public final void send(int extraDelay) throws EscPosConnectionException {
        if (!isConnected()) {
            throw new EscPosConnectionException("Not connected");
        }
        OutputStream outputStream = this.outputStream;
        if (outputStream == null) {
            throw new EscPosConnectionException("Not connected");
        }
        byte[] bytes = this.data;
        int offset = 0;
        try {
            while (offset < bytes.length) {
                // Smaller chunks and longer pauses for the first 1024 bytes of the connection.
                boolean slow = this.bytesWritten + ((long) offset) < 1024;
                // Example, 1100 bytes on a fresh link: offsets 0 to 960 send 16 chunks of 64 bytes
                // with 120 ms gaps, then offset 1024 is no longer slow and the last 76 bytes go
                // out in one chunk.
                int chunk = Math.min(slow ? 64 : 256, bytes.length - offset);
                writeChunks(outputStream, bytes, offset, chunk);
                offset += chunk;
                if (offset < bytes.length) {
                    Thread.sleep((long) (slow ? 120 : 30));
                }
            }
            this.data = new byte[0];
            this.bytesWritten += (long) bytes.length;
            // Extra wait after sending that grows with size. Example: 200 bytes with extraDelay 0
            // sleeps 200/16 = 12 ms, and a total of 0 sleeps not at all.
            int delay = extraDelay + (bytes.length / 16);
            if (delay > 0) {
                Thread.sleep((long) delay);
            }
        } catch (IOException e) {
            String message = e.getMessage();
            // Keeps the IOException as the cause and its message, using "write failed" when there
            // is none. An interrupt restores the thread flag before reporting "interrupted".
            EscPosConnectionException exception = new EscPosConnectionException(message == null ? "write failed" : message);
            exception.initCause(e);
            throw exception;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new EscPosConnectionException("interrupted");
        }
    }

    // Throws any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
