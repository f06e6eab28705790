/*
 * Runs the print service's HTTP API under Robolectric and drives it with real HTTP requests,
 * printing to a FakePrinter on a local TCP port. Before each test, start writes a free port into
 * the API settings and reads the current token, stores two printers, one of them disabled, and
 * creates the foreground service with the main looper advanced. call sends a request, with the
 * bearer token by default, and returns the status together with the body text. stop destroys the
 * service and closes the fake printer.
 */
package api

import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import app.api.ApiConfig
import app.repository.PrinterRepository
import id.ralmelio.printservice.data.model.PrinterConfig
import id.ralmelio.printservice.service.PrintForegroundService
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import printer.PrinterCommands
import testutil.FakePrinter
import testutil.indexOf
import util.appContainer
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.URL
import java.time.Duration
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
class ApiTest {
    private val app = RuntimeEnvironment.getApplication()
    private val container = appContainer(app)
    private val settings = container.api.value
    private val printer = FakePrinter()
    private lateinit var service: ServiceController<PrintForegroundService>
    private var port = 0
    private lateinit var token: String

    /**
     * Advances the main looper by 100 ms so that work posted to it gets to run.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    @Before
    fun start() {
        // Binding port 0 lets the OS pick a free port; the socket is closed at once so the service
        // can bind that number.
        port = ServerSocket(0).use { it.localPort }
        // The port is replaced, serviceEnabled and the token are carried over, and the three
        // boolean arguments are fixed to true, false and false.
        settings.updateConfig { ApiConfig(it.serviceEnabled, port, true, it.token, false, false) }
        // Read after the update so that requests carry the token the service will check.
        token = settings.publicConfig.value.token
        val printers: PrinterRepository = container.printerRepository.value
        runBlocking {
            printers.insert(PrinterConfig(alias = "bar", name = "Bar", ipAddress = "127.0.0.1", port = printer.port))
            printers.insert(PrinterConfig(alias = "off", name = "Off", ipAddress = "127.0.0.1", port = printer.port, enabled = false))
        }
        service = Robolectric.buildService(PrintForegroundService::class.java).create()
        idle()
    }

    @After
    fun stop() {
        service.destroy()
        printer.close()
    }

    private fun call(method: String, path: String, body: String? = null, auth: Boolean = true): Pair<Int, String> {
        val connection = URL("http://127.0.0.1:$port$path").openConnection() as HttpURLConnection
        connection.requestMethod = method
        if (auth) connection.setRequestProperty("Authorization", "Bearer $token")
        if (body != null) {
            connection.doOutput = true
            connection.outputStream.use { it.write(body.toByteArray()) }
        }
        val code = connection.responseCode
        // HttpURLConnection throws from inputStream on 4xx and 5xx codes, so those read
        // errorStream instead. That stream may be null, and then the body is empty.
        val text = (if (code < 400) connection.inputStream else connection.errorStream)?.bufferedReader()?.readText().orEmpty()
        return code to text
    }

    private fun json(response: Pair<Int, String>) = JSONObject(response.second)

    @Test
    fun serviceRunsTheApiOnTheConfiguredPort() {
        assertEquals(true, PrintForegroundService.state.value.running)
        assertEquals(port, PrintForegroundService.state.value.port)
        assertEquals(200, call("GET", "/health").first)
        val printers = json(call("GET", "/printers")).getJSONArray("printers")
        assertEquals("bar", printers.getJSONObject(0).getString("alias"))
        // Index 0 is bar; its connection text joins the type label, the host and the fake
        // printer's port.
        assertEquals("TCP/IP · 127.0.0.1:${printer.port}", printers.getJSONObject(0).getString("connection"))
        val notifications = app.getSystemService(NotificationManager::class.java)!!
        // Polls until the big text of the single notification lists the disabled printer as Off
        // (off).
        testutil.waitFor("the notification") {
            shadowOf(notifications).allNotifications.singleOrNull()?.extras?.getCharSequence(Notification.EXTRA_BIG_TEXT)?.contains("Off (off)") == true
        }
        val notification = shadowOf(notifications).allNotifications.single()
        assertEquals("API running at 127.0.0.1:$port", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
    }

    @Test
    fun watchdogStartsADeadServerAgain() {
        val dead = service.get().server!!
        dead.stop()
        // Moves the main looper six seconds forward so the watchdog check can run; the wait then
        // needs a server that is alive and is not the stopped one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        testutil.waitFor("a new server") { service.get().server.let { it != null && it !== dead && it.isAlive } }
        assertEquals(200, call("GET", "/health").first)
    }

    @Test
    fun tokenIsCheckedInEveryPlaceItMayCome() {
        // The token is accepted as a query parameter, in the X-Api-Token header or as a Bearer
        // Authorization header. An OPTIONS request is answered 204 with no token at all.
        assertEquals(401, call("GET", "/health", auth = false).first)
        assertEquals(200, call("GET", "/health?token=$token", auth = false).first)
        val header = URL("http://127.0.0.1:$port/status").openConnection() as HttpURLConnection
        header.setRequestProperty("X-Api-Token", token)
        assertEquals(200, header.responseCode)
        assertEquals(204, call("OPTIONS", "/print", auth = false).first)
        assertEquals(401, call("GET", "/health?token=wrong", auth = false).first)
    }

    @Test
    fun printWaitsForTheJobAndReportsDuplicates() {
        val response = call("POST", "/print", """{"printer":"bar","content":"[C]<b>Receipt 42</b>","job_id":"A-1","cut":true}""")
        assertEquals(200, response.first)
        assertEquals("SUCCESS", json(response).getString("status"))
        printer.awaitContains("Receipt 42".toByteArray())
        // Reusing job_id A-1 is reported as a duplicate, and the job list still holds only one job
        // afterwards.
        val again = json(call("POST", "/print", """{"printer":"bar","content":"x","job_id":"A-1"}"""))
        assertTrue(again.getBoolean("duplicate"))
        assertEquals("A-1", json(call("GET", "/jobs/A-1")).getString("job_id"))
        assertEquals(1, json(call("GET", "/jobs?limit=5")).getJSONArray("jobs").length())
    }

    @Test
    fun rawTestPageDrawerAndKickAreSent() {
        // Raw bytes travel base64-encoded inside the JSON; here they are the three bytes 0x1B,
        // 0x40 and 0x41.
        val raw = Base64.getEncoder().encodeToString(byteArrayOf(0x1B, 0x40, 0x41))
        assertEquals(200, call("POST", "/print", """{"printer":"bar","raw":"$raw"}""").first)
        assertEquals(200, call("POST", "/print", """{"printer":"bar","type":"test_print"}""").first)
        printer.awaitContains("TEST PRINT SUCCESS".toByteArray())
        // The drawer command is searched for only from this offset, so bytes sent by the earlier
        // prints cannot satisfy the check.
        val before = printer.bytes().size
        assertEquals("SUCCESS", json(call("POST", "/drawer", """{"printer":"bar"}""")).getString("status"))
        printer.awaitContains(PrinterCommands.DRAWER_KICK_COMMAND, before)
    }

    @Test
    fun requestErrorsAnswerWithTheirCodes() {
        assertEquals(404, call("POST", "/print", """{"printer":"nope","content":"x"}""").first)
        assertEquals(409, call("POST", "/print", """{"printer":"off","content":"x"}""").first)
        // A truncated body, a missing printer, a request with neither content nor raw, and a raw
        // value of "A", which is not valid base64, each give 400.
        assertEquals(400, call("POST", "/print", """{"printer":"bar",""").first)
        assertEquals(400, call("POST", "/print", """{"content":"x"}""").first)
        assertEquals(400, call("POST", "/print", """{"printer":"bar"}""").first)
        assertEquals(400, call("POST", "/print", """{"printer":"bar","raw":"A"}""").first)
        assertEquals(404, call("GET", "/jobs/none").first)
        assertEquals(404, call("GET", "/nothing").first)
        // A body over 8 MiB is refused from its declared length, before it is read.
        java.net.Socket("127.0.0.1", port).use { socket ->
            socket.getOutputStream().write("POST /print HTTP/1.1\r\nHost: x\r\nAuthorization: Bearer $token\r\nContent-Length: 8388609\r\n\r\n".toByteArray())
            // 8388609 is one byte more than 8 × 1024 × 1024. Only the headers are sent, so the
            // status line can be read without any body.
            assertTrue(socket.getInputStream().bufferedReader().readLine().startsWith("HTTP/1.1 413"))
        }
        // A failure carries a JSON error object with a code, and ok is set to false.
        val error = json(call("POST", "/print", """{"printer":"nope","content":"x"}""")).getJSONObject("error")
        assertEquals("PRINTER_NOT_FOUND", error.getString("code"))
        assertFalse(json(call("POST", "/print", """{"printer":"nope","content":"x"}""")).getBoolean("ok"))
    }
}
