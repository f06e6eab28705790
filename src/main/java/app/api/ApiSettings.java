package app.api;

import android.content.SharedPreferences;

import R1.l_2;
import S1.Intrinsics;
import app.util.TokenGenerator;
import e2.H_2;
import e2.S_2;
import id.ralmelio.printservice.ElangPrintApp;

public final class ApiSettings {
    public final SharedPreferences prefs;
    public final S_2 publicConfig;
    public final S_2 configState;

    public ApiSettings(ElangPrintApp app) {
        SharedPreferences sharedPreferences = app.getApplicationContext().getSharedPreferences("api_settings", 0);
        Intrinsics.d(sharedPreferences, "getSharedPreferences(...)");
        this.prefs = sharedPreferences;
        String token = sharedPreferences.getString("token", null);
        if (token == null || Z1.f_2.C0(token)) {
            token = TokenGenerator.generate();
            sharedPreferences.edit().putString("token", token).apply();
        }
        this.configState = H_2.b(new ApiConfig(sharedPreferences.getBoolean("service_enabled", true), sharedPreferences.getInt("port", 7778), sharedPreferences.getBoolean("require_token", true), token, sharedPreferences.getBoolean("allow_lan", false), sharedPreferences.getBoolean("autostart_on_boot", false)));
        this.publicConfig = this.configState;
    }

    public final void updateConfig(l_2 transform) {
        ApiConfig apiConfig = (ApiConfig) transform.h(this.configState.j());
        // LAN access always requires a token
        if (apiConfig.allowLan) {
            apiConfig = ApiConfig.copy(apiConfig, null, 59);
        }
        this.prefs.edit().putBoolean("service_enabled", apiConfig.serviceEnabled).putInt("port", apiConfig.port).putBoolean("require_token", apiConfig.requireToken).putString("token", apiConfig.token).putBoolean("allow_lan", apiConfig.allowLan).putBoolean("autostart_on_boot", apiConfig.autoStartOnBoot).apply();
        this.configState.l(null, apiConfig);
    }
}
