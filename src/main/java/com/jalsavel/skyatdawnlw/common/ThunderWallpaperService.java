/*
 * Same wallpaper as WallpaperService, but its THUNDER_1 palette makes the base force the thunder
 * sky.
 */
package com.jalsavel.skyatdawnlw.common;

import com.jalsavel.skyatdawnlw.common.settings.option.SkyPalette;

/**
 * The thunder live wallpaper: the same wallpaper under the thunder sky.
 */
public class ThunderWallpaperService extends WallpaperService {
  @Override
  protected SkyPalette getPalette() {
    return SkyPalette.THUNDER_1;
  }
}
