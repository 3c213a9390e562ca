/*
 * Plain Preference subclass with the two XML-inflation constructors, so preference XML can name
 * the type; it adds no behaviour of its own.
 */
package com.jalsavel.skyatdawnlw.common.pref;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

/**
 * A row with a prominent icon, such as the pro app's launcher icon on go_pro. The icon is set by the screen.
 */
public class IconPreference extends Preference {
    public IconPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
