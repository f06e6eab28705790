package app.printservice.internal;

import android.view.View;

import app.history.adapter.PrintJobAdapter;

/**
 * A click on a list row. kind 0 is a printer card (opens the editor), 1 its action button (opens
 * the printer menu) and 2 a history row (shows the job's details).
 */
public final class PrinterClickHandler implements View.OnClickListener {
    public final Object adapter;
    public final Object item;
    public final int kind;

    public PrinterClickHandler(Object adapter, Object item, int kind) {
        this.adapter = adapter;
        this.item = item;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (this.kind) {
            case 0:
                ((PrinterAdapter) this.adapter).listener.invoke(this.item);
                return;
            case 1:
                ((PrinterAdapter) this.adapter).actions.invoke(this.item, view);
                return;
            default:
                ((PrintJobAdapter) this.adapter).listener.invoke(this.item);
        }
    }
}
