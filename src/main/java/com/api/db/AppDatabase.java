/*
 * Stores the logged-in subscriber, their profiles, notifications and download states in SQLite.
 * Subscriber and profiles live as Gson JSON in a data column keyed by id, and each save through
 * replaceRows wipes the table first, so it holds just the last saved set. Notifications use plain
 * columns; each write that changes them re-reads the list and posts it to one shared LiveData.
 * Downloads are upserted per content id.
 */
package com.api.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.api.model.notification.Notification;
import com.api.model.notification.NotificationAction;
import com.api.model.subscriber.Profile;
import com.api.model.subscriber.Subscriber;
import com.google.gson.Gson;
import com.melvebex.arc.core.inject.scope.AppContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class AppDatabase extends SQLiteOpenHelper {

    private final Gson gson = new Gson();
    /**
     * Holds the newest notification list, posted from any thread so observers receive updates
     * asynchronously.
     */
    private final MutableLiveData<List<Notification>> notificationLiveData = new MutableLiveData<>();

    @Inject
    public AppDatabase(@AppContext Context context) {
        super(context, "vlive.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Only the id is a real column; the whole object sits as JSON in data.
        db.execSQL("CREATE TABLE subscriber (subscriber_id TEXT PRIMARY KEY, data TEXT NOT NULL)");
        db.execSQL("CREATE TABLE profiles (profile_id TEXT PRIMARY KEY, data TEXT NOT NULL)");
        db.execSQL("CREATE TABLE notifications (id INTEGER PRIMARY KEY AUTOINCREMENT, action TEXT NOT NULL,"
                + " data TEXT, date INTEGER NOT NULL, title TEXT, message TEXT, read INTEGER NOT NULL DEFAULT 0)");
        // state is a free string; isAnyDownloaded looks for the value COMPLETED.
        db.execSQL("CREATE TABLE downloads (content_id TEXT PRIMARY KEY, file_path TEXT, state TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns the first column of the first row as a string, or null when no row matches; the
     * cursor closes on return.
     */
    private String first(String sql, String... args) {
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, args)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    public Subscriber getSubscriber() {
        // LIMIT 1 without ORDER BY would be ambiguous, but replaceRows keeps at most one row here.
        // Gson returns null for null JSON, so an empty table yields null.
        return gson.fromJson(first("SELECT data FROM subscriber LIMIT 1"), Subscriber.class);
    }

    public boolean isLoggedIn() {
        return getSubscriber() != null;
    }

    public void updateSubscriber(Subscriber subscriber) {
        // Replaces the whole table, so the stored subscriber is this one alone.
        replaceRows("subscriber", "subscriber_id", Collections.singletonMap(subscriber.getSubscriberId(), subscriber));
    }

    /**
     * Deletes every row of table and inserts the given rows in one transaction, so readers never
     * see a half-replaced table. If an insert throws, the transaction ends unmarked and the old
     * rows remain. An empty map leaves the table empty.
     */
    private void replaceRows(String table, String idColumn, Map<String, ?> rows) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(table, null, null);
            for (Map.Entry<String, ?> row : rows.entrySet()) {
                ContentValues values = new ContentValues();
                values.put(idColumn, row.getKey());
                values.put("data", gson.toJson(row.getValue()));
                db.insertOrThrow(table, null, values);
            }
            // Without this mark, endTransaction rolls back both the delete and the inserts.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void updateSubscriberToken(Subscriber subscriber) {
        Subscriber stored = getSubscriber();
        if (stored == null) return;
        // Only the two social tokens are copied; every other stored field is kept.
        stored.setGoogleToken(subscriber.getGoogleToken());
        stored.setFacebookToken(subscriber.getFacebookToken());
        updateSubscriber(stored);
    }

    public void updateSubscriberProfileInfo(Profile profile) {
        Subscriber subscriber = getSubscriber();
        // Copies the chosen profile's fields onto the stored subscriber; does nothing if either
        // one is missing.
        if (profile == null || subscriber == null) return;
        subscriber.setProfileId(profile.getProfileId());
        subscriber.setProfileName(profile.getProfileName());
        subscriber.setPicture(profile.getPicture());
        subscriber.setKidsMode(profile.getKidsMode());
        subscriber.setGender(profile.getGender());
        subscriber.setDob(profile.getDob());
        // Profile keeps age as an Int and Subscriber as a String: 7 becomes "7", and null stays
        // null.
        subscriber.setAge(profile.getAge() == null ? null : String.valueOf(profile.getAge()));
        subscriber.setCreated(profile.getCreated());
        updateSubscriber(subscriber);
    }

    public void saveProfiles(List<Profile> profiles) {
        Map<String, Profile> rows = new LinkedHashMap<>();
        // A duplicate id keeps the last profile but the first position, as LinkedHashMap does on a
        // repeated put.
        for (Profile profile : profiles) rows.put(profile.getProfileId(), profile);
        replaceRows("profiles", "profile_id", rows);
    }

    public void clearSubscriber() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("subscriber", null, null);
        db.delete("profiles", null, null);
    }

    public Profile getProfileById(String profileId) {
        return gson.fromJson(first("SELECT data FROM profiles WHERE profile_id = ?", profileId), Profile.class);
    }

    public Profile getCurrentProfile() {
        Subscriber subscriber = getSubscriber();
        if (subscriber == null) return null;
        // The subscriber's own id stands in when no profile is selected, matching how profileType
        // treats that case as MASTER.
        String profileId = subscriber.getProfileId() != null ? subscriber.getProfileId() : subscriber.getSubscriberId();
        return profileId == null ? null : getProfileById(profileId);
    }

    public void insertNotification(Notification notification) {
        ContentValues values = new ContentValues();
        // Stored by enum name so getNotifications can map it back with valueOf.
        values.put("action", notification.getAction().name());
        values.put("data", notification.getData());
        values.put("title", notification.getTitle());
        values.put("message", notification.getMessage());
        // Falls back to the insert time in epoch milliseconds when the notification has no date.
        values.put("date", notification.getNotificationDate() != null
                ? notification.getNotificationDate() : System.currentTimeMillis());
        getWritableDatabase().insertOrThrow("notifications", null, values);
        publishNotifications();
    }

    public List<Notification> getNotifications() {
        List<Notification> notifications = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT id, action, data, date, title, message, read FROM notifications ORDER BY date DESC, id DESC", null)) {
            while (cursor.moveToNext()) {
                // A read value of 1 maps to true and anything else to false; an action name not in
                // the enum makes valueOf throw.
                notifications.add(new Notification(cursor.getString(0), NotificationAction.valueOf(cursor.getString(1)),
                        cursor.getString(2), cursor.getLong(3), cursor.getString(4), cursor.getString(5), cursor.getInt(6) == 1));
            }
        }
        return notifications;
    }

    public LiveData<List<Notification>> getNotificationLiveData() {
        // Posts a fresh read so a new observer gets the current rows even if nothing changed.
        publishNotifications();
        return notificationLiveData;
    }

    public void markNotificationsRead() {
        ContentValues values = new ContentValues();
        values.put("read", 1);
        // Only unread rows are touched, and observers are notified only when at least one row
        // changed.
        if (getWritableDatabase().update("notifications", values, "read = ?", new String[]{"0"}) > 0) {
            publishNotifications();
        }
    }

    public void deleteNotification(String notificationId) {
        getWritableDatabase().delete("notifications", "id = ?", new String[]{notificationId});
        publishNotifications();
    }

    private void publishNotifications() {
        // Runs the query on the calling thread and posts the result; if several posts land before
        // the main thread runs, observers see only the last.
        notificationLiveData.postValue(getNotifications());
    }

    public void updateDownload(String contentId, String filePath, String state) {
        ContentValues values = new ContentValues();
        values.put("content_id", contentId);
        values.put("file_path", filePath);
        values.put("state", state);
        // CONFLICT_REPLACE turns a repeated content id into an overwrite of its path and state.
        getWritableDatabase().insertWithOnConflict("downloads", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void removeDownload(String contentId) {
        getWritableDatabase().delete("downloads", "content_id = ?", new String[]{contentId});
    }

    public boolean isAnyDownloaded() {
        // first yields "1" for a match and null otherwise.
        return first("SELECT 1 FROM downloads WHERE state = ? LIMIT 1", "COMPLETED") != null;
    }

    public String getDownloadState(String contentId) {
        return first("SELECT state FROM downloads WHERE content_id = ?", contentId);
    }

    public List<String> getDownloadIds() {
        List<String> ids = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT content_id FROM downloads", null)) {
            while (cursor.moveToNext()) ids.add(cursor.getString(0));
        }
        return ids;
    }
}
