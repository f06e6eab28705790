package print.settings

import kotlinx.coroutines.flow.FlowCollector

/** Keeps the latest value of a collected state for its owner. */
class StateCollector(val kind: Int, val owner: Any) : FlowCollector<Any?> {
    var latest: Any? = null
        private set

    override suspend fun emit(value: Any?) {
        latest = value
    }
}
