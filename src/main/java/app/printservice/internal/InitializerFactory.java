package app.printservice.internal;

import core.LazyValue;
import di.AppContainer;
import function.UnaryFunction;
import printing.PrinterManager;
import queue.PrintQueue;
import records.RecordsViewModel;
import repository.PrinterRepository;
import repository.RecordsRepository;
import runtime.Intrinsics;
import viewmodel.CreationExtras;

/**
 * kind 0 builds PrinterListViewModel, and every other value builds RecordsViewModel. Lazy
 * dependencies are resolved only when the view model is created.
 */
public final class InitializerFactory implements UnaryFunction {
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

                return new RecordsViewModel((RecordsRepository) ((LazyValue) this.container.recordsRepository).getValue());
            case 0:
                CreationExtras extras = (CreationExtras) obj;

                Intrinsics.checkNotNullParameter(extras, "$this$initializer");

                return new PrinterListViewModel((PrinterRepository) ((LazyValue) this.container.printerRepository).getValue(), (PrinterManager) ((LazyValue) this.container.printerManager).getValue(), (PrintQueue) ((LazyValue) this.container.printQueue).getValue());
        }
    }
}
