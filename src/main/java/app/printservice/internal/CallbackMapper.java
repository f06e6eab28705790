/*
 * Bundles several unrelated one-argument callbacks into one Function1. The n field picks the
 * behaviour, and value holds the object that behaviour closes over. Depending on n, invoke opens
 * the printer editor, renders collection elements for a string join, stores a database into a
 * holder, or copies an API config with a captured string. It can also expand an image directive
 * line into printable image slices, turn a print result into a progress label, or show a print
 * job's details dialog. Any throwable, checked or not, leaves invoke unchanged through
 * sneakyThrow.
 */
package app.printservice.internal;

import id.ralmelio.printservice.R;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dantsu.escposprinter.EscPosPrinter;
import com.dantsu.escposprinter.EscPosPrinterSize;

import app.api.ApiConfig;
import java.util.Collection;
import kotlin.collections.CollectionsKt;
import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import db.SqlDatabase;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import kotlin.jvm.functions.Function1;
import lifecycle.PrintProgressFragment;
import mapping.ImageLineMapper;
import printer.ImagePatterns;
import app.printer.Completed;
import app.printer.FormatError;
import app.printer.PrintException;
import app.printer.PrintFailure;
import app.printer.PrintResult;
import app.printer.PrintSuccess;
import app.printer.Queued;
import app.printer.Running;
import kotlin.text.MatchResult;
import support.DatabaseHolder;
import kotlin.text.StringsKt;

import id.ralmelio.printservice.data.model.PrintJob;
import id.ralmelio.printservice.data.model.PrinterConfig;
import id.ralmelio.printservice.ui.history.HistoryActivity;
import id.ralmelio.printservice.ui.home.MainActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Each case casts value to one fixed type, so n and value must be paired to match; a mismatched
 * pair fails with ClassCastException only when invoke runs.
 */
public final class CallbackMapper implements Function1 {
   /**
    * Cases 0 to 5 are specific behaviours; every other value falls through to the job-details
    * dialog.
    */
   public final int n;
   public final Object value;

   public CallbackMapper(int n, Object value) {
      this.n = n;
      this.value = value;
   }

