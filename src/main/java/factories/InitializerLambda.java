/*
 * Supplies the view model factory function for the printer editor: each invoke builds a new
 * PrinterEditorViewModel for the stored printerId out of the container's shared objects.
 */
package factories;

import androidx.lifecycle.viewmodel.CreationExtras;

import app.printer.editor.PrinterEditorViewModel;
import di.AppContainer;
import kotlin.jvm.functions.Function1;

/** Builds the editor's view model for one printer id (null for a new printer) from the container. */
public final class InitializerLambda implements Function1<CreationExtras, PrinterEditorViewModel> {
    public final int kind;
    public final String printerId;
    public final AppContainer container;

    public InitializerLambda(int kind, String printerId, AppContainer container) {
        this.kind = kind;
        this.printerId = printerId;
        this.container = container;
    }

    @Override
    public PrinterEditorViewModel invoke(CreationExtras extras) {
        // Reading the lazies here builds the repository, connection manager and print queue on
        // first use; later view models share the same instances.
        return new PrinterEditorViewModel(this.printerId, this.container.printerRepository.getValue(),
                this.container.printerManager.getValue(), this.container.printQueue.getValue());
    }
}
