package app.printer.editor;

import android.view.View;
import android.widget.AdapterView;

import kotlin.enums.EnumEntries;

import id.ralmelio.printservice.data.model.ConnectionType;
import id.ralmelio.printservice.data.model.PrinterEncoding;
import id.ralmelio.printservice.ui.editor.PrinterEditorActivity;

/**
 * The clicked position indexes the enum connectionTypes directly, so dropdown items must follow
 * declaration order. A longer list would throw. kind 0 sets the connection type; any other value
 * sets the encoding.
 */
public final class ItemClickListener implements AdapterView.OnItemClickListener {

    public final int kind;
    public final PrinterEditorActivity activity;

    public ItemClickListener(PrinterEditorActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        PrinterEditorActivity printerEditorActivity = this.activity;
        switch (this.kind) {
            case 0:
                EnumEntries connectionTypes = (EnumEntries) ConnectionType.getEntries();
                // Goes through setConnectionType, unlike the encoding below, which is assigned
                // directly.
                printerEditorActivity.setConnectionType((ConnectionType) connectionTypes.get(position));
                return;
            default:
                EnumEntries encodings = (EnumEntries) PrinterEncoding.getEntries();
                printerEditorActivity.encoding = (PrinterEncoding) encodings.get(position);
                return;
        }
    }
}
