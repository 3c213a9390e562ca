/*
 * Draws and steers a swarm of fireflies, shown only while the setting is on and the current
 * palette is dark. Each render fades visibility, grows or trims the swarm to the set amount, then
 * moves and draws every fly. onTouchUp sets a gathering point and a four-second timer that render
 * counts down; while it runs, flies head for the point at triple speed.
 */
package com.jalsavel.skyatdawnlw.common.scene.layers;

import android.content.Context;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenScale;
import com.jalsavel.skyatdawnlw.common.settings.SkySettings;
import com.jalsavel.skyatdawnlw.common.settings.option.SkyPalette;

/**
 * Fireflies blinking over the hills while the sky is dark: fireflyAmount of them, wandering at
 * fireflySpeed. With fireflyTouch they gather round a tap for a few seconds.
 */
class WeatherLayer {
  private static final float GATHER_TIME = 4f;

  private final SkySettings settings;
  private final ScreenScale screen;
  private final TextureRegion glow;
  private final Array<Firefly> flies = new Array<Firefly>();
  // 0 hidden to 1 shown; fades in and out over two seconds as the sky darkens or lightens
  private float visibility;
  private float gatherX;
  private float gatherY;
  private float gatherTime;

  WeatherLayer(Context context, ScreenScale screen, SkySettings settings, TextureAtlas atlas) {
    this.screen = screen;
    this.settings = settings;
    glow = atlas.findRegion("firefly");
  }

  void render(SpriteBatch batch, RenderState state, float dt) {
    SkyPalette palette = state.transition.palette;
    boolean shown = settings.enableFirefly && palette != null && palette.dark;
    visibility = MathUtils.clamp(visibility + (shown ? dt : -dt) / 2f, 0f, 1f);
    // At zero the method returns before moving any fly, so the flies stay frozen where they were.
    if (visibility == 0f) {
      return;
    }
    // Upper bound of the flight area; a fly that passes it or a screen edge is turned back in.
    float top = screen.height - screen.midY + screen.scale(150);
    int count = settings.fireflyAmount.count;
    // New flies start at random spots inside that area; truncate drops the newest ones when the
    // amount shrinks.
    while (flies.size < count) {
      flies.add(new Firefly(MathUtils.random(screen.width), MathUtils.random(top)));
    }
    flies.truncate(count);

    gatherTime -= dt;
    boolean gathering = gatherTime > 0;
    // For example, rate 5 at scale 1 gives 20 px a second, or 60 while gathering.
    float speed = screen.scale(10 + settings.fireflySpeed.rate * 2) * (gathering ? 3 : 1);
    float size = screen.scale(glow.getRegionWidth());
    float oldColor = batch.getPackedColor();
    float alpha = batch.getColor().a * visibility;
    for (Firefly fly : flies) {
      if (gathering) {
        // Aims at the gathering point shifted by the fly's own scaled offset, so the flies cluster
        // rather than stack, with up to 30 degrees of jitter.
        fly.heading = MathUtils.atan2(gatherY + screen.scale(fly.dy) - fly.y,
            gatherX + screen.scale(fly.dx) - fly.x)
            * MathUtils.radiansToDegrees + MathUtils.random(-30f, 30f);
      } else if (fly.x < 0) {
        // Past an edge the heading is reset to point back in: rightward from the left edge,
        // leftward from the right, up from the bottom, down from the top.
        fly.heading = MathUtils.random(-60f, 60f);
      } else if (fly.x > screen.width) {
        fly.heading = MathUtils.random(120f, 240f);
      } else if (fly.y < 0) {
        fly.heading = MathUtils.random(30f, 150f);
      } else if (fly.y > top) {
        fly.heading = MathUtils.random(210f, 330f);
      } else {
        // Inside the area the heading drifts by at most 180 degrees a second.
        fly.heading += MathUtils.random(-180f, 180f) * dt;
      }
      fly.x += MathUtils.cosDeg(fly.heading) * speed * dt;
      fly.y += MathUtils.sinDeg(fly.heading) * speed * dt;
      fly.phase += dt;
      // Blinks between no alpha and full alpha, one cycle about every 3.1 seconds, scaled by the
      // batch alpha and the fade.
      batch.setColor(1f, 1f, 1f, alpha * (0.5f + 0.5f * MathUtils.sin(fly.phase * 2f)));
      batch.draw(glow, fly.x - size / 2f, fly.y - size / 2f, size, size);
    }
    batch.setPackedColor(oldColor);
  }

  void onTouchUp(float x, float y, int pointer, int button) {
    if (settings.fireflyTouch && visibility > 0f) {
      gatherX = x;
      // Touch y counts from the top and drawing y from the bottom, so it is flipped.
      gatherY = screen.height - y;
      gatherTime = GATHER_TIME;
    }
  }

  private static class Firefly {
    float x;
    float y;
    float heading = MathUtils.random(360f);
    float phase = MathUtils.random(MathUtils.PI2);
    // where it settles around a gathering point
    final float dx = MathUtils.random(-60f, 60f);
    final float dy = MathUtils.random(-60f, 60f);

    Firefly(float x, float y) {
      this.x = x;
      this.y = y;
    }
  }
}
