/*
 * libGDX live-wallpaper service. onCreateApplication builds one SkyWallpaperListener from the
 * preferences file, a settings hook, asset setup, a scene factory and this class's palette, then
 * hands it to libGDX. Subclasses change the sky only through getPalette. Engines report
 * visibility, so the listener is shown when the first engine appears and hidden when none is
 * visible; onDestroy destroys it.
 */
package com.jalsavel.skyatdawnlw.common;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;
import com.jalsavel.skyatdawnlw.common.layer.loader.LayerAssets;
import com.jalsavel.skyatdawnlw.common.layer.settings.ClockSettings;
import com.jalsavel.skyatdawnlw.common.scene.live.LiveSceneFactory;
import com.jalsavel.skyatdawnlw.common.settings.SkySettings;
import com.jalsavel.skyatdawnlw.common.settings.option.SkyMode;
import com.jalsavel.skyatdawnlw.common.settings.option.SkyPalette;

/**
 * The live wallpaper: the sky over the hills with the clock overlay, drawn by SkyWallpaperListener.
 */
public class WallpaperService extends AndroidLiveWallpaperService {
  /** The preferences file the settings screens write. */
  public static final String PREFERENCES = "skyatdawn_settings";

  private SkyWallpaperListener listener;

  /** The palette of this wallpaper's sky; a thunder palette makes it the thunder wallpaper. */
  protected SkyPalette getPalette() {
    return SkyPalette.DAWN;
  }

  @Override
  public void onCreateApplication() {
    super.onCreateApplication();
    // Decided by the enum name; for example, THUNDER_1 starts with "THUNDER" and DAWN does not.
    final boolean thunder = getPalette().name().startsWith("THUNDER");
    SettingsListener sky = new SettingsListener() {
      @Override
      public void onSettingsCreated(SkySettings settings) {
      }

      @Override
      public void onSettingsChanged(SkySettings settings) {
        // No preference names the thunder sky: the thunder wallpaper keeps it on every load.
        if (thunder) {
          settings.skyTime = SkyMode.THUNDER;
        }
      }
    };
    // Must exist before initialize, which receives it.
    listener = new SkyWallpaperListener.Builder(this, PREFERENCES, sky, getPalette())
        .withPreferenceHook(new ClockSettings())
        .withAssetManagerSetup(new LayerAssets())
        .withSceneFactory(new LiveSceneFactory())
        .build();

    AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
    // Lets the listener receive touch events on the home screen.
    config.getTouchEventsForLiveWallpaper = true;
    initialize(listener, config);
  }

  @Override
  public Engine onCreateEngine() {
    return new AndroidWallpaperEngine() {
      @Override
      public void onResume() {
        super.onResume();
        // The first engine to become visible shows the wallpaper, the last one hidden hides it.
        if (visibleEngines == 1) {
          listener.onShow();
        }
      }

      @Override
      public void onPause() {
        super.onPause();
        if (visibleEngines == 0) {
          listener.onHide();
        }
      }
    };
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Cleared after destroy, so a repeated call does not destroy it twice.
    if (listener != null) {
      listener.destroy();
      listener = null;
    }
  }
}
