/*
 * Click handler for main-screen buttons chosen by n. Value 0 opens the project web page in a
 * viewing app, 1 opens the printer editor with no existing config, and any other value starts the
 * settings screen.
 */
package app.printservice.internal;

import id.ralmelio.printservice.R;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import kotlin.ResultKt;

import id.ralmelio.printservice.ui.home.MainActivity;
import id.ralmelio.printservice.ui.settings.SettingsActivity;

public final class MainClickListener implements View.OnClickListener {
   public final MainActivity activity;
   public final int n;

   public MainClickListener(MainActivity activity, int n) {
      this.n = n;
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      MainActivity activity = this.activity;
      switch (this.n) {
         case 0: {
            try {
               activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(activity.getString(R.string.project_url))));
            } catch (Throwable e) {
               ResultKt.createFailure(e);
            }
            return;
         }
         case 1: {
            activity.openEditor(null);
            return;
         }
         default: {
            activity.startActivity(new Intent(activity, SettingsActivity.class));
            return;
         }
      }
   }
}
