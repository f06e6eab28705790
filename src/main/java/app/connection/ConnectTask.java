/*
 * Runs the blocking BluetoothSocket.connect() on a worker thread for BluetoothConnection.connect.
 * Any throwable is stored in the shared result holder instead of escaping, and the latch is
 * counted down in finally, so the waiting thread wakes whether the connect succeeded, failed, or
 * was cut short when the socket was closed.
 */
package app.connection;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

import android.bluetooth.BluetoothSocket;

import java.util.concurrent.CountDownLatch;

public final class ConnectTask implements Function0 {
    public final BluetoothSocket socket;
    public final Ref.ObjectRef result;
    public final CountDownLatch latch;

    public ConnectTask(BluetoothSocket socket, Ref.ObjectRef result, CountDownLatch latch) {
        this.socket = socket;
        this.result = result;
        this.latch = latch;
    }

    @Override
    public final Object invoke() {
        BluetoothSocket socket = this.socket;
        Ref.ObjectRef result = this.result;
        CountDownLatch latch = this.latch;
        try {
            socket.connect();
        } catch (Throwable error) {
            result.element = error;
        } finally {
            latch.countDown();
        }
        return Unit.INSTANCE;
    }
}