   @Override
   public final Object invoke(Object arg) {
      try {
         // Returned by the cases whose work is a side effect and that have no result value.
         Unit unit = Unit.INSTANCE;
         Object value = this.value;
         switch (this.n) {
            case 0: {
               PrinterConfig config = (PrinterConfig) arg;
               ((MainActivity) value).openEditor(config);
               return unit;
            }
            case 1:
               // Stops a collection that contains itself from recursing when it is joined: that
               // element prints as a placeholder, and anything else goes through String.valueOf,
               // so null prints as "null".
               return arg == (Collection) value ? "(this Collection)" : String.valueOf(arg);
            case 2: {
               SqlDatabase db = (SqlDatabase) arg;
               ((DatabaseHolder) value).database = db;
               return unit;
            }
            case 3: {
               ApiConfig config = (ApiConfig) arg;
               // Returns whatever ApiConfig.copy builds from the incoming config and the captured
               // string; the caller's config object is passed in, not altered here.
               return ApiConfig.copy(config, (String) value, 55);
            }
            case 4: {
               String raw = (String) arg;
               // Only the text before the first carriage return is matched, so a CRLF-terminated
               // line still matches; when no \r is present, the whole string is the fallback.
               String line = StringsKt.substringBefore(raw, '\r', raw);
               MatchResult match = ImagePatterns.IMAGE_PATTERN.matchEntire(line);
               // A line that does not fully match the image pattern is returned exactly as
               // received.
               if (match != null) {
                  // Group 1 carries the print options and group 2 the base64 image payload.
                  String options = (String) match.getGroupValues().get(1);
                  String encoded = (String) match.getGroupValues().get(2);
                  byte[] bytes;
                  try {
                     // The MIME decoder skips line breaks and other characters outside the base64
                     // alphabet, so wrapped payloads decode. Bad padding still raises
                     // IllegalArgumentException, which is reported as a format error with the
                     // cause kept.
                     bytes = Base64.getMimeDecoder().decode(encoded);
                  } catch (IllegalArgumentException e) {
                     throw new PrintException(new FormatError("img64 is not valid base64"), e);
                  }
                  // decodeByteArray returns null instead of throwing for bytes it cannot read as
                  // an image, hence the explicit null check.
                  Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                  if (bitmap == null) {
                     throw new PrintException(new FormatError("img64 is not a decodable image (use PNG or JPG)"), null);
                  }
                  EscPosPrinterSize size = (EscPosPrinter) value;
                  int printerWidthPx = size.getPrinterWidthPx();
                  // Scale down to the printer width, keeping the aspect ratio
                  if (bitmap.getWidth() > printerWidthPx) {
                     // Example: a 1000x300 image on a 384-pixel printer gives 300 * 384 / 1000 =
                     // 115.2, truncated to 115 rows. The clamp to 1 keeps a very wide, thin image
                     // from reaching zero height. Images narrower than the printer are never
                     // enlarged.
                     int height = (int) ((float) bitmap.getHeight() * printerWidthPx / bitmap.getWidth());
                     bitmap = Bitmap.createScaledBitmap(bitmap, printerWidthPx, height < 1 ? 1 : height, true);
                  }
                  // Tall images are cut into slices of at most 256 rows
                  List slices;
                  if (bitmap.getHeight() <= 256) {
                     slices = CollectionsKt.listOf(bitmap);
                  } else {
                     ArrayList chunks = new ArrayList<>();
                     int min;
                     // Example: a 600-row bitmap gives slices starting at rows 0, 256 and 512,
                     // with heights 256, 256 and 88; the last slice takes whatever rows remain.
                     for (int top = 0; top < bitmap.getHeight(); top += min) {
                        min = Math.min(256, bitmap.getHeight() - top);
                        chunks.add(Bitmap.createBitmap(bitmap, 0, top, bitmap.getWidth(), min));
                     }
                     slices = chunks;
                  }
                  // ImageLineMapper turns each slice into a line using the options and the
                  // printer. The lines are joined by newlines with no prefix, suffix or limit, and
                  // the result replaces the directive text.
                  raw = CollectionsKt.joinToString(slices, "\n", "", "", -1, "...", new ImageLineMapper(2, options, size));
               }
               return raw;
            }
            case 5: {
               PrintResult result = (PrintResult) arg;
               Fragment fragment = (PrintProgressFragment) value;
               String label;
               // Each state gets its own prefix symbol. A result of any other type throws
               // NoWhenBranchMatchedException.
               if (result.equals(Queued.INSTANCE)) {
                  label = "\u00b7 " + fragment.requireContext().getResources().getString(R.string.progress_connecting);
               } else if (result.equals(Completed.INSTANCE)) {
                  label = "\u2713 " + fragment.requireContext().getResources().getString(R.string.progress_connected);
               } else if (result.equals(Running.INSTANCE)) {
                  label = "\u00b7 " + fragment.requireContext().getResources().getString(R.string.progress_sending);
               } else if (result instanceof PrintSuccess) {
                  // The job duration in milliseconds is the single format argument of the success
                  // string.
                  Object[] args = {((PrintSuccess) result).durationMs};
                  label = "\u2713 " + fragment.requireContext().getResources().getString(R.string.progress_success, args);
               } else {
                  if (!(result instanceof PrintFailure)) {
                     throw new NoWhenBranchMatchedException();
                  }
                  Object[] args = new Object[2];
                  PrintFailure failure = (PrintFailure) result;
                  // The error's name and description fill the two format arguments of the failure
                  // string, in that order.
                  args[0] = failure.error.name;
                  args[1] = failure.error.description;
                  label = "\u2717 " + fragment.requireContext().getResources().getString(R.string.progress_failed, args);
               }
               return label;
            }
            default: {
               PrintJob job = (PrintJob) arg;
               HistoryActivity activity = (HistoryActivity) value;
               // A new formatter is made on each call and uses the device's default locale.
               // Timestamps are epoch milliseconds, shown as local date and time.
               DateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault());
               // Seven lines are always added; the started, completed, duration and error lines
               // appear only when their values are non-null.
               ArrayList lines = new ArrayList(10);
               lines.add("Printer    : " + job.getPrinterName() + " (" + job.getPrinterAlias() + ")");
               lines.add("Job ID     : " + job.getJobId());
               lines.add("Type       : " + job.getType() + " \u00b7 " + job.getSource());
               lines.add("Status     : " + job.getStatus());
               lines.add("Created    : " + format.format(new Date(job.getCreatedAt())));
               Number startedAt = job.getStartedAt();
               if (startedAt != null) {
                  long longValue = startedAt.longValue();
                  lines.add("Started    : " + format.format(new Date(longValue)));
               }
               Number completedAt = job.getCompletedAt();
               if (completedAt != null) {
                  long longValue = completedAt.longValue();
                  lines.add("Completed  : " + format.format(new Date(longValue)));
               }
               Number durationMs = job.getDurationMs();
               if (durationMs != null) {
                  lines.add("Duration   : " + durationMs.longValue() + " ms");
               }
               lines.add("Copies     : " + job.getCopies());
               lines.add("Retry      : " + job.getRetryCount() + " / " + job.getMaxRetries());
               if (job.getErrorMessage() != null) {
                  lines.add("Error      : " + job.getErrorMessage() + " [" + job.getErrorCode() + "]");
               }
               ArrayList built = lines;
               AlertDialog.Builder builder = new AlertDialog.Builder(activity);
               String jobId = job.getJobId();
               builder.setTitle(jobId);
               // The dialog is titled with the job id and shows the lines joined by newlines. Its
               // close button has no listener, so it only dismisses.
               builder.setMessage(CollectionsKt.joinToString(built, "\n", "", "", -1, "...", null));
               builder.setPositiveButton(R.string.btn_close, null);
               builder.show();
               return unit;
            }
         }
      } catch (Throwable thrown) {
         // Rethrows the original throwable without wrapping it. The declared return type only lets
         // the call sit in a throw statement, because sneakyThrow never returns.
         throw sneakyThrow(thrown);
      }
   }

   /**
    * The cast to T is unchecked and erases to Throwable, so checked exceptions escape from methods
    * that declare none.
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
