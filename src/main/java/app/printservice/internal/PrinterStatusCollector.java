/*
 * Three-argument suspend lambda that combines a list of printer configs with a map of statuses
 * keyed by printer id. It produces one PrinterRow per printer, in list order. invoke creates a
 * fresh instance holding the two inputs and runs invokeSuspend at once, which never suspends.
 */
package app.printservice.internal;

import app.printer.ConnectionManager;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function3;

import id.ralmelio.printservice.data.model.PrinterConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class PrinterStatusCollector extends SuspendLambda implements Function3<Object, Object, Object, Object> {
   public List printers;
   public Map statuses;

   @Override
   public final Object invoke(Object first, Object second, Object third) {
      List list = (List) first;
      Map map = (Map) second;
      Continuation completion = (Continuation) third;
      // A new instance per call keeps each invocation's list and map apart; 3 is the arity.
      PrinterStatusCollector collector = new PrinterStatusCollector(3, completion);
      collector.printers = list;
      collector.statuses = map;
      return collector.invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      // A failed result passed in is rethrown before any work is done.
      ResultKt.throwOnFailure(result);
      Iterable printers = this.printers;
      Map statuses = this.statuses;
      ArrayList rows = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(printers, 10));
      // Pairs each printer with its known status, or the default one if none is known
      for (PrinterConfig config : (Iterable<PrinterConfig>) printers) {
         PrinterStatus status;
         // Example: configs a and b with a map holding only a's status give the rows (a, its
         // status) and (b, DEFAULT). Configs that share an id get the same status.
         rows.add(new PrinterRow(config, status = (status = (PrinterStatus) statuses.get(config.getId())) == null ? ConnectionManager.DEFAULT : status));
      }
      return rows;
   }

   public PrinterStatusCollector(int arity, Continuation completion) {
      super(arity, completion);
   }
}
