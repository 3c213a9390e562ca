/*
 * Adapts the support v7 preference callback the same way. The preference is cast to
 * TwoStatePreference and the value to Boolean, and the subclass's onPreferenceToggled result tells
 * the library whether to store the change.
 */
package com.jalsavel.skyatdawnlw.common.activity;

import android.support.v7.preference.Preference;
import android.support.v7.preference.TwoStatePreference;

public abstract class SupportPreferenceChangeListener
    implements Preference.OnPreferenceChangeListener {

  @Override
  public final boolean onPreferenceChange(Preference preference, Object newValue) {
    return onPreferenceToggled((TwoStatePreference) preference, (Boolean) newValue);
  }

  protected abstract boolean onPreferenceToggled(TwoStatePreference preference, boolean value);
}
