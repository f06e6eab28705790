package lifecycle

import androidx.lifecycle.h
import b2.y_2
import print.settings.StateCollector

/**
 * Collects the state of [owner]'s view model inside a block bound to [owner]'s lifecycle.
 */
class LifecycleRepeater(private val owner: StatusScreen) {
    context(scope: y_2)
    suspend operator fun invoke() {
        h(owner) {
            // The view model must be an EditorContract, otherwise this cast throws.
            val connection = (owner.viewModel() as EditorContract).state()
            connection.c(StateCollector(4, owner))
        }
    }
}
