/*
 * Holds a printer card's views as final fields filled by the constructor; PrinterViewHolder keeps
 * one of these for each card.
 */
package databinding;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;

/** A printer card's views (layout item_printer). */
public final class ItemPrinterBinding {
    public final MaterialCardView root;
    public final ImageButton actionButton;
    public final TextView paperText;
    public final TextView metaText;
    public final TextView nameText;
    public final TextView connectionText;
    public final ImageView statusIcon;
    public final TextView statusText;

    /**
     * Parameter and field names differ: actionMenu becomes actionButton, customCharText paperText,
     * summaryText connectionText, typeIcon statusIcon and typeText statusText. Callers pass views
     * by position, so keep the order.
     */
    public ItemPrinterBinding(MaterialCardView root, ImageButton actionMenu, TextView customCharText, TextView metaText,
            TextView nameText, TextView summaryText, ImageView typeIcon, TextView typeText) {
        this.root = root;
        this.actionButton = actionMenu;
        this.paperText = customCharText;
        this.metaText = metaText;
        this.nameText = nameText;
        this.connectionText = summaryText;
        this.statusIcon = typeIcon;
        this.statusText = typeText;
    }
}
