/*
 * Shows the history of print jobs in a vertical list. onCreate inflates the layout, checks that
 * the empty-state text, the job list and the toolbar all exist, wraps them in an
 * ActivityHistoryBinding, and turns the toolbar into an action bar whose navigation arrow closes
 * the screen. A PrintJobAdapter is attached to the list, and a coroutine in the lifecycle scope
 * runs a JobCollector that is given both this activity and that adapter. The options menu holds a
 * help item that opens a dialog, and HelpDialogClickListener handles that dialog's positive
 * button.
 */
package id.ralmelio.printservice.ui.history;

import app.printservice.internal.CallbackMapper;
import app.printservice.internal.HelpDialogClickListener;
import app.printservice.internal.ProviderFactory;

import databinding.ActivityHistoryBinding;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import androidx.viewbinding.ViewBindings;

import androidx.appcompat.app.ActionBar;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.ViewModelLazy;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import com.google.android.material.appbar.MaterialToolbar;

import androidx.appcompat.app.AppCompatActivity;
import kotlinx.coroutines.CoroutineStart;

import app.history.adapter.HistoryActivityAccessor;
import history.JobCollector;
import app.history.adapter.PrintJobAdapter;
import app.history.adapter.PrintJobViewModel;

import id.ralmelio.printservice.R;

public final class HistoryActivity extends AppCompatActivity {
    /**
     * Assigned once in onCreate, and only after all three child views are found. Each later read
     * in onCreate passes a null guard that would throw UninitializedPropertyAccessException naming
     * binding.
     */
    public ActivityHistoryBinding binding;
    public final ViewModelLazy viewModel;

    public HistoryActivity() {
        ProviderFactory providerFactory = new ProviderFactory(6, this);
        // ViewModelLazy resolves the PrintJobViewModel only on its first getValue. Its arguments
        // supply, in order, the Kotlin class, the ViewModelStore producer, the factory producer
        // and the CreationExtras producer, so the view model itself is not resolved while the
        // activity is being constructed.
        this.viewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(PrintJobViewModel.class), new HistoryActivityAccessor(this, 0), providerFactory, new HistoryActivityAccessor(this, 1));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent, so the root is attached only by setContentView below.
        View viewInflate = getLayoutInflater().inflate(R.layout.activity_history, null, false);
        // id always holds the view currently being looked up, so a null lookup makes the exception
        // at the end name that view. For example, a layout without jobList fails with a message
        // naming R.id.jobList.
        int id = R.id.emptyView;
        TextView textView = (TextView) ViewBindings.findChildViewById(viewInflate, R.id.emptyView);
        if (textView != null) {
            id = R.id.jobList;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(viewInflate, R.id.jobList);
            if (recyclerView != null) {
                id = R.id.toolbar;
                MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(viewInflate, R.id.toolbar);
                if (toolbar != null) {
                    CoordinatorLayout root = (CoordinatorLayout) viewInflate;
                    ActivityHistoryBinding inflate = new ActivityHistoryBinding();
                    inflate.emptyView = textView;
                    inflate.jobList = recyclerView;
                    inflate.toolbar = toolbar;
                    this.binding = inflate;
                    setContentView(root);
                    ActivityHistoryBinding activityHistoryBinding = this.binding;
                    if (activityHistoryBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        activityHistoryBinding = null;
                    }
                    setSupportActionBar(activityHistoryBinding.toolbar);
                    ActionBar supportActionBar = getSupportActionBar();
                    if (supportActionBar != null) {
                        supportActionBar.setDisplayHomeAsUpEnabled(true);
                    }
                    ActivityHistoryBinding activityHistoryBinding2 = this.binding;
                    if (activityHistoryBinding2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        activityHistoryBinding2 = null;
                    }
                    // This is set after setSupportActionBar, so it replaces the listener the
                    // action bar installs. Tapping the arrow finishes the activity directly
                    // instead of reaching onOptionsItemSelected.
                    activityHistoryBinding2.toolbar.setNavigationOnClickListener(view -> finish());
                    PrintJobAdapter printJobAdapter = new PrintJobAdapter(new CallbackMapper(6, this));
                    ActivityHistoryBinding activityHistoryBinding3 = this.binding;
                    if (activityHistoryBinding3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        activityHistoryBinding3 = null;
                    }
                    activityHistoryBinding3.jobList.setLayoutManager(new LinearLayoutManager(this));
                    ActivityHistoryBinding activityHistoryBinding4 = this.binding;
                    if (activityHistoryBinding4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        activityHistoryBinding4 = null;
                    }
                    activityHistoryBinding4.jobList.setAdapter(printJobAdapter);
                    // The collector runs in the lifecycle scope, so it is cancelled when the
                    // activity is destroyed. It gets the same adapter instance that was set on
                    // jobList.
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new JobCollector(this, printJobAdapter).run((Continuation) continuation));
                    return;
                }
            }
        }
        // Reached only when one of the three lookups returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(viewInflate.getResources().getResourceName(id)));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        Intrinsics.checkNotNullParameter(menu, "menu");
        getMenuInflater().inflate(R.menu.menu_history, menu);
        // Returning true makes the inflated menu, with its help item, visible.
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // Every item other than help, including home, falls through to the default handling.
        if (item.getItemId() != R.id.action_help) {
            return super.onOptionsItemSelected(item);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.help_title);
        builder.setMessage(R.string.help_body);
        // Cancel has a null listener, so it only dismisses the dialog.
        builder.setNegativeButton(R.string.btn_cancel, null);
        builder.setPositiveButton(R.string.help_wifi_settings, new HelpDialogClickListener(this, 1));
        builder.show();
        return true;
    }

}
