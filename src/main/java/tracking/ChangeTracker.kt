package tracking

import android.content.Intent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update

/** Counts the writes to each table, so that queries on a table can run again when it changes. */
class ChangeTracker {
    @JvmField val state = TrackerState()
    @JvmField val lock = Any()
    @JvmField val connector: ServiceConnector? = null
    @JvmField val serviceIntent: Intent? = null
    private val versions = MutableStateFlow(emptyMap<String, Long>())

    fun notifyWritten(tables: Collection<String>) {
        if (tables.isEmpty()) return
        versions.update { current -> current + tables.associateWith { (current[it] ?: 0L) + 1 } }
    }

    /** Emits now, and again after each write to one of the tables. */
    fun changes(tables: Array<out String>): Flow<List<Long>> =
        versions.map { current -> tables.map { current[it] ?: 0L } }.distinctUntilChanged()
}
