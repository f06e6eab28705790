/*
 * Holds a history row's views as final fields, all set by the constructor in the order it receives
 * them.
 */
package databinding;

import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;

/** A job row's views (layout item_print_job), the view binding of a history row. */
public final class ItemPrintJobBinding {
    /**
     * root is a MaterialCardView, so the row's top view is the card itself.
     */
    public final MaterialCardView root;
    public final TextView createdAtText;
    public final ImageView statusIcon;
    public final TextView detailText;
    public final TextView jobIdText;
    public final TextView printerNameText;
    public final TextView statusText;

    public ItemPrintJobBinding(MaterialCardView root, TextView createdAtText, ImageView statusIcon, TextView detailText,
            TextView jobIdText, TextView printerNameText, TextView statusText) {
        this.root = root;
        this.createdAtText = createdAtText;
        this.statusIcon = statusIcon;
        this.detailText = detailText;
        this.jobIdText = jobIdText;
        this.printerNameText = printerNameText;
        this.statusText = statusText;
    }
}
