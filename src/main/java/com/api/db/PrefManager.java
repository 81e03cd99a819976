package com.api.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.api.R;
import com.api.model.config.Config;
import com.google.gson.Gson;
import com.melvebex.arc.core.inject.scope.AppContext;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PrefManager {

    private static final String APP_CONFIG = "app_config";
    private static final String DEVICE_JWT = "device_jwt";
    private static final String SESSION_JWT = "session_jwt";
    private static final String REFRESH_TOKEN = "refresh_token";
    private static final String AUTH_EXPIRY = "auth_expiry";
    private static final String SESSION_EXPIRY = "session_expiry";
    private static final String COUNTRY_CODE = "country_code";
    private static final String LANGUAGE_CODE = "language_code";
    private static final String WIFI_STATUS = "wifi_status";
    private static final String DRM_LICENSE_URL = "drm_license_url";
    private static final String DOWNLOAD_VIDEO_QUALITY = "download_video_quality";
    private static final String CHECK_PG_FLAG = "check_pg_flag";
    private static final String PRE_LOGIN_SCREEN = "pre_login_screen";
    private static final String WATCH_COMPLETELY = "watch_completely";
    private static final String LAST_REVIEW_DATE = "last_review_date";

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();
    private Config appConfig;

    @Inject
    public PrefManager(@AppContext Context context) {
        preferences = context.getSharedPreferences("vlive_preferences", Context.MODE_PRIVATE);
    }

    public Config getAppConfig() {
        if (appConfig == null) {
            String json = preferences.getString(APP_CONFIG, null);
            appConfig = json == null ? null : gson.fromJson(json, Config.class);
        }
        return appConfig;
    }

    public void setAppConfig(Config config) {
        appConfig = config;
        preferences.edit().putString(APP_CONFIG, config == null ? null : gson.toJson(config)).apply();
    }

    public String getDeviceJWT() {
        return preferences.getString(DEVICE_JWT, null);
    }

    public void setDeviceJWT(String token) {
        preferences.edit().putString(DEVICE_JWT, token).apply();
    }

    public String getSessionJWT() {
        return preferences.getString(SESSION_JWT, null);
    }

    public void setSessionJWT(String token) {
        preferences.edit().putString(SESSION_JWT, token).apply();
    }

    public String getRefreshToken() {
        return preferences.getString(REFRESH_TOKEN, null);
    }

    public void setRefreshToken(String token) {
        preferences.edit().putString(REFRESH_TOKEN, token).apply();
    }

    public long getAuthExpiry() {
        return preferences.getLong(AUTH_EXPIRY, 0);
    }

    public void setAuthExpiry(long expiry) {
        preferences.edit().putLong(AUTH_EXPIRY, expiry).apply();
    }

    public long getSessionExpiry() {
        return preferences.getLong(SESSION_EXPIRY, 0);
    }

    public void setSessionExpiry(long expiry) {
        preferences.edit().putLong(SESSION_EXPIRY, expiry).apply();
    }

    public String getCountryCode() {
        return preferences.getString(COUNTRY_CODE, "");
    }

    public void setCountryCode(String countryCode) {
        preferences.edit().putString(COUNTRY_CODE, countryCode).apply();
    }

    public String getLanguageCode() {
        return preferences.getString(LANGUAGE_CODE, "en");
    }

    public void setLanguageCode(String languageCode) {
        preferences.edit().putString(LANGUAGE_CODE, languageCode).apply();
    }

    public boolean getWifiStatus() {
        return preferences.getBoolean(WIFI_STATUS, true);
    }

    public void setWifiStatus(boolean wifiOnly) {
        preferences.edit().putBoolean(WIFI_STATUS, wifiOnly).apply();
    }

    public String drmLicenseUrl() {
        Config config = getAppConfig();
        String configured = config == null || config.getDrmLicenseUrl() == null ? "" : config.getDrmLicenseUrl();
        return preferences.getString(DRM_LICENSE_URL, configured);
    }

    public void setDrmLicenseUrl(String url) {
        preferences.edit().putString(DRM_LICENSE_URL, url).apply();
    }

    public int getDownloadVideoQuality() {
        return preferences.getInt(DOWNLOAD_VIDEO_QUALITY, R.string.none);
    }

    public void setDownloadVideoQuality(int quality) {
        preferences.edit().putInt(DOWNLOAD_VIDEO_QUALITY, quality).apply();
    }

    public boolean getCheckPgFlag() {
        return preferences.getBoolean(CHECK_PG_FLAG, false);
    }

    public void setCheckPgFlag(boolean checked) {
        preferences.edit().putBoolean(CHECK_PG_FLAG, checked).apply();
    }

    public String getPreLoginScreen() {
        return preferences.getString(PRE_LOGIN_SCREEN, null);
    }

    public void setPreLoginScreen(String screen) {
        preferences.edit().putString(PRE_LOGIN_SCREEN, screen).apply();
    }

    public boolean getWatchCompletely() {
        return preferences.getBoolean(WATCH_COMPLETELY, false);
    }

    public void setWatchCompletely(boolean watched) {
        preferences.edit().putBoolean(WATCH_COMPLETELY, watched).apply();
    }

    public long getLastReviewDate() {
        return preferences.getLong(LAST_REVIEW_DATE, 0);
    }

    public void setLastReviewDate(long date) {
        preferences.edit().putLong(LAST_REVIEW_DATE, date).apply();
    }
}
