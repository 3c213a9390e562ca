/*
 * Full settings screen that adds two checks on top of the base pro screen. Five time fields accept
 * only a valid 24-hour time. Three keys ask for a runtime permission before some of their new
 * values are kept. A change blocked on a permission is parked in pendingPreference and
 * pendingValue, and onRequestPermissionsResult stores it once the permission is granted.
 */
package com.jalsavel.skyatdawnlw;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.TwoStatePreference;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.jalsavel.common.R;
import com.jalsavel.skyatdawnlw.common.AppConfig;
import com.jalsavel.skyatdawnlw.common.activity.BaseProSettingsActivity;

/** The wallpapers' settings screen, with every setting. */
public class SettingsActivity extends BaseProSettingsActivity {
    /**
     * Every key in both arrays must exist in pro_settings, or findPreference returns null and
     * onCreate fails.
     */
    private static final String[] TIME_KEYS = { "skytime_multi_early_dawn_time", "skytime_multi_dawn_time",
            "skytime_multi_afternoon_time", "skytime_multi_evening_time", "skytime_multi_night_time" };
    private static final String[] PERMISSION_KEYS = { "skytime_multi_auto_time", "rainbow", "noonsky_rainbow" };

    // A change that waits for its permission, stored once it is granted.
    private Preference pendingPreference;
    /**
     * Held only between a permission request and its answer; pendingPreference is cleared after
     * every result, while pendingValue is simply overwritten by the next blocked change.
     */
    private Object pendingValue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Preference.OnPreferenceChangeListener timeCheck = new Preference.OnPreferenceChangeListener() {
            // Returning false rejects the edit. For example, "7:05" and "23:59" pass, while
            // "24:00", "7:5" and "07:60" fail.
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Only an H:mm that the wallpaper's TimeOfDay reads is stored; else the old time stays.
                return newValue.toString().matches("([01]?[0-9]|2[0-3]):[0-5][0-9]");
            }
        };
        for (String key : TIME_KEYS) {
            findPreference(key).setOnPreferenceChangeListener(timeCheck);
        }

        Preference.OnPreferenceChangeListener permissionCheck = new Preference.OnPreferenceChangeListener() {
            // True needs coarse location and "SMS" needs RECEIVE_SMS. Any other value, such as
            // false or another list entry, needs nothing.
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Auto sky time needs the location, a rainbow on SMS the incoming texts.
                String permission = Boolean.TRUE.equals(newValue) ? Manifest.permission.ACCESS_COARSE_LOCATION
                        : "SMS".equals(newValue) ? Manifest.permission.RECEIVE_SMS : null;
                // With no permission needed, or one already granted, the change is stored at once.
                if (permission == null || ContextCompat.checkSelfPermission(SettingsActivity.this, permission)
                        == PackageManager.PERMISSION_GRANTED) {
                    return true;
                }
                // The change is remembered and false is returned, so nothing is stored until the
                // user answers; request code 0 is not checked when the result comes back.
                pendingPreference = preference;
                pendingValue = newValue;
                ActivityCompat.requestPermissions(SettingsActivity.this, new String[]{ permission }, 0);
                return false;
            }
        };
        for (String key : PERMISSION_KEYS) {
            findPreference(key).setOnPreferenceChangeListener(permissionCheck);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a grant applies the parked change; a denial or an empty result, as from a cancelled
        // dialog, leaves the old value in place.
        if (pendingPreference != null && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Writing the value directly does not run the change listener again, so no second
            // request follows. A list gets the string that was asked for; a switch can only have
            // been blocked on true, so it is checked.
            if (pendingPreference instanceof ListPreference) {
                ((ListPreference) pendingPreference).setValue((String) pendingValue);
            } else {
                ((TwoStatePreference) pendingPreference).setChecked(true);
            }
        }
        // Cleared on every result, so a later grant never applies a stale change.
        pendingPreference = null;
    }

    @Override
    protected Class<SkyWelcomeActivity> getWelcomeClass() {
        return SkyWelcomeActivity.class;
    }

    @Override
    protected int getPreferencesResId() {
        return R.xml.pro_settings;
    }

    @Override
    protected AppConfig getLinks() {
        return new SkyAppConfig();
    }
}
