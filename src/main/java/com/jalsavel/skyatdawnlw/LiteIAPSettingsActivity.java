/*
 * Lite settings screen built from preferences, where the base activity does the work. This
 * subclass only supplies the welcome activity, the lite_iap_settings preference XML and this app's
 * links.
 */
package com.jalsavel.skyatdawnlw;

import com.jalsavel.common.R;
import com.jalsavel.skyatdawnlw.common.AppConfig;
import com.jalsavel.skyatdawnlw.common.activity.BaseLiteIAPSettingsActivity;

/** Lite settings as preferences, led by a "Get Pro" row. */
public class LiteIAPSettingsActivity extends BaseLiteIAPSettingsActivity {
    @Override
    protected Class<SkyWelcomeActivity> getWelcomeClass() {
        return SkyWelcomeActivity.class;
    }

    @Override
    protected int getPreferencesResId() {
        return R.xml.lite_iap_settings;
    }

    @Override
    protected AppConfig getLinks() {
        return new SkyAppConfig();
    }

    /**
     * Nothing extra is done once the preferences have loaded.
     */
    @Override
    protected void onPreferencesReady() {
    }
}
