package app.printservice.internal;

import cocontext.ResumeHandle;
import collections.IterableSizes;
import core.UnitValue;
import functions.TernaryFunction;
import markers.SuspendMarker;
import suspend.SuspendBlock;
import support.Helpers;

import id.ralmelio.printservice.data.model.PrinterConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Combines the printer list with the status map into one row per printer.
 */
public final class PrinterStatusCollector extends SuspendBlock implements TernaryFunction {
   public List printers;
   public Map statuses;

   @Override
   public final Object invoke(Object first, Object second, Object third) {
      List list = (List) first;
      Map map = (Map) second;
      ResumeHandle completion = (ResumeHandle) third;
      // A new instance is made per call, so overlapping calls never share the printers and
      // statuses fields.
      PrinterStatusCollector collector = new PrinterStatusCollector(3, completion);
      collector.printers = list;
      collector.statuses = map;
      return collector.invokeSuspend(UnitValue.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      SuspendMarker suspended = SuspendMarker.COROUTINE_SUSPENDED;
      // Throws if the resumed result carries a failure.
      Helpers.throwOnFailure(result);
      Iterable printers = this.printers;
      Map statuses = this.statuses;
      ArrayList rows = new ArrayList<>(IterableSizes.collectionSizeOrDefault(printers));
      // Pairs each printer with its known status, or the default one if none is known
      for (PrinterConfig config : (Iterable<PrinterConfig>) printers) {
         PrinterStatus status;
         // Statuses are looked up by printer id, and a missing status falls back to
         // PrinterManager.DEFAULT. Rows keep the list's order, and statuses for ids not in the
         // list are ignored.
         rows.add(new PrinterRow(config, status = (status = (PrinterStatus) statuses.get(config.getId())) == null ? PrinterManager.DEFAULT : status));
      }
      return rows;
   }

   public PrinterStatusCollector(int arity, ResumeHandle completion) {
      super(arity, completion);
   }
}
