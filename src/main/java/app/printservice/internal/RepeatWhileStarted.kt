/*
 * Runs the main screen's collectors each time the activity reaches STARTED and cancels them when
 * it drops below; run suspends until the lifecycle is destroyed.
 */
package app.printservice.internal

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import id.ralmelio.printservice.ui.home.MainActivity

internal class RepeatWhileStarted(private val activity: MainActivity) {
    suspend fun run() {
        activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
            CollectMainScreen(activity).invoke()
        }
    }
}
