package app.print.jobs

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel

class JobStatusPoller(
    private val queue: Channel<String>,
    private val manager: PrintJobManager,
) {
    suspend fun poll(scope: CoroutineScope) {
        // Runs until the channel is closed, running each id's job one at a time in arrival order.
        for (jobId in queue) {
            // Kegagalan satu job tidak menghentikan pemrosesan antrean.
            runCatching {
                manager.executeJob(jobId)
            }
        }
    }
}
