/*
 * Writes one slice of bytes and flushes it on a worker thread for BluetoothConnection.writeChunks.
 * A failure is stored in the shared result holder rather than thrown, and the latch is counted
 * down in finally. The waiting thread therefore always wakes, and through the latch it sees the
 * stored error, even when closing the socket is what ended the write.
 */
package app.connection;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;

public final class WriteTask implements Function0 {
    public final OutputStream out;
    public final byte[] bytes;
    public final int offset;
    public final int length;
    public final Ref.ObjectRef result;
    public final CountDownLatch latch;

    public WriteTask(OutputStream out, byte[] bytes, int offset, int length, Ref.ObjectRef result, CountDownLatch latch) {
        this.out = out;
        this.bytes = bytes;
        this.offset = offset;
        this.length = length;
        this.result = result;
        this.latch = latch;
    }

    @Override
    public final Object invoke() {
        OutputStream out = this.out;
        byte[] bytes = this.bytes;
        int offset = this.offset;
        int length = this.length;
        Ref.ObjectRef result = this.result;
        CountDownLatch latch = this.latch;
        try {
            out.write(bytes, offset, length);
            // Flushing here, inside the timed task, makes a stalled flush count toward the
            // 8-second limit.
            out.flush();
        } catch (Throwable error) {
            result.element = error;
        } finally {
            latch.countDown();
        }
        return Unit.INSTANCE;
    }
}
