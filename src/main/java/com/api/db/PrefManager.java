/*
 * Keeps app settings and auth tokens in private SharedPreferences, each under its own key. Setters
 * write with apply, which updates the in-memory values at once and saves to disk later. The app
 * config is stored as Gson JSON and cached in a field after the first read or write, so later
 * reads skip parsing.
 */
package com.api.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.api.R;
import com.api.model.config.Config;
import com.google.gson.Gson;
import com.melvebex.arc.core.inject.scope.AppContext;

import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PrefManager {

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();
    /**
     * Cache of the parsed config; while it is null, each call checks the stored JSON again.
     */
    private Config appConfig;

    @Inject
    public PrefManager(@AppContext Context context) {
        preferences = context.getSharedPreferences("vlive_preferences", Context.MODE_PRIVATE);
    }

    public Config getAppConfig() {
        // Parses once on first use; after that the cached object is returned without touching
        // preferences.
        if (appConfig == null) {
            String json = preferences.getString("app_config", null);
            appConfig = json == null ? null : gson.fromJson(json, Config.class);
        }
        return appConfig;
    }

    public void setAppConfig(Config config) {
        appConfig = config;
        // Writing null stores null, which SharedPreferences treats as removing the key.
        preferences.edit().putString("app_config", config == null ? null : gson.toJson(config)).apply();
    }

    public String getDeviceJWT() {
        // Tokens default to null, which AuthInterceptor treats as no header to send.
        return preferences.getString("device_jwt", null);
    }

    public void setDeviceJWT(String token) {
        preferences.edit().putString("device_jwt", token).apply();
    }

    public String getSessionJWT() {
        return preferences.getString("session_jwt", null);
    }

    public void setSessionJWT(String token) {
        preferences.edit().putString("session_jwt", token).apply();
    }

    public String getRefreshToken() {
        // AuthInterceptor sends this token only on the refresh-session request.
        return preferences.getString("refresh_token", null);
    }

    public void setRefreshToken(String token) {
        preferences.edit().putString("refresh_token", token).apply();
    }

    public long getAuthExpiry() {
        // Returns 0 until an expiry is stored.
        return preferences.getLong("auth_expiry", 0);
    }

    public void setAuthExpiry(long expiry) {
        preferences.edit().putLong("auth_expiry", expiry).apply();
    }

    public long getSessionExpiry() {
        return preferences.getLong("session_expiry", 0);
    }

    public void setSessionExpiry(long expiry) {
        preferences.edit().putLong("session_expiry", expiry).apply();
    }

    public String getCountryCode() {
        // With no stored value, falls back to the device locale's country.
        return preferences.getString("country_code", Locale.getDefault().getCountry());
    }

    public String getLanguageCode() {
        return preferences.getString("language_code", "en");
    }

    public boolean getWifiStatus() {
        // Defaults to true until a value is stored.
        return preferences.getBoolean("wifi_status", true);
    }

    public void setWifiStatus(boolean wifiOnly) {
        preferences.edit().putBoolean("wifi_status", wifiOnly).apply();
    }

    public String drmLicenseUrl() {
        Config config = getAppConfig();
        // Returns an empty string when there is no config or no URL, so callers always get a
        // non-null value.
        return config == null || config.getDrmLicenseUrl() == null ? "" : config.getDrmLicenseUrl();
    }

    public int getDownloadVideoQuality() {
        return preferences.getInt("download_video_quality", R.string.none);
    }

    public void setDownloadVideoQuality(int quality) {
        preferences.edit().putInt("download_video_quality", quality).apply();
    }

    public boolean getCheckPgFlag() {
        return preferences.getBoolean("check_pg_flag", false);
    }

    public void setCheckPgFlag(boolean checked) {
        preferences.edit().putBoolean("check_pg_flag", checked).apply();
    }

    public String getPreLoginScreen() {
        return preferences.getString("pre_login_screen", null);
    }

    public void setPreLoginScreen(String screen) {
        preferences.edit().putString("pre_login_screen", screen).apply();
    }

    public boolean getWatchCompletely() {
        return preferences.getBoolean("watch_completely", false);
    }

    public void setWatchCompletely(boolean watched) {
        preferences.edit().putBoolean("watch_completely", watched).apply();
    }

    public long getLastReviewDate() {
        // Returns 0 until a review date is stored; the unit is whatever the caller passes.
        return preferences.getLong("last_review_date", 0);
    }

    public void setLastReviewDate(long date) {
        preferences.edit().putLong("last_review_date", date).apply();
    }
}
