/*
 * Lite screen of buttons whose behaviour lives in the base activity; this subclass only names the
 * lite_settings layout and returns a new SkyAppConfig for the links on each call.
 */
package com.jalsavel.skyatdawnlw;

import com.jalsavel.common.R;
import com.jalsavel.skyatdawnlw.common.AppConfig;
import com.jalsavel.skyatdawnlw.common.activity.BaseLiteSettingsActivity;

/** Lite screen of buttons: get pro, rate, share, feedback and the sibling apps. */
public class LiteSettingsActivity extends BaseLiteSettingsActivity {
    @Override
    protected int getLayoutResId() {
        return R.layout.lite_settings;
    }

    @Override
    protected AppConfig getLinks() {
        return new SkyAppConfig();
    }
}
