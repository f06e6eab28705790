/*
 * Zero-argument factories chosen by n, each using source as its input. They build view-model
 * factories for the main and history screens, return a view model's coroutine scope, open an
 * in-memory database connection, run a deferred one-argument call from a Pair, register a
 * saved-state recreator, or build a SQLite open helper from a config. The default case serves the
 * history screen, so any n outside 0 to 5 builds the PrintJobViewModel factory.
 */
package app.printservice.internal;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;

import kotlin.Unit;
import schema.SchemaCallback;
import di.AppContainer;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import app.history.adapter.PrintJobViewModel;
import kotlin.jvm.internal.Reflection;
import kotlin.Pair;
import androidx.savedstate.Recreator;
import androidx.savedstate.SavedStateRegistryOwner;
import app.database.Database;
import sqlite.OpenHelper;
import sqlite.OpenHelperConfig;
import util.ThrowableMapper;
import androidx.lifecycle.viewmodel.InitializerViewModelFactoryBuilder;

import id.ralmelio.printservice.ui.history.HistoryActivity;
import id.ralmelio.printservice.ui.home.MainActivity;

public final class ProviderFactory implements Function0 {
   public final int n;
   public final Object source;

   public ProviderFactory(int n, Object source) {
      this.n = n;
      this.source = source;
   }

   @Override
   public final Object invoke() {
      Object source = this.source;
      switch (this.n) {
         case 0: {
            AppContainer container = ThrowableMapper.appContainer((MainActivity) source);
            InitializerViewModelFactoryBuilder builder = new InitializerViewModelFactoryBuilder();
            InitializerFactory creator = new InitializerFactory(container, 0);
            // The container-backed creator is registered for PrinterListViewModel only, so the
            // built factory has no initializer for any other class.
            builder.addInitializer(Reflection.getOrCreateKotlinClass(PrinterListViewModel.class), creator);
            return builder.build();
         }
         case 1:
            return ViewModelKt.getViewModelScope((ViewModel) source);
         case 2:
            // ":memory:" is SQLite's name for a private in-memory database that is gone once its
            // connection closes.
            return ((Database) source).openConnection(":memory:");
         case 3: {
            Pair call = (Pair) source;
            // Applies the pair's first element, a one-argument function, to its second element, so
            // the call is deferred until invoke.
            return ((Function1) call.getFirst()).invoke(call.getSecond());
         }
         case 4: {
            LifecycleOwner owner = (LifecycleOwner) source;
            // The Recreator observer lets the owner's saved-state registry restore the components
            // registered for recreation after the owner is recreated.
            owner.getLifecycle().addObserver(new Recreator((SavedStateRegistryOwner) owner));
            return Unit.INSTANCE;
         }
         case 5: {
            OpenHelperConfig config = (OpenHelperConfig) source;
            String name = config.name;
            Context context = config.context;
            SchemaCallback callback = config.callback;
            String helperName = config.name;
            SQLiteOpenHelper helper = new OpenHelper(context, helperName, callback);
            // Write-ahead logging follows the config flag. The helper is returned without opening
            // the database.
            helper.setWriteAheadLoggingEnabled(config.writeAheadLogging);
            return helper;
         }
         default: {
            AppContainer container = ThrowableMapper.appContainer((HistoryActivity) source);
            InitializerViewModelFactoryBuilder builder = new InitializerViewModelFactoryBuilder();
            InitializerFactory creator = new InitializerFactory(container, 1);
            // Same construction as case 0, but registers the history screen's PrintJobViewModel,
            // with creator index 1.
            builder.addInitializer(Reflection.getOrCreateKotlinClass(PrintJobViewModel.class), creator);
            return builder.build();
         }
      }
   }
}
