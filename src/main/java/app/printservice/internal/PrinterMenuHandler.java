package app.printservice.internal;

import android.view.View;

import cocontext.ContextElement;
import cocontext.ContextKey;
import core.UnitValue;
import coroutines.CoroutineJob;
import coroutines.JobKeys;
import coroutines.JobStates;
import coroutines.ParentLink;
import flowcheck.SafeCollectorState;
import functions.SuspendCallback;
import inflater.MenuInflaterImpl;
import menu.DismissCallback;
import menu.MenuModel;
import menu.MenuPopup;
import menu.SharedCallback;
import popup.PopupMenuHolder;
import scopes.ScopedJob;

import id.ralmelio.printservice.data.model.PrinterConfig;
import id.ralmelio.printservice.ui.home.MainActivity;

/**
 * Two-argument callback whose branch is chosen by n, with value cast per branch.
 */
public final class PrinterMenuHandler implements SuspendCallback {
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
            int marker = MainActivity.initMarker;
            MainActivity activity = (MainActivity) value;
            PopupMenuHolder popupMenu = new PopupMenuHolder();
            MenuModel menu = new MenuModel(activity);
            popupMenu.menu = menu;
            // The menu and popup are stored on popupMenu before showing, because the callbacks and
            // the show step read them from there.
            menu.callback = new SharedCallback(5, popupMenu);
            MenuPopup popup = new MenuPopup(2130903946, activity, view, menu, false);
            popupMenu.popup = popup;
            popup.gravity = 0;
            popup.dismissListener = new DismissCallback(1, popupMenu);
            MenuInflaterImpl inflater = new MenuInflaterImpl(activity);
            MenuModel inflated = (MenuModel) popupMenu.menu;
            inflater.inflate(2131558402, inflated);
            // The toggle entry reads enable or disable depending on the printer's state
            inflated.findItem(2131230799).setTitle(activity.getString(config.getEnabled() ? 2131820684 : 2131820686));
            popupMenu.itemClickListener = new PrinterDialogArgs(activity, config);
            MenuPopup shown = (MenuPopup) popupMenu.popup;
            // The popup is shown only if it is not already showing. A popup without an anchor is
            // rejected with an exception.
            if (!shown.isShowing()) {
               if (shown.anchor == null) {
                  throw new IllegalStateException("MenuPopupHelper cannot be used without an anchor");
               }
               shown.showPopup(0, 0, false, false);
            }
            return UnitValue.INSTANCE;
         }
         default: {
            // This branch folds over the elements of the emitting context. The count grows for
            // each element that matches the collector's context.
            int count = (Integer) first;
            ContextElement element = (ContextElement) second;
            ContextKey key = element.getKey();
            ContextElement collectElement = ((SafeCollectorState) value).collectContext.get(key);
            if (key == JobKeys.KEY) {
               CoroutineJob collectJob = (CoroutineJob) collectElement;
               CoroutineJob emitJob = (CoroutineJob) element;
               // Walk up through scoped jobs until the collector's job or a foreign job is reached
               while (true) {
                  CoroutineJob parent = null;
                  if (emitJob == null) {
                     // Reaching a null job means the walk ended without finding the collector's
                     // job.
                     emitJob = null;
                     break;
                  }
                  if (emitJob == collectJob || !(emitJob instanceof ScopedJob)) {
                     break;
                  }
                  ScopedJob scoped = (ScopedJob) emitJob;
                  ParentLink link = (ParentLink) JobStates.STATE.get(scoped);
                  if (link != null) {
                     parent = link.getParent();
                  }
                  emitJob = parent;
               }
               // After the walk, the emitting job must be the collector's own job. Otherwise the
               // emission came from another coroutine and is refused.
               if (emitJob != collectJob) {
                  throw new IllegalStateException(("Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of "
                        + emitJob + ", expected child of " + collectJob
                        + ".\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'")
                        .toString());
               }
               // The job key is counted only when the collector actually has a job.
               if (collectJob != null) {
                  count++;
               }
            } else if (element != collectElement) {
               // Integer.MIN_VALUE marks a mismatch, and later increments keep the result far
               // below any valid count.
               count = Integer.MIN_VALUE;
            } else {
               count++;
            }
            return count;
         }
      }
   }
}
