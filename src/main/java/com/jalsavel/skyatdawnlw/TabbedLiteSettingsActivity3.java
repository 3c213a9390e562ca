/*
 * Two-page lite settings whose pages the base activity builds. This subclass supplies the links
 * and a Settings fragment that names lite3_settings and the welcome activity.
 */
package com.jalsavel.skyatdawnlw;

import com.jalsavel.common.R;
import com.jalsavel.skyatdawnlw.common.AppConfig;
import com.jalsavel.skyatdawnlw.common.activity.BaseTabbedLiteSettingsActivity3;

/** Lite settings in two pages: a promo page and settings with nested screens. */
public class TabbedLiteSettingsActivity3 extends BaseTabbedLiteSettingsActivity3 {
    @Override
    protected AppConfig getLinks() {
        return new SkyAppConfig();
    }

    /**
     * Returns a new fragment on each call.
     */
    @Override
    protected SettingsFragment createPreferenceFragment() {
        return new Settings();
    }

    public static class Settings extends SettingsFragment {
        @Override
        protected int getPreferencesXmlRes() {
            return R.xml.lite3_settings;
        }

        @Override
        protected Class<SkyWelcomeActivity> getWelcomeClass() {
            return SkyWelcomeActivity.class;
        }
    }
}
