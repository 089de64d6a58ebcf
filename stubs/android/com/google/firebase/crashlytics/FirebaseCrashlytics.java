// Stand-in for Firebase Crashlytics (crash reporting, not served by the registries): a plain
// stand-in with only the members the app calls. Nothing is sent anywhere; keys are kept in memory
// and recorded exceptions go to the log while collection is enabled.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseCrashlytics {
    private static final String TAG = "Crashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private final Map<String, String> customKeys = new LinkedHashMap<>();
    /**
     * Off until set here; Crashlytics collects by default.
     */
    private boolean collectionEnabled;
    private String userId;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public void setUserId(String identifier) {
        userId = identifier;
    }

    public void setCustomKey(String key, String value) {
        customKeys.put(key, value);
    }

    public void setCustomKey(String key, int value) {
        customKeys.put(key, String.valueOf(value));
    }

    public void recordException(Throwable throwable) {
        if (!collectionEnabled) return;
        Log.w(TAG, "non-fatal for user " + userId + " " + customKeys, throwable);
    }

    public void recordException(Throwable throwable, CustomKeysAndValues keysAndValues) {
        // These keys stay for every later report here; Crashlytics adds them to this report only.
        customKeys.putAll(keysAndValues.keys);
        recordException(throwable);
    }
}
