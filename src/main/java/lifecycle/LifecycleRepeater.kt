package lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope
import print.settings.StateCollector

/**
 * Collects the state of [owner]'s view model inside a block bound to [owner]'s lifecycle.
 */
class LifecycleRepeater(private val owner: StatusScreen) {
    context(scope: CoroutineScope)
    suspend operator fun invoke() {
        owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            // The view model must be an EditorContract, otherwise this cast throws.
            val connection = (owner.viewModel() as EditorContract).connectionState
            connection.collect(StateCollector(4, owner))
        }
    }
}
