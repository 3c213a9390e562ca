/*
 * Carries everything a clock face's setup needs. The context, settings and scale go to the base
 * parameters. On top of those it holds the asset face, the fade state and the clock settings,
 * which are taken from the config's preference hook at construction.
 */
package com.jalsavel.skyatdawnlw.common.layer.loader;

import android.content.Context;

import com.jalsavel.skyatdawnlw.common.render.ScreenScale;
import com.jalsavel.skyatdawnlw.common.render.clock.AssetClockFace;
import com.jalsavel.skyatdawnlw.common.render.clock.FadeState;
import com.jalsavel.skyatdawnlw.common.render.clock.FontClockFace;
import com.jalsavel.skyatdawnlw.common.layer.settings.ClockSettings;
import com.jalsavel.skyatdawnlw.common.render.loading.LayerLoaderParameters;
import com.jalsavel.skyatdawnlw.common.settings.SkySettings;

public class LayerParameter extends LayerLoaderParameters<FontClockFace> {
  public final AssetClockFace layer;
  public final FadeState fade;
  public final ClockSettings clockSettings;

  public LayerParameter(
      Context context,
      SkySettings config,
      ScreenScale scale,
      AssetClockFace layer,
      FadeState fade) {
    super(context, config, scale);
    // The layer and fade objects are stored by reference, so a face set up from this parameter
    // shares them with whoever passed them in.
    this.layer = layer;
    this.fade = fade;
    // The config's preference hook must be a ClockSettings, or construction throws
    // ClassCastException.
    this.clockSettings = (ClockSettings) config.getPreferenceHook();
  }
}
