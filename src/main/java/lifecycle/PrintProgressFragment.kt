/*
 * Shows a modal dialog that mirrors the host activity's connectionState. Each non-null status
 * rewrites the title, subtitle and step lines, and the progress bar stays visible until the status
 * becomes dismissible. The host must implement EditorContract, or the cast in onCreateDialog
 * throws ClassCastException. Close calls dismissConnectionStatus on the host, and the dialog
 * closes itself once the state turns null.
 */
package lifecycle

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import app.printservice.internal.CallbackMapper
import id.ralmelio.printservice.R
import kotlinx.coroutines.launch

/** Shows the host screen's running test, one line per step, until it ends and is closed. */
class PrintProgressFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val host = requireActivity() as EditorContract
        val view = layoutInflater.inflate(R.layout.dialog_print_progress, null)
        val title = view.findViewById<TextView>(R.id.progressTitle)!!
        val subtitle = view.findViewById<TextView>(R.id.progressSubtitle)!!
        val steps = view.findViewById<TextView>(R.id.progressSteps)!!
        val bar = view.findViewById<ProgressBar>(R.id.progressBar)!!
        // Back presses and outside taps do nothing, so the dialog ends only through Close or a
        // null status.
        isCancelable = false
        lifecycleScope.launch {
            host.connectionState.collect { status ->
                if (status == null) {
                    // Allowing state loss lets the dialog close even after the host has saved its
                    // instance state.
                    dismissAllowingStateLoss()
                    return@collect
                }
                title.text = status.title
                subtitle.text = status.subtitle
                steps.text = status.steps.joinToString("\n") { CallbackMapper(5, this@PrintProgressFragment).invoke(it) as String }
                bar.visibility = if (status.dismissible) View.GONE else View.VISIBLE
            }
        }
        return AlertDialog.Builder(requireContext())
            .setView(view)
            .setPositiveButton(R.string.btn_close) { _, _ -> host.dismissConnectionStatus() }
            .create()
    }
}
