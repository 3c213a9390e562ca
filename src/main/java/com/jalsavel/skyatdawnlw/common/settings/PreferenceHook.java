/*
 * Base preference hook: reset and change callbacks do nothing and isEnabled returns false. DEFAULT
 * is one shared instance.
 */
package com.jalsavel.skyatdawnlw.common.settings;

import android.content.SharedPreferences;

public class PreferenceHook {
    public static final PreferenceHook DEFAULT = new PreferenceHook();

    public void reset() {
    }

    public void onPreferenceChanged(SharedPreferences shared, String key) {
    }

    public boolean isEnabled() {
        return false;
    }
}
