/*
 * Keeps the service's local server usable by checking it every 5 seconds. A server that is not
 * alive is stopped and restarted at once. A live server whose port refuses TCP connections is
 * restarted only after two consecutive failed rounds, and each round retries the probe 700 ms
 * later before counting. Every restart clears service.server before calling startLocalServer on
 * the main thread.
 */
package app.print.service

import id.ralmelio.printservice.service.PrintForegroundService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import android.util.Log
import java.net.InetSocketAddress
import java.net.Socket

class PortWatchdog(
    private val service: PrintForegroundService,
) {
    companion object {
        // Cek apakah port lokal benar-benar menerima koneksi TCP.
        fun isPortOpen(port: Int) = runCatching {
            Socket().use {
                it.connect(
                    InetSocketAddress(
                        "127.0.0.1",
                        port,
                    ),
                    2000,
                )
                it.isConnected
            }
        }.getOrDefault(false)
    }

    suspend fun watch(
        scope: CoroutineScope,
    ) {
        // Counts consecutive rounds in which both probes failed, and is reset by any successful
        // probe or restart.
        var failureCount = 0
        while (scope.isActive) {
            delay(5000)
            // With no server yet, the loop just waits for the next round.
            val server = service.server ?: continue
            val port = server.listeningPort
            if (!server.isAlive) {
                Log.e("PrintService", "Watchdog: server tidak hidup, dibuat ulang")
                runCatching {
                    server.stop()
                }
                service.server = null
                withContext(Dispatchers.Main) {
                    service.startLocalServer()
                }
                failureCount = 0
                continue
            }
            if (isPortOpen(port)) {
                failureCount = 0
                continue
            }
            // Beri satu kesempatan lagi sebelum dihitung gagal.
            delay(700)
            if (isPortOpen(port)) {
                failureCount = 0
                continue
            }
            failureCount++
            Log.w("PrintService", "Watchdog: port $port tidak menerima koneksi ($failureCount)")
            // Round one fails both probes, so the count is 1 and only a warning is logged. If
            // round two also fails, the count reaches 2 and the server is restarted. If round two
            // succeeds instead, the count drops back to 0.
            if (failureCount >= 2) {
                Log.e("PrintService", "Watchdog: server macet, dibuat ulang")
                runCatching {
                    server.stop()
                }
                service.server = null
                withContext(Dispatchers.Main) {
                    service.startLocalServer()
                }
                failureCount = 0
            }
        }
    }
}
