/*
 * Builds a two-tab settings screen whose pages are two existing views in the layout, with
 * action-bar tabs and pager kept in step. The second page holds a preference fragment, and each
 * nested preference screen opened from it is pushed as a new fragment onto the back stack, keyed
 * by the screen's preference key. Every back-stack change rebuilds the action-bar title as a
 * breadcrumb of the open screens' titles, falling back to the saved base title when the stack is
 * empty. The nested SettingsFragment binds the share, rate, shortcut, feedback, version, developer
 * and Facebook rows, and it links the parallax settings to their toggle. A promo is shown on
 * create, and a cross promo on destroy.
 */
package com.jalsavel.skyatdawnlw.common.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceScreen;
import android.support.v7.preference.TwoStatePreference;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jalsavel.common.R;
import com.jalsavel.skyatdawnlw.common.AppConfig;
import com.jalsavel.skyatdawnlw.common.promo.PromoApp;
import com.jalsavel.skyatdawnlw.common.util.AppUtils;
import com.jalsavel.skyatdawnlw.common.util.CrossPromoHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BaseTabbedLiteSettingsActivity3 extends BaseAppCompatActivity
		implements PreferenceFragmentCompat.OnPreferenceStartScreenCallback {

	/**
	 * Assigned in onCreate before the back-stack listener that ends up calling setBreadcrumb is
	 * registered.
	 */
	private ActionBar actionBar;
	/**
	 * Keyed by the same pref.getKey() value used as fragment tag and back-stack name. It is filled in
	 * onPreferenceStartScreen and read on every back-stack change.
	 */
	private final HashMap<String, CharSequence> screenTitles = new HashMap<String, CharSequence>();
	/**
	 * The action bar's title as it stood at the end of onCreate; setBreadcrumb shows it when the
	 * back stack is empty.
	 */
	private String title;

	/**
	 * Pages are child views already present in the layout; instantiateItem only looks them up and
	 * never inflates or adds them, so the layout must contain both ids.
	 */
	private class LitePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
            // An identity check is enough because instantiateItem returns the page view itself as
            // its key object.
            return view == object;
		}

		@Override
		public Object instantiateItem(final ViewGroup container, final int position) {
			// Position 0 is the Get Pro page (lite_tab_1) and position 1 is lite_tab_2, which also
			// hosts the preference fragments that onPreferenceStartScreen adds.
			int viewId = 0;
			switch (position) {
			case 0:
				viewId = R.id.lite_tab_1;
				break;
			case 1:
				viewId = R.id.lite_tab_2;
				break;
			}
			return findViewById(viewId);
		}
	}

	@Override
	protected boolean shouldHandleBack() {
		return false;
	}

	/**
	 * Joins titles from the oldest to the newest screen with a triangle separator, so ["Display",
	 * "Parallax"] becomes "Display ► Parallax"; an empty list restores the base title.
	 */
	private void setBreadcrumb(final List<String> screens) {
		StringBuilder builder = new StringBuilder();
		if (!screens.isEmpty()) {
			builder.append(screens.get(0));
			for (int i = 1, size = screens.size(); i < size; i++) {
				builder.append(" \u25BA ").append(screens.get(i));
			}
		} else {
			builder.append(title);
		}
		actionBar.setTitle(builder);
	}

	private void updatePromoText() {
		// From API 23 (M) onwards, the promo text is replaced with the
		// ultimate_promo_text_no_daydream string; older versions keep the layout's text.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			final TextView promoTextView = (TextView) findViewById(R.id.ultimate_promo_text);
			promoTextView.setText(R.string.ultimate_promo_text_no_daydream);
		}
	}

	private void showPromo() {
		PromoApp.showOne(this);
	}

	/**
	 * Ids that are absent from the layout are skipped instead of causing a failure.
	 */
	protected void hideViews(final int... viewIds) {
		for (int viewId : viewIds) {
			final View button = findViewById(viewId);
			if (button != null) {
				button.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Serves as the preference fragment for the second page, both as the root screen and, when
	 * created with a root-key argument, as each nested screen pushed by onPreferenceStartScreen.
	 */
	public static abstract class SettingsFragment extends PreferenceFragmentCompat {

		private BaseTabbedLiteSettingsActivity3 activity;

		protected SettingsFragment() {
		}

		@Override
		public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

			// Stored for the feedback and share click handlers below; the host must be a
			// BaseTabbedLiteSettingsActivity3.
			activity = (BaseTabbedLiteSettingsActivity3) getActivity();

			// The file name and mode are set before setPreferencesFromResource, so the inflated
			// preferences read and write that named private file.
			getPreferenceManager().setSharedPreferencesMode(Context.MODE_PRIVATE);
			getPreferenceManager().setSharedPreferencesName(getPreferencesName());

			// rootKey is null for the top-level screen; for a nested screen it is the key passed
			// by onPreferenceStartScreen, so only that subtree is inflated.
			setPreferencesFromResource(getPreferencesXmlRes(), rootKey);

			// findPreference returns null for keys that the current screen lacks; the set helpers
			// called below do nothing when given null.
			AppUtils.bindSharePreference(activity,
					findPreference("feedback_friendly"),
					activity.getLinks());

			AppUtils.bindRatePreference(activity,
					findPreference("rate_app_friendly"));

			AppUtils.bindShortcutPreference(activity,
					findPreference("create_shortcut_friendly"),
					getWelcomeClass());

			setRatePreference(findPreference("rate_full"));
			setFeedbackPreference(findPreference("feedback"));
			setTellFriendPreference(findPreference("tell_friend_full"));
			setVersionPreference(findPreference("version"));
			setDeveloperPreference(findPreference("developer"));
			setupFacebookLink();

			// The group registers itself as the toggle's listener, so the instance does not need
			// to be kept. With enable_parallax checked, camera_speed and parallax_amount are
			// enabled and parallax_off_position is disabled; unchecked reverses this. If the
			// toggle is absent nothing happens, but if it is present every listed key must exist
			// on this screen or construction throws.
			new PreferenceToggleGroup(
					"enable_parallax",
					new String[] {
							"camera_speed",
							"parallax_amount",
					},
					new String[] {
							"parallax_off_position",
					});
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);

			view.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.background_dark));

			RecyclerView lv = getListView();
			if (lv != null) {
				int left = lv.getPaddingLeft();
				int right = lv.getPaddingRight();
				// Adds 30 px above and 20 px below the list's existing padding; setPadding takes
				// raw pixels, not dp.
				lv.setPadding(left, lv.getPaddingTop() + 30, right, lv.getPaddingBottom() + 20);
			}
		}

		protected abstract int getPreferencesXmlRes();

		protected String getPreferencesName() {
			return "skyatdawn_settings";
		}

		protected abstract Class<? extends WelcomeActivity> getWelcomeClass();

		protected void setupFacebookLink() {
			final Preference pref = findPreference("go_facebook");
			if (pref != null) {
				pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

					@Override
					public boolean onPreferenceClick(Preference preference) {
						AppUtils.openFacebookPage(getActivity());
						return true;
					}
				});
			}
		}

		protected String getRateUrl() {
			BaseTabbedLiteSettingsActivity3 activity = (BaseTabbedLiteSettingsActivity3) getActivity();
			return activity.getLinks().getRateUrl(getActivity());
		}

		protected String getShareText() {
			BaseTabbedLiteSettingsActivity3 activity = (BaseTabbedLiteSettingsActivity3) getActivity();
			return activity.getLinks().getShareMessage(getActivity());
		}

		/**
		 * When AppUtils returns no version string, the row is removed from the current screen
		 * instead of being left without a summary.
		 */
		protected void setVersionPreference(Preference pref) {
			if (pref != null) {
				String versionName = AppUtils.getVersionString(getActivity());
				if (versionName == null) {
					PreferenceScreen screen = getPreferenceScreen();
					if (screen != null) {
						screen.removePreference(pref);
					}
				} else {
					pref.setSummary(versionName);
				}
			}
		}

		protected void setDeveloperPreference(Preference pref) {
			if (pref != null) {
				pref.setOnPreferenceClickListener(new DeveloperClickListener());
			}
		}

		// Opens the developer info after five clicks, each within a second of the previous one.
		private class DeveloperClickListener implements Preference.OnPreferenceClickListener {

			private Toast toast;
			/**
			 * These hold the click streak across calls; clicks more than 1000 ms apart start a new
			 * streak.
			 */
			private volatile long lastClickTime = 0;
			private volatile int clickCount = 0;

			@Override
			public boolean onPreferenceClick(Preference preference) {
				// The toast is created once and reused, so each click replaces the message instead
				// of queueing new toasts.
				if (toast == null) {
					toast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
				}
				long now = SystemClock.elapsedRealtime();
				// A gap of more than 1000 ms resets the count, so the click after the gap counts
				// as the first one.
				if (now - lastClickTime > 1000) {
					clickCount = 0;
				}
				lastClickTime = now;
				clickCount++;
				// Example: the third quick click gives clickCount 3 and numLeft 2, shown through
				// the plural string. The first click shows nothing. The fifth click cancels the
				// toast, resets the count and opens the developer info.
				final int numLeft = (5 - clickCount);
				if (clickCount >= 5) {
					toast.cancel();
					clickCount = 0;
					AppUtils.openDeveloperInfo(getActivity());
				} else if (clickCount >= 2) {
					String textFormat = getResources().getQuantityString(
							R.plurals.dev_info_x_more_clicks, numLeft);
					toast.setText(String.format(textFormat, numLeft));
					toast.show();
				}
				// Returning false leaves the click unconsumed, so the preference's own click
				// handling also runs.
				return false;
			}
		}

		protected final void setRatePreference(Preference pref) {
			if (pref != null) {
				pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						AppUtils.openMarketUrl(getActivity(), getRateUrl());
						return true;
					}
				});
			}
		}

		protected final void setFeedbackPreference(Preference pref) {
			if (pref != null) {
				pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference p) {
						// Uses the activity stored in onCreatePreferences, while the rate and
						// share handlers call getActivity when the click happens.
						AppConfig links = activity.getLinks();
						String subject = links.getAppName(activity);
						subject = AppUtils.feedbackSubject(subject, activity);
						AppUtils.sendFeedbackEmail(activity, subject);
						return true;
					}
				});
			}
		}

		protected final void setTellFriendPreference(Preference pref) {
			if (pref != null) {
				pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference preference) {
						AppConfig links = activity.getLinks();
						String appName = links.getAppName(getActivity());
						AppUtils.shareWithFriend(
								getActivity(),
								appName,
								getShareText());
						return true;
					}
				});
			}
		}

		// Enables one group of preferences and disables the other, following the toggle's state.
		protected class PreferenceToggleGroup extends SupportPreferenceChangeListener {

			/**
			 * enabledPreferences holds the keys to enable when the toggle is on;
			 * updateEnabledStates swaps the two lists when the toggle is off.
			 */
			private TwoStatePreference toggle;
			private ArrayList<Preference> enabledPreferences = new ArrayList<Preference>();
			private ArrayList<Preference> disabledPreferences = new ArrayList<Preference>();

			public PreferenceToggleGroup(String toggleKey, String[] onPreferences, String[] offPreferences) {
				toggle = (TwoStatePreference) findPreference(toggleKey);
				// Without the toggle, the lists stay empty and no listener is set, so
				// updateEnabledStates is never called.
				if (toggle == null) {
					return;
				}

				ArrayList<Preference> enabled = enabledPreferences;
				ArrayList<Preference> disabled = disabledPreferences;

				for (String prefKey : onPreferences) {
					Preference prefToAdd = findPreference(prefKey);
					if (prefToAdd == null) {
						throw new RuntimeException("Missing preference: " + prefKey);
					}
					enabled.add(prefToAdd);
				}

				for (String prefKey : offPreferences) {
					Preference prefToAdd = findPreference(prefKey);
					if (prefToAdd == null) {
						throw new RuntimeException("Missing preference: " + prefKey);
					}
					disabled.add(prefToAdd);
				}

				// The listener is attached only after both lists are filled, and the states are
				// then applied once so the screen matches the stored toggle value.
				toggle.setOnPreferenceChangeListener(this);
				updateEnabledStates();
			}

			private void updateEnabledStates() {
				ArrayList<Preference> enabled;
				ArrayList<Preference> disabled;
				if (toggle.isChecked()) {
					enabled = enabledPreferences;
					disabled = disabledPreferences;
				} else {
					enabled = disabledPreferences;
					disabled = enabledPreferences;
				}

				for (Preference preference : enabled) {
					preference.setEnabled(true);
				}
				for (Preference preference : disabled) {
					preference.setEnabled(false);
				}
			}

			@Override
			protected boolean onPreferenceToggled(TwoStatePreference preference, boolean isEnabled) {
				// Both groups are recomputed from the toggle on every change, which is reported
				// before the toggle takes its new state.
				preference.setChecked(isEnabled);
				updateEnabledStates();
				return true;
			}
		}
	}

	/**
	 * Pushes a new SettingsFragment rooted at the tapped screen into the second page.
	 * pref.getKey() serves as root key, fragment tag and back-stack name, which the back-stack
	 * listener uses to find the title again. The title is also put in the arguments so it survives
	 * recreation, when screenTitles starts out empty. add rather than replace keeps the parent
	 * screen underneath, so popping the back stack reveals it again. Returning true reports the
	 * navigation as handled.
	 */
	@Override
	public boolean onPreferenceStartScreen(PreferenceFragmentCompat caller, PreferenceScreen pref) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

		SettingsFragment fragment = createPreferenceFragment();
		Bundle args = new Bundle();
		args.putString(PreferenceFragmentCompat.ARG_PREFERENCE_ROOT, pref.getKey());
		CharSequence title = pref.getTitle();
		// A null title is stored in the arguments as an empty string, while the map keeps the raw
		// value.
		args.putString("screen_title", title == null ? "" : title.toString());
		screenTitles.put(pref.getKey(), pref.getTitle());
		fragment.setArguments(args);

		ft.setCustomAnimations(R.anim.slide_in_right_compat, R.anim.slide_out_left_compat);
		ft.add(R.id.lite_tab_2, fragment, pref.getKey());
		ft.addToBackStack(pref.getKey());
		ft.commit();
		return true;
	}

	@Override
	protected abstract AppConfig getLinks();

	protected abstract SettingsFragment createPreferenceFragment();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(getLayoutResId());

		final ViewPager pager = (ViewPager) findViewById(R.id.pager);

		final ActionBar actionBar = getSupportActionBar();
		this.actionBar = actionBar;
		LitePagerAdapter adapter = new LitePagerAdapter();
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				actionBar.setSelectedNavigationItem(position);
			}
		});

		ActionBar.TabListener tabListener = new ActionBar.TabListener() {

			@Override
			public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
			}

			@Override
			public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
			}

			@Override
			public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
				pager.setCurrentItem(tab.getPosition());
			}
		};

		// Tabs are added in page order, so a tab's position equals its pager position.
		actionBar.addTab(actionBar.newTab().setText(R.string.tab_get_pro)
				.setTabListener(tabListener));

		actionBar.addTab(actionBar.newTab().setText(R.string.tab_free_settings)
				.setTabListener(tabListener));

		FragmentManager fm = getSupportFragmentManager();
		// This runs only on first creation; after recreation the fragment manager restores
		// lite_preference_fragment and any pushed screens itself, so adding it again would
		// duplicate it.
		if (savedInstanceState == null) {
			Fragment frag = fm.findFragmentByTag("lite_preference_fragment");
			if (frag == null) {
				frag = createPreferenceFragment();
			}
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.lite_tab_2, frag, "lite_preference_fragment");
			ft.commit();
		}

		// The breadcrumb is rebuilt from the whole back stack on every change. Entry names missing
		// from screenTitles, as after a recreation, take the title in their screen's arguments.
		fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				ArrayList<String> titles = new ArrayList<String>();
				final int stackCount = fm.getBackStackEntryCount();
				for (int i = 0; i < stackCount; i++) {
					String name = fm.getBackStackEntryAt(i).getName();
					CharSequence title = screenTitles.get(name);
					// The fragment lookup runs only when screenTitles has no entry for this name.
					Fragment screen = title == null ? fm.findFragmentByTag(name) : null;
					if (screen != null) {
						title = screen.getArguments().getString("screen_title");
					}
					// Names found neither way add an empty string, so the breadcrumb always has
					// one part per back-stack entry.
					titles.add(title == null ? "" : title.toString());
				}
				setBreadcrumb(titles);
			}
		});

		// Read before any back-stack change can rewrite the title, so this is the activity's own
		// title that setBreadcrumb restores when the stack empties.
		CharSequence title = actionBar.getTitle();
		this.title = title == null ? "" : title.toString();

		updatePromoText();
		showPromo();
	}

	@Override
	protected void onDestroy() {
		CrossPromoHelper.showCrossPromoForAppCompat(this, getStoreLinks());
		super.onDestroy();
	}

	protected int getLayoutResId() {
		return R.layout.two_tab_lite_3;
	}

}
