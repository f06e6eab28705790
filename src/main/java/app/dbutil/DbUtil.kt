package app.dbutil

import app.database.Connection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tracking.BaseDatabase

/** Runs block on the database off the main thread, inside a transaction when asked. */
suspend fun <R> performSuspending(
    db: BaseDatabase,
    isReadOnly: Boolean,
    inTransaction: Boolean,
    block: (Connection) -> R,
): R = withContext(Dispatchers.IO) { db.useConnection(isReadOnly, inTransaction, block) }
