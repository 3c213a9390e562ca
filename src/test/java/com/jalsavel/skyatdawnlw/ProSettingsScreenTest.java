/*
 * Robolectric tests for the full settings screen, a PreferenceActivity, and for the Lite-IAP
 * screen built on it. Helpers open a screen and drain the main looper, and click rows by list
 * position as a tap would. wallpaperSettings builds a SkySettings over a named preferences file,
 * so tests can check that what the screen stores is what the wallpaper reads. answer replies to a
 * permission prompt and must follow a click that requested one.
 */
package com.jalsavel.skyatdawnlw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.widget.ListAdapter;

import com.jalsavel.common.R;
import com.jalsavel.skyatdawnlw.common.AccelerometerController;
import com.jalsavel.skyatdawnlw.common.AutoTimeScheduler;
import com.jalsavel.skyatdawnlw.common.BatteryMonitor;
import com.jalsavel.skyatdawnlw.common.SettingsListener;
import com.jalsavel.skyatdawnlw.common.activity.DeveloperInfoActivity;
import com.jalsavel.skyatdawnlw.common.layer.settings.ClockSettings;
import com.jalsavel.skyatdawnlw.common.layer.settings.LayerType;
import com.jalsavel.skyatdawnlw.common.settings.SkySettings;
import com.jalsavel.skyatdawnlw.common.settings.option.LightningMode;
import com.jalsavel.skyatdawnlw.common.settings.option.SceneSelection;
import com.jalsavel.skyatdawnlw.common.settings.option.SkyMode;
import com.jalsavel.skyatdawnlw.common.settings.option.SkyPalette;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Executors;

/** The wallpapers' settings screen (BaseProSettingsActivity) and the Lite-IAP screen built on it. */
@RunWith(RobolectricTestRunner.class)
public class ProSettingsScreenTest {

    /**
     * setup runs the activity through create, start, resume and visible; idling then lets posted
     * work finish.
     */
    static <T extends PreferenceActivity> T open(Class<T> type) {
        T activity = Robolectric.buildActivity(type).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Clicks a row of the top screen as a tap on the list does. */
    static void click(PreferenceActivity activity, String key) {
        // Works only for rows on the top screen; rows inside a nested screen need the two-argument
        // form with that screen.
        click(activity.getPreferenceScreen(), activity.findPreference(key));
    }

    static void click(PreferenceScreen screen, Preference preference) {
        // Adapter positions also count categories, so the row is found by identity rather than by
        // its order in the screen.
        ListAdapter adapter = screen.getRootAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == preference) {
                // onItemClick at the row's position runs the row's own click handling, opening
                // dialogs or nested screens as a tap does.
                screen.onItemClick(null, null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached when the row is absent from this screen's list, for example when it sits in a
        // nested screen.
        fail("not on the screen: " + preference.getKey());
    }

    static Intent started(PreferenceActivity activity) {
        // Takes the next started intent off the shadow's queue, so consecutive calls see
        // consecutive launches.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    static SkySettings wallpaperSettings(Context context, String file, ClockSettings clock) {
        // A no-op listener, because the tests read the fields of the returned SkySettings
        // directly.
        SettingsListener quiet = new SettingsListener() {
            @Override
            public void onSettingsCreated(SkySettings settings) {
            }

            @Override
            public void onSettingsChanged(SkySettings settings) {
            }
        };
        AccelerometerController accelerometer = new AccelerometerController(context);
        // The given ClockSettings is passed in, so tests can also compare and watch its fields.
        return new SkySettings(context, file, quiet, new BatteryMonitor(context, accelerometer),
                new AutoTimeScheduler(context), accelerometer, clock,
                Executors.newSingleThreadExecutor());
    }

    static void collect(PreferenceGroup group, List<ListPreference> lists) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference preference = group.getPreference(i);
            // Recurses depth-first into categories and nested screens, so lists from every level
            // are collected.
            if (preference instanceof PreferenceGroup) {
                collect((PreferenceGroup) preference, lists);
            } else if (preference instanceof ListPreference) {
                lists.add((ListPreference) preference);
            }
        }
    }

