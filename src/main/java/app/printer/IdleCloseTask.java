/*
 * Runnable that ConnectionManager's idle timer fires. It blocks its scheduler thread until
 * DisconnectPrinterJob finishes for the captured manager, config, key and connection.
 */
package app.printer;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import com.dantsu.escposprinter.connection.DeviceConnection;

import id.ralmelio.printservice.data.model.PrinterConfig;

public final class IdleCloseTask implements Runnable {
    public final ConnectionManager manager;
    public final PrinterConfig config;
    public final String key;
    public final DeviceConnection connection;

    public IdleCloseTask(ConnectionManager manager, PrinterConfig config, String key, DeviceConnection connection) {
        this.manager = manager;
        this.config = config;
        this.key = key;
        this.connection = connection;
    }

    @Override
    public final void run() {
        // runBlocking keeps the single bt-idle-close thread busy until the suspend call completes,
        // so later idle closes wait their turn.
        try {
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> DisconnectPrinterJobKt.DisconnectPrinterJob(this.manager, this.config, this.key, this.connection, (Continuation) continuation));
        } catch (InterruptedException e) {
            // Restores the interrupt flag that runBlocking cleared when it threw, so the executor
            // thread can still see the interrupt.
            Thread.currentThread().interrupt();
        }
    }
}
