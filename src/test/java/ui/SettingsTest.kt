/*
 * Robolectric tests of the API settings held in the app container: one test edits them through the
 * settings form, the other checks that the print service starts, moves and stops as they change.
 * The test and the activities share the same settings object, so updateConfig here reaches the
 * screens and the service just as a save does. The service is built by hand from the intent the
 * home screen starts, because Robolectric records started services without running them.
 */
package ui

import android.Manifest
import android.content.pm.PackageManager
import androidx.appcompat.widget.SwitchCompat
import app.api.ApiConfig
import android.widget.Button
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import id.ralmelio.printservice.R
import id.ralmelio.printservice.service.PrintForegroundService
import id.ralmelio.printservice.ui.home.MainActivity
import id.ralmelio.printservice.ui.settings.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testutil.waitFor
import util.appContainer
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The settings object that the form, the home screen and the service all read.
     */
    private val settings = appContainer(app).api.value

    @Test
    fun settingsAreShownSavedAndLanForcesTheToken() {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // The token text is filled only after the form has loaded the settings.
        waitFor("the form") { activity.findViewById<TextView>(R.id.tokenText)!!.text.isNotEmpty() }
        val port = activity.findViewById<TextInputEditText>(R.id.portInput)!!
        assertEquals("7778", port.text.toString())
        val token = settings.publicConfig.value.token
        assertEquals(token, activity.findViewById<TextView>(R.id.tokenText)!!.text.toString())

        // The token switch is turned off while LAN is allowed, and the saved value below still has
        // requireToken set, so allowing LAN forces the token on.
        activity.findViewById<SwitchCompat>(R.id.requireTokenSwitch)!!.isChecked = false
        activity.findViewById<SwitchCompat>(R.id.allowLanSwitch)!!.isChecked = true
        activity.findViewById<SwitchCompat>(R.id.autoStartSwitch)!!.isChecked = true
        port.setText("7799")
        activity.findViewById<Button>(R.id.saveSettingsButton)!!.performClick()
        val saved = settings.publicConfig.value
        assertEquals(7799, saved.port)
        assertTrue(saved.allowLan && saved.requireToken && saved.autoStartOnBoot)
        // With LAN allowed, the server binds to all interfaces.
        assertEquals("0.0.0.0", saved.bindAddress())

        activity.findViewById<Button>(R.id.newTokenButton)!!.performClick()
        // The new token is in place as soon as the button is clicked, without a save.
        assertNotEquals(token, settings.publicConfig.value.token)
        port.setText("0")
        activity.findViewById<Button>(R.id.saveSettingsButton)!!.performClick()
        // A port of 0 is not saved, and the earlier 7799 stays.
        assertEquals(7799, settings.publicConfig.value.port)
    }

    @Test
    fun mainScreenStartsTheServiceWhichFollowsThePortAndStopsWhenDisabled() {
        // Port 0 lets the system choose a free port, and the socket is closed at once so the
        // service can bind that port.
        val first = ServerSocket(0).use { it.localPort }
        // The first argument turns the server on, as the last update shows by setting it to false
        // to stop the service.
        settings.updateConfig { ApiConfig(true, first, true, it.token, false, false) }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The notification prompt is answered, and the service starts as the saved settings say.
        val request = shadowOf(main).lastRequestedPermission
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions.single())
        // A denied notification permission still lets the service start.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        val started = shadowOf(app).nextStartedService
        assertEquals(PrintForegroundService::class.java.name, started.component!!.className)
        // create() runs the service's onCreate with the intent that was started.
        val service = Robolectric.buildService(PrintForegroundService::class.java, started).create()
        waitFor("the running card") { main.binding.serverStatus.text.toString() == "Running at 127.0.0.1:$first" }
        assertEquals("URL: http://127.0.0.1:$first", main.binding.serverUrl.text.toString())

        val second = ServerSocket(0).use { it.localPort }
        settings.updateConfig { ApiConfig(true, second, true, it.token, false, false) }
        // The service keeps its own state flow, and the wait covers both the new port and the
        // service running again.
        waitFor("the moved server") { PrintForegroundService.state.value.port == second && PrintForegroundService.state.value.running }
        waitFor("the new card") { main.binding.serverUrl.text.toString() == "URL: http://127.0.0.1:$second" }

        // A port that is taken leaves the service stopped with the error.
        ServerSocket(0).use { taken ->
            settings.updateConfig { ApiConfig(true, taken.localPort, true, it.token, false, false) }
            // The socket is held open until the error shows, so the service cannot bind its port.
            waitFor("the error card") { main.binding.serverStatus.text.startsWith("Stopped: ") }
        }
        settings.updateConfig { ApiConfig(false, second, true, it.token, false, false) }
        // Turning the server off makes the service stop itself.
        waitFor("the stopped service") { shadowOf(service.get()).isStoppedBySelf }
        service.destroy()
        // After destroy the shared state reports the server as not running.
        assertFalse(PrintForegroundService.state.value.running)
    }
}
