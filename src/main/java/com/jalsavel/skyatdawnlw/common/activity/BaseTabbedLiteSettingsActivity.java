/*
 * Builds a two-tab settings screen whose action-bar tabs and swipeable pager stay in step:
 * selecting a tab moves the pager, and swiping the pager selects the matching tab. The pager's
 * adapter supplies a promotional page and a settings page, and tab titles come from the adapter's
 * own string ids, so tab order and page order match. The promotional page shows HTML supplied by
 * the subclass and can hide its get_ultimate view when the activity asks it to. On destroy, the
 * activity is passed to WallpaperApp.watchDisposed.
 */
package com.jalsavel.skyatdawnlw.common.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jalsavel.common.R;
import com.jalsavel.skyatdawnlw.common.WallpaperApp;

public abstract class BaseTabbedLiteSettingsActivity extends BaseAppCompatActivity {

	protected int getLayoutResId() {
		return R.layout.two_tab_lite;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout returned by getLayoutResId must contain the pager view looked up below.
		setContentView(getLayoutResId());
		
		final ViewPager pager = (ViewPager) findViewById(R.id.pager);

		// Kept as a final local so that both anonymous listeners below can reach it.
		final ActionBar actionBar = getSupportActionBar();
		TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageScrollStateChanged(int arg0) {}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			
			@Override
			public void onPageSelected(int position) {
				actionBar.setSelectedNavigationItem(position);
			}
		});

		ActionBar.TabListener tabListener = new ActionBar.TabListener() {
			
			@Override
			public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {	}
			
			@Override
			public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {	}
			
			@Override
			public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
				pager.setCurrentItem(tab.getPosition());
			}
		};
		
		// Tabs are created in tabIds order, so tab index i maps to pager position i and to
		// getItem(i): 0 is the pro page and 1 is the settings page.
		for (int tabId : adapter.getTabIds()) {
			actionBar.addTab(actionBar.newTab().setText(tabId).setTabListener(tabListener));	
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		WallpaperApp.watchDisposed(this);
	}

	/**
	 * By default the get_ultimate view stays visible; GetProFragment hides it when a subclass
	 * returns false.
	 */
	protected boolean isUltimatePromoVisible() {
		return true;
	}

	/**
	 * getCount follows the length of tabIds, so the cases in getItem must cover the same positions
	 * in the same order as that array.
	 */
	private class TabPagerAdapter extends FragmentPagerAdapter {

		private final int[] tabIds;

		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
			tabIds = new int[] {
					R.string.tab_get_pro,
					R.string.tab_free_settings
			};
		}

		@Override
		public int getCount() {
			return tabIds.length;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {
			case 0:
				fragment = createProFragment();
				break;
			case 1:
				fragment = createSettingsFragment();
				break;
			}
			return fragment;
		}

		public int[] getTabIds() {
			return tabIds;
		}
	}

	protected abstract Fragment createSettingsFragment();

	protected abstract String getProDescription();

	/**
	 * Subclasses may return a different fragment for page 0; the default GetProFragment casts its
	 * host to this class.
	 */
	protected Fragment createProFragment() {
		return new GetProFragment();
	}

	/**
	 * Public and static so the fragment manager can re-create it; it asks its activity for the
	 * description and the ultimate button's visibility.
	 */
	public static class GetProFragment extends Fragment {

		protected int getLayoutResId() {
			return R.layout.two_tab_lite_get_pro;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// The cast ties this fragment to hosts of this class, which supply both the
			// description and the promo visibility.
			BaseTabbedLiteSettingsActivity activity = (BaseTabbedLiteSettingsActivity) getActivity();
			View view = inflater.inflate(getLayoutResId(), container, false);

			final String html = activity.getProDescription();
			WebView wv = (WebView) view.findViewById(R.id.full_desc_view);
			// The HTML is loaded with no base URL and no history URL, so it renders from the
			// string alone.
			wv.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);

			if (!activity.isUltimatePromoVisible()) {
				view.findViewById(R.id.get_ultimate).setVisibility(View.GONE);
			}

			return view;
		}
	}
}
