/*
 * Picks and launches at most one cross-promotion screen when a screen is left.
 * showCrossPromoForAppCompat is the entry point from onDestroy and calls showCrossPromo only while
 * the activity is finishing. showCrossPromo walks three parallel tables in order. It starts
 * CrossPromoActivity for the first entry whose shown-mark is not in the default SharedPreferences
 * and none of whose packages is installed. The mark travels with the dialog info, so once the
 * promo screen has saved it, that entry is skipped from then on.
 */
package com.jalsavel.skyatdawnlw.common.util;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

import com.jalsavel.common.R;
import com.jalsavel.skyatdawnlw.common.activity.BaseAppCompatActivity;
import com.jalsavel.skyatdawnlw.common.activity.BaseLiteSettingsActivity;
import com.jalsavel.skyatdawnlw.common.activity.CrossPromoActivity;
import com.jalsavel.skyatdawnlw.common.pref.PrefStore;

import org.parceler.Parcels;

import java.util.Arrays;
import java.util.HashSet;

/**
 * The exit promo: on leaving a screen, shows the first sibling app that has not been promoted yet
 * and is not installed. Nothing is shown once the user has used one of the screen's buttons.
 */
public final class CrossPromoHelper {
    /**
     * Private, so the class is used only through its static methods.
     */
    private CrossPromoHelper() {
    }

    public static void showCrossPromo(Activity activity, PrefStore prefs) {
        // Only these two activity types can stop the promo; any other Activity goes straight to
        // the lookup. && binds tighter than ||, so each isPromoClicked runs only after its
        // instanceof check has passed.
        if (activity instanceof BaseAppCompatActivity && ((BaseAppCompatActivity) activity).isPromoClicked()
                || activity instanceof BaseLiteSettingsActivity && ((BaseLiteSettingsActivity) activity).isPromoClicked()) {
            return;
        }
        // Rows of packages, urls and res are matched by index, and their order is the priority:
        // row 0 is tried first. A row may list several packages: its first one names the
        // shown-mark, and all of them count when checking installs.
        String[][] packages = {
                { PrefStore.NIGHT_SKY }, { PrefStore.SUNRISE }, { PrefStore.NOON_SKY }, { PrefStore.EVENING_SKY },
                { PrefStore.ULTIMATE }, { PrefStore.THUNDER, PrefStore.THUNDER_PRO },
                { PrefStore.ILLUMA, PrefStore.ILLUMA_PRO } };
        // Read from prefs on every call, so a changed URL takes effect the next time a screen
        // closes; it must keep the same length and order as packages and res.
        String[] urls = {
                prefs.getNightSkyCrossPromoUrl(), prefs.getSunRiseCrossPromoUrl(), prefs.getNoonSkyCrossPromoUrl(),
                prefs.getSunsetCrossPromoUrl(), prefs.getUltimateUrl(), prefs.getThunderUrl(), prefs.getIllumaUrl() };
        // Each row is title string, intro string, image drawable, and the constructor call below
        // reads them by position.
        int[][] res = {
                { R.string.promo_nightsky_title, R.string.promo_nightsky_intro, R.drawable.nightsky_cross_promo },
                { R.string.promo_sunrise_title, R.string.promo_sunrise_intro, R.drawable.sunrise_cross_promo },
                { R.string.promo_noonsky_title, R.string.promo_noonsky_intro, R.drawable.noonsky_cross_promo },
                { R.string.promo_sunset_title, R.string.promo_sunset_intro, R.drawable.sunset_cross_promo },
                { R.string.promo_ultimate_title, R.string.promo_ultimate_intro, R.drawable.ultimate_cross_promo },
                { R.string.promo_thunder_title, R.string.promo_thunder_intro, R.drawable.thunder_cross_promo },
                { R.string.promo_illuma_title, R.string.promo_illuma_intro, R.drawable.illuma_cross_promo } };

        // CrossPromoActivity marks a promo shown by saving its mark under a key equal to it.
        SharedPreferences shown = PreferenceManager.getDefaultSharedPreferences(activity);
        // Scans in priority order; the first row not skipped wins and the method returns, so one
        // call shows one promo or none.
        for (int i = 0; i < packages.length; i++) {
            // Built from the row's first package only; for example, the thunder row's mark uses
            // PrefStore.THUNDER even when THUNDER_PRO is the one installed.
            String mark = "cross_promo_shown_" + packages[i][0];
            // contains checks only that the key exists, whatever value is stored. For the thunder
            // row, having either THUNDER or THUNDER_PRO installed skips it, and the illuma row is
            // tried next.
            if (shown.contains(mark)
                    || AppUtils.anyPackageInstalled(activity, new HashSet<String>(Arrays.asList(packages[i])))) {
                continue;
            }
            // The button text is the same promo_get string for every row; the mark is passed along
            // so the promo screen can record this row as shown.
            CrossPromoActivity.CrossPromoDialogInfo info = new CrossPromoActivity.CrossPromoDialogInfo(
                    urls[i], res[i][0], res[i][1], R.string.promo_get, res[i][2], mark);
            // The info is wrapped with Parceler and put under the extra key info.
            activity.startActivity(new Intent(activity, CrossPromoActivity.class).putExtra("info", Parcels.wrap(info)));
            // Stops after the first launch; when every row is skipped, the loop ends without
            // starting anything.
            return;
        }
    }

    /** Called from onDestroy: shows the promo only when the screen is closing, not re-created. */
    public static void showCrossPromoForAppCompat(AppCompatActivity activity, PrefStore prefs) {
        if (activity.isFinishing()) {
            showCrossPromo(activity, prefs);
        }
    }
}
