/*
 * Holds one card's binding so a bind reaches its views without lookups. The binding's root card
 * becomes the item view.
 */
package app.history.adapter;

import androidx.recyclerview.widget.RecyclerView;

import databinding.ItemPrintJobBinding;

public final class PrintJobViewHolder extends RecyclerView.ViewHolder {
    public final ItemPrintJobBinding binding;

    public PrintJobViewHolder(ItemPrintJobBinding binding) {
        super(binding.root);
        this.binding = binding;
    }
}
