package app.printservice.internal;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.lifecycle.P_2;
import androidx.lifecycle.b0_2;
import androidx.lifecycle.u_2;

import core.UnitValue;
import dbcallback.OpenCallback;
import di.AppContainer;
import functions.NullaryFunction;
import app.history.adapter.PrintJobViewModel;
import menu.SharedCallback;
import reflect.KotlinClassCache;
import room.DeferredCall;
import savedstate.SavedStateOwner;
import savedstate.StateRestorer;
import shared.MatchResultHolder;
import sqlite.OpenHelper;
import sqlite.OpenHelperConfig;
import text.ContainerAccess;
import viewmodel.FactoryBuilder;

import id.ralmelio.printservice.ui.history.HistoryActivity;
import id.ralmelio.printservice.ui.home.MainActivity;

/**
 * Produces a different object for each n, casting source to the type that branch expects.
 */
public final class ProviderFactory implements NullaryFunction {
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
            int marker = MainActivity.initMarker;
            AppContainer container = ContainerAccess.containerOf((MainActivity) source);
            FactoryBuilder builder = new FactoryBuilder(0);
            // Creator index 0 pairs with PrinterListViewModel here and index 1 with
            // PrintJobViewModel below. The index must stay matched to the class it is registered
            // for.
            ViewModelCreator creator = new ViewModelCreator(container, 0);
            builder.register(KotlinClassCache.getOrCreateKotlinClass(PrinterListViewModel.class), creator);
            return builder.build();
         }
         case 1:
            return P_2.f((b0_2) source);
         case 2:
            // ":memory:" is SQLite's name for a database kept only in memory.
            return ((MatchResultHolder) source).open(":memory:");
         case 3: {
            DeferredCall call = (DeferredCall) source;
            // Applies the stored target to the stored argument, deferring the call until this
            // factory is invoked.
            return call.target.apply(call.argument);
         }
         case 4: {
            u_2 owner = (SavedStateOwner) source;
            owner.f().a(new StateRestorer(0, owner));
            return UnitValue.INSTANCE;
         }
         case 5: {
            OpenHelperConfig config = (OpenHelperConfig) source;
            String name = config.name;
            SharedCallback holder = new SharedCallback();
            // The holder starts empty.
            holder.ref = null;
            Context context = config.context;
            OpenCallback callback = config.callback;
            String helperName = config.name;
            SQLiteOpenHelper helper = new OpenHelper(context, helperName, holder, callback);
            // The write-ahead logging flag is applied before the helper is returned, and so before
            // any database is opened through it.
            helper.setWriteAheadLoggingEnabled(config.writeAheadLogging);
            return helper;
         }
         default: {
            int marker = HistoryActivity.initMarker;
            AppContainer container = ContainerAccess.containerOf((HistoryActivity) source);
            FactoryBuilder builder = new FactoryBuilder(0);
            ViewModelCreator creator = new ViewModelCreator(container, 1);
            builder.register(KotlinClassCache.getOrCreateKotlinClass(PrintJobViewModel.class), creator);
            return builder.build();
         }
      }
   }
}