    @Test
    public void listsEverySettingWithTheCodeDefaultsAndChangesReachTheWallpaper() throws Exception {
        SettingsActivity activity = open(SettingsActivity.class);
        // Every key of both enums must have a row whose key is exactly the enum name.
        for (SkySettings.PreferenceKey key : SkySettings.PreferenceKey.values()) {
            assertNotNull(key.name(), activity.findPreference(key.name()));
        }
        for (ClockSettings.SettingKey key : ClockSettings.SettingKey.values()) {
            assertNotNull(key.name(), activity.findPreference(key.name()));
        }

        // Opening the screen stored the XML defaults; the wallpaper reads the same values as with none.
        SharedPreferences file = activity.getSharedPreferences("skyatdawn_settings", Context.MODE_PRIVATE);
        // MEDIUM is there only because opening the screen wrote the XML defaults into the file.
        assertEquals("MEDIUM", file.getString("camera_speed", null));
        ClockSettings clock = new ClockSettings();
        ClockSettings noClock = new ClockSettings();
        SkySettings stored = wallpaperSettings(activity, "skyatdawn_settings", clock);
        SkySettings none = wallpaperSettings(activity, "empty_settings", noClock);
        // Compares settings over the filled file with settings over an empty one, and likewise the
        // two clocks. Equal fields show the XML defaults match the code defaults.
        for (Object[] pair : new Object[][] { { stored, none }, { clock, noClock } }) {
            for (Field field : pair[0].getClass().getFields()) {
                // Only public, non-final enum and boolean fields are compared, because getFields
                // returns public fields only.
                if (!Modifier.isFinal(field.getModifiers())
                        && (field.getType().isEnum() || field.getType() == boolean.class)) {
                    assertEquals(field.getName(), field.get(pair[1]), field.get(pair[0]));
                }
            }
        }

        // Every list value is one the wallpaper parses (the fixed sky list counts in single mode).
        ((CheckBoxPreference) activity.findPreference("skytime_multi")).setChecked(false);
        ((CheckBoxPreference) activity.findPreference("skytime_single")).setChecked(true);
        List<ListPreference> lists = new ArrayList<>();
        collect(activity.getPreferenceScreen(), lists);
        for (ListPreference list : lists) {
            for (CharSequence value : list.getEntryValues()) {
                // setValue stores the value at once, so the file is read back right after.
                list.setValue(value.toString());
                assertEquals(value.toString(), file.getString(list.getKey(), null));
            }
        }
        ((ListPreference) activity.findPreference("hill_scene")).setValue("SCENE_3");
        // The SkySettings built earlier sees the new value without being rebuilt; the same holds
        // for the clock below.
        assertEquals(SceneSelection.SCENE_3, stored.hillScene);
        ((ListPreference) activity.findPreference("clock_face")).setValue("DIGIT24");
        assertEquals(LayerType.DIGIT24, clock.layerType);
    }

    @Test
    public void startTimesTheWallpaperCannotReadAreRefused() {
        SettingsActivity activity = open(SettingsActivity.class);
        SkySettings wallpaper = wallpaperSettings(activity, "skyatdawn_settings", new ClockSettings());
        EditTextPreference dawn = (EditTextPreference) activity.findPreference("skytime_multi_dawn_time");
        // Refused inputs: no colon, empty, minute 60, hour 24. 6:45 comes last, so every refusal
        // is checked against the unchanged 07:30.
        for (String typed : new String[] { "745", "", "7:60", "24:00", "6:45" }) {
            // The dawn row lives in the sky-time screen, so it is clicked through that screen to
            // open its dialog.
            click((PreferenceScreen) activity.findPreference("pref_skytime_screen"), dawn);
            dawn.getEditText().setText(typed);
            ((AlertDialog) dawn.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(typed.equals("6:45") ? "6:45" : "07:30", dawn.getText());
        }
        // 7:00 falls after the accepted 6:45 dawn start, and the wallpaper's sky time manager must
        // report DAWN for it.
        Calendar sevenOClock = Calendar.getInstance();
        sevenOClock.set(Calendar.HOUR_OF_DAY, 7);
        sevenOClock.set(Calendar.MINUTE, 0);
        assertEquals(SkyPalette.DAWN, wallpaper.skyTimeManager.getSkyTime(sevenOClock));
    }

    /** Answers the screen's permission request as Android's permission dialog does; gives what it asked. */
    static String answer(Activity activity, int result) {
        // Needs a permission request made earlier in the test; it reads the names from that
        // request.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        if (result == PackageManager.PERMISSION_GRANTED) {
            // Granting in the application shadow makes later permission checks pass, matching the
            // result sent below.
            shadowOf(activity.getApplication()).grantPermissions(asked);
        }
        // Delivers the reply as the result of the request's started intent, with the asked names
        // and a single result code.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] { result }));
        return asked[0];
    }

    @Test
    public void autoTimeAndTheSmsRainbowAreStoredOnceTheirPermissionIsGranted() {
        SettingsActivity activity = open(SettingsActivity.class);
        SkySettings wallpaper = wallpaperSettings(activity, "skyatdawn_settings", new ClockSettings());
        click((PreferenceScreen) activity.findPreference("pref_skytime_screen"),
                activity.findPreference("skytime_multi_auto_time"));
        // Before the grant, the wallpaper still reads manual time; the mode changes only when the
        // grant arrives.
        assertEquals(SkyMode.DYNAMIC_MANUAL_TIME, wallpaper.skyTime);
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, answer(activity, PackageManager.PERMISSION_GRANTED));
        assertEquals(SkyMode.DYNAMIC_AUTO_TIME, wallpaper.skyTime);

