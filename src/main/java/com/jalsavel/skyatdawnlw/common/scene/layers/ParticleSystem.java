/*
 * The package fields are rewritten by every update, so readers must run after it in the same frame
 * to see a gust start; wait is its only hidden state.
 */
package com.jalsavel.skyatdawnlw.common.scene.layers;

import com.badlogic.gdx.math.MathUtils;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.settings.SkySettings;
import com.jalsavel.skyatdawnlw.common.settings.option.FlareSize;

/**
 * The wind shared by trees, windmills, rain and snow. Gusts come at random, at least windAmount's
 * gap seconds apart; enabled is true only on the frame a gust starts, with its direction, strength
 * and length in the other fields.
 */
class ParticleSystem {
  boolean enabled;
  boolean reverse;
  int amplitude;
  float duration;

  private final SkySettings settings;
  /**
   * -1 means no gap has been drawn yet, so update draws a new one.
   */
  private float wait = -1;

  ParticleSystem(SkySettings settings) {
    this.settings = settings;
  }

  void update(RenderState state, float dt) {
    FlareSize wind = settings.windAmount;
    enabled = false;
    if (wait < 0) {
      // Between one and two gaps: a gap of 4 gives 4 to 8 seconds.
      wait = wind.gap * (1 + MathUtils.random());
    }
    wait -= dt;
    if (wait <= 0) {
      enabled = true;
      reverse = MathUtils.randomBoolean();
      amplitude = MathUtils.random(wind.minAmplitude, wind.maxAmplitude);
      duration = wind.duration;
      wait = -1;
    }
  }
}
