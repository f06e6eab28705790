package app.printservice.internal;

import androidx.lifecycle.P_2;
import androidx.lifecycle.ViewModel;

import coroutines.Launcher;
import app.printdb.PrinterDao;
import db.PrinterQuery;
import defaults.EmptyList;
import defaults.EmptyMap;
import flow.Flows;
import flow.MutableStateFlow;
import flow.ReadOnlyStateFlow;
import flow.StartPolicy;
import printing.PrinterManager;
import printservice.server.TransitionValuesMaps;
import queue.PrintQueue;
import repository.PrinterRepository;
import runtime.Intrinsics;
import support.QueryFlows;

import java.util.List;

/**
 * Holds the printer list. printers re-queries whenever the "printers" table changes and lives in
 * this view model's scope.
 */
public final class PrinterListViewModel extends ViewModel {
    public final PrinterRepository repository;
    public final PrinterManager printerManager;
    public final PrintQueue printQueue;

    public Object uiState;

    public final ReadOnlyStateFlow printers;
    public final MutableStateFlow stateFlow;
    public final ReadOnlyStateFlow state;
    public final TransitionValuesMaps stateScope;

    public PrinterListViewModel(PrinterRepository repository, PrinterManager printerManager, PrintQueue printQueue) {
        Intrinsics.checkNotNullParameter(repository, "repository");
        Intrinsics.checkNotNullParameter(printerManager, "printerManager");
        Intrinsics.checkNotNullParameter(printQueue, "printQueue");

        this.repository = repository;
        this.printerManager = printerManager;
        this.printQueue = printQueue;

        PrinterDao database = repository.dao;

        String[] tables = {"printers"};

        this.printers = Flows.stateIn(QueryFlows.createFlow(database.db, tables, new PrinterQuery(database, 0)), P_2.g(this), new StartPolicy());
        // Starts empty and is exposed read-only through state.
        this.stateFlow = Flows.mutableStateOf(EmptyList.INSTANCE);
        this.state = new ReadOnlyStateFlow(this.stateFlow);
        this.stateScope = new TransitionValuesMaps(P_2.g(this));
        this.uiState = EmptyMap.INSTANCE;
    }

    public final void submitPrinters(List printers) {
        Intrinsics.checkNotNullParameter(printers, "list");
        // Runs SubmitPrintersTask on this view model's scope, so the work is tied to its lifetime.
        Launcher.launch(P_2.g(this), null, new SubmitPrintersTask(this, printers, null), 3);
    }
}
