/*
 * Base for plain Activity settings screens. onCreate sets a 32-bit window format, inflates the
 * layout given by getLayoutResId and calls AppUtils.startVerifier. Buttons in that layout reach
 * the public handlers, which set the promo flag and then open a store page, call openFacebookPage,
 * compose a feedback email or share through AppUtils. Per-app texts and URLs come from the
 * subclass's AppConfig, and sibling-app URLs come from the PrefStore held here. Every back press
 * hands those store links to CrossPromoHelper and finishes the activity.
 */
package com.jalsavel.skyatdawnlw.common.activity;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.jalsavel.skyatdawnlw.common.AppConfig;
import com.jalsavel.skyatdawnlw.common.pref.PrefStore;
import com.jalsavel.skyatdawnlw.common.util.AppUtils;
import com.jalsavel.skyatdawnlw.common.util.CrossPromoHelper;

public abstract class BaseLiteSettingsActivity extends Activity {
    /**
     * Holds the sibling-app URLs; getStoreLinks returns it and can be overridden to supply another
     * store.
     */
    protected final PrefStore storeLinks = new PrefStore();

    /**
     * Set by each handler and never cleared here, so isPromoClicked reports whether any handler
     * ran on this instance.
     */
    private boolean promoClicked = false;

    protected void markPromoClicked() {
        promoClicked = true;
    }

    public boolean isPromoClicked() {
        return promoClicked;
    }

    /**
     * Layout inflated in onCreate; its views can name the handlers below in android:onClick, since
     * each is public, returns void and takes one View.
     */
    protected abstract int getLayoutResId();
    protected PrefStore getStoreLinks() {
        return storeLinks;
    }

    protected abstract AppConfig getLinks();

    /**
     * Pro-variant handlers like this one read the ...ProUrl getters, while the plain handlers read
     * the matching non-pro URL.
     */
    public void onAuroraProPromoClicked(View view) {
        markPromoClicked();
        AppUtils.openMarketUrl(this, getStoreLinks().getAuroraProUrl());
    }

    public void onAuroraPromoClicked(View view) {
        markPromoClicked();
        AppUtils.openMarketUrl(this, getStoreLinks().getAuroraUrl());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFormat(PixelFormat.RGBA_8888);
        // The content view is set after the window format and before the verifier call, which
        // receives this activity.
        setContentView(getLayoutResId());
        AppUtils.startVerifier(this);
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
        // The subject combines the AppConfig app name with this context before the email helper is
        // called.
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

    public void onIllumaProPromoClicked(View view) {
        markPromoClicked();
        AppUtils.openMarketUrl(this, getStoreLinks().getIllumaProUrl());
    }

    public void onIllumaPromoClicked(View view) {
        markPromoClicked();
        AppUtils.openMarketUrl(this, getStoreLinks().getIllumaUrl());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // There is no shouldHandleBack hook here: back always triggers the cross promo and finish,
        // and super.onKeyDown still runs for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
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

    public void onSunRisePromoClicked(View view) {
        markPromoClicked();
        AppUtils.openMarketUrl(this, getStoreLinks().getSunRiseUrl());
    }

    public void onTellClicked(View view) {
        markPromoClicked();
        AppUtils.shareWithFriend(this, getLinks().getAppName(this), getLinks().getShareMessage(this));
    }

    public void onThunderProPromoClicked(View view) {
        markPromoClicked();
        AppUtils.openMarketUrl(this, getStoreLinks().getThunderProUrl());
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
