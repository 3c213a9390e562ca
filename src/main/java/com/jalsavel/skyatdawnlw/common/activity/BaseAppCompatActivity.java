/*
 * Base for the app's AppCompat screens that turns button taps into actions through AppUtils:
 * opening store pages, sharing, sending a feedback email or calling openFacebookPage, after
 * setting a flag that records the tap. Per-app values such as the app name and the full-version,
 * rate and share texts come from the subclass's AppConfig through getLinks. Links to sibling apps
 * come from the PrefStore held here. onCreate sets a 32-bit window format and tab navigation on
 * the action bar. A back press hands the store links to CrossPromoHelper and finishes the
 * activity, unless shouldHandleBack is overridden to return false.
 */
package com.jalsavel.skyatdawnlw.common.activity;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;

import com.jalsavel.skyatdawnlw.common.AppConfig;
import com.jalsavel.skyatdawnlw.common.pref.PrefStore;
import com.jalsavel.skyatdawnlw.common.util.AppUtils;
import com.jalsavel.skyatdawnlw.common.util.CrossPromoHelper;

public abstract class BaseAppCompatActivity extends AppCompatActivity {
    /**
     * Source of every sibling-app URL the promo handlers open; it is created once per activity
     * instance and read through getStoreLinks, which a subclass can override to supply another
     * store.
     */
    protected final PrefStore storeLinks = new PrefStore();

    /**
     * Set to true by each handler and never cleared in this class, so it records whether any
     * handler ran during this instance's life.
     */
    private boolean promoClicked = false;

    protected abstract AppConfig getLinks();

    protected void markPromoClicked() {
        promoClicked = true;
    }

    /**
     * Hook for subclasses: returning false skips the cross promo and finish, leaving the back key
     * to the default handling.
     */
    protected boolean shouldHandleBack() {
        return true;
    }

    public boolean isPromoClicked() {
        return promoClicked;
    }

    protected PrefStore getStoreLinks() {
        return storeLinks;
    }

    /**
     * Each on...Clicked handler is public, returns void and takes one View, which lets a layout
     * name it in android:onClick; each one sets the flag before leaving the app.
     */
    public void onAuroraPromoClicked(View view) {
        markPromoClicked();
        AppUtils.openMarketUrl(this, getStoreLinks().getAuroraUrl());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFormat(PixelFormat.RGBA_8888);
        // getSupportActionBar gives null when the theme has no action bar, and then the setup is
        // skipped.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(false);
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        }
    }

    public void onEveningSkyPromoClicked(View view) {
        markPromoClicked();
        AppUtils.openMarketUrl(this, getStoreLinks().getEveningSkyUrl());
    }

    public void onFacebookClicked(View view) {
        markPromoClicked();
        AppUtils.openFacebookPage(this);
    }

    public void onFeedbackClicked(View view) {
        markPromoClicked();
        // The subject is built from the AppConfig app name plus this context, then passed to the
        // email helper.
        String subject = AppUtils.feedbackSubject(getLinks().getAppName(this), this);
        AppUtils.sendFeedbackEmail(this, subject);
    }

    public void onGetClicked(View view) {
        markPromoClicked();
        AppUtils.openMarketUrl(this, getLinks().getFullVersionUrl(this));
    }

    public void onGetUltimateClicked(View view) {
        markPromoClicked();
        AppUtils.openMarketUrl(this, getStoreLinks().getUltimateUrl());
    }

    public void onIllumaPromoClicked(View view) {
        markPromoClicked();
        AppUtils.openMarketUrl(this, getStoreLinks().getIllumaUrl());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The cross promo gets this activity before finish is requested, and super.onKeyDown still
        // runs afterwards for every key, back included.
        if (shouldHandleBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            CrossPromoHelper.showCrossPromo(this, getStoreLinks());
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onKoiwfPromoClicked(View view) {
        markPromoClicked();
        AppUtils.openMarketUrl(this, getStoreLinks().getKoiwfUrl());
    }

    public void onNightSkyPromoClicked(View view) {
        markPromoClicked();
        AppUtils.openMarketUrl(this, getStoreLinks().getNightSkyUrl());
    }

    public void onNoonSkyPromoClicked(View view) {
        markPromoClicked();
        AppUtils.openMarketUrl(this, getStoreLinks().getNoonSkyUrl());
    }

    public void onRateClicked(View view) {
        markPromoClicked();
        AppUtils.openMarketUrl(this, getLinks().getRateUrl(this));
    }

    public void onSkyDreamPromoClicked(View view) {
        markPromoClicked();
        AppUtils.openMarketUrl(this, getStoreLinks().getSkyDreamUrl());
    }

    public void onSunRisePromoClicked(View view) {
        markPromoClicked();
        AppUtils.openMarketUrl(this, getStoreLinks().getSunRiseUrl());
    }

    public void onTellClicked(View view) {
        markPromoClicked();
        AppUtils.shareWithFriend(this, getLinks().getAppName(this), getLinks().getShareMessage(this));
    }

    public void onThunderPromoClicked(View view) {
        markPromoClicked();
        AppUtils.openMarketUrl(this, getStoreLinks().getThunderUrl());
    }

    public void onUltimatePromoClicked(View view) {
        markPromoClicked();
        AppUtils.openMarketUrl(this, getStoreLinks().getUltimateUrl());
    }
}
