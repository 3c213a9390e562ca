/*
 * Holds callbacks from the renderer: onReady when the wallpaper becomes ready, and onChanged with
 * the palettes before and after a change. NONE ignores both, for callers that want no notices.
 */
package com.jalsavel.skyatdawnlw.common.render;

import com.jalsavel.skyatdawnlw.common.settings.option.SkyPalette;

public interface RenderListener {
  RenderListener NONE = new RenderListener() {
    @Override
    public void onReady() {
    }

    @Override
    public void onChanged(SkyPalette from, SkyPalette to) {
    }
  };

  void onReady();

  void onChanged(SkyPalette from, SkyPalette to);
}
