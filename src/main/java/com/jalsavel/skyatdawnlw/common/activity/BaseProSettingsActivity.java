/*
 * Base PreferenceActivity for the full settings screen. onCreate calls the onBeforePreferences
 * hook, points the PreferenceManager at the file named by getPreferencesName and inflates the
 * subclass's XML. It then looks up entries by fixed keys to attach rating, feedback, sharing,
 * version, developer easter-egg, cross-promo, openFacebookPage and daydream handling; the setup
 * methods in this class skip keys the XML lacks. Afterwards it may remove the go_pro entry, ties
 * the parallax options to the enable_parallax switch and calls AppUtils.startVerifier. onDestroy
 * reports the activity to WallpaperApp.watchDisposed. Subclasses supply the XML, the AppConfig and
 * the welcome class, and may override the hooks and the URL and text getters.
 */
package com.jalsavel.skyatdawnlw.common.activity;

import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.preference.TwoStatePreference;
import android.view.KeyEvent;
import android.widget.Toast;

import com.jalsavel.common.R;
import com.jalsavel.skyatdawnlw.common.AppConfig;
import com.jalsavel.skyatdawnlw.common.WallpaperApp;
import com.jalsavel.skyatdawnlw.common.pref.CrossPromoPreference;
import com.jalsavel.skyatdawnlw.common.pref.PrefStore;
import com.jalsavel.skyatdawnlw.common.util.AppUtils;

import java.util.ArrayList;

public abstract class BaseProSettingsActivity extends PreferenceActivity {
    /**
     * Sibling-app URLs read by setupCrossPromos; overriding getStoreLinks changes the source.
     */
    protected final PrefStore storeLinks = new PrefStore();

    protected PrefStore getStoreLinks() {
        return storeLinks;
    }

    /**
     * Runs after super.onCreate but before the file name is set and the XML is inflated, so no
     * preference exists yet when a subclass acts here.
     */
    protected void onBeforePreferences(Bundle savedInstanceState) {
    }

    protected void setDevEasterEggListener(Preference aboutPreference) {
        if (aboutPreference != null) {
            aboutPreference.setOnPreferenceClickListener(new DevEasterEgg());
        }
    }

    /**
     * Walks groups by key for every segment but the last, then removes the last segment's
     * preference from the group reached. For example, ("pref_about_cat", "daydream_launch") finds
     * the pref_about_cat group and removes daydream_launch from it. No arguments or any missing
     * segment throws IllegalArgumentException, and a middle segment that is not a group fails the
     * cast. With no preference screen, nothing happens.
     */
    protected void removePreferenceByPath(String... paths) {
        if (paths.length == 0) {
            throw new IllegalArgumentException("No segment given");
        }

        PreferenceGroup root = getPreferenceScreen();
        if (root != null) {
            for (int i = 0; i < paths.length - 1; i++) {
                root = (PreferenceGroup) root.findPreference(paths[i]);
                if (root == null) {
                    throw new IllegalArgumentException("Segment not found: " + paths[i]);
                }
            }

            String pathSegment = paths[paths.length - 1];
            Preference preference = root.findPreference(pathSegment);
            if (preference == null) {
                throw new IllegalArgumentException("Segment not found: " + pathSegment);
            }

            // Removal is asked of the group reached by the walk, because removePreference only
            // drops direct children of the group it is called on.
            root.removePreference(preference);
        }
    }

