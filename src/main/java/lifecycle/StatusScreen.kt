package lifecycle

import androidx.lifecycle.LifecycleOwner

/** A screen whose view model publishes a test's progress. */
interface StatusScreen : LifecycleOwner {
    fun viewModel(): Any
}
