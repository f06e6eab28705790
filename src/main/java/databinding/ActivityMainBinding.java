/*
 * Holds the main screen's views as final fields, each set once by the constructor.
 */
package databinding;

import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

/**
 * The main screen's views (layout activity_main). The three actions are the project button, the
 * add-printer text button and the service card, which opens the API settings.
 */
public final class ActivityMainBinding {
    public final CoordinatorLayout root;
    public final MaterialButton primaryButton;
    public final TextView emptyView;
    public final TextView printerCount;
    public final RecyclerView recyclerView;
    public final MaterialCardView tertiaryButton;
    public final TextView serverStatus;
    public final TextView serverUrl;
    public final MaterialToolbar toolbar;
    public final TextView secondaryButton;

    /**
     * Fields are named by slot, not by parameter: projectButton goes to primaryButton,
     * addPrinterButton to secondaryButton and serviceCard to tertiaryButton. Callers pass views by
     * position, so keep this order and mapping in step when renaming either side.
     */
    public ActivityMainBinding(CoordinatorLayout root, MaterialButton projectButton, TextView emptyView, TextView printerCount,
            RecyclerView recyclerView, MaterialCardView serviceCard, TextView serverStatus, TextView serverUrl,
            MaterialToolbar toolbar, TextView addPrinterButton) {
        this.root = root;
        this.primaryButton = projectButton;
        this.emptyView = emptyView;
        this.printerCount = printerCount;
        this.recyclerView = recyclerView;
        this.tertiaryButton = serviceCard;
        this.serverStatus = serverStatus;
        this.serverUrl = serverUrl;
        this.toolbar = toolbar;
        this.secondaryButton = addPrinterButton;
    }
}
