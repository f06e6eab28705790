/*
 * Handles the positive button of the delete-printer confirmation: each click launches a coroutine
 * in the printer list view model's scope that runs RemovePrinterAction for the captured config.
 */
package app.printservice.internal;

import android.content.DialogInterface;

import androidx.lifecycle.ViewModelKt;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import id.ralmelio.printservice.data.model.PrinterConfig;
import id.ralmelio.printservice.ui.home.MainActivity;

public final class ConfirmDeleteListener implements DialogInterface.OnClickListener {
   public final MainActivity activity;
   public final PrinterConfig config;

   public ConfirmDeleteListener(MainActivity activity, PrinterConfig config) {
      this.activity = activity;
      this.config = config;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      PrinterListViewModel viewModel = this.activity.getViewModel();
      PrinterConfig config = this.config;
      // Launching in the view-model scope lets the removal continue after the dialog and the click
      // callback return, and ties its cancellation to the view model rather than to the activity.
      BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new RemovePrinterAction(viewModel, config).run((Continuation) continuation));
   }
}
