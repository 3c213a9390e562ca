/*
 * Lite settings screen that lets the base PreferenceActivity inflate and wire its preferences
 * first, then points the go_pro entry at the full version and fixes the display order of the whole
 * preference tree. onCreate calls super first, so the screen already exists. It then sets up the
 * pro entry, applies the ordering, and calls the subclass hook onPreferencesReady only after both
 * are done.
 */
package com.jalsavel.skyatdawnlw.common.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;

import com.jalsavel.skyatdawnlw.common.Logger;
import com.jalsavel.skyatdawnlw.common.pref.IconPreference;
import com.jalsavel.skyatdawnlw.common.util.AppUtils;

public abstract class BaseLiteIAPSettingsActivity extends BaseProSettingsActivity {

    /**
     * Turns off as-added ordering and sets each child's order to its current index, recursing into
     * nested groups. For example, a group with children A, B, C gives them orders 0, 1, 2, and a
     * nested group numbers its own children from 0 within it.
     */
    private void orderPreferences(PreferenceGroup group) {
        int count = group.getPreferenceCount();
        group.setOrderingAsAdded(false);
        for (int i = 0; i< count; i++) {
            Preference preference = group.getPreference(i);
            preference.setOrder(i);
            if (preference instanceof PreferenceGroup) {
                orderPreferences((PreferenceGroup) preference);
            }
        }
    }

    protected abstract void onPreferencesReady();

    private void setupProPreference() {
        // Null when the key is absent, including when the base removed it because
        // shouldShowProButton returned false; the cast expects an IconPreference.
        IconPreference goProPreference = (IconPreference) findPreference("go_pro");
        if (goProPreference != null) {
            try {
                Resources resources = getResources();
                // getIdentifier yields 0 for an unknown name, and getDrawable(0) then throws; the
                // catch logs this and leaves the entry without an icon while the click listener is
                // still attached.
                int resId = resources.getIdentifier("launcher_icon_pro", "drawable", getPackageName());
                goProPreference.setIcon(resources.getDrawable(resId));
            } catch (Exception e) {
                Logger.error("Could not set PRO icon", e);
            }
            goProPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // The URL is fetched from getLinks at click time, not when the listener is
                    // attached.
                    AppUtils.openMarketUrl(BaseLiteIAPSettingsActivity.this, getLinks().getFullVersionUrl(BaseLiteIAPSettingsActivity.this));
                    return true;
                }
            });
        }
    }

    protected void applyPreferenceOrder() {
        PreferenceScreen screen = getPreferenceScreen();
        if (screen != null) {
            orderPreferences(screen);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupProPreference();
        applyPreferenceOrder();
        onPreferencesReady();
    }
}
