/*
 * Callback contract through which SkySettings reports its creation and every reload to the
 * wallpaper.
 */
package com.jalsavel.skyatdawnlw.common;

import com.jalsavel.skyatdawnlw.common.settings.SkySettings;

/**
 * Told by SkySettings, on the main thread, once it is created and after every preference load.
 */
public interface SettingsListener {
  void onSettingsCreated(SkySettings settings);

  void onSettingsChanged(SkySettings settings);
}
