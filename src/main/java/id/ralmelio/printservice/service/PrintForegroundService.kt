package id.ralmelio.printservice.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.IBinder
import app.api.LocalApiServer
import app.print.service.PortWatchdog
import app.print.service.PrinterListLoader
import di.AppContainer
import fi.iki.elonen.NanoHTTPD
import id.ralmelio.printservice.R
import id.ralmelio.printservice.data.model.PrinterConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import printservice.server.PrintApiRouter
import service.ServiceState
import util.appContainer
import java.io.IOException

/**
 * Foreground service that runs the local HTTP API (LocalApiServer) while the API settings enable
 * it, and shows the printers and the server state in its notification.
 */
class PrintForegroundService : Service() {
    companion object {
        /** The API server's state, for the main screen's service card and the notification. */
        @JvmField
        val state = MutableStateFlow(ServiceState(false, "127.0.0.1", 0, null))
        private const val CHANNEL_ID = "print_service"
        private const val NOTIFICATION_ID = 1
    }

    val appContainer: AppContainer get() = appContainer(this)

    @Volatile
    var server: LocalApiServer? = null
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(
            NotificationChannel(CHANNEL_ID, getString(R.string.service_channel), NotificationManager.IMPORTANCE_LOW),
        )
        startForeground(NOTIFICATION_ID, notification(getString(R.string.service_stopped), ""))
        // The server follows the settings: started on the configured address and port, started
        // again when they change, and the service stops when the API is disabled.
        scope.launch {
            appContainer.api.value.publicConfig
                .map { Triple(it.serviceEnabled, it.bindAddress(), it.port) }
                .distinctUntilChanged()
                .collect { (enabled, _, _) ->
                    server?.stop()
                    server = null
                    if (enabled) startLocalServer() else stopSelf()
                }
        }
        scope.launch { PrinterListLoader(this@PrintForegroundService).load(this) }
        // The watchdog probes the port with blocking sockets, so it runs off the main thread.
        scope.launch(Dispatchers.IO) { PortWatchdog(this@PrintForegroundService).watch(this) }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY

    /** Starts the API server on the configured address and port; a failure is published in state. */
    fun startLocalServer() {
        val config = appContainer.api.value.publicConfig.value
        val router = PrintApiRouter(
            appContainer.printerRepository.value,
            appContainer.recordsRepository.value,
            appContainer.printQueue.value,
            appContainer.api.value,
        )
        val started = LocalApiServer(config.bindAddress(), config.port, router)
        state.value = try {
            started.start(NanoHTTPD.SOCKET_READ_TIMEOUT, false)
            server = started
            ServiceState(true, config.bindAddress(), config.port, null)
        } catch (e: IOException) {
            ServiceState(false, config.bindAddress(), config.port, e.message ?: e.javaClass.simpleName)
        }
    }

    /** Shows the server state and the printers in the notification. */
    fun updateNotification(printers: List<PrinterConfig>, state: ServiceState) {
        val title = when {
            state.running -> getString(R.string.service_running, "${state.host}:${state.port}")
            state.error != null -> getString(R.string.service_error, state.error)
            else -> getString(R.string.service_stopped)
        }
        val lines = printers.joinToString("\n") { p ->
            "${p.name} (${p.alias}) · ${p.connectionSummary}" + if (p.enabled) "" else " · " + getString(R.string.printer_status_paused)
        }
        (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).notify(NOTIFICATION_ID, notification(title, lines))
    }

    private fun notification(title: String, text: String): Notification =
        Notification.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_stat_print)
            .setContentTitle(title)
            .setContentText(text.lineSequence().firstOrNull().orEmpty())
            .setStyle(Notification.BigTextStyle().bigText(text))
            .setOngoing(true)
            .build()

    override fun onDestroy() {
        scope.cancel()
        server?.stop()
        server = null
        state.value = state.value.copy(running = false, error = null)
        super.onDestroy()
    }
}
