package app.printer.editor;

import scopes.ScopeHolder;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;

import coroutines.BlockingRunner;

import channels.OverflowPolicy;

import flow.ReadOnlyEventFlow;
import flow.ConnectionController;
import flow.ConnectionState;
import flow.EventFlow;
import flow.StateFlowFactory;

import id.ralmelio.printservice.data.model.PrinterConfig;

import java.util.ArrayList;

import repository.PrinterRepository;

import app.printer.ConnectionManager;

import app.print.jobs.PrintJobManager;

import kotlin.jvm.internal.Intrinsics;

import validation.ConfigValidator;

public final class PrinterEditorViewModel extends ViewModel {
    public final ConnectionController errorFlow;
    public final ConnectionState errorState;
    public final EventFlow eventChannel;
    public final ReadOnlyEventFlow events;
    public final String printerId;
    public final ConnectionManager printerManager;
    public final PrintJobManager printQueue;
    public final PrinterRepository repository;
    public final ScopeHolder scope;

    /**
     * printerId may be null. The other three arguments must not be null.
     */
    public PrinterEditorViewModel(String str, PrinterRepository printerRepository, ConnectionManager connectionManager, PrintJobManager printJobManager) {
        Intrinsics.checkNotNullParameter(printerRepository, "repository");
        Intrinsics.checkNotNullParameter(connectionManager, "printerManager");
        Intrinsics.checkNotNullParameter(printJobManager, "printQueue");
        this.printerId = str;
        this.repository = printerRepository;
        this.printerManager = connectionManager;
        this.printQueue = printJobManager;
        // The error state starts at null.
        ConnectionController stateFlow = StateFlowFactory.newStateFlow(null);
        this.errorFlow = stateFlow;
        this.errorState = new ConnectionState(stateFlow);
        // Events go out through this shared flow. Observers get only the read-only wrapper in
        // events.
        EventFlow sharedFlow = StateFlowFactory.newSharedFlow(4, OverflowPolicy.SUSPEND);
        this.eventChannel = sharedFlow;
        this.events = new ReadOnlyEventFlow(sharedFlow);
        this.scope = new ScopeHolder(ViewModelKt.getViewModelScope(this));
        // Starts resolving the printer config as soon as the ViewModel exists. It runs in
        // viewModelScope, so it is cancelled when the ViewModel is cleared.
        BlockingRunner.launch(ViewModelKt.getViewModelScope(this), null, new PrinterConfigResolver(this, null), 3);
    }

    /**
     * Returns true only when ConfigValidator reports no errors. Otherwise it emits one ShowErrors
     * with the whole list and returns false. The tryEmit result is ignored.
     */
    public final boolean validateConfig(PrinterConfig printerConfig) {
        ArrayList errors = ConfigValidator.validate(printerConfig);
        if (!errors.isEmpty()) {
            this.eventChannel.tryEmit(new ShowErrors(errors));
        }
        if (!errors.isEmpty()) {
            return false;
        }
        return true;
    }
}
