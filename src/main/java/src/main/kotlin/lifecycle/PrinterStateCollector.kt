package lifecycle

import b2.y_2
import e2.e
import print.settings.StateCollector
import printservice.server.PrintApiRouter

/**
 * Collects every value emitted by [flow] into a [StateCollector] bound to [store].
 */
class PrinterStateCollector(
    private val flow: e,
    private val store: PrintApiRouter
) {
    /**
     * Suspends while collecting flow; every value goes to a StateCollector bound to store.
     */
    context(scope: y_2)
    suspend operator fun invoke() {
        flow.c(StateCollector(3, store))
    }
}
