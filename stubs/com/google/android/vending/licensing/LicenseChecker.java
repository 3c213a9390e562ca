/*
 * Unlike Play's checker, which is built with a Policy and a public key, this one takes only a
 * Context and ignores it.
 */
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Play licensing client, which cannot be had here. It never reaches the licensing
 * service and ALWAYS refuses: the callback gets dontAllow, posted to the main thread as an answer
 * from the service would arrive later.
 */
public class LicenseChecker {
    /** The reason handed to dontAllow: the copy is not licensed. */
    public static final int NOT_LICENSED = 1;

    public LicenseChecker(Context context) {
    }

    public void checkAccess(final LicenseCheckerCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.dontAllow(NOT_LICENSED);
            }
        });
    }
}
