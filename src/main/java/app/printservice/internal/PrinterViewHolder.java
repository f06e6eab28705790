/*
 * Keeps one printer card's binding with its holder, so rebinding a row reuses views already found;
 * the holder's item view is the card's root.
 */
package app.printservice.internal;

import androidx.recyclerview.widget.RecyclerView;

import databinding.ItemPrinterBinding;

public final class PrinterViewHolder extends RecyclerView.ViewHolder {
    public final ItemPrinterBinding binding;

    public PrinterViewHolder(ItemPrinterBinding binding) {
        super(binding.root);
        this.binding = binding;
    }
}
