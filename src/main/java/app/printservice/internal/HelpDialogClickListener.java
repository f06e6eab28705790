package app.printservice.internal;

import android.content.DialogInterface;

import androidx.lifecycle.P_2;

import appcompat.AlertParams;
import appcompat.CompatActivity;
import coroutines.BlockingRunner;
import dialogs.AlertBuilder;
import history.HistoryActionBlock;
import app.history.adapter.PrintJobViewModel;
import streams.Closeables;
import text.TextCharsets;

import id.ralmelio.printservice.ui.history.HistoryActivity;
import id.ralmelio.printservice.ui.home.MainActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.nio.charset.Charset;

/**
 * n picks the action. 0 shows a dialog with text from a raw resource, and any other value launches
 * a history action on the view model.
 */
public final class HelpDialogClickListener implements DialogInterface.OnClickListener {
   public final CompatActivity activity;
   public final int n;

   public HelpDialogClickListener(CompatActivity activity, int n) {
      this.n = n;
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      // Any throwable, checked ones included, is rethrown unchanged through sneakyThrow.
      try {
         CompatActivity activity = this.activity;
         switch (this.n) {
            case 0: {
               int marker = MainActivity.initMarker;
               MainActivity mainActivity = (MainActivity) activity;
               AlertBuilder builder = new AlertBuilder(mainActivity);
               builder.setTitle(2131820642);
               InputStream stream = mainActivity.getResources().openRawResource(2131755008);
               Charset charset = TextCharsets.DEFAULT;
               InputStreamReader reader = new InputStreamReader(stream, charset);
               BufferedReader buffered = new BufferedReader(reader, 8192);
               String text;
               // Reads the whole raw resource into the dialog message
               try {
                  StringWriter writer = new StringWriter();
                  char[] buffer = new char[8192];
                  // read returns -1 at end of stream. Each pass appends exactly the characters
                  // read, which may be fewer than 8192.
                  for (int read = buffered.read(buffer); read >= 0; read = buffered.read(buffer)) {
                     writer.write(buffer, 0, read);
                  }
                  text = writer.toString();
               } catch (Throwable e) {
                  try {
                     throw e;
                  } finally {
                     Closeables.closeFinally(buffered, e);
                  }
               }
               // The reader is closed here only on success. A failure while closing still
               // propagates.
               buffered.close();
               ((AlertParams) builder.params).message = text;
               builder.setPositiveButton(2131820575, null);
               builder.show();
               return;
            }
            default: {
               int marker = HistoryActivity.initMarker;
               PrintJobViewModel viewModel = (PrintJobViewModel) ((HistoryActivity) activity).viewModel.getValue();
               BlockingRunner.launch(P_2.g(viewModel), null, new HistoryActionBlock(viewModel, null), 3);
               return;
            }
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * The cast is erased at runtime, so the original throwable is thrown as it is.
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
