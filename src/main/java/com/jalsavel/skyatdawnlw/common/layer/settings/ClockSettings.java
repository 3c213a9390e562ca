/*
 * Keeps the clock face type, sun position and parallax flag in step with shared preferences. On a
 * change to one known key, only that value is reread. A null key rereads all three in turn, and
 * any other key is ignored.
 */
package com.jalsavel.skyatdawnlw.common.layer.settings;

import android.content.SharedPreferences;

import com.jalsavel.skyatdawnlw.common.settings.PreferenceHook;
import com.jalsavel.skyatdawnlw.common.settings.option.SunPosition;

public class ClockSettings extends PreferenceHook {
  /**
   * The constant names match the preference keys, so valueOf maps a changed key straight to its
   * constant.
   */
  public enum SettingKey {
    clock_face,
    clock_position,
    clock_parallax;
  }

  /**
   * These fields are volatile, so values written by the preference callback are visible to threads
   * that read them.
   */
  public volatile LayerType layerType = LayerType.DEFAULT;
  public volatile SunPosition position = SunPosition.DEFAULT;
  public volatile boolean parallax = true;

  @Override
  public void onPreferenceChanged(SharedPreferences preferences, String key) {
    super.onPreferenceChanged(preferences, key);

    SettingKey matchedKey = null;
    try {
      matchedKey = key == null ? null : SettingKey.valueOf(key);
    } catch (IllegalArgumentException ignored) {
      return;
    }

    if (matchedKey == null || matchedKey == SettingKey.clock_face) {
      String face = preferences.getString(SettingKey.clock_face.name(), null);
      // An absent entry keeps the current type, while a stored name that is not a LayerType
      // constant makes valueOf throw.
      layerType = face == null ? layerType : LayerType.valueOf(face);
      if (matchedKey != null) {
        return;
      }
    }

    if (matchedKey == null || matchedKey == SettingKey.clock_position) {
      String pos = preferences.getString(SettingKey.clock_position.name(), null);
      position = pos == null ? position : SunPosition.valueOf(pos);
      if (matchedKey != null) {
        return;
      }
    }

    if (matchedKey == null || matchedKey == SettingKey.clock_parallax) {
      parallax = preferences.getBoolean(SettingKey.clock_parallax.name(), parallax);
    }
  }

  @Override
  public boolean isEnabled() {
    return super.isEnabled();
  }
}
