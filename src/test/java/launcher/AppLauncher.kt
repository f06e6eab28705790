package launcher

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import id.ralmelio.printservice.service.PrintForegroundService
import id.ralmelio.printservice.ui.home.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import util.appContainer
import java.time.Duration

/**
 * Starts the app as Android would, with Robolectric as the phone (not a test; see the README):
 * the Application, then MainActivity set up and resumed; the service the activity starts is
 * created and started as the system would. The main looper then runs until the process is stopped.
 */
@RunWith(RobolectricTestRunner::class)
class AppLauncher {
    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        // The system's notification permission prompt, answered as the user allowing it.
        shadowOf(activity).lastRequestedPermission?.let { request ->
            shadowOf(app).grantPermissions(*request.requestedPermissions)
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
            println("Launcher: ${Manifest.permission.POST_NOTIFICATIONS} allowed at the prompt")
        }
        val intent = shadowOf(app).nextStartedService
        if (intent?.component?.className == PrintForegroundService::class.java.name) {
            Robolectric.buildService(PrintForegroundService::class.java, intent).create().startCommand(0, 1)
        }
        idle()
        val state = PrintForegroundService.state.value
        println(
            if (state.running) "Launcher: the API listens on http://${state.host}:${state.port}" +
                " (token from the API settings: ${appContainer(app).api.value.publicConfig.value.token})"
            else "Launcher: the API is not running (${state.error ?: "disabled in the settings"})",
        )
        while (true) {
            idle()
            Thread.sleep(50)
        }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
}
