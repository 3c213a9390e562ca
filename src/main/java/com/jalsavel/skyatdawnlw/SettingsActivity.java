package com.jalsavel.skyatdawnlw;

import com.jalsavel.common.R;
import com.jalsavel.skyatdawnlw.common.AppConfig;
import com.jalsavel.skyatdawnlw.common.activity.BaseProSettingsActivity;

/** The wallpapers' settings screen, with every setting. */
public class SettingsActivity extends BaseProSettingsActivity {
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
