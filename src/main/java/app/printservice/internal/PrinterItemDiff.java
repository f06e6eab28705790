package app.printservice.internal;

import androidx.recyclerview.widget.DiffUtil;

/** A card stands for one printer id; it is bound again when the printer or its status changes. */
public final class PrinterItemDiff extends DiffUtil.ItemCallback<Object> {
    public static final PrinterItemDiff INSTANCE = new PrinterItemDiff();

    @Override
    public boolean areItemsTheSame(Object oldItem, Object newItem) {
        return ((PrinterRow) oldItem).printer.getId().equals(((PrinterRow) newItem).printer.getId());
    }

    @Override
    public boolean areContentsTheSame(Object oldItem, Object newItem) {
        return oldItem.equals(newItem);
    }
}
