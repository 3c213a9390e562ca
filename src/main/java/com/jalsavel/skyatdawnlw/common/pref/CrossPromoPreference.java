/*
 * Plain Preference subclass with the two XML-inflation constructors, so preference XML can name
 * the type; it adds no behaviour of its own.
 */
package com.jalsavel.skyatdawnlw.common.pref;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

/**
 * A row promoting another app: its icon beside the title and summary. The icon is set by the screen.
 */
public class CrossPromoPreference extends Preference {
    public CrossPromoPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CrossPromoPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
