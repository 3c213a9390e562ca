/*
 * Supplies this app's name, store page URLs and share texts to the shared settings screens. Each
 * share text is a string resource, a space, then the matching URL.
 */
package com.jalsavel.skyatdawnlw;

import android.content.Context;

import com.jalsavel.common.R;
import com.jalsavel.skyatdawnlw.common.AppConfig;

/** This app's names, store pages and share texts. */
public class SkyAppConfig implements AppConfig {
    private static final String STORE = "https://play.google.com/store/apps/details?id=";

    @Override
    public String getAppName(Context context) {
        return context.getString(R.string.app_name);
    }

    @Override
    public String getFullVersionUrl(Context context) {
        // Always the fixed full-version package, unlike getRateUrl, which uses the package that is
        // running.
        return STORE + "com.jalsavel.skyatdawnlw";
    }

    @Override
    public String getRateUrl(Context context) {
        return STORE + context.getPackageName();
    }

    @Override
    public String getShareMessage(Context context) {
        return context.getString(R.string.share_message) + " " + getRateUrl(context);
    }

    @Override
    public String getFullShareMessage(Context context) {
        return context.getString(R.string.full_share_message) + " " + getFullVersionUrl(context);
    }
}
