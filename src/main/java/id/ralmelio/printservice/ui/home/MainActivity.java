/*
 * Home screen that lists configured printers in a grid and leads to the editor, history, settings
 * and about screens. onCreate checks eleven views in the inflated layout and builds an
 * ActivityMainBinding from nine of them. It then installs the toolbar, a PrinterAdapter whose
 * column count comes from the screen width, listeners on three buttons, and a RepeatWhileStarted
 * coroutine. Finally it either asks for notification permission or, if the API config marks the
 * service enabled, starts PrintForegroundService. As an EditorContract it exposes the view model's
 * connection status flow and lets callers clear a dismissible status, with each use of the view
 * model going through getViewModel.
 */
package id.ralmelio.printservice.ui.home;

import app.printservice.internal.CallbackMapper;
import app.printer.editor.ActivityAccessor;
import app.printservice.internal.ForegroundServiceStarter;
import app.printservice.internal.HelpDialogClickListener;
import app.printservice.internal.MainClickListener;
import app.printservice.internal.PrinterAdapter;
import app.printservice.internal.PrinterListViewModel;
import app.printservice.internal.PrinterMenuHandler;
import app.printservice.internal.ProviderFactory;
import app.printservice.internal.RepeatWhileStarted;

import kotlin.Lazy;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.ViewModelLazy;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.activity.result.contract.ActivityResultContracts;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import androidx.activity.result.ActivityResultLauncher;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.ranges.RangesKt;
import kotlinx.coroutines.BuildersKt;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;

import androidx.appcompat.app.AppCompatActivity;
import kotlinx.coroutines.CoroutineStart;

import id.ralmelio.printservice.R;
import id.ralmelio.printservice.data.model.PrinterConfig;
import id.ralmelio.printservice.service.PrintForegroundService;
import id.ralmelio.printservice.ui.editor.PrinterEditorActivity;
import id.ralmelio.printservice.ui.history.HistoryActivity;
import id.ralmelio.printservice.ui.settings.SettingsActivity;

import java.util.List;

import androidx.core.content.ContextCompat;

import lifecycle.ConnectionStatus;
import lifecycle.EditorContract;

import app.api.ApiConfig;
import app.api.ApiSettings;

import databinding.ActivityMainBinding;

import androidx.viewbinding.ViewBindings;

import util.ThrowableMapper;

public final class MainActivity extends AppCompatActivity implements EditorContract {
    /**
     * Assigned once in onCreate after every required view is found. Each later read passes a null
     * guard that would throw UninitializedPropertyAccessException naming binding.
     */
    public ActivityMainBinding binding;
    /**
     * Created in onCreate before it is set on the recycler view. Reads go through a guard that
     * names adapter if it is still unset.
     */
    public PrinterAdapter adapter;
    /**
     * Lazily resolves the PrinterListViewModel. The two ActivityAccessor instances and
     * providerFactory supply the ViewModelStore, the CreationExtras and the factory, as
     * ViewModelLazy's constructor expects.
     */
    public final ViewModelLazy viewModel;
    public final ActivityResultLauncher permissionLauncher;

