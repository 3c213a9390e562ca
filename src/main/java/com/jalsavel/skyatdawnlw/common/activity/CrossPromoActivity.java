/*
 * Shows a cross-promotion screen described by a CrossPromoDialogInfo that arrives in the
 * Parcelable extra named info. Without an intent or that extra, the activity finishes at once.
 * Showing the screen records markShownValue as a preference. The get button opens marketUri and
 * closes the screen; the dismiss button records the value again and closes it.
 */
package com.jalsavel.skyatdawnlw.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalsavel.common.R;
import com.jalsavel.skyatdawnlw.common.util.AppUtils;

import org.parceler.Parcel;
import org.parceler.Parcels;

public class CrossPromoActivity extends Activity {

	/**
	 * Fields are package-private, so the Parcelable wrapper in this package reads them directly;
	 * the four ints are resource ids applied in onCreate.
	 */
	@Parcel
	public static final class CrossPromoDialogInfo {
		String marketUri;
		int promoTitleRes;
		int promoIntroRes;
		int promoActionRes;
		int promoImageRes;
		String markShownValue;

		public CrossPromoDialogInfo(String marketUri, int promoTitleRes,
				int promoIntroRes, int promoActionRes, int promoImageRes,
				String markShownValue) {
			this.marketUri = marketUri;
			this.promoTitleRes = promoTitleRes;
			this.promoIntroRes = promoIntroRes;
			this.promoActionRes = promoActionRes;
			this.promoImageRes = promoImageRes;
			this.markShownValue = markShownValue;
		}
	}

	private CrossPromoDialogInfo info;

	/**
	 * The value is saved under a key equal to itself; a null value skips the save.
	 */
	private void markPromoShown() {
		if (info.markShownValue != null) {
			AppUtils.savePreference(this, info.markShownValue, info.markShownValue);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// do-while(false) lets each missing input break out to the shared finish() below, while
		// the success path returns before reaching it.
		do {
			if (intent == null) {
				break;
			}
			Parcelable data = intent.getParcelableExtra("info");
			if (data == null) {
				break;
			}
			this.info = Parcels.unwrap(data);

			getWindow().setFormat(PixelFormat.RGBA_8888);

			setContentView(R.layout.cross_promo);

			((ImageButton) findViewById(R.id.nightsky_promo)).setImageResource(info.promoImageRes);
			((TextView) findViewById(R.id.promo_title)).setText(info.promoTitleRes);
			((TextView) findViewById(R.id.promo_intro)).setText(info.promoIntroRes);
			((Button) findViewById(R.id.get_promo)).setText(info.promoActionRes);

			markPromoShown();

			return;
		} while (false);

		finish();
	}

	/**
	 * With a null marketUri, the click does nothing and the activity stays open.
	 */
	public void onGetPromoClicked(View v) {
		if (info.marketUri != null) {
			AppUtils.openMarketUrl(this, info.marketUri);
			finish();
		}
	}

	public void onNoPromoClicked(View v) {
		markPromoShown();
		finish();
	}
}
