package app.connection;

import S1.l_2;

import android.bluetooth.BluetoothSocket;

import java.util.concurrent.CountDownLatch;

/**
 * Runs the blocking socket connect for a caller that waits on latch with its own timeout.
 */
public final class ConnectTask implements R1.a_2 {
    public final BluetoothSocket socket;
    public final l_2 result;
    public final CountDownLatch latch;

    public ConnectTask(BluetoothSocket socket, l_2 result, CountDownLatch latch) {
        this.socket = socket;
        this.result = result;
        this.latch = latch;
    }

    @Override
    public final Object a() {
        BluetoothSocket socket = this.socket;
        l_2 result = this.result;
        CountDownLatch latch = this.latch;
        // A connect failure is stored in result.b rather than thrown.
        try {
            socket.connect();
        } catch (Throwable error) {
            result.b = error;
        } finally {
            latch.countDown();
        }
        return C1.l_2.a;
    }
}