        // Refused, the rainbow keeps its mode; granted, it takes the new one.
        ListPreference rainbow = (ListPreference) activity.findPreference("rainbow");
        // Denied first, then granted. Before each answer the rainbow is still RANDOM, and the
        // denial leaves it there.
        for (int result : new int[] { PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED }) {
            click((PreferenceScreen) activity.findPreference("pref_day_sky_screen"), rainbow);
            // Picks the SMS entry by its index in the list dialog, which triggers the permission
            // request.
            shadowOf((AlertDialog) rainbow.getDialog()).clickOnItem(rainbow.findIndexOfValue("SMS"));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(LightningMode.RANDOM, wallpaper.rainbow);
            assertEquals(Manifest.permission.RECEIVE_SMS, answer(activity, result));
        }
        // Only the granted pass stores SMS.
        assertEquals(LightningMode.SMS, wallpaper.rainbow);
    }

    @Test
    public void parallaxSwitchEnablesAndDisablesItsDependents() {
        SettingsActivity activity = open(SettingsActivity.class);
        String[] whenOn = { "camera_speed", "parallax_amount" };
        assertTrue(activity.findPreference(whenOn[0]).isEnabled());
        // Defaults: parallax is on, so its dependents are enabled and the off position is
        // disabled.
        assertFalse(activity.findPreference("parallax_off_position").isEnabled());

        click(activity, "enable_parallax");
        // The switch is stored at once in the same file the wallpaper reads.
        assertFalse(activity.getSharedPreferences("skyatdawn_settings", 0).getBoolean("enable_parallax", true));
        for (String key : whenOn) {
            assertFalse(key, activity.findPreference(key).isEnabled());
        }
        assertTrue(activity.findPreference("parallax_off_position").isEnabled());

        // The second click turns parallax back on and reverses the enabled states.
        click(activity, "enable_parallax");
        assertTrue(activity.findPreference(whenOn[1]).isEnabled());
        assertFalse(activity.findPreference("parallax_off_position").isEnabled());
    }

    @Test
    public void fiveQuickTapsOnDeveloperOpenTheDeveloperInfo() {
        SettingsActivity activity = open(SettingsActivity.class);
        int toasts = ShadowToast.shownToastCount();
        // Tap 1 shows nothing, 2 says 3 more, 3 says 2 more, 4 says 1 more, and 5 opens the info.
        click(activity, "developer");
        assertEquals(toasts, ShadowToast.shownToastCount());
        click(activity, "developer");
        assertEquals("3 more taps to see the developer info", ShadowToast.getTextOfLatestToast());
        // A pause of more than a second starts the count again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // After the reset, these four taps count 1 to 4, leaving 1 more and nothing started.
        for (int i = 0; i < 4; i++) {
            click(activity, "developer");
        }
        assertEquals("1 more tap to see the developer info", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        click(activity, "developer");
        assertEquals(DeveloperInfoActivity.class.getName(), started(activity).getComponent().getClassName());
    }

    @Test
    public void rowsSendTheirIntents() {
        SettingsActivity activity = open(SettingsActivity.class);
        String store = "https://play.google.com/store/apps/details?id=";

        click(activity, "rate_full");
        // rate_full points at a fixed package; on the Lite-IAP screen below, rate_app_friendly
        // uses the running package instead.
        assertEquals(store + "com.jalsavel.skyatdawnlw", started(activity).getDataString());

        click(activity, "tell_friend_full");
        // The chooser carries the share intent in EXTRA_INTENT.
        Intent share = started(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(store + "com.jalsavel.skyatdawnlw"));

        click(activity, "feedback");
        Intent mail = started(activity);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Sky Wallpaper 1.0 (Android"));

        click(activity, "go_facebook");
        assertTrue(started(activity).getDataString().startsWith("https://www.facebook.com/"));

        click(activity, "crosspromo_thunder");
        assertEquals(store + "com.jalsavel.thunder.pro", started(activity).getDataString());
        click(activity, "crosspromo_nightsky");
        // The night sky promo link has a referrer parameter after the package.
        assertTrue(started(activity).getDataString().startsWith(store + "com.jalsavel.nightsky&referrer="));

        assertEquals("1.0", activity.findPreference("version").getSummary());
        // Daydream is offered on API 17-22 only.
        assertNull(activity.findPreference("daydream_launch"));

        // On the Lite-IAP screen, go_pro must show an icon and open the full app's store page.
        LiteIAPSettingsActivity lite = open(LiteIAPSettingsActivity.class);
        assertNotNull(lite.findPreference("go_pro").getIcon());
        click(lite, "go_pro");
        assertEquals(store + "com.jalsavel.skyatdawnlw", started(lite).getDataString());
        click(lite, "rate_app_friendly");
        assertEquals(store + lite.getPackageName(), started(lite).getDataString());
        click(lite, "feedback_friendly");
        assertEquals(Intent.ACTION_CHOOSER, started(lite).getAction());
    }

    @Test
    public void theLicenceRefusalIsShownAndClosesTheScreen() {
        for (Class<? extends Activity> type
                : List.of(SettingsActivity.class, LiteIAPSettingsActivity.class, LiteSettingsActivity.class)) {
            ShadowToast.reset();
            // Built with create only, so the toast and the finish must come from creation and the
            // work it posts.
            Activity activity = Robolectric.buildActivity(type).create().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(activity.getString(R.string.not_licensed), ShadowToast.getTextOfLatestToast());
            assertTrue(activity.isFinishing());
        }
    }
}
