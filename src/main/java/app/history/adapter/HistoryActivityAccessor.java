package app.history.adapter;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

import id.ralmelio.printservice.ui.history.HistoryActivity;

/**
 * With kind 0 this supplies the history activity's ViewModelStore, and with any other kind its default
 * creation extras.
 */
public final class HistoryActivityAccessor extends Lambda implements Function0 {
    public final int kind;
    public final HistoryActivity activity;

    public HistoryActivityAccessor(HistoryActivity historyActivity, int kind) {
        super(0);
        this.kind = kind;
        this.activity = historyActivity;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return this.activity.getViewModelStore();
            default:
                return this.activity.getDefaultViewModelCreationExtras();
        }
    }
}
