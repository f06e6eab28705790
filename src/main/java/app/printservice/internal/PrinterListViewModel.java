/*
 * Holds the printer list screen's state. The printer list comes from a database flow over the
 * printers table, shared eagerly in the view-model scope. A separate mutable map of per-printer
 * statuses is exposed read-only. submitPrinters hands a list to a coroutine in the same scope, so
 * that work is cancelled when the view model is cleared.
 */
package app.printservice.internal;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;

import app.print.jobs.PrintJobManager;
import app.printdb.ListPrintersTransaction;
import app.printdb.PrinterDao;
import app.printer.ConnectionManager;
import app.repository.PrinterRepository;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.SharingStarted;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;
import scopes.ScopeHolder;
import util.ThrowableMapper;

import id.ralmelio.printservice.data.model.PrinterConfig;

import java.util.List;
import java.util.Map;

public final class PrinterListViewModel extends ViewModel {
    public final PrinterRepository repository;
    public final ConnectionManager printerManager;
    public final PrintJobManager printQueue;

    /**
     * Starts as an empty set; declared as Object, so readers must cast it.
     */
    public Object uiState;

    public final StateFlow<List<PrinterConfig>> printers;
    public final MutableStateFlow<Map<String, PrinterStatus>> stateFlow;
    public final StateFlow<Map<String, PrinterStatus>> state;
    public final ScopeHolder stateScope;

    public PrinterListViewModel(PrinterRepository repository, ConnectionManager printerManager, PrintJobManager printQueue) {
        Intrinsics.checkNotNullParameter(repository, "repository");
        Intrinsics.checkNotNullParameter(printerManager, "printerManager");
        Intrinsics.checkNotNullParameter(printQueue, "printQueue");

        this.repository = repository;
        this.printerManager = printerManager;
        this.printQueue = printQueue;

        PrinterDao database = repository.dao;

        String[] tables = {"printers"};

        // SharingStarted.Eagerly begins collecting as soon as the view model exists rather than
        // when a screen subscribes. The initial value is an empty list until the first database
        // result arrives.
        this.printers = FlowKt.stateIn(ThrowableMapper.createFlow(database.database, tables, new ListPrintersTransaction(database, 0)), ViewModelKt.getViewModelScope(this), SharingStarted.Companion.getEagerly(), CollectionsKt.emptyList());
        this.stateFlow = StateFlowKt.MutableStateFlow(MapsKt.emptyMap());
        // Observers get a read-only view, so the status map can only be replaced through stateFlow
        // inside this class.
        this.state = FlowKt.asStateFlow(this.stateFlow);
        this.stateScope = new ScopeHolder(ViewModelKt.getViewModelScope(this));
        this.uiState = SetsKt.emptySet();
    }

    /**
     * Returns immediately; the given list is processed later by SyncEnabledPrinters on the
     * view-model scope.
     */
    public final void submitPrinters(List printers) {
        Intrinsics.checkNotNullParameter(printers, "list");
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new SyncEnabledPrinters(this, printers).run((CoroutineScope) scope, (Continuation) continuation));
    }
}
