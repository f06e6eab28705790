/*
 * Immutable value holding the local API's settings: whether the service runs, its port, the token
 * policy and token, LAN exposure and start on boot. ApiSettings builds it from preferences and
 * replaces it whole through the constructor or copy. Equality over all six fields lets a state
 * flow tell whether a new value differs from the old one.
 */
package app.api;

import kotlin.jvm.internal.Intrinsics;

public final class ApiConfig {
    public final boolean allowLan;
    public final boolean autoStartOnBoot;
    public final int port;
    public final boolean requireToken;
    public final boolean serviceEnabled;
    public final String token;

    public ApiConfig(boolean serviceEnabled, int port, boolean requireToken, String token, boolean allowLan, boolean autoStartOnBoot) {
        Intrinsics.checkNotNullParameter(token, "token");
        this.serviceEnabled = serviceEnabled;
        this.port = port;
        this.requireToken = requireToken;
        this.token = token;
        this.allowLan = allowLan;
        this.autoStartOnBoot = autoStartOnBoot;
    }

    /**
     * Picks the listen address: with allowLan the server binds every IPv4 interface, otherwise
     * only loopback, so other devices can't connect.
     */
    public final String bindAddress() {
        return this.allowLan ? "0.0.0.0" : "127.0.0.1";
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ApiConfig)) {
            return false;
        }
        ApiConfig apiConfig = (ApiConfig) obj;
        return this.serviceEnabled == apiConfig.serviceEnabled && this.port == apiConfig.port && this.requireToken == apiConfig.requireToken && Intrinsics.areEqual(this.token, apiConfig.token) && this.allowLan == apiConfig.allowLan && this.autoStartOnBoot == apiConfig.autoStartOnBoot;
    }

    @Override
    public final int hashCode() {
        // Folds the six fields in declaration order with multiplier 31, so configs that are equal
        // under equals hash alike.
        return Boolean.hashCode(this.autoStartOnBoot) + ((Boolean.hashCode(this.allowLan) + ((this.token.hashCode() + ((Boolean.hashCode(this.requireToken) + ((Integer.hashCode(this.port) + (Boolean.hashCode(this.serviceEnabled) * 31)) * 31)) * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        boolean serviceEnabled = this.serviceEnabled;
        int port = this.port;
        boolean requireToken = this.requireToken;
        String token = this.token;
        boolean allowLan = this.allowLan;
        boolean autoStartOnBoot = this.autoStartOnBoot;
        StringBuilder sb = new StringBuilder("ApiConfig(serviceEnabled=");
        sb.append(serviceEnabled);
        sb.append(", port=");
        sb.append(port);
        sb.append(", requireToken=");
        sb.append(requireToken);
        sb.append(", token=");
        sb.append(token);
        sb.append(", allowLan=");
        sb.append(allowLan);
        sb.append(", autoStartOnBoot=");
        sb.append(autoStartOnBoot);
        sb.append(")");
        return sb.toString();
    }

    // Mask bit 4 keeps requireToken (otherwise true), bit 8 keeps token (otherwise the given one)
    public static ApiConfig copy(ApiConfig apiConfig, String token, int mask) {
        boolean serviceEnabled = apiConfig.serviceEnabled;
        int port = apiConfig.port;
        // All fields other than requireToken and token are always carried over unchanged; the null
        // check runs after the mask, so a null token passes only when bit 8 swaps in the stored
        // one.
        boolean requireToken = (mask & 4) != 0 ? apiConfig.requireToken : true;
        if ((mask & 8) != 0) {
            token = apiConfig.token;
        }
        boolean allowLan = apiConfig.allowLan;
        boolean autoStartOnBoot = apiConfig.autoStartOnBoot;
        Intrinsics.checkNotNullParameter(token, "token");
        return new ApiConfig(serviceEnabled, port, requireToken, token, allowLan, autoStartOnBoot);
    }
}
