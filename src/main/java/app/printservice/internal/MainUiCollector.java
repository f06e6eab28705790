/*
 * Flow collector that renders one stream into the main screen, with kind choosing which. Kind 0
 * shows the printer list and count, 1 hands newly seen printers to the view model, 2 shows the
 * server status text, colour and URL, and any other value opens the print progress dialog. emit
 * never suspends and returns Unit each time. State lives in the activity's adapter, binding and
 * view model, so the collector holds only the activity and kind.
 */
package app.printservice.internal;

import android.view.View;
import id.ralmelio.printservice.R;
import androidx.fragment.app.FragmentManager;
import databinding.ActivityMainBinding;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.flow.FlowCollector;
import service.ServiceState;

import id.ralmelio.printservice.data.model.PrinterConfig;
import id.ralmelio.printservice.ui.home.MainActivity;
import lifecycle.ConnectionStatus;
import lifecycle.PrintProgressFragment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * kind picks which stream of values this collector renders into the main screen.
 */
public final class MainUiCollector implements FlowCollector<Object> {
   public final MainActivity activity;
   public final int kind;

   public MainUiCollector(MainActivity activity, int kind) {
      this.kind = kind;
      this.activity = activity;
   }

   @Override
   public final Object emit(Object value, Continuation continuation) {
      Unit unit = Unit.INSTANCE;
      MainActivity activity = this.activity;
      switch (this.kind) {
         case 0: {
            List list = (List) value;
            PrinterAdapter adapter = activity.adapter;
            adapter.submitList(list);
            ActivityMainBinding binding = activity.binding;
            Object[] args = new Object[1];
            int size = list.size();
            args[0] = new Integer(size);
            // The count string is formatted from the list size; for example, three printers pass 3
            // as the single format argument.
            String string = activity.getString(R.string.printer_count, args);
            binding.printerCount.setText(string);
            ActivityMainBinding binding1 = activity.binding;
            // The empty view shows only for an empty list.
            int visibility = !list.isEmpty() ? View.GONE : View.VISIBLE;
            binding1.emptyView.setVisibility(visibility);
            return unit;
         }
         case 1: {
            Iterable iterable = (List) value;
            PrinterListViewModel viewModel = activity.getViewModel();
            // Only printers whose ids have not been seen yet are submitted
            ArrayList fresh = new ArrayList<>();
            for (Object item : iterable) {
               PrinterConfig config = (PrinterConfig) item;
               // uiState is read as a Set of printer ids already submitted, so it must hold one.
               // Printers sharing an id within one emission are both kept, because only ids from
               // earlier emissions are checked.
               if (!((Set) viewModel.uiState).contains(config.getId())) {
                  fresh.add(item);
               }
            }
            // When every printer is already known, nothing is submitted and uiState is left
            // unchanged.
            if (!fresh.isEmpty()) {
               Object known = viewModel.uiState;
               ArrayList ids = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(fresh, 10));
               for (PrinterConfig config : (ArrayList<PrinterConfig>) fresh) {
                  ids.add(config.getId());
               }
               int size = ids.size();
               // A new set replaces the old one instead of being mutated, holding the known ids
               // first and then the new ones in insertion order. Example: known {a, b} and fresh
               // printers c and d give {a, b, c, d}, and only c and d are submitted.
               int capacity = MapsKt.mapCapacity(((Set) known).size() + size);
               LinkedHashSet set = new LinkedHashSet<>(capacity);
               set.addAll((Collection) known);
               set.addAll(ids);
               viewModel.uiState = set;
               viewModel.submitPrinters(fresh);
            }
            return unit;
         }
         case 2: {
            ServiceState state = (ServiceState) value;
            // Colour follows only the running flag: ready when running, offline otherwise.
            int color = activity.getColor(state.running ? R.color.status_ready : R.color.status_offline);
            ActivityMainBinding binding = activity.binding;
            binding.serverStatus.setTextColor(color);
            ActivityMainBinding binding1 = activity.binding;
            int port = state.port;
            boolean running = state.running;
            String string;
            if (running) {
               string = activity.getString(R.string.server_running, state.host + ":" + port);
            } else {
               String error = state.error;
               // When stopped, an error message, if present, takes priority over the plain stopped
               // text.
               string = error != null ? activity.getString(R.string.server_error, error) : activity.getString(R.string.server_stopped);
            }
            binding1.serverStatus.setText(string);
            ActivityMainBinding binding2 = activity.binding;
            // The URL always uses the loopback address with the state's port, not state.host; when
            // stopped, the no-URL string is shown instead.
            String url = running ? activity.getString(R.string.server_url, Intrinsics.stringPlus("http://127.0.0.1:", port)) : activity.getString(R.string.server_url_none);
            binding2.serverUrl.setText(url);
            return unit;
         }
         default:
            // Shows the progress dialog unless it is already attached or the state is saved
            if ((ConnectionStatus) value != null) {
               FragmentManager manager = activity.getSupportFragmentManager();
               // The tag check stops repeated emissions from stacking dialogs. The isStateSaved
               // check avoids committing a fragment after onSaveInstanceState, which the fragment
               // manager rejects by throwing.
               if (manager.findFragmentByTag("print_progress") == null && !manager.isStateSaved()) {
                  new PrintProgressFragment().show(manager, "print_progress");
               }
            }
            return unit;
      }
   }
}
