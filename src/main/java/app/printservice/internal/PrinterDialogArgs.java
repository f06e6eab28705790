package app.printservice.internal;

import id.ralmelio.printservice.data.model.PrinterConfig;
import id.ralmelio.printservice.ui.home.MainActivity;

/**
 * Holds the activity and the printer that a menu click acts on. Both are fixed at construction.
 */
public final class PrinterDialogArgs {
   public final MainActivity activity;
   public final PrinterConfig config;

   public PrinterDialogArgs(MainActivity activity, PrinterConfig config) {
      this.activity = activity;
      this.config = config;
   }
}
