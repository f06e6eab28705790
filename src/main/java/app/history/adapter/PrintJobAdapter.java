/*
 * Shows print jobs in a RecyclerView list, one card per job. ListAdapter holds the current list
 * and uses PrintJobDiffCallback to work out changes. onCreateViewHolder inflates a card and wraps
 * its views in a PrintJobViewHolder, and onBindViewHolder fills those views from the job at the
 * given position. Each card gets the job's creation time, printer name, job id, a status name
 * tinted by status, an optional detail line, and a click listener built from this adapter and the
 * job.
 */
package app.history.adapter;

import id.ralmelio.printservice.R;
import app.printservice.internal.CallbackMapper;
import app.printservice.internal.PrinterClickHandler;

import androidx.viewbinding.ViewBindings;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;

import id.ralmelio.printservice.data.model.PrintJob;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kotlin.NoWhenBranchMatchedException;

import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import databinding.ItemPrintJobBinding;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

public final class PrintJobAdapter extends ListAdapter {
    /**
     * One formatter serves every bind, showing day/month and 24-hour time without a year. Its
     * locale is read once when the class loads, so later changes to the default locale do not
     * reach it.
     */
    public static final SimpleDateFormat dateFormat;
    public final CallbackMapper listener;

    static {
        Locale locale;
        locale = Locale.getDefault();
        dateFormat = new SimpleDateFormat("dd/MM HH:mm", locale);
    }

    public PrintJobAdapter(CallbackMapper callbackMapper) {
        super(PrintJobDiffCallback.INSTANCE);
        this.listener = callbackMapper;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder itemViewHolder, int position) {
        int color;
        int colorRes;
        PrintJobViewHolder printJobViewHolder = (PrintJobViewHolder) itemViewHolder;
        PrintJob printJob = (PrintJob) getCurrentList().get(position);
        Context context = printJobViewHolder.itemView.getContext();
        ItemPrintJobBinding binding = printJobViewHolder.binding;
        // The Date constructor takes getCreatedAt as epoch milliseconds.
        binding.createdAtText.setText(dateFormat.format(new Date(printJob.getCreatedAt())));
        binding.printerNameText.setText(printJob.getPrinterName());
        binding.jobIdText.setText(printJob.getJobId());
        binding.statusText.setText(printJob.getStatus().name());
        // Picks a color resource per status, and any status outside these four throws
        // NoWhenBranchMatchedException instead of binding with no color.
        switch (printJob.getStatus()) {
            case SUCCESS:
                colorRes = R.color.status_ready;
                break;
            case FAILED:
                colorRes = R.color.status_offline;
                break;
            case PRINTING:
                colorRes = R.color.status_printing;
                break;
            case QUEUED:
                colorRes = R.color.status_warning;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        // The resolved color goes to both the status label and the icon tint, so the two always
        // match.
        color = context.getColor(colorRes);
        binding.statusText.setTextColor(color);
        binding.statusIcon.setImageTintList(ColorStateList.valueOf(color));
        // The detail line prefers the error message, then the duration, then an empty string. For
        // example, no error and a duration of 250 gives "250 ms".
        String errorMessage = printJob.getErrorMessage();
        if (errorMessage == null) {
            Number durationMs = printJob.getDurationMs();
            errorMessage = durationMs != null ? durationMs.longValue() + " ms" : null;
            if (errorMessage == null) {
                errorMessage = "";
            }
        }
        binding.detailText.setText(errorMessage);
        TextView textView = binding.detailText;
        CharSequence text = textView.getText();
        boolean hidden = true;
        // Null, empty or whitespace-only text hides the line with GONE so it takes no space. A
        // recycled card gets VISIBLE back when its new job has detail text.
        if (text != null && !StringsKt.isBlank(text)) {
            hidden = false;
        }
        if (hidden) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
        }
        // A new listener is set on every bind, replacing the one left from the job this view
        // showed before.
        binding.root.setOnClickListener(new PrinterClickHandler(this, printJob, 2));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        // attachToRoot is false because RecyclerView adds the item view itself.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_print_job, viewGroup, false);
        // missingId is moved forward before each lookup, so when a child is absent the exception
        // names the first missing one in the order createdAt, statusIcon, detail, jobId,
        // printerName, status.
        int missingId = R.id.createdAtText;
        TextView textView = (TextView) ViewBindings.findChildViewById(inflate, R.id.createdAtText);
        if (textView != null) {
            missingId = R.id.statusIcon;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(inflate, R.id.statusIcon);
            if (imageView != null) {
                missingId = R.id.detailText;
                TextView textView2 = (TextView) ViewBindings.findChildViewById(inflate, R.id.detailText);
                if (textView2 != null) {
                    missingId = R.id.jobIdText;
                    TextView textView3 = (TextView) ViewBindings.findChildViewById(inflate, R.id.jobIdText);
                    if (textView3 != null) {
                        missingId = R.id.printerNameText;
                        TextView textView4 = (TextView) ViewBindings.findChildViewById(inflate, R.id.printerNameText);
                        if (textView4 != null) {
                            missingId = R.id.statusText;
                            TextView textView5 = (TextView) ViewBindings.findChildViewById(inflate, R.id.statusText);
                            if (textView5 != null) {
                                return new PrintJobViewHolder(new ItemPrintJobBinding((MaterialCardView) inflate, textView, imageView, textView2, textView3, textView4, textView5));
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(missingId)));
    }
}
