/*
 * Acts as the initializer function given to a view-model factory. It receives the creation extras,
 * checks that they are non-null, and builds a view model from dependencies held in the shared app
 * container. One class serves both screens by branching on the kind stored at construction.
 */
package app.printservice.internal;

import kotlin.Lazy;
import di.AppContainer;
import kotlin.jvm.functions.Function1;
import app.printer.ConnectionManager;
import app.print.jobs.PrintJobManager;
import app.history.adapter.PrintJobViewModel;
import app.repository.PrinterRepository;
import app.repository.JobRepository;
import kotlin.jvm.internal.Intrinsics;
import androidx.lifecycle.viewmodel.CreationExtras;

/**
 * kind 0 builds PrinterListViewModel, and every other value builds PrintJobViewModel. Lazy
 * dependencies are resolved only when the view model is created.
 */
public final class InitializerFactory implements Function1 {
    /**
     * Fixed at construction and read on every invoke; any value other than 0 takes the default
     * branch.
     */
    public final int kind;
    public final AppContainer container;

    public InitializerFactory(AppContainer container2, int index) {
        this.kind = index;
        this.container = container2;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            default:
                Intrinsics.checkNotNullParameter((CreationExtras) obj, "$this$initializer");

                // The extras are null-checked but not otherwise read; the job view model needs
                // only the records repository.
                return new PrintJobViewModel((JobRepository) ((Lazy) this.container.recordsRepository).getValue());
            case 0:
                CreationExtras extras = (CreationExtras) obj;

                Intrinsics.checkNotNullParameter(extras, "$this$initializer");

                // Each getValue on a Kotlin Lazy creates the dependency on first use and returns
                // that same instance on later calls, so view models built from one container share
                // it.
                return new PrinterListViewModel((PrinterRepository) ((Lazy) this.container.printerRepository).getValue(), (ConnectionManager) ((Lazy) this.container.printerManager).getValue(), (PrintJobManager) ((Lazy) this.container.printQueue).getValue());
        }
    }
}
