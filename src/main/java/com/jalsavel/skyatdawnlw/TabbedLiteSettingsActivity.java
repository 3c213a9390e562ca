/*
 * Two-tab lite settings whose tabs the base activity builds. This subclass supplies the links, the
 * pro description text and the fragment for the settings tab.
 */
package com.jalsavel.skyatdawnlw;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.preference.PreferenceFragmentCompat;

import com.jalsavel.common.R;
import com.jalsavel.skyatdawnlw.common.AppConfig;
import com.jalsavel.skyatdawnlw.common.activity.BaseTabbedLiteSettingsActivity;

/** Lite settings in two tabs: the pro description and a few settings. */
public class TabbedLiteSettingsActivity extends BaseTabbedLiteSettingsActivity {
    @Override
    protected AppConfig getLinks() {
        return new SkyAppConfig();
    }

    @Override
    protected Fragment createSettingsFragment() {
        return new LiteSettingsFragment();
    }

    @Override
    protected String getProDescription() {
        return getString(R.string.pro_description);
    }

    /**
     * Shows lite_tabbed_settings in the settings tab.
     */
    public static class LiteSettingsFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // Must come before setPreferencesFromResource. That way, the values land in the same
            // file that WallpaperService.PREFERENCES names and the wallpaper reads.
            getPreferenceManager().setSharedPreferencesName("skyatdawn_settings");
            setPreferencesFromResource(R.xml.lite_tabbed_settings, rootKey);
        }
    }
}
