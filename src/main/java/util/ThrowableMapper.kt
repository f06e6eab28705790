@file:JvmName("ThrowableMapper")

package util

import android.content.Context
import app.database.Connection
import app.database.Statement
import app.dbutil.performSuspending
import app.printer.ConnectionLostError
import app.printer.ConnectionRefusedError
import app.printer.PermissionDeniedError
import app.printer.PrintError
import app.printer.PrintException
import app.printer.PrinterOfflineError
import app.printer.TimeoutError
import app.printer.UnknownError
import app.printer.UnknownHostError
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import tables.ColumnSpec
import tables.IndexSpec
import tables.TableSpec
import di.AppContainer
import id.ralmelio.printservice.ElangPrintApp
import tracking.BaseDatabase
import java.io.IOException
import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/** The app container of the application that context belongs to. */
fun appContainer(context: Context): AppContainer = (context.applicationContext as ElangPrintApp).container

/** Index of the named column in the statement's result; throws when there is none. */
fun columnIndex(statement: Statement, name: String): Int {
    // Linear scan in which the first exactly equal name wins, so duplicate column names resolve to
    // the lower index.
    for (i in 0 until statement.columnCount) {
        if (statement.getColumnName(i) == name) return i
    }
    throw IllegalArgumentException("Column '$name' does not exist")
}

/** Runs block again each time one of the tables is written, emitting each result. */
fun <R> createFlow(db: BaseDatabase, tables: Array<String>, block: (Connection) -> R): Flow<R> =
    db.changeTracker.changes(tables).map { performSuspending(db, true, false, block) }

/** The table's columns and indices as the database reports them. */
fun readTable(connection: Connection, tableName: String): TableSpec {
    val columns = LinkedHashMap<String, ColumnSpec>()
    connection.prepare("PRAGMA table_info(`$tableName`)").use { info ->
        while (info.step()) {
            val name = info.getText(1)
            // table_info rows are cid, name, type, notnull, dflt_value, pk. type is upper-cased,
            // pk is the 1-based position in the primary key or 0, and a NULL default stays null.
            columns[name] = ColumnSpec(name, info.getText(2).uppercase(), info.getLong(3) != 0L, info.getLong(5).toInt(),
                if (info.isNull(4)) null else info.getText(4), 1)
        }
    }
    val indices = LinkedHashSet<IndexSpec>()
    val indexList = ArrayList<Pair<String, Boolean>>()
    connection.prepare("PRAGMA index_list(`$tableName`)").use { list ->
        while (list.step()) {
            // Column 3 of index_list is the origin; only indexes made by CREATE INDEX ("c") are
            // kept, not those that come from UNIQUE or PRIMARY KEY constraints.
            if (list.getText(3) == "c") indexList += list.getText(1) to (list.getLong(2) != 0L)
        }
    }
    for ((name, unique) in indexList) {
        val keys = ArrayList<Pair<String, String>>()
        connection.prepare("PRAGMA index_xinfo(`$name`)").use { info ->
            while (info.step()) {
                // index_xinfo also lists the rowid and other auxiliary columns. key (column 5) is
                // nonzero only for the index's own key columns, and desc (column 3) chooses DESC
                // or ASC.
                if (info.getLong(5) != 0L) keys += info.getText(2) to (if (info.getLong(3) != 0L) "DESC" else "ASC")
            }
        }
        indices += IndexSpec(name, unique, keys.map { it.first }, keys.map { it.second })
    }
    return TableSpec(tableName, columns, emptySet(), indices)
}

/** The PrintError for a failure while connecting or writing. */
fun map(throwable: Throwable): PrintError {
    val message = throwable.message.orEmpty()
    // SocketTimeoutException, UnknownHostException, ConnectException and NoRouteToHostException
    // are all IOExceptions, so they are matched before the IOException branch to get their own
    // errors.
    return when (throwable) {
        is PrintException -> throwable.error
        is SecurityException -> PermissionDeniedError.INSTANCE
        is SocketTimeoutException -> TimeoutError.INSTANCE
        is UnknownHostException -> UnknownHostError.INSTANCE
        is ConnectException ->
            if (message.contains("refused", true)) ConnectionRefusedError.INSTANCE else PrinterOfflineError.INSTANCE
        is NoRouteToHostException -> PrinterOfflineError.INSTANCE
        is IOException -> when {
            // Matching ignores case. A null or blank message falls through every check to
            // UnknownError, which then carries the simple class name, for example IOException.
            message.contains("timed out", true) || message.contains("timeout", true) -> TimeoutError.INSTANCE
            message.contains("unreachable", true) || message.contains("Host is down", true) -> PrinterOfflineError.INSTANCE
            // The checks run top to bottom: "Connection reset by peer" reaches this line and maps
            // to ConnectionLostError, but a message that holds both "timeout" and "reset" stops at
            // the first check.
            message.contains("Broken pipe", true) || message.contains("reset", true) -> ConnectionLostError.INSTANCE
            else -> UnknownError(message.ifBlank { throwable.javaClass.simpleName })
        }
        else -> UnknownError(message.ifBlank { throwable.javaClass.simpleName })
    }
}
