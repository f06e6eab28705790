package app.core

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withTimeout

/** Runs a blocking call on the IO threads, giving up after timeoutMs. */
class ServiceWorker {
    suspend fun runWithTimeout(timeoutMs: Long, block: (() -> Any?)?): Any? =
        withTimeout(timeoutMs) { runInterruptible(Dispatchers.IO) { block?.invoke() } }
}