    public MainActivity() {
        ProviderFactory providerFactory = new ProviderFactory(0, this);
        this.viewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(PrinterListViewModel.class), new ActivityAccessor(this, 0), providerFactory, new ActivityAccessor(this, 1));
        // Registered in the constructor because AndroidX requires registerForActivityResult to be
        // called before the activity reaches STARTED. The granted or denied result is passed to
        // ForegroundServiceStarter.
        this.permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ForegroundServiceStarter(this));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent. The root is attached only by setContentView once all lookups
        // succeed.
        View viewInflate = getLayoutInflater().inflate(R.layout.activity_main, null, false);
        // id tracks the view being looked up, so the exception at the end names the first missing
        // one. For example, if serviceCard is absent, id is R.id.serviceCard when the chain falls
        // through.
        int id = R.id.projectButton;
        MaterialButton materialButton = (MaterialButton) ViewBindings.findChildViewById(viewInflate, R.id.projectButton);
        if (materialButton != null) {
            id = R.id.appBar;
            // appBar and appLogo are only checked for presence. Neither is passed into the binding
            // below.
            if ((AppBarLayout) ViewBindings.findChildViewById(viewInflate, R.id.appBar) != null) {
                id = R.id.appLogo;
                if ((ImageView) ViewBindings.findChildViewById(viewInflate, R.id.appLogo) != null) {
                    id = R.id.emptyView;
                    TextView textView = (TextView) ViewBindings.findChildViewById(viewInflate, R.id.emptyView);
                    if (textView != null) {
                        id = R.id.printerCount;
                        TextView textView2 = (TextView) ViewBindings.findChildViewById(viewInflate, R.id.printerCount);
                        if (textView2 != null) {
                            id = R.id.recyclerView;
                            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(viewInflate, R.id.recyclerView);
                            if (recyclerView != null) {
                                id = R.id.serviceCard;
                                MaterialCardView materialCardView = (MaterialCardView) ViewBindings.findChildViewById(viewInflate, R.id.serviceCard);
                                if (materialCardView != null) {
                                    id = R.id.serverStatus;
                                    TextView textView3 = (TextView) ViewBindings.findChildViewById(viewInflate, R.id.serverStatus);
                                    if (textView3 != null) {
                                        id = R.id.serverUrl;
                                        TextView textView4 = (TextView) ViewBindings.findChildViewById(viewInflate, R.id.serverUrl);
                                        if (textView4 != null) {
                                            id = R.id.toolbar;
                                            MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(viewInflate, R.id.toolbar);
                                            if (toolbar != null) {
                                                id = R.id.addPrinterButton;
                                                TextView textView5 = (TextView) ViewBindings.findChildViewById(viewInflate, R.id.addPrinterButton);
                                                if (textView5 != null) {
                                                    CoordinatorLayout root = (CoordinatorLayout) viewInflate;
                                                    // The binding gets the root plus the nine views
                                                    // found above, in the order of its constructor's
                                                    // parameters.
                                                    this.binding = new ActivityMainBinding(root, materialButton, textView,
                                                            textView2, recyclerView, materialCardView, textView3, textView4, toolbar, textView5);
                                                    setContentView(root);
                                                    ActivityMainBinding activityMainBinding = this.binding;
                                                    if (activityMainBinding == null) {
                                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                        activityMainBinding = null;
                                                    }
                                                    setSupportActionBar(activityMainBinding.toolbar);
                                                    ActivityMainBinding activityMainBinding2 = this.binding;
                                                    if (activityMainBinding2 == null) {
                                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                        activityMainBinding2 = null;
                                                    }
                                                    activityMainBinding2.toolbar.setSubtitle("v0.8.1");
                                                    // Both callbacks are built around this activity, so
                                                    // item events from the grid are routed back into it.
                                                    this.adapter = new PrinterAdapter(new CallbackMapper(0, this), new PrinterMenuHandler(0, this));
                                                    // One grid column per 240dp of screen width, kept between 1 and 6
                                                    int iClamp = RangesKt.coerceIn((getResources().getConfiguration().screenWidthDp - 24) / 240, 1, 6);
                                                    ActivityMainBinding activityMainBinding3 = this.binding;
                                                    if (activityMainBinding3 == null) {
                                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                        activityMainBinding3 = null;
                                                    }
                                                    // iClamp comes from the line above. For example,
                                                    // screenWidthDp 411 gives (411-24)/240 = 1 column,
                                                    // 1280 gives 1256/240 = 5, and 2000 gives 1976/240 =
                                                    // 8, which is clamped to 6. A width under 264dp
                                                    // gives 0, which is raised to 1.
                                                    activityMainBinding3.recyclerView.setLayoutManager(new GridLayoutManager(this, iClamp));
                                                    ActivityMainBinding activityMainBinding4 = this.binding;
                                                    if (activityMainBinding4 == null) {
                                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                        activityMainBinding4 = null;
                                                    }
                                                    PrinterAdapter printerAdapter = this.adapter;
                                                    if (printerAdapter == null) {
                                                        Intrinsics.throwUninitializedPropertyAccessException("adapter");
                                                        printerAdapter = null;
                                                    }
                                                    activityMainBinding4.recyclerView.setAdapter(printerAdapter);
                                                    ActivityMainBinding activityMainBinding5 = this.binding;
                                                    if (activityMainBinding5 == null) {
                                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                        activityMainBinding5 = null;
                                                    }
                                                    // The three buttons each get their own
                                                    // MainClickListener, told apart only by the second
                                                    // argument 0, 1 or 2.
                                                    activityMainBinding5.primaryButton.setOnClickListener(new MainClickListener(this, 0));
                                                    ActivityMainBinding activityMainBinding6 = this.binding;
                                                    if (activityMainBinding6 == null) {
                                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                        activityMainBinding6 = null;
                                                    }
                                                    activityMainBinding6.secondaryButton.setOnClickListener(new MainClickListener(this, 1));
                                                    ActivityMainBinding activityMainBinding7 = this.binding;
                                                    if (activityMainBinding7 == null) {
                                                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                        activityMainBinding7 = null;
                                                    }
                                                    activityMainBinding7.tertiaryButton.setOnClickListener(new MainClickListener(this, 2));
                                                    // Launched in the lifecycle scope, so the coroutine
                                                    // is cancelled when the activity is destroyed.
                                                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new RepeatWhileStarted(this).run((Continuation) continuation));
                                                    // On API 33 and above without POST_NOTIFICATIONS,
                                                    // the permission request is made and the direct
                                                    // service start in the else branch is skipped on
                                                    // this pass. Below API 33, or when already granted,
                                                    // the config decides whether the service starts.
                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                                                        this.permissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
                                                    } else {
                                                        // Getting the value of the app container's api Lazy
                                                        // initialises it on first access. The service starts
                                                        // only when the public config's serviceEnabled flag
                                                        // is true.
                                                        if (((ApiConfig) ((ApiSettings) ((Lazy) ThrowableMapper.appContainer(this).api).getValue()).publicConfig.getValue()).serviceEnabled) {
                                                            MutableStateFlow serviceState = PrintForegroundService.state;
                                                            // startForegroundService runs on every onCreate that
                                                            // reaches this branch, including recreations such as
                                                            // rotation.
                                                            startForegroundService(new Intent(this, PrintForegroundService.class));
                                                        }
                                                    }
                                                    return;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the eleven lookups returned null.
        String resourceName = viewInflate.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * The first call creates the view model, or fetches it from the activity's store. Later calls
     * return that same instance, so every caller shares one state.
     */
    public final PrinterListViewModel getViewModel() {
        return (PrinterListViewModel) this.viewModel.getValue();
    }

    @Override
    public final StateFlow getConnectionState() {
        // Returns the read-only status flow held by the view model's stateScope, which callers
        // observe for connection changes.
        return getViewModel().stateScope.status;
    }

    @Override
    public final void dismissConnectionStatus() {
        // The value is cleared unless a status is present and reports itself not dismissible. Null
        // becomes null again, a dismissible status becomes null, and a non-dismissible status is
        // left in place.
        MutableStateFlow controller = getViewModel().stateScope.mutableStatus;
        ConnectionStatus connectionStatus = (ConnectionStatus) controller.getValue();
        boolean keepStatus = false;
        if (connectionStatus != null && !connectionStatus.getDismissible()) {
            keepStatus = true;
        }
        if (!keepStatus) {
            controller.setValue(null);
        }
    }

    public final void openEditor(PrinterConfig printer) {
        // When printer is null the printer_id extra is put with a null value, so the editor
        // receives no id.
        Intent intent = new Intent(this, PrinterEditorActivity.class).putExtra("printer_id", printer != null ? printer.getId() : null);
        // putExtra returns the same Intent, and this check throws if that result were ever null.
        Intrinsics.checkNotNullExpressionValue(intent, "putExtra(...)");
        startActivity(intent);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        Intrinsics.checkNotNullParameter(menu, "menu");
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        int itemId = item.getItemId();
        // Passes the view model's current printers list back to submitPrinters unchanged, with no
        // copy or filter here.
        if (itemId == R.id.action_show_all) {
            PrinterListViewModel viewModel = getViewModel();
            List list = (List) viewModel.printers.getValue();
            viewModel.submitPrinters(list);
            return true;
        }
        if (itemId == R.id.action_history) {
            // History and settings open as new activities on top of this one, and the item counts
            // as consumed.
            startActivity(new Intent(this, HistoryActivity.class));
            return true;
        }
        if (itemId == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        // Unknown items go to the default handling. Only action_about continues to the dialog
        // below.
        if (itemId != R.id.action_about) {
            return super.onOptionsItemSelected(item);
        }
        // Inflated without a parent because the dialog, not this activity, attaches it through
        // setView.
        View viewInflate = getLayoutInflater().inflate(R.layout.dialog_about, null, false);
        int i = R.id.aboutVersion;
        TextView textView = (TextView) ViewBindings.findChildViewById(viewInflate, R.id.aboutVersion);
        // The about dialog requires aboutVersion. Without it the same missing-view exception as in
        // onCreate is thrown.
        if (textView == null) {
            String resourceName = viewInflate.getResources().getResourceName(i);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        LinearLayout linearLayout = (LinearLayout) viewInflate;
        // The version text is inserted as the single argument of the about_version format string.
        textView.setText(getString(R.string.about_version, "0.8.1"));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.about_title);
        builder.setView(linearLayout);
        builder.setPositiveButton(R.string.btn_close, null);
        // The same listener class as in the history screen's help dialog, built here with 0
        // instead of 1 as its second argument.
        HelpDialogClickListener helpDialogClickListener = new HelpDialogClickListener(this, 0);
        builder.setNeutralButton(R.string.btn_project_details, helpDialogClickListener);
        builder.show();
        return true;
    }

}
