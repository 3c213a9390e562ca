/*
 * Drives the lite settings screen, the cross-promo dialog, the developer info screen and the
 * welcome screen under Robolectric, checking which activities each one starts and when each one
 * finishes. A back press on the settings screen (backOut) finishes it and starts the promo dialog.
 * The test then builds that dialog from the captured intent, as the system would. Promo state
 * lives in the default shared preferences, which carry over from one exit to the next within a
 * test, so the order of the steps decides which app is offered.
 */
package com.jalsavel.skyatdawnlw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalsavel.common.R;
import com.jalsavel.skyatdawnlw.common.WallpaperService;
import com.jalsavel.skyatdawnlw.common.activity.CrossPromoActivity;
import com.jalsavel.skyatdawnlw.common.activity.DeveloperInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

/** The exit cross-promo, the developer info and the welcome screen. */
@RunWith(RobolectricTestRunner.class)
public class PromoWelcomeInfoTest {
    /**
     * Prefix of the store link that the promo's get button opens; the package id and a referrer
     * follow it.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";

    /**
     * Sends a back key-down, requires the screen to be finishing, and returns the next started
     * intent, or null when the back press started nothing.
     */
    private static Intent backOut(LiteSettingsActivity activity) {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void exitPromoGetOpensTheStoreAndNoMarksItShown() {
        LiteSettingsActivity lite = Robolectric.buildActivity(LiteSettingsActivity.class).setup().get();
        Intent promo = backOut(lite);
        assertEquals(CrossPromoActivity.class.getName(), promo.getComponent().getClassName());

        CrossPromoActivity dialog = Robolectric.buildActivity(CrossPromoActivity.class, promo).setup().get();
        assertEquals("Night Sky", ((TextView) dialog.findViewById(R.id.promo_title)).getText().toString());
        dialog.findViewById(R.id.get_promo).performClick();
        // The link names the offered package and carries a referrer parameter right after it.
        assertTrue(shadowOf(dialog).getNextStartedActivity().getDataString()
                .startsWith(STORE + "com.jalsavel.nightsky&referrer="));
        assertTrue(dialog.isFinishing());

        // A promo once shown is not shown again: the next exit offers the next app.
        SharedPreferences shown = PreferenceManager.getDefaultSharedPreferences(dialog);
        // The same preferences still hold the first promo as shown, so this fresh exit skips on to
        // the next app.
        promo = backOut(Robolectric.buildActivity(LiteSettingsActivity.class).setup().get());
        dialog = Robolectric.buildActivity(CrossPromoActivity.class, promo).setup().get();
        assertEquals("Sunrise", ((TextView) dialog.findViewById(R.id.promo_title)).getText().toString());
        // Clearing first means the key checked below can only come from the click that follows.
        shown.edit().clear().commit();
        ((ViewGroup) dialog.findViewById(R.id.get_promo).getParent()).getChildAt(0).performClick();
        assertNull(shadowOf(dialog).getNextStartedActivity());
        assertTrue(dialog.isFinishing());
        assertTrue(shown.contains("cross_promo_shown_com.jalsavel.sunrise"));

        // No promo after the user used one of the screen's buttons.
        LiteSettingsActivity used = Robolectric.buildActivity(LiteSettingsActivity.class).setup().get();
        used.onRateClicked(null);
        // Consumes the intent the rate button started, so that backOut sees only what the back
        // press itself starts.
        shadowOf(used).getNextStartedActivity();
        assertNull(backOut(used));

        // The paged screen shows it when closed, not when re-created.
        ActivityController<TabbedLiteSettingsActivity3> paged =
                Robolectric.buildActivity(TabbedLiteSettingsActivity3.class).setup();
        // Recreation also passes through destroy, so the null here shows that the promo is tied to
        // finishing, not to destruction alone.
        paged.recreate();
        assertNull(shadowOf(paged.get()).getNextStartedActivity());
        // Calling finish() before destroy marks this as a real close; the promo intent is then
        // recorded on the destroyed instance.
        paged.get().finish();
        paged.pause().stop().destroy();
        assertEquals(CrossPromoActivity.class.getName(),
                shadowOf(paged.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void developerInfoShowsItsText() throws Exception {
        DeveloperInfoActivity activity = Robolectric.buildActivity(DeveloperInfoActivity.class).setup().get();
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.full_desc_view));
        // Polls up to 200 times, 10 ms apart (about 2 s), idling the main looper on each turn so
        // that work posted to it can run, until the WebView has been given data.
        for (int i = 0; i < 200 && web.getLastLoadDataWithBaseURL() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String html = web.getLastLoadDataWithBaseURL().data;
        assertNotNull(html);
        // The page must be a whole html document of more than 200 characters, not an empty shell.
        assertTrue(html.startsWith("<html>") && html.endsWith("</html>") && html.length() > 200);

        activity.onFacebookClicked(null);
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("https://www.facebook.com/"));
    }

    @Test
    public void welcomeOpensThePickerOnTheWallpaperAndClosesWhenItReturns() {
        SkyWelcomeActivity activity = Robolectric.buildActivity(SkyWelcomeActivity.class).setup().get();
        // Setup alone starts the live-wallpaper picker for a result, preset to this app's
        // wallpaper service.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.intent.getAction());
        ComponentName wallpaper = picker.intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(WallpaperService.class.getName(), wallpaper.getClassName());
        assertEquals(activity.getPackageName(), wallpaper.getPackageName());

        // A cancelled picker still closes the welcome screen; the result comes back keyed to the
        // same intent.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }
}
