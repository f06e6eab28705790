package app.history.adapter;

import com.google.android.material.card.MaterialCardView;

import androidx.recyclerview.widget.RecyclerView;

import items.AppContainer;

public final class PrintJobViewHolder extends RecyclerView.ViewHolder {
    public final AppContainer binding;

    /**
     * The card root becomes itemView. binding keeps its child views for onBindViewHolder.
     */
    public PrintJobViewHolder(AppContainer appContainer) {
        super((MaterialCardView) appContainer.root);
        this.binding = appContainer;
    }
}