    protected final void setRateListener(Preference ratePreference) {
        if (ratePreference != null) {
            ratePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // getRateUrl is called at click time, so an override applies to every click.
                    AppUtils.openMarketUrl(BaseProSettingsActivity.this, getRateUrl());
                    return true;
                }
            });
        }
    }

    protected final void setFeedbackListener(Preference feedbackPreference) {
        if (feedbackPreference != null) {
            feedbackPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    String subject = AppUtils.feedbackSubject(getLinks().getAppName(BaseProSettingsActivity.this), BaseProSettingsActivity.this);
                    AppUtils.sendFeedbackEmail(BaseProSettingsActivity.this, subject);
                    return true;
                }
            });
        }
    }

    protected final void setShareListener(Preference shareFriendPreference) {
        if (shareFriendPreference != null) {
            shareFriendPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    AppConfig links = getLinks();
                    // The text comes from getShareText, which is the full-version share message
                    // unless overridden.
                    AppUtils.shareWithFriend(BaseProSettingsActivity.this, links.getAppName(BaseProSettingsActivity.this), getShareText());
                    return true;
                }
            });
        }
    }

    /**
     * Returning false makes onCreate drop the go_pro entry through removeProButton.
     */
    protected boolean shouldShowProButton() {
        return true;
    }

    protected void removeProButton() {
        removePreferences("go_pro");
    }

    protected void setupFacebookLink() {
        Preference facebookPreference = findPreference("go_facebook");
        if (facebookPreference != null) {
            facebookPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    AppUtils.openFacebookPage(BaseProSettingsActivity.this);
                    return true;
                }
            });
        }
    }

    protected void setupDaydreamLaunch() {
        Preference preference = findPreference("daydream_launch");
        if (preference != null) {
            // The entry is kept only on API levels 17 to 22 (JELLY_BEAN_MR1 to LOLLIPOP_MR1). On
            // 16 or 23 it is removed from pref_about_cat, and on 21 it gets a listener that shows
            // the daydream deprecation notice. Removal throws IllegalArgumentException if the
            // entry is not inside pref_about_cat.
            int platformVersion = Build.VERSION.SDK_INT;
            if (platformVersion < Build.VERSION_CODES.JELLY_BEAN_MR1 ||
                    platformVersion > Build.VERSION_CODES.LOLLIPOP_MR1) {
                removePreferenceByPath("pref_about_cat", "daydream_launch");
            } else {
                preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        AppUtils.showDaydreamDeprecation(BaseProSettingsActivity.this);
                        return true;
                    }
                });
            }
        }
    }

    /**
     * Each cross-promo key is optional. A found entry gets its drawable and a UrlClickListener
     * bound to the URL string read from the store links now. The thunder and illuma entries use
     * the pro URLs, and the ultimate entry uses the plain one. Each cast expects a
     * CrossPromoPreference.
     */
    protected void setupCrossPromos() {
        CrossPromoPreference sunrisePreference = (CrossPromoPreference) findPreference("crosspromo_sunrise");
        CrossPromoPreference noonskyPreference = (CrossPromoPreference) findPreference("crosspromo_noonsky");
        CrossPromoPreference sunsetPreference = (CrossPromoPreference) findPreference("crosspromo_sunset");
        CrossPromoPreference nightskyPreference = (CrossPromoPreference) findPreference("crosspromo_nightsky");
        CrossPromoPreference ultimatePreference = (CrossPromoPreference) findPreference("crosspromo_ultimate");
        CrossPromoPreference thunderPreference = (CrossPromoPreference) findPreference("crosspromo_thunder");
        CrossPromoPreference illumaPreference = (CrossPromoPreference) findPreference("crosspromo_illuma");
        PrefStore storeLinks = getStoreLinks();

        if (sunrisePreference != null) {
            sunrisePreference.setIcon(getResources().getDrawable(R.drawable.sunrise_cross_promo));
            sunrisePreference.setOnPreferenceClickListener(new UrlClickListener(storeLinks.getSunRiseCrossPromoUrl()));
        }

        if (noonskyPreference != null) {
            noonskyPreference.setIcon(getResources().getDrawable(R.drawable.noonsky_cross_promo));
            noonskyPreference.setOnPreferenceClickListener(new UrlClickListener(storeLinks.getNoonSkyCrossPromoUrl()));
        }

        if (sunsetPreference != null) {
            sunsetPreference.setIcon(getResources().getDrawable(R.drawable.sunset_cross_promo));
            sunsetPreference.setOnPreferenceClickListener(new UrlClickListener(storeLinks.getSunsetCrossPromoUrl()));
        }

        if (nightskyPreference != null) {
            nightskyPreference.setIcon(getResources().getDrawable(R.drawable.nightsky_cross_promo));
            nightskyPreference.setOnPreferenceClickListener(new UrlClickListener(storeLinks.getNightSkyCrossPromoUrl()));
        }

        if (ultimatePreference != null) {
            ultimatePreference.setIcon(getResources().getDrawable(R.drawable.ultimate_cross_promo));
            ultimatePreference.setOnPreferenceClickListener(new UrlClickListener(storeLinks.getUltimateUrl()));
        }

        if (thunderPreference != null) {
            thunderPreference.setIcon(getResources().getDrawable(R.drawable.thunder_cross_promo));
            thunderPreference.setOnPreferenceClickListener(new UrlClickListener(storeLinks.getThunderProUrl()));
        }

        if (illumaPreference != null) {
            illumaPreference.setIcon(getResources().getDrawable(R.drawable.illuma_cross_promo));
            illumaPreference.setOnPreferenceClickListener(new UrlClickListener(storeLinks.getIllumaProUrl()));
        }
    }

    protected String getPreferencesName() {
        return "skyatdawn_settings";
    }

    protected String getRateUrl() {
        return getLinks().getFullVersionUrl(this);
    }

    protected String getShareText() {
        return getLinks().getFullShareMessage(this);
    }

    /**
     * Keys are found anywhere in the tree, but removal is asked of the root screen, which only
     * drops its direct children; nested entries need removePreferenceByPath. Missing keys are
     * skipped.
     */
    protected void removePreferences(String... preferenceKeys) {
        PreferenceScreen root = getPreferenceScreen();
        if (root != null) {
            for (String preferenceKey : preferenceKeys) {
                Preference preference = findPreference(preferenceKey);
                if (preference != null) {
                    root.removePreference(preference);
                }
            }
        }
    }

    protected abstract Class<? extends WelcomeActivity> getWelcomeClass();
    protected abstract int getPreferencesResId();
    protected abstract AppConfig getLinks();

    /**
     * When AppUtils.getVersionString yields null, the entry is removed from the root screen
     * instead of being shown without a summary.
     */
    protected void updateSummary(Preference versionPreference) {
        if (versionPreference != null) {
            String version = AppUtils.getVersionString(this);
            if (version == null) {
                PreferenceScreen root = getPreferenceScreen();
                if (root != null) {
                    root.removePreference(versionPreference);
                }
            } else {
                versionPreference.setSummary(version);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onBeforePreferences(savedInstanceState);
        // The name has to be set before addPreferencesFromResource, since inflated preferences
        // load and persist their values through the manager's shared preferences.
        getPreferenceManager().setSharedPreferencesName(getPreferencesName());
        addPreferencesFromResource(getPreferencesResId());

        // Lookups here may return null; the set... and setup methods of this class ignore null,
        // while the AppUtils binders receive whatever findPreference returned.
        AppUtils.bindSharePreference(this, findPreference("feedback_friendly"), getLinks());
        AppUtils.bindRatePreference(this, findPreference("rate_app_friendly"));
        AppUtils.bindShortcutPreference(this, findPreference("create_shortcut_friendly"), getWelcomeClass());
        setRateListener(findPreference("rate_full"));
        setFeedbackListener(findPreference("feedback"));
        setShareListener(findPreference("tell_friend_full"));
        updateSummary(findPreference("version"));
        setDevEasterEggListener(findPreference("developer"));
        setupCrossPromos();
        setupFacebookLink();
        setupDaydreamLaunch();

        if (!shouldShowProButton()) {
            removeProButton();
        }

        // The instance is not stored; the master switch keeps it as its change listener. Its
        // constructor throws if enable_parallax, camera_speed, parallax_amount or
        // parallax_off_position is missing, so every XML used with this class has to define them.
        new DependentPreferences(
                "enable_parallax",
                new String[]{ "camera_speed", "parallax_amount" },
                new String[]{ "parallax_off_position" });
        AppUtils.startVerifier(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WallpaperApp.watchDisposed(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back only finishes here, without a cross promo, and super.onKeyDown still runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Enables one list of preferences and disables the other according to a two-state master
     * switch, re-evaluated once at construction and again on each toggle.
     */
    protected class DependentPreferences extends PreferenceChangeListener {
        private TwoStatePreference master;
        private ArrayList<Preference> whenOn = new ArrayList<Preference>();
        private ArrayList<Preference> whenOff = new ArrayList<Preference>();

        /**
         * Each key has to resolve, otherwise a RuntimeException names the missing one, and the
         * master must be a TwoStatePreference. The listener is registered and the first update
         * made only after both lists are filled.
         */
        public DependentPreferences(String master, String[] onPreferences, String[] offPreferences) {
            this.master = (TwoStatePreference) findPreference(master);
            if (this.master == null) {
                throw new RuntimeException("Missing preference: " + master);
            }

            ArrayList<Preference> onList = whenOn;
            ArrayList<Preference> offList = whenOff;
            for (String key : onPreferences) {
                Preference preference = findPreference(key);
                if (preference == null) {
                    throw new RuntimeException("Missing preference: " + key);
                } else {
                    onList.add(preference);
                }
            }

            for (String key : offPreferences) {
                Preference preference = findPreference(key);
                if (preference == null) {
                    throw new RuntimeException("Missing preference: " + key);
                } else {
                    offList.add(preference);
                }
            }
            this.master.setOnPreferenceChangeListener(this);

            // Set initial enabled state for dependent preferences
            updateDependents();
        }

        /**
         * When the master is checked, whenOn is enabled and whenOff disabled; when unchecked, the
         * reverse. For example, with enable_parallax off, camera_speed and parallax_amount are
         * disabled and parallax_off_position is enabled.
         */
        private void updateDependents() {
            ArrayList<Preference> onList;
            ArrayList<Preference> offList;
            if (master.isChecked()) {
                onList = whenOn;
                offList = whenOff;
            } else {
                onList = whenOff;
                offList = whenOn;
            }

            for (Preference preference : onList) {
                preference.setEnabled(true);
            }

            for (Preference preference: offList) {
                preference.setEnabled(false);
            }
        }

        @Override
        protected boolean onPreferenceToggled(TwoStatePreference preference, boolean value) {
            // The change is reported before the switch takes its new state.
            preference.setChecked(value);
            // Reads the state just set, so the dependents follow the new value.
            updateDependents();
            return true;
        }
    }

    // Five quick clicks within a second of each other open the developer info
    private class DevEasterEgg implements Preference.OnPreferenceClickListener {
        private Toast toast;
        private volatile long lastClickTime = 0L;
        private volatile int clickCount = 0;

        @Override
        public boolean onPreferenceClick(Preference preference) {
            if (toast == null) {
                // One toast is created lazily and reused, so setText replaces its message rather
                // than stacking toasts.
                toast = Toast.makeText(BaseProSettingsActivity.this, "", Toast.LENGTH_SHORT);
            }

            // elapsedRealtime is not affected by wall-clock changes, so those cannot upset the
            // one-second gap test.
            long now = SystemClock.elapsedRealtime();
            // A gap over 1000 ms restarts the count before this click is added. For example,
            // clicks at 0, 400, 800, 1200 and 1600 ms give counts 1 to 5. The second to fourth
            // clicks show 3, 2 and 1 clicks remaining, and the fifth cancels the toast, resets the
            // count to 0 and opens the developer info. A 1500 ms pause after the third click makes
            // the next click count as 1.
            if (now - lastClickTime > 1000) {
                clickCount = 0;
            }
            lastClickTime = now;

            clickCount += 1;
            if (clickCount >= 5) {
                toast.cancel();
                clickCount = 0;
                AppUtils.openDeveloperInfo(BaseProSettingsActivity.this);
            } else if (clickCount >= 2) {
                int remaining = 5 - clickCount;
                Resources resources = getResources();
                String format = resources.getQuantityString(R.plurals.dev_info_x_more_clicks, remaining);
                toast.setText(String.format(format, remaining));
                toast.show();
            }

            // Returning false leaves the click unconsumed, so the preference's default click
            // handling still runs.
            return false;
        }
    }

    private class UrlClickListener implements Preference.OnPreferenceClickListener {
        /**
         * Fixed at construction; the value is passed to openMarketUrl unchanged on every click.
         */
        private String url;

        public UrlClickListener(String url) {
            this.url = url;
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            AppUtils.openMarketUrl(BaseProSettingsActivity.this, url);
            // Returns false like the easter egg, so the default click handling follows the store
            // launch.
            return false;
        }
    }
}
