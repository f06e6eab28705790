/*
 * Dialog click handler with two behaviours chosen by n. Value 0 opens a dialog showing the bundled
 * project details text, read whole from a raw resource as UTF-8. Any other value launches clearing
 * of finished print jobs in the history view model's coroutine scope. The activity must be a
 * MainActivity for 0 and a HistoryActivity otherwise. Thrown exceptions, including I/O errors from
 * the read, leave onClick unwrapped through sneakyThrow.
 */
package app.printservice.internal;

import id.ralmelio.printservice.R;
import android.content.DialogInterface;

import androidx.lifecycle.ViewModelKt;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import history.ClearFinishedJobs;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import app.history.adapter.PrintJobViewModel;
import kotlin.io.CloseableKt;
import kotlin.text.Charsets;

import id.ralmelio.printservice.ui.history.HistoryActivity;
import id.ralmelio.printservice.ui.home.MainActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.nio.charset.Charset;

public final class HelpDialogClickListener implements DialogInterface.OnClickListener {
   public final AppCompatActivity activity;
   /**
    * 0 selects the project details dialog; every other value selects clearing finished jobs.
    */
   public final int n;

   public HelpDialogClickListener(AppCompatActivity activity, int n) {
      this.n = n;
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      try {
         AppCompatActivity activity = this.activity;
         switch (this.n) {
            case 0: {
               MainActivity mainActivity = (MainActivity) activity;
               AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
               builder.setTitle(R.string.project_details_title);
               InputStream stream = mainActivity.getResources().openRawResource(R.raw.project_details);
               Charset charset = Charsets.UTF_8;
               InputStreamReader reader = new InputStreamReader(stream, charset);
               // The whole text is held in memory before the dialog is built.
               BufferedReader buffered = new BufferedReader(reader, 8192);
               String text;
               // Reads the whole raw resource into the dialog message
               try {
                  StringWriter writer = new StringWriter();
                  char[] buffer = new char[8192];
                  // read returns -1 at end of stream, which ends the loop. Each pass writes only
                  // the characters actually read, not the full buffer.
                  for (int read = buffered.read(buffer); read >= 0; read = buffered.read(buffer)) {
                     writer.write(buffer, 0, read);
                  }
                  text = writer.toString();
               } catch (Throwable e) {
                  // On failure, the reader is closed with the original error kept as primary and
                  // any close failure added as suppressed, then the error is rethrown.
                  try {
                     throw e;
                  } finally {
                     CloseableKt.closeFinally(buffered, e);
                  }
               }
               // On success the reader is closed here; closing it also closes the wrapped resource
               // stream.
               buffered.close();
               builder.setMessage(text);
               builder.setPositiveButton(R.string.btn_close, null);
               builder.show();
               return;
            }
            default: {
               // viewModel is lazy, so getValue creates the view model on first use.
               PrintJobViewModel viewModel = (PrintJobViewModel) ((HistoryActivity) activity).viewModel.getValue();
               // The clear runs in the view-model scope, so it outlives the dialog click.
               BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new ClearFinishedJobs(viewModel).run((Continuation) continuation));
               return;
            }
         }
      } catch (Throwable thrown) {
         // Rethrows the original throwable without wrapping it.
         throw sneakyThrow(thrown);
      }
   }

   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
