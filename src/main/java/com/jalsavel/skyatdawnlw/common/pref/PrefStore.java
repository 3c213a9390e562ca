/*
 * Builds store page URLs by appending a package id to a fixed details address; the four
 * cross-promo getters append a fixed referrer query to the plain URL. No state is kept per
 * instance, so any instance gives the same results.
 */
package com.jalsavel.skyatdawnlw.common.pref;

/**
 * Store pages of the sibling apps. The cross-promo variants carry a referrer naming this app.
 */
public class PrefStore {
    private static final String STORE = "https://play.google.com/store/apps/details?id=";
    /**
     * Starts with an ampersand because STORE already opens the query with its id parameter, so
     * this adds a second parameter.
     */
    private static final String REFERRER = "&referrer=utm_source%3Dskyatdawn%26utm_medium%3Dcrosspromo";

    /**
     * Package ids of the sibling apps; lite and pro variants are separate ids with separate store
     * pages.
     */
    public static final String AURORA = "com.jalsavel.aurora.lite";
    public static final String AURORA_PRO = "com.jalsavel.aurora.pro";
    public static final String EVENING_SKY = "com.jalsavel.eveningsky";
    public static final String ULTIMATE = "com.jalsavel.skyultimate";
    public static final String ILLUMA = "com.jalsavel.hexapole.lite";
    public static final String ILLUMA_PRO = "com.jalsavel.hexapole.pro";
    public static final String NIGHT_SKY = "com.jalsavel.nightsky";
    public static final String NOON_SKY = "com.jalsavel.noonsky";
    public static final String SKY_DREAM = "com.jalsavel.skydream";
    public static final String SUNRISE = "com.jalsavel.sunrise";
    public static final String THUNDER = "com.jalsavel.thunder.lite";
    public static final String THUNDER_PRO = "com.jalsavel.thunder.pro";
    public static final String KOIWF = "com.jalsavel.koiwf";

    public String getAuroraUrl() {
        return STORE + AURORA;
    }

    public String getAuroraProUrl() {
        return STORE + AURORA_PRO;
    }

    public String getEveningSkyUrl() {
        return STORE + EVENING_SKY;
    }

    public String getUltimateUrl() {
        return STORE + ULTIMATE;
    }

    public String getIllumaUrl() {
        return STORE + ILLUMA;
    }

    public String getIllumaProUrl() {
        return STORE + ILLUMA_PRO;
    }

    public String getNightSkyUrl() {
        return STORE + NIGHT_SKY;
    }

    public String getNoonSkyUrl() {
        return STORE + NOON_SKY;
    }

    public String getSkyDreamUrl() {
        return STORE + SKY_DREAM;
    }

    public String getSunRiseUrl() {
        return STORE + SUNRISE;
    }

    public String getThunderUrl() {
        return STORE + THUNDER;
    }

    public String getThunderProUrl() {
        return STORE + THUNDER_PRO;
    }

    public String getKoiwfUrl() {
        return STORE + KOIWF;
    }

    /**
     * The plain sunrise page URL followed directly by REFERRER.
     */
    public String getSunRiseCrossPromoUrl() {
        return getSunRiseUrl() + REFERRER;
    }

    public String getNoonSkyCrossPromoUrl() {
        return getNoonSkyUrl() + REFERRER;
    }

    /**
     * The sunset promo points at the evening sky page.
     */
    public String getSunsetCrossPromoUrl() {
        return getEveningSkyUrl() + REFERRER;
    }

    public String getNightSkyCrossPromoUrl() {
        return getNightSkyUrl() + REFERRER;
    }
}
