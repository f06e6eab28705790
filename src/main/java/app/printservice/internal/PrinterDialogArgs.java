/*
 * Handles a choice from one printer's popup menu. By item id it opens the editor, toggles the
 * printer's enabled flag, runs a connection test or a test print as a tracked job, or asks for
 * confirmation before deleting. It returns true for those five items and false for any other id,
 * which tells the menu the click was not handled.
 */
package app.printservice.internal;

import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import android.widget.PopupMenu;
import androidx.lifecycle.ViewModelKt;

import app.print.jobs.TestPrintJob;
import app.printer.PrinterReconnector;
import id.ralmelio.printservice.R;
import id.ralmelio.printservice.data.model.PrinterConfig;
import id.ralmelio.printservice.ui.home.MainActivity;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.FlowKt;

public final class PrinterDialogArgs implements PopupMenu.OnMenuItemClickListener {
   public final MainActivity activity;
   public final PrinterConfig config;

   public PrinterDialogArgs(MainActivity activity, PrinterConfig config) {
      this.activity = activity;
      this.config = config;
   }

   /** Edit, enable or disable, test the connection, print a test page, or delete after a confirm. */
   @Override
   public boolean onMenuItemClick(MenuItem item) {
      PrinterListViewModel viewModel = this.activity.getViewModel();
      PrinterConfig config = this.config;
      // Label passed with each job: the printer name, a middle dot, then its connection summary.
      String label = config.getName() + " \u00b7 " + config.getConnectionSummary();
      int id = item.getItemId();
      if (id == R.id.action_edit) {
         this.activity.openEditor(config);
      } else if (id == R.id.action_toggle) {
         // The new enabled state negates the captured config's value, which was taken when the
         // menu was built. The change runs in the view-model scope.
         BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
               (scope, continuation) -> new TogglePrinter(viewModel, config, !config.getEnabled()).run((Continuation) continuation));
      } else if (id == R.id.action_test_connection) {
         // flowOn moves the reconnect flow onto the printer manager's dispatcher, so connection
         // work does not run in the collecting context. runJob receives the localized title and
         // the label.
         PrinterReconnector reconnector = new PrinterReconnector(viewModel.printerManager, config);
         viewModel.stateScope.runJob(this.activity.getString(R.string.test_connection), label, FlowKt.flowOn(FlowKt.flow(
               (collector, continuation) -> reconnector.invoke((FlowCollector) collector, (Continuation) continuation)), viewModel.printerManager.dispatcher));
      } else if (id == R.id.action_test_print) {
         TestPrintJob testPrintJob = new TestPrintJob(config, viewModel.printQueue);
         // This flow has no flowOn, so the test print runs in whatever context runJob collects it
         // in.
         viewModel.stateScope.runJob(this.activity.getString(R.string.test_print), label, FlowKt.flow(
               (collector, continuation) -> testPrintJob.run((FlowCollector) collector, (Continuation) continuation)));
      } else if (id == R.id.action_delete) {
         // Deletion happens only from the positive button, through ConfirmDeleteListener; cancel
         // just dismisses the dialog.
         new AlertDialog.Builder(this.activity)
               .setTitle(R.string.delete_printer_title)
               .setMessage(this.activity.getString(R.string.delete_printer_message, config.getName()))
               .setNegativeButton(R.string.btn_cancel, null)
               .setPositiveButton(R.string.action_delete, new ConfirmDeleteListener(this.activity, config))
               .show();
      } else {
         return false;
      }
      return true;
   }
}
