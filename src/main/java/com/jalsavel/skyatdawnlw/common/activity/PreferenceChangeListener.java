/*
 * Adapts the framework preference-change callback to a typed toggle callback. The preference is
 * cast to SwitchPreference and the new value to Boolean, and the subclass's onPreferenceToggled
 * result decides whether the framework keeps the new state.
 */
package com.jalsavel.skyatdawnlw.common.activity;

import android.preference.Preference;
import android.preference.SwitchPreference;
import android.preference.TwoStatePreference;

public abstract class PreferenceChangeListener implements Preference.OnPreferenceChangeListener {

  protected abstract boolean onPreferenceToggled(TwoStatePreference preference, boolean value);

  @Override
  public final boolean onPreferenceChange(Preference preference, Object newValue) {
    return onPreferenceToggled((SwitchPreference) preference, (Boolean) newValue);
  }
}
