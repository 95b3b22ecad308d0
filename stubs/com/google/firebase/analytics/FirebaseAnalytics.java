// Stand-in for Firebase Analytics.
package com.google.firebase.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps what it is told in memory (readable for tests) and sends nothing; the instance id is made
 * once per install and kept in the app's preferences.
 */
public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private final Context context;
    private final List<Pair<String, Bundle>> events = new ArrayList<>();
    private final Map<String, String> userProperties = new HashMap<>();
    private String userId;
    private boolean collectionEnabled = true;

    private FirebaseAnalytics(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics(context);
        }
        return instance;
    }

    /**
     * Events are kept in memory and never sent, whereas the SDK uploads them and drops ones with
     * invalid names.
     */
    public synchronized void logEvent(String name, Bundle params) {
        if (collectionEnabled) {
            events.add(Pair.create(name, params == null ? null : new Bundle(params)));
        }
    }

    public synchronized void setUserProperty(String name, String value) {
        if (collectionEnabled) {
            userProperties.put(name, value);
        }
    }

    public synchronized void setUserId(String id) {
        if (collectionEnabled) {
            userId = id;
        }
    }

    /**
     * This is held in memory only, whereas the SDK keeps this setting across app launches.
     */
    public synchronized void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public synchronized String getFirebaseInstanceId() {
        SharedPreferences prefs = context.getSharedPreferences("firebase_analytics_stand_in", Context.MODE_PRIVATE);
        String id = prefs.getString("instance_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("instance_id", id).apply();
        }
        return id;
    }

    /**
     * The SDK has no such getter.
     */
    public synchronized List<Pair<String, Bundle>> getLoggedEvents() {
        return new ArrayList<>(events);
    }

    public synchronized String getUserProperty(String name) {
        return userProperties.get(name);
    }

    public synchronized String getUserId() {
        return userId;
    }
}
