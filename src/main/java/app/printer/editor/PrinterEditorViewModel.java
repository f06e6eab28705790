/*
 * Backs the printer editor. It keeps the config being edited in a state flow, sends one-off UI
 * events through a shared flow, and checks configs before they are used. The constructor launches
 * PrinterConfigResolver in viewModelScope to fill the config, so callers should observe
 * configState rather than read it once. The repository, connection manager and print queue are
 * kept as fields.
 */
package app.printer.editor;

import scopes.ScopeHolder;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.flow.SharedFlowKt;
import kotlinx.coroutines.flow.StateFlowKt;

import kotlinx.coroutines.channels.BufferOverflow;

import kotlinx.coroutines.flow.SharedFlow;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.FlowKt;

import id.ralmelio.printservice.data.model.PrinterConfig;

import java.util.ArrayList;

import app.repository.PrinterRepository;

import app.printer.ConnectionManager;

import app.print.jobs.PrintJobManager;

import kotlin.jvm.internal.Intrinsics;

import app.printer.validation.PrinterConfigValidator;

public final class PrinterEditorViewModel extends ViewModel {
    /**
     * This is the writable side of the config, and configState exposes the same flow read-only.
     */
    public final MutableStateFlow configFlow;
    public final StateFlow configState;
    public final MutableSharedFlow eventChannel;
    public final SharedFlow events;
    public final String printerId;
    public final ConnectionManager printerManager;
    public final PrintJobManager printQueue;
    public final PrinterRepository repository;
    public final ScopeHolder scope;

    public PrinterEditorViewModel(String printerId, PrinterRepository printerRepository, ConnectionManager connectionManager, PrintJobManager printJobManager) {
        Intrinsics.checkNotNullParameter(printerRepository, "repository");
        Intrinsics.checkNotNullParameter(connectionManager, "printerManager");
        Intrinsics.checkNotNullParameter(printJobManager, "printQueue");
        this.printerId = printerId;
        this.repository = printerRepository;
        this.printerManager = connectionManager;
        this.printQueue = printJobManager;
        // The config starts at null, until PrinterConfigResolver has loaded it.
        MutableStateFlow stateFlow = StateFlowKt.MutableStateFlow(null);
        this.configFlow = stateFlow;
        this.configState = FlowKt.asStateFlow(stateFlow);
        // With no replay, late collectors never see past events. Up to four emissions can wait for
        // slow collectors; beyond that, SUSPEND makes a plain emit wait while tryEmit returns
        // false.
        MutableSharedFlow sharedFlow = SharedFlowKt.MutableSharedFlow(0, 4, BufferOverflow.SUSPEND);
        this.eventChannel = sharedFlow;
        this.events = FlowKt.asSharedFlow(sharedFlow);
        this.scope = new ScopeHolder(ViewModelKt.getViewModelScope(this));
        // The loader runs until viewModelScope is cancelled when the ViewModel is cleared.
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new PrinterConfigResolver(this).invoke((Continuation) continuation));
    }

    /**
     * Returns true only when PrinterConfigValidator reports no errors. Otherwise it emits one ShowErrors
     * with the whole list and returns false. The tryEmit result is ignored.
     */
    public final boolean validateConfig(PrinterConfig printerConfig) {
        // The errors list goes into ShowErrors as the same reference.
        ArrayList errors = PrinterConfigValidator.validate(printerConfig);
        if (!errors.isEmpty()) {
            // With no subscribed collector and no replay, this event is dropped.
            this.eventChannel.tryEmit(new ShowErrors(errors));
        }
        if (!errors.isEmpty()) {
            return false;
        }
        return true;
    }
}
