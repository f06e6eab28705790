package app.history.adapter;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

import id.ralmelio.printservice.ui.history.HistoryActivity;

/**
 * With id 0 this supplies the history activity's ViewModelStore, and with any other id its default
 * creation extras.
 */
public final class HistoryActivityAccessor extends Lambda implements Function0 {
    public final int $r8$classId;
    public final HistoryActivity activity;

    public HistoryActivityAccessor(HistoryActivity historyActivity, int classId) {
        super(0);
        this.$r8$classId = classId;
        this.activity = historyActivity;
    }

    @Override // functions.Factory
    public final Object invoke() {
        switch (this.$r8$classId) {
            case 0:
                return this.activity.getViewModelStore();
            default:
                return this.activity.getDefaultViewModelCreationExtras();
        }
    }
}
