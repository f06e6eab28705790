/*
 * Binds printer rows (a configuration plus its status) to list items. onCreateViewHolder inflates
 * the item layout and looks up each required child by id, failing with that id's name if one is
 * absent. onBindViewHolder fills the texts from the printer config. It picks a color and label for
 * the status, dims disabled printers, and attaches click handlers that report back through the
 * adapter's listener and menu handler.
 */
package app.printservice.internal;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import databinding.ItemPrinterBinding;
import id.ralmelio.printservice.R;
import id.ralmelio.printservice.data.model.PrinterConfig;
import app.printer.validation.PrinterAliases;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;
import kotlin.text.MatchResult;
import kotlin.jvm.internal.Intrinsics;
import java.util.List;
import kotlin.text.StringsKt;
import androidx.viewbinding.ViewBindings;

public final class PrinterAdapter extends ListAdapter {
    public final PrinterMenuHandler actions;
    public final CallbackMapper listener;

    public PrinterAdapter(CallbackMapper callbackMapper, PrinterMenuHandler printerMenuHandler) {
        // The diff callback lets ListAdapter work out which rows changed when a new list is
        // submitted, instead of rebinding everything.
        super(PrinterItemDiff.INSTANCE);

        listener = callbackMapper;
        actions = printerMenuHandler;
    }

    @Override
    public final void onBindViewHolder(ViewHolder holder, int position) {
        final PrinterViewHolder viewHolder = (PrinterViewHolder) holder;
        // Rows come from the adapter's current list, so the position must be within that list.
        final PrinterRow row = (PrinterRow) getCurrentList().get(position);

        final PrinterConfig printer = row.printer;
        final Context context = viewHolder.itemView.getContext();

        final String alias = printer.getAlias();
        Intrinsics.checkNotNullParameter(alias, "alias");
        // The alias is normalized before a whole-string match, so a partial match leaves result
        // null.
        final MatchResult result = PrinterAliases.PRINTER_NAME_PATTERN.matchEntire(PrinterAliases.normalizeAlias(alias));

        String printerModel = result != null ? (String) ((List) result.getGroupValues()).get(1) : null;

        // Only a numeric capture yields a custom character number. For example, a captured "12"
        // becomes 12, while a non-numeric capture or no match gives null.
        final Integer customChar = printerModel != null ? StringsKt.toIntOrNull(printerModel) : null;

        final ItemPrinterBinding binding = viewHolder.binding;
        // With a number, the meta line uses the custom-char string formatted with it. Otherwise it
        // shows the app name, a middle dot, and the generic default text containing the alias.
        binding.metaText.setText(customChar != null ? context.getString(R.string.printer_custom_char, customChar) : context.getString(R.string.app_name) + " · " + context.getString(R.string.printer_default_generic, printer.getAlias()));
        binding.nameText.setText(printer.getName());
        binding.connectionText.setText(printer.getConnectionSummary());

        // Paper label and characters per line are combined into one formatted string.
        final String paperWidth = context.getString(R.string.printer_paper_width, printer.getPaperLabel(), printer.getCharsPerLine());

        binding.paperText.setText(paperWidth);

        final PrinterStatus status = row.status;
        final Pair colorAndLabel;

        // Singleton statuses are matched with equals. Offline is matched by type because it
        // carries an error, and its label is that error's description rather than a string
        // resource.
        if (status.equals(StatusReady.INSTANCE)) {
            colorAndLabel = new Pair(R.color.status_ready, context.getString(R.string.printer_status_ready));
        } else if (status.equals(StatusPrinting.INSTANCE)) {
            colorAndLabel = new Pair(R.color.status_printing, context.getString(R.string.printer_status_printing));
        } else if (status.equals(StatusWarning.INSTANCE)) {
            colorAndLabel = new Pair(R.color.status_warning, context.getString(R.string.printer_status_warning));
        } else if (status.equals(StatusPaused.INSTANCE)) {
            colorAndLabel = new Pair(R.color.status_paused, context.getString(R.string.printer_status_paused));
        } else if (status instanceof OfflineStatus) {
            colorAndLabel = new Pair(R.color.status_offline, ((OfflineStatus) status).error.description);
        } else {
            // Any other PrinterStatus subtype ends up here, so a new status type needs its own
            // branch.
            throw new NoWhenBranchMatchedException();
        }
        
        final int colorRes = ((Number) colorAndLabel.getFirst()).intValue();
        final Object second = colorAndLabel.getSecond();
        Intrinsics.checkNotNullExpressionValue(second, "component2(...)");
        final String label = (String) second;

        // The resource is resolved once to a color int, and the same value tints the icon and
        // colors the text.
        final int color = context.getColor(colorRes);

        final ColorStateList stateList = ColorStateList.valueOf(color);

        binding.statusIcon.setImageTintList(stateList);
        binding.statusText.setTextColor(color);
        binding.statusText.setText(label);

        // Disabled printers are drawn at 55% opacity; their click listeners are still attached
        // below.
        final float alpha = printer.getEnabled() ? 1f : 0.55f;

        binding.root.setAlpha(alpha);

        // Kind 0 handles a click on the whole row and kind 1 a click on the action button.
        // Listeners are replaced on every bind, so a recycled view always refers to the printer it
        // now shows.
        binding.root.setOnClickListener(new PrinterClickHandler(this, printer, 0));
        binding.actionButton.setOnClickListener(new PrinterClickHandler(this, printer, 1));
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");

        final LayoutInflater inflate = LayoutInflater.from(viewGroup.getContext());

        // attachToRoot is false because the RecyclerView attaches item views itself.
        final View view = inflate.inflate(R.layout.item_printer, viewGroup, false);

        // id always holds the view currently being looked up, so the exception below names the
        // first child that was missing.
        int id = R.id.actionMenu;

        // Children are looked up in a fixed order, and the nesting stops at the first one that is
        // absent.
        final ImageButton actionMenu = (ImageButton) ViewBindings.findChildViewById(view, R.id.actionMenu);

        if (actionMenu != null) {
            id = R.id.customCharText;

            final TextView customCharText = (TextView) ViewBindings.findChildViewById(view, R.id.customCharText);

            if (customCharText != null) {
                id = R.id.metaText;

                final TextView metaText = (TextView) ViewBindings.findChildViewById(view, R.id.metaText);

                if (metaText != null) {
                    id = R.id.nameText;

                    final TextView nameText = (TextView) ViewBindings.findChildViewById(view, R.id.nameText);

                    if (nameText != null) {
                        id = R.id.summaryText;

                        final TextView summaryText = (TextView) ViewBindings.findChildViewById(view, R.id.summaryText);

                        if (summaryText != null) {
                            id = R.id.typeIcon;

                            final ImageView typeIcon = (ImageView) ViewBindings.findChildViewById(view, R.id.typeIcon);

                            if (typeIcon != null) {
                                id = R.id.typeText;

                                final TextView typeText = (TextView) ViewBindings.findChildViewById(view, R.id.typeText);

                                if (typeText != null) {
                                    // The layout root is cast to MaterialCardView, so the item
                                    // layout's root must be a card.
                                    final ItemPrinterBinding binding = new ItemPrinterBinding((MaterialCardView) view, actionMenu, customCharText, metaText, nameText, summaryText, typeIcon, typeText);

                                    return new PrinterViewHolder(binding);
                                }
                            }
                        }
                    }
                }
            }
        }

        final Resources resources = view.getResources();

        // Reached only when a lookup returned null; the message gives the resource name of the id
        // still held in id.
        throw new NullPointerException("Missing required view with ID: ".concat(resources.getResourceName(id)));
    }
}
