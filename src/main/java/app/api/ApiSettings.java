/*
 * Keeps the API configuration in private shared preferences and publishes the current value
 * through a state flow. Construction loads every field, first creating and saving a token if none
 * is stored. updateConfig transforms the current value, enforces the LAN rule, queues the write
 * with apply and only then publishes.
 */
package app.api;

import android.content.SharedPreferences;
import android.content.Context;

import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;
import kotlin.jvm.internal.Intrinsics;
import app.util.TokenGenerator;
import id.ralmelio.printservice.ElangPrintApp;

public final class ApiSettings {
    public final SharedPreferences prefs;
    public final MutableStateFlow<ApiConfig> publicConfig;
    public final MutableStateFlow<ApiConfig> configState;

    public ApiSettings(ElangPrintApp app) {
        SharedPreferences sharedPreferences = app.getApplicationContext().getSharedPreferences("api_settings", Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "getSharedPreferences(...)");
        this.prefs = sharedPreferences;
        String token = sharedPreferences.getString("token", null);
        // A missing or blank token is generated and written at once, so later launches reuse it.
        if (token == null || StringsKt.isBlank(token)) {
            token = TokenGenerator.generate();
            sharedPreferences.edit().putString("token", token).apply();
        }
        // First-run defaults are service on, port 7778, token required, LAN off and no start on
        // boot.
        this.configState = StateFlowKt.MutableStateFlow(new ApiConfig(sharedPreferences.getBoolean("service_enabled", true), sharedPreferences.getInt("port", 7778), sharedPreferences.getBoolean("require_token", true), token, sharedPreferences.getBoolean("allow_lan", false), sharedPreferences.getBoolean("autostart_on_boot", false)));
        this.publicConfig = this.configState;
    }

    public final void updateConfig(Function1<ApiConfig, ApiConfig> transform) {
        ApiConfig apiConfig = transform.invoke(this.configState.getValue());
        // LAN access always requires a token
        if (apiConfig.allowLan) {
            // Mask 59 is binary 111011: bit 4 is clear, which forces requireToken to true, and bit
            // 8 is set, which keeps the current token, so the null argument is discarded.
            apiConfig = ApiConfig.copy(apiConfig, null, 59);
        }
        this.prefs.edit().putBoolean("service_enabled", apiConfig.serviceEnabled).putInt("port", apiConfig.port).putBoolean("require_token", apiConfig.requireToken).putString("token", apiConfig.token).putBoolean("allow_lan", apiConfig.allowLan).putBoolean("autostart_on_boot", apiConfig.autoStartOnBoot).apply();
        this.configState.setValue(apiConfig);
    }
}
