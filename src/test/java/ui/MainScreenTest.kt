package ui

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import android.widget.TextView
import id.ralmelio.printservice.R
import id.ralmelio.printservice.ui.home.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))

    @Test
    fun startOpensTheMainScreen() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        Thread.sleep(300)
        idle()
        val b = activity.binding
        assertEquals("v0.8.1", b.toolbar.subtitle)
        assertEquals("0 printers", b.printerCount.text.toString())
        assertEquals(View.VISIBLE, b.emptyView.visibility)
        assertTrue(b.primaryButton.isShown)
        // About dialog
        b.toolbar.menu.performIdentifierAction(R.id.action_about, 0)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals("Version 0.8.1", dialog.findViewById<TextView>(R.id.aboutVersion)!!.text.toString())
    }
}
