/*
 * Tells ListAdapter how to compare print jobs. Two entries are the same item when their job ids
 * are equal, so a job whose status changes is rebound in place rather than removed and inserted.
 * Its contents count as unchanged only when the whole PrintJob is equal.
 */
package app.history.adapter;

import id.ralmelio.printservice.data.model.PrintJob;

import androidx.recyclerview.widget.DiffUtil;

import kotlin.jvm.internal.Intrinsics;

public final class PrintJobDiffCallback extends DiffUtil.ItemCallback {
    public static final PrintJobDiffCallback INSTANCE = new PrintJobDiffCallback();

    @Override // androidx.recyclerview.widget.DiffUtil.ItemCallback
    public final boolean areContentsTheSame(Object obj, Object obj2) {
        return ((PrintJob) obj).equals((PrintJob) obj2);
    }

    @Override // androidx.recyclerview.widget.DiffUtil.ItemCallback
    public final boolean areItemsTheSame(Object obj, Object obj2) {
        if (Intrinsics.areEqual(((PrintJob) obj).getJobId(), ((PrintJob) obj2).getJobId())) {
            return true;
        }
        return false;
    }
}
