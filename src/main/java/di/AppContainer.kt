/*
 * Holds the app-wide objects as lazy values, so each is built the first time its value is read and
 * shared after that. Reading printQueue pulls in both repositories, the connection manager and the
 * database in turn, and hands the queue the container's scope.
 */
package di

import app.api.ApiSettings
import app.print.jobs.PrintJobManager
import app.printer.ConnectionManager
import app.repository.JobRepository
import app.repository.PrinterRepository
import id.ralmelio.printservice.ElangPrintApp
import id.ralmelio.printservice.data.db.AppDatabase_Impl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import printer.PrintDispatcher
import transport.ConnectionFactory

/** The app's shared objects, each made on first use. */
class AppContainer(app: ElangPrintApp) {
    /**
     * SupervisorJob keeps one failed child from cancelling the scope's other coroutines; work runs
     * on Dispatchers.Default unless a child switches.
     */
    @JvmField val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * Kotlin's lazy is synchronized by default, so concurrent first reads still build only one
     * database.
     */
    @JvmField val database = lazy { AppDatabase_Impl(app, "elang_print.db") }
    @JvmField val printerRepository = lazy { PrinterRepository(database.value.printerDao()) }
    @JvmField val recordsRepository = lazy { JobRepository(database.value.printJobDao()) }
    @JvmField val printerManager = lazy { ConnectionManager(ConnectionFactory(app), PrintDispatcher()) }
    @JvmField val printQueue = lazy {
        PrintJobManager(printerRepository.value, recordsRepository.value, printerManager.value, scope)
    }
    @JvmField val api = lazy { ApiSettings(app) }
}
