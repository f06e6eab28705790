/*
 * Publishes one test at a time as a ConnectionStatus. runJob first resets the status to an empty,
 * non-dismissible step list, then appends each step the flow emits. The finally block marks the
 * status dismissible on completion, failure or cancellation of the scope, so the dialog can close
 * in every case.
 */
package scopes

import app.printer.PrintResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import lifecycle.ConnectionStatus

/** Runs a test in scope and publishes its steps as the status the progress dialog shows. */
class ScopeHolder(private val scope: CoroutineScope) {
    @JvmField val mutableStatus = MutableStateFlow<ConnectionStatus?>(null)
    @JvmField val status: StateFlow<ConnectionStatus?> = mutableStatus.asStateFlow()

    fun runJob(title: String, subtitle: String, steps: Flow<*>) {
        mutableStatus.value = ConnectionStatus(title, subtitle, emptyList(), false)
        scope.launch {
            try {
                // Each step is cast to PrintResult, and a null status is left as null.
                steps.collect { step -> mutableStatus.update { it?.copy(steps = it.steps + step as PrintResult) } }
            } finally {
                mutableStatus.update { it?.copy(dismissible = true) }
            }
        }
    }
}
