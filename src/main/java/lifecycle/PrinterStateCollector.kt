package lifecycle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import print.settings.StateCollector
import printservice.server.PrintApiRouter

/**
 * Collects every value emitted by [flow] into a [StateCollector] bound to [store].
 */
class PrinterStateCollector(
    private val flow: Flow<*>,
    private val store: PrintApiRouter
) {
    /**
     * Suspends while collecting flow; every value goes to a StateCollector bound to store.
     */
    context(scope: CoroutineScope)
    suspend operator fun invoke() {
        flow.collect(StateCollector(3, store))
    }
}
