/*
 * Static helpers that screens call to send the user elsewhere: store and social pages, a feedback
 * e-mail, a share sheet, the live-wallpaper picker and a pinned shortcut. They also run a licence
 * check and a few package queries. Most launches go through start, which adds the new-task flag
 * for non-activity contexts and turns a missing handler into a log entry rather than a crash. The
 * bind methods come in pairs for the framework and support preference classes. Each wraps a
 * Runnable from share, rate or shortcut in a click listener, so the work happens on click, not at
 * binding time.
 */
package com.jalsavel.skyatdawnlw.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;
import android.widget.Toast;

import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.jalsavel.common.R;
import com.jalsavel.skyatdawnlw.common.AppConfig;
import com.jalsavel.skyatdawnlw.common.Logger;
import com.jalsavel.skyatdawnlw.common.WallpaperService;
import com.jalsavel.skyatdawnlw.common.activity.DeveloperInfoActivity;
import com.jalsavel.skyatdawnlw.common.activity.WelcomeActivity;

import java.util.Set;

/**
 * What the screens send out (store pages, e-mail, share, the wallpaper picker, a shortcut) and the
 * licence check.
 */
public final class AppUtils {
    /**
     * The prefix to which rate appends the package name to form this app's store page.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";
    private static final String FACEBOOK_URL = "https://www.facebook.com/jalsavel";
    private static final String FEEDBACK_EMAIL = "feedback@jalsavel.com";
    /**
     * The package that hasWearApp looks up.
     */
    private static final String WEAR_APP = "com.google.android.wearable.app";

    private AppUtils() {
    }

