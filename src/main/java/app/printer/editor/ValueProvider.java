/*
 * Lazy value source for PrinterEditorActivity. Kind 0 reads the printer_id string extra from the
 * launching intent. Any other kind builds a ViewModel factory that creates PrinterEditorViewModel
 * from that id and the app container.
 */
package app.printer.editor;

import di.AppContainer;

import factories.InitializerLambda;

import kotlin.jvm.functions.Function0;

import id.ralmelio.printservice.ui.editor.PrinterEditorActivity;

import kotlin.jvm.internal.Reflection;

import util.ThrowableMapper;

import androidx.lifecycle.viewmodel.InitializerViewModelFactoryBuilder;

public final class ValueProvider implements Function0 {

    public final int kind;
    public final PrinterEditorActivity activity;

    public ValueProvider(PrinterEditorActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        PrinterEditorActivity printerEditorActivity = this.activity;
        switch (this.kind) {
            case 0:
                // Null when the activity was started without a printer_id extra.
                return printerEditorActivity.getIntent().getStringExtra("printer_id");
            default:
                AppContainer container = ThrowableMapper.appContainer(printerEditorActivity);
                // The id is read from the activity's lazyHolder and may be null; it is handed
                // unchanged to the initializer together with the container.
                String printerId = (String) printerEditorActivity.lazyHolder.getValue();
                InitializerViewModelFactoryBuilder builder = new InitializerViewModelFactoryBuilder();
                InitializerLambda initializer = new InitializerLambda(3, printerId, container);
                builder.addInitializer(Reflection.getOrCreateKotlinClass(PrinterEditorViewModel.class), initializer);
                return builder.build();
        }
    }
}
