// Stand-in for Firebase Crashlytics' custom keys (crash reporting, not served by the registries):
// a plain stand-in with only the members the app calls.
package com.google.firebase.crashlytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class CustomKeysAndValues {
    final Map<String, String> keys;

    CustomKeysAndValues(Builder builder) {
        keys = new LinkedHashMap<>(builder.keys);
    }

    public static class Builder {
        private final Map<String, String> keys = new LinkedHashMap<>();

        public Builder putString(String key, String value) {
            keys.put(key, value);
            return this;
        }

        public CustomKeysAndValues build() {
            return new CustomKeysAndValues(this);
        }
    }
}