    /**
     * Returns true once startActivity returns, and false when no installed app handles the intent.
     */
    private static boolean start(Context context, Intent intent) {
        // Starting an activity from a context that isn't an activity, such as a service or the
        // application, requires FLAG_ACTIVITY_NEW_TASK. An activity context leaves the new screen
        // in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Logger.error("Nothing handles " + intent, e);
            return false;
        }
    }

    /** Opens a store page; a null or empty URL does nothing. */
    public static void openMarketUrl(Context context, String url) {
        if (url != null && url.length() > 0) {
            start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    /**
     * Opens the fixed social page in whatever app handles a view intent for it.
     */
    public static void openFacebookPage(Context context) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(FACEBOOK_URL)));
    }

    /** The feedback subject: the app name with its version and the device. */
    public static String feedbackSubject(String appName, Context context) {
        String version = getVersionString(context);
        // When the version is null, both the space and the version are left out. The name is then
        // followed directly by the bracketed Android release, maker and model.
        return appName + (version == null ? "" : " " + version) + " (Android " + Build.VERSION.RELEASE
                + ", " + Build.MANUFACTURER + " " + Build.MODEL + ")";
    }

    public static void sendFeedbackEmail(Context context, String subject) {
        // ACTION_SENDTO with a mailto URI limits the handlers to e-mail apps, with the address and
        // subject filled in.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + FEEDBACK_EMAIL));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        start(context, intent);
    }

    public static void shareWithFriend(Context context, String title, String message) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, message);
        // createChooser shows the share sheet each time, titled with title, instead of going
        // straight to a remembered app.
        start(context, Intent.createChooser(intent, title));
    }

    /**
     * Asks the licensing service whether this copy is licensed. Any answer but "licensed" tells the
     * user and closes the screen.
     */
    public static void startVerifier(final Activity activity) {
        // The check answers asynchronously through the callback. allow does nothing, so a licensed
        // copy carries on unchanged. A refusal and an application error are handled the same way,
        // by refuse.
        new LicenseChecker(activity).checkAccess(new LicenseCheckerCallback() {
            @Override
            public void allow(int reason) {
            }

            @Override
            public void dontAllow(int reason) {
                refuse(activity);
            }

            @Override
            public void applicationError(int errorCode) {
                refuse(activity);
            }
        });
    }

    private static void refuse(final Activity activity) {
        // The callback can arrive off the UI thread, so the toast and finish are posted to it. The
        // isFinishing check skips a screen that is already closing, so a second answer shows no
        // second toast.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    Toast.makeText(activity, R.string.not_licensed, Toast.LENGTH_LONG).show();
                    activity.finish();
                }
            }
        });
    }

    /** This app's versionName, or null when unknown. */
    public static String getVersionString(Context context) {
        try {
            // A flags value of 0 asks only for the basic package info, which holds versionName.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static void openDeveloperInfo(Context context) {
        // Goes through start, so a context that isn't an activity also works.
        start(context, new Intent(context, DeveloperInfoActivity.class));
    }

    public static void showDaydreamDeprecation(Activity activity) {
        // A null listener on the OK button lets it simply dismiss the dialog.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.daydream_deprecated)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /** Shares this app with a friend on click. */
    public static void bindSharePreference(Activity activity, Preference preference, AppConfig config) {
        // The listener is set now, but the app name and share message are read from config only
        // when the preference is clicked.
        onClick(preference, share(activity, config));
    }

    public static void bindSharePreference(Activity activity,
            android.support.v7.preference.Preference preference, AppConfig config) {
        // Same as the framework overload, for the support-library preference class.
        onClick(preference, share(activity, config));
    }

    /** Opens this app's store page to rate it on click. */
    public static void bindRatePreference(Activity activity, Preference preference) {
        onClick(preference, rate(activity));
    }

    public static void bindRatePreference(Activity activity, android.support.v7.preference.Preference preference) {
        onClick(preference, rate(activity));
    }

    /** Pins a home-screen shortcut to the welcome screen on click. */
    public static void bindShortcutPreference(Activity activity, Preference preference,
            Class<? extends WelcomeActivity> welcome) {
        onClick(preference, shortcut(activity, welcome));
    }

    public static void bindShortcutPreference(Activity activity,
            android.support.v7.preference.Preference preference, Class<? extends WelcomeActivity> welcome) {
        onClick(preference, shortcut(activity, welcome));
    }

    private static Runnable share(final Activity activity, final AppConfig config) {
        return new Runnable() {
            @Override
            public void run() {
                shareWithFriend(activity, config.getAppName(activity), config.getShareMessage(activity));
            }
        };
    }

    private static Runnable rate(final Activity activity) {
        return new Runnable() {
            @Override
            public void run() {
                // The prefix plus the package name is never empty, so openMarketUrl always starts
                // the view intent.
                openMarketUrl(activity, STORE + activity.getPackageName());
            }
        };
    }

    private static Runnable shortcut(final Activity activity, final Class<? extends WelcomeActivity> welcome) {
        return new Runnable() {
            @Override
            public void run() {
                // ACTION_MAIN on an explicit intent makes the shortcut open the given welcome
                // activity as a launcher entry would.
                Intent launch = new Intent(activity, welcome).setAction(Intent.ACTION_MAIN);
                // The fixed id "welcome" means pinning again refers to the same shortcut instead
                // of adding another.
                ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(activity, "welcome")
                        .setShortLabel(activity.getString(R.string.app_name))
                        .setIcon(IconCompat.createWithResource(activity, R.drawable.launcher_icon_pro))
                        .setIntent(launch)
                        .build();
                // requestPinShortcut returns false when the launcher cannot pin shortcuts, and the
                // user is told so in a short toast.
                if (!ShortcutManagerCompat.requestPinShortcut(activity, info, null)) {
                    Toast.makeText(activity, R.string.shortcut_unsupported, Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    private static void onClick(Preference preference, final Runnable job) {
        // A null preference is skipped silently, so no listener is set and nothing is thrown.
        if (preference != null) {
            preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference p) {
                    job.run();
                    // Returning true marks the click as handled, so no further click handling
                    // runs.
                    return true;
                }
            });
        }
    }

    private static void onClick(android.support.v7.preference.Preference preference, final Runnable job) {
        // Same null rule as the framework overload: nothing is bound for a null preference.
        if (preference != null) {
            preference.setOnPreferenceClickListener(
                    new android.support.v7.preference.Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(android.support.v7.preference.Preference p) {
                    job.run();
                    return true;
                }
            });
        }
    }

    /**
     * Opens the live-wallpaper picker: from minSdk on the one that previews a single wallpaper,
     * preset to the service from minExtra on; before minSdk, or when that picker is missing, the
     * list of all live wallpapers.
     */
    public static void launchWallpaperPicker(Class<? extends WallpaperService> service, int minSdk, int minExtra,
            Activity activity, boolean forResult, int requestCode) {
        Intent list = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
        Intent intent = list;
        // Example: when the device level is at least minSdk but below minExtra, the
        // single-wallpaper picker opens with no wallpaper preset. Below minSdk, the plain list is
        // used.
        if (Build.VERSION.SDK_INT >= minSdk) {
            intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            if (Build.VERSION.SDK_INT >= minExtra) {
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                        new ComponentName(activity, service));
            }
        }
        // The inner catch retries with the list when the chosen picker is missing. The outer catch
        // handles the list failing too, including when intent already was the list and the retry
        // fails the same way. The user is then told in a long toast.
        try {
            try {
                startPicker(activity, intent, forResult, requestCode);
            } catch (ActivityNotFoundException e) {
                startPicker(activity, list, forResult, requestCode);
            }
        } catch (ActivityNotFoundException e) {
            Logger.error("No live wallpaper picker", e);
            Toast.makeText(activity, R.string.no_wallpaper_picker, Toast.LENGTH_LONG).show();
        }
    }

    private static void startPicker(Activity activity, Intent intent, boolean forResult, int requestCode) {
        if (forResult) {
            // With forResult set, the calling activity's onActivityResult receives requestCode
            // when the picker closes.
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    /** Stores a string in the app's default preferences, where CrossPromoHelper reads it. */
    public static void savePreference(Context context, String key, String value) {
        // apply writes to disk in the background and reports no failure to the caller.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static boolean anyPackageInstalled(Context context, Set<String> packageNames) {
        // An empty set returns false, and the loop stops at the first installed package.
        for (String packageName : packageNames) {
            if (isInstalled(context, packageName)) {
                return true;
            }
        }
        return false;
    }

    /** A Wear companion app is installed. */
    public static boolean hasWearApp(Context context) {
        return isInstalled(context, WEAR_APP);
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // A missing package throws NameNotFoundException, which becomes the false answer.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isDebugBuild(Context context) {
        // Tests the debuggable bit of the application flags, which follows the manifest's
        // debuggable attribute.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
