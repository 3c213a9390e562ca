/*
 * Robolectric tests for the lite settings screens. Each test builds an activity with setup and
 * drives it with clicks, tab selection, fake drags and back presses. Queued main-looper work is
 * run with idle before each assertion. Started intents are taken from the activity shadow one at a
 * time, so each click that launches something is followed by one getNextStartedActivity.
 */
package com.jalsavel.skyatdawnlw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsavel.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The lite screens: buttons, two tabs, two pages with nested preference screens. */
@RunWith(RobolectricTestRunner.class)
public class LiteScreensTest {
    /**
     * Prefix of the store links checked below; each expected link is this prefix plus a package
     * name.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";

    private static void idle() {
        // Runs pending main-thread tasks, such as fragment transactions and page changes, so the
        // next assertion sees their result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void liteButtonsSendTheirIntents() {
        LiteSettingsActivity activity = Robolectric.buildActivity(LiteSettingsActivity.class).setup().get();
        // The buttons are the children of the content view's first child's first child; the
        // indexes below depend on that nesting and order.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        buttons = (ViewGroup) buttons.getChildAt(0);
        List<String> sent = new ArrayList<>();
        for (int i = 0; i < buttons.getChildCount(); i++) {
            // Each click must start one activity; getNextStartedActivity also removes it, so no
            // intent is counted twice.
            buttons.getChildAt(i).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertNotNull("button " + i, intent);
            // Concatenating a null data string gives the text null, which the chooser check below
            // relies on.
            sent.add(intent.getAction() + " " + intent.getDataString());
        }
        // Eighteen buttons in layout order: index 0 opens the full app's store page, 3 a chooser
        // with no data, 4 a mail intent.
        assertEquals(18, sent.size());
        assertEquals(Intent.ACTION_VIEW + " " + STORE + "com.jalsavel.skyatdawnlw", sent.get(0));
        assertEquals(Intent.ACTION_CHOOSER + " null", sent.get(3));
        assertTrue(sent.get(4).startsWith(Intent.ACTION_SENDTO + " mailto:"));
        assertTrue(sent.get(5).contains("facebook.com"));
        assertTrue(sent.get(12).endsWith(STORE + "com.jalsavel.koiwf"));
        assertTrue(sent.get(17).endsWith(STORE + "com.jalsavel.thunder.pro"));
    }

    /** Selecting a tab turns the page; swiping the page selects the tab. */
    private static void checkTabsAndSwipe(AppCompatActivity activity) {
        ViewPager pager = activity.findViewById(R.id.pager);
        ActionBar bar = activity.getSupportActionBar();
        assertEquals(2, bar.getTabCount());
        assertEquals("Settings", bar.getTabAt(1).getText());
        bar.selectTab(bar.getTabAt(1));
        idle();
        assertEquals(1, pager.getCurrentItem());
        pager.beginFakeDrag();
        // A positive drag of 80 percent of the width pulls in the previous page, moving from page
        // 1 back to page 0.
        pager.fakeDragBy(pager.getWidth() * 0.8f);
        pager.endFakeDrag();
        idle();
        assertEquals(0, pager.getCurrentItem());
        // The tab follows the page, so the bar's selection is back on 0 too.
        assertEquals(0, bar.getSelectedNavigationIndex());
    }

    @Test
    public void tabbedScreensSwitchPagesByTabAndSwipe() {
        TabbedLiteSettingsActivity tabbed = Robolectric.buildActivity(TabbedLiteSettingsActivity.class).setup().get();
        idle();
        checkTabsAndSwipe(tabbed);
        tabbed.findViewById(R.id.get_ultimate).performClick();
        assertTrue(shadowOf(tabbed).getNextStartedActivity().getDataString().endsWith("com.jalsavel.skyultimate"));

        TabbedLiteSettingsActivity3 paged = Robolectric.buildActivity(TabbedLiteSettingsActivity3.class).setup().get();
        idle();
        checkTabsAndSwipe(paged);
        // This screen uses the promo text without daydream.
        assertEquals(paged.getString(R.string.ultimate_promo_text_no_daydream),
                ((TextView) paged.findViewById(R.id.ultimate_promo_text)).getText().toString());
        // One sibling promo shows; the watch face needs a Wear app, which is not installed.
        int shown = 0;
        // Counts how many of the four promo views are visible.
        for (int id : new int[] { R.id.aurora_promo, R.id.thunder_promo, R.id.illuma_promo, R.id.koiwf_promo }) {
            shown += paged.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        assertEquals(1, shown);
        assertEquals(View.GONE, paged.findViewById(R.id.koiwf_promo_text).getVisibility());
    }

    @Test
    public void lite3OpensNestedScreensWithABreadcrumbAndGoesBack() {
        TabbedLiteSettingsActivity3 activity = Robolectric.buildActivity(TabbedLiteSettingsActivity3.class).setup().get();
        idle();
        ActionBar bar = activity.getSupportActionBar();
        PreferenceFragmentCompat top = (PreferenceFragmentCompat)
                activity.getSupportFragmentManager().findFragmentByTag("lite_preference_fragment");
        // Parallax starts on, so this click turns it off, disabling camera_speed and enabling
        // parallax_off_position.
        top.findPreference("enable_parallax").performClick();
        assertFalse(top.findPreference("camera_speed").isEnabled());
        assertTrue(top.findPreference("parallax_off_position").isEnabled());
        // Opening a nested screen is a fragment transaction tagged with the screen's key, so the
        // test idles before looking the fragment up by that tag.
        top.findPreference("pref_scene_screen").performClick();
        idle();
        assertEquals("Scene", bar.getTitle().toString());
        PreferenceFragmentCompat scene = (PreferenceFragmentCompat)
                activity.getSupportFragmentManager().findFragmentByTag("pref_scene_screen");
        assertNotNull(scene.findPreference("hill_scene"));
        scene.findPreference("pref_weather_screen").performClick();
        idle();
        // Nested titles join the path with a right-pointing triangle; each back press below pops
        // one level.
        assertEquals("Scene \u25BA Weather", bar.getTitle().toString());

        activity.onBackPressed();
        idle();
        assertEquals("Scene", bar.getTitle().toString());
        activity.onBackPressed();
        idle();
        // At the top level, the bar shows the app title again.
        assertEquals("Sky Wallpaper", bar.getTitle().toString());

        // The about screen's rows act through the v7 preferences.
        top.findPreference("pref_about_screen").performClick();
        idle();
        PreferenceFragmentCompat about = (PreferenceFragmentCompat)
                activity.getSupportFragmentManager().findFragmentByTag("pref_about_screen");
        // rate_full opens the store page of the running package.
        about.findPreference("rate_full").performClick();
        assertEquals(STORE + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        about.findPreference("tell_friend_full").performClick();
        // Tell-a-friend starts a chooser whose EXTRA_INTENT is the share intent, and its text ends
        // with the store link.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE + activity.getPackageName()));
        assertEquals("1.0", about.findPreference("version").getSummary());
    }
}
