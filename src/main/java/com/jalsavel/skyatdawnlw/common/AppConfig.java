/*
 * Contract for the app-specific names, store URLs and share texts; each method takes a Context so
 * implementations can read string resources and the package name.
 */
package com.jalsavel.skyatdawnlw.common;

import android.content.Context;

/**
 * The app's names, store URLs and share texts, as the settings screens show and send them.
 */
public interface AppConfig {
    String getAppName(Context context);

    /** Store page of the full (paid) version. */
    String getFullVersionUrl(Context context);

    /** Store page where this app is rated. */
    String getRateUrl(Context context);

    /** Text sent to a friend from the lite screens. */
    String getShareMessage(Context context);

    /** Text sent to a friend about the full version. */
    String getFullShareMessage(Context context);
}
