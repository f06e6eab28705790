/*
 * Starts the print foreground service when an activity result arrives, but only if the saved API
 * settings mark the service as enabled.
 */
package app.printservice.internal;

import android.content.Context;
import android.content.Intent;

import app.api.ApiConfig;
import app.api.ApiSettings;
import kotlin.Lazy;
import androidx.activity.result.ActivityResultCallback;
import util.ThrowableMapper;

import id.ralmelio.printservice.service.PrintForegroundService;
import id.ralmelio.printservice.ui.home.MainActivity;

public final class ForegroundServiceStarter implements ActivityResultCallback {
   public final Object activity;

   public ForegroundServiceStarter(Object activity) {
      this.activity = activity;
   }

   @Override
   public void onActivityResult(Object result) {
      // The stored object must be a MainActivity. It is the Context for both the app container
      // lookup and the service intent.
      Context context = (MainActivity) this.activity;
      // Starts the service only when it is enabled in the saved settings
      if (((ApiConfig) ((ApiSettings) ((Lazy) ThrowableMapper.appContainer(context).api).getValue()).publicConfig.getValue()).serviceEnabled) {
         PrintForegroundService.Companion companion = PrintForegroundService.Companion;
         // The result argument is never read; only the settings flag decides whether the service
         // starts.
         context.startForegroundService(new Intent(context, PrintForegroundService.class));
      }
   }
}
