/*
 * Caches one long stored in SharedPreferences under a key, and writes through to storage on each
 * set.
 */
package com.jalsavel.skyatdawnlw.common.settings.counter;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

@SuppressLint("ApplySharedPref")
public class LongPreference {
    private final SharedPreferences sharedPreferences;
    private final String key;
    private final long defaultValue;

    private long value;

    public LongPreference(SharedPreferences sharedPreferences, String key, long defaultValue) {
        this.sharedPreferences = sharedPreferences;
        this.key = key;
        this.defaultValue = defaultValue;
        this.value = defaultValue;
    }

    public long getValue() {
        // The cache starts at defaultValue and is re-read while it equals it, so a stored value
        // equal to the default is fetched on every call.
        if (this.value == defaultValue) {
            this.value = sharedPreferences.getLong(key, defaultValue);
        }
        return this.value;
    }

    public void setValue(long value) {
        SharedPreferences.Editor editor = sharedPreferences.edit()
            .putLong(key, value);
        // commit writes to storage synchronously, and only then is the cache updated.
        editor.commit();
        this.value = value;
    }
}
