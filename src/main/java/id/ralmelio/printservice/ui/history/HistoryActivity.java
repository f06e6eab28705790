package id.ralmelio.printservice.ui.history;

import app.printservice.internal.CallbackMapper;
import app.printservice.internal.HelpDialogClickListener;
import app.printservice.internal.ProviderFactory;

import common.VariableCache;

import dialog.AlertDialogBuilder;

import runtime.Intrinsics;
import runtime.Reflection;

import views.ResourceBinder;

import actionbar.ActionBarController;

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

import coroutines.BlockingRunner;

import com.google.android.material.appbar.MaterialToolbar;

import appcompat.CompatActivity;
import appcompat.DialogParams;

import app.history.adapter.HistoryActivityAccessor;
import history.JobCollector;
import app.history.adapter.PrintJobAdapter;
import app.history.adapter.PrintJobViewModel;

import id.ralmelio.printservice.R;

/**
 * Screen listing past print jobs. The list is fed by a coroutine tied to this activity's lifecycle
 * and is not loaded here directly.
 */
public final class HistoryActivity extends CompatActivity {
    public static final int STABILITY;
    public VariableCache binding;
    public final ViewModelLazy viewModel;

    static {
        STABILITY = 0;
    }

    public HistoryActivity() {
        ProviderFactory providerFactory = new ProviderFactory(6, this);
        // ViewModelLazy builds nothing here. The view model is resolved on the first getValue(),
        // which the constructor never calls.
        this.viewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(PrintJobViewModel.class), new HistoryActivityAccessor(this, 0), providerFactory, new HistoryActivityAccessor(this, 1));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent. The root reaches the window only through setContentView
        // further down.
        View viewInflate = getLayoutInflater().inflate(2131427356, null, false);
        // id always holds the lookup being tried, so the exception at the end of the method names
        // the view that was absent.
        int id = 2131230934;
        TextView textView = (TextView) ResourceBinder.findChildViewById(viewInflate, 2131230934);
        if (textView != null) {
            id = 2131230998;
            RecyclerView recyclerView = (RecyclerView) ResourceBinder.findChildViewById(viewInflate, 2131230998);
            if (recyclerView != null) {
                id = 2131231276;
                MaterialToolbar toolbar = (MaterialToolbar) ResourceBinder.findChildViewById(viewInflate, 2131231276);
                if (toolbar != null) {
                    CoordinatorLayout root = (CoordinatorLayout) viewInflate;
                    // The slots are positional: first is the text view, second the list, third the
                    // toolbar. Every later cast depends on this order.
                    VariableCache inflate = new VariableCache();
                    inflate.first = textView;
                    inflate.second = recyclerView;
                    inflate.third = toolbar;
                    this.binding = inflate;
                    setContentView(root);
                    VariableCache activityHistoryBinding = this.binding;
                    // binding was assigned a new object just above, so this branch does not run
                    // within onCreate.
                    if (activityHistoryBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccess("binding");
                        activityHistoryBinding = null;
                    }
                    setSupportActionBar((MaterialToolbar) activityHistoryBinding.third);
                    ActionBarController supportActionBar = getSupportActionBar();
                    if (supportActionBar != null) {
                        supportActionBar.setDisplayHomeAsUpEnabled(true);
                    }
                    VariableCache activityHistoryBinding2 = this.binding;
                    if (activityHistoryBinding2 == null) {
                        Intrinsics.throwUninitializedPropertyAccess("binding");
                        activityHistoryBinding2 = null;
                    }
                    ((MaterialToolbar) activityHistoryBinding2.third).setNavigationOnClickListener(new com.google.android.material.datepicker.l_2(5, this));
                    PrintJobAdapter printJobAdapter = new PrintJobAdapter(new CallbackMapper(6, this));
                    VariableCache activityHistoryBinding3 = this.binding;
                    if (activityHistoryBinding3 == null) {
                        Intrinsics.throwUninitializedPropertyAccess("binding");
                        activityHistoryBinding3 = null;
                    }
                    ((RecyclerView) activityHistoryBinding3.second).setLayoutManager(new LinearLayoutManager(1));
                    VariableCache activityHistoryBinding4 = this.binding;
                    if (activityHistoryBinding4 == null) {
                        Intrinsics.throwUninitializedPropertyAccess("binding");
                        activityHistoryBinding4 = null;
                    }
                    ((RecyclerView) activityHistoryBinding4.second).setAdapter(printJobAdapter);
                    // Started only after the adapter is attached, so the first collected value
                    // already has a target. The scope is cancelled when the activity is destroyed.
                    BlockingRunner.launch(LifecycleOwnerKt.getLifecycleScope(this), null, new JobCollector(this, printJobAdapter, null), 3);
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
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // Any item other than help, including up navigation, goes to the superclass.
        if (item.getItemId() != R.id.action_help) {
            return super.onOptionsItemSelected(item);
        }
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setTitle(R.string.help_title);
        DialogParams dialogParams = (DialogParams) builder.params;
        dialogParams.message = dialogParams.context.getText(R.string.help_body);
        builder.setNegativeButton(R.string.btn_cancel, null);
        builder.setPositiveButton(R.string.help_wifi_settings, new HelpDialogClickListener(this, 1));
        builder.show();
        return true;
    }

}
