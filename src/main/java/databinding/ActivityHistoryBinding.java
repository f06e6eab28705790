/*
 * The history screen's views, held in fields that are not final and start null, so they must be
 * assigned before use.
 */
package databinding;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;

/** The history screen's views (layout activity_history). */
public final class ActivityHistoryBinding {
    public TextView emptyView;
    public RecyclerView jobList;
    public MaterialToolbar toolbar;
}
