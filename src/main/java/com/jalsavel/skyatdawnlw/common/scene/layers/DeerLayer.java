/*
 * Runs at most one animal at a time: render either rolls for a new run, or advances the current
 * one and ends it once it leaves the screen. x lives on the landscape strip, so the run scrolls
 * with the hills. onTouchUp only changes direction and pace, which render then applies.
 */
package com.jalsavel.skyatdawnlw.common.scene.layers;

import android.content.Context;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenScale;
import com.jalsavel.skyatdawnlw.common.settings.SkySettings;
import com.jalsavel.skyatdawnlw.common.settings.option.ScrollDirection;

/**
 * An animal running along the hill tops, drawn before the hills so they hide its feet. One starts
 * each frame with the chance deerFrequency gives; a tap startles it into bolting away from the
 * finger.
 */
class DeerLayer {
  /**
   * The animation plays at 24 frames a second.
   */
  private static final float FRAME_TIME = 1f / 24f;
  /**
   * Multiplies both animation time and ground speed while startled, so the legs cycle faster too.
   */
  private static final float STARTLED = 2.5f;

  private final Landscape landscape;
  private final ScreenScale screen;
  private final SkySettings settings;
  private final Animation<TextureRegion> run;
  private final float width;
  private final float height;
  private final float groundY;

  private boolean running;
  // position on the landscape strip; the screen x is this minus the scroll offset
  private float x;
  private boolean leftward;
  private boolean startled;
  private float time;

  DeerLayer(Context context, Landscape landscape, ScreenScale screen, SkySettings settings,
            Animal animal, TextureAtlas atlas) {
    this.landscape = landscape;
    this.screen = screen;
    this.settings = settings;
    run = new Animation<TextureRegion>(FRAME_TIME, atlas.findRegions(animal.label),
        Animation.PlayMode.LOOP);
    TextureRegion frame = run.getKeyFrame(0);
    width = screen.scale(frame.getRegionWidth()) * animal.scaleX;
    height = screen.scale(frame.getRegionHeight()) * animal.scaleY;
    // The feet sit 6 scaled pixels below the horizon, in bottom-up y.
    groundY = screen.height - landscape.horizonY - screen.scale(6);
  }

  void render(SpriteBatch batch, RenderState state, float dt) {
    if (!running) {
      // Rolled once per frame while nothing is running.
      if (MathUtils.random() >= settings.deerFrequency.probability) {
        return;
      }
      ScrollDirection direction = settings.deerDirection;
      leftward = direction == ScrollDirection.RL
          || (direction == ScrollDirection.BOTH && MathUtils.randomBoolean());
      // Starts just off the entry edge: screen x is screen.width going left, or -width going
      // right. The exit test uses strict bounds, so the start position itself does not end the
      // run.
      x = landscape.scrollOffset + (leftward ? screen.width : -width);
      startled = false;
      time = 0f;
      running = true;
    }
    float pace = startled ? STARTLED : 1f;
    time += dt * pace;
    // deerSpeed is in pixels per 1/60 s at scale 1
    x += (leftward ? -1 : 1) * pace * screen.scale(settings.deerSpeed.speed) * 60f * dt;
    float screenX = x - landscape.scrollOffset;
    if (screenX > screen.width || screenX < -width) {
      running = false;
      return;
    }
    TextureRegion frame = run.getKeyFrame(time);
    // the frames face right; a leftward run draws them mirrored
    batch.draw(frame, leftward ? screenX + width : screenX, groundY,
        leftward ? -width : width, height);
  }

  /**
   * A tap startles the running animal: it bolts away from the finger.
   */
  void onTouchUp(float tapX, float tapY, int pointer, int button) {
    if (running && !startled) {
      // A tap right of the animal's center sends it left, otherwise right; it can be startled once
      // per run, and the flag is cleared at the next start.
      leftward = tapX > x - landscape.scrollOffset + width / 2f;
      startled = true;
    }
  }
}
