/*
 * Two-argument callbacks chosen by n. Value 0 builds and shows a printer's popup menu and wires
 * its clicks to PrinterDialogArgs. Any other value is one fold step over coroutine context
 * elements. That step checks that a flow emission comes from the collecting coroutine, with value
 * holding the SafeCollector whose collect context is compared.
 */
package app.printservice.internal;

import id.ralmelio.printservice.R;
import android.view.View;

import kotlin.coroutines.CoroutineContext;
import kotlin.Unit;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.ChildHandle;
import kotlinx.coroutines.flow.internal.SafeCollector;
import kotlin.jvm.functions.Function2;
import android.widget.PopupMenu;
import kotlinx.coroutines.internal.ScopeCoroutine;

import id.ralmelio.printservice.data.model.PrinterConfig;
import id.ralmelio.printservice.ui.home.MainActivity;

public final class PrinterMenuHandler implements Function2 {
   public final int n;
   public final Object value;

   public PrinterMenuHandler(int n, Object value) {
      this.n = n;
      this.value = value;
   }

   @Override
   public final Object invoke(Object first, Object second) {
      Object value = this.value;
      switch (this.n) {
         case 0: {
            PrinterConfig config = (PrinterConfig) first;
            View view = (View) second;
            MainActivity activity = (MainActivity) value;
            PopupMenu popupMenu = new PopupMenu(activity, view);
            popupMenu.inflate(R.menu.menu_printer);
            // The toggle entry reads enable or disable depending on the printer's state
            popupMenu.getMenu().findItem(R.id.action_toggle).setTitle(activity.getString(config.getEnabled() ? R.string.menu_disable : R.string.menu_enable));
            // Each menu gets its own listener bound to this printer's config.
            popupMenu.setOnMenuItemClickListener(new PrinterDialogArgs(activity, config));
            popupMenu.show();
            return Unit.INSTANCE;
         }
         default: {
            // The fold carries a count of matching elements. Once a non-job element differs, the
            // count is set to Integer.MIN_VALUE, and later increments keep it negative.
            int count = (Integer) first;
            CoroutineContext.Element element = (CoroutineContext.Element) second;
            CoroutineContext.Key key = element.getKey();
            CoroutineContext.Element collectElement = ((SafeCollector) value).collectContext.get(key);
            // Job elements are compared by ancestry rather than identity, because scoping builders
            // wrap the collecting job in their own ScopeCoroutine.
            if (key == Job.Key) {
               Job collectJob = (Job) collectElement;
               Job emitJob = (Job) element;
               // Walk up through scoped jobs until the collector's job or a foreign job is reached
               while (true) {
                  Job parent = null;
                  if (emitJob == null) {
                     emitJob = null;
                     break;
                  }
                  // The walk stops at the collector's job, or at any job that is not a
                  // ScopeCoroutine, which belongs to some other coroutine.
                  if (emitJob == collectJob || !(emitJob instanceof ScopeCoroutine)) {
                     break;
                  }
                  ScopeCoroutine scoped = (ScopeCoroutine) emitJob;
                  ChildHandle link = scoped.getParentHandle$kotlinx_coroutines_core();
                  if (link != null) {
                     // A scoped job with no parent handle ends the walk with null.
                     parent = link.getParent();
                  }
                  emitJob = parent;
               }
               // Example: emitting from a coroutine launched inside the flow body reaches a
               // non-scope job that is not the collector's, so this check throws.
               if (emitJob != collectJob) {
                  throw new IllegalStateException(("Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of "
                        + emitJob + ", expected child of " + collectJob
                        + ".\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'")
                        .toString());
               }
               // A matched job counts once; when both jobs are null there is nothing to count.
               if (collectJob != null) {
                  count++;
               }
            } else if (element != collectElement) {
               count = Integer.MIN_VALUE;
            } else {
               // Any other element counts once when both contexts hold the same instance.
               count++;
            }
            return count;
         }
      }
   }
}
