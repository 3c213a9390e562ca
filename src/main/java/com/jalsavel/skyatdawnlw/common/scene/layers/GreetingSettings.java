/*
 * Flies one flock at a time, started by the first render after pause: start checks the settings
 * and the night and builds the V, render moves, culls and draws the birds, and scatter turns every
 * bird onto a random climbing path. Birds reuse BirdLayer.Bird, but x is a screen coordinate with
 * no scroll offset. The scattered flag makes scatter happen once per flock, whether from a tap or
 * from ALWAYS.
 */
package com.jalsavel.skyatdawnlw.common.scene.layers;

import android.content.Context;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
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
 * The greeting: a flock that flies across in a V each time the wallpaper is shown, and raises the
 * greeting sound cue. At night it flies only with greetingNight, led by a white bird with
 * greetingWhiteBirdNight. greetingDisband says when it scatters.
 */
public class GreetingSettings {
  /**
   * The leader plus three ranks of two.
   */
  private static final int FLOCK = 7;

  public enum GreetingDisband {
    NEVER,
    TAP,
    ALWAYS;

    public static final GreetingDisband DEFAULT = TAP;
  }

  private final SkySettings settings;
  private final ScreenScale screen;
  private final Animation<TextureRegion> flap;
  private final Array<BirdLayer.Bird> birds = new Array<BirdLayer.Bird>();
  private boolean pending;
  private BirdLayer.Bird whiteBird;
  private boolean scattered;

  GreetingSettings(Context context, SkySettings settings, ScreenScale screen,
                   TextureAtlas atlas) {
    this.settings = settings;
    this.screen = screen;
    flap = new Animation<TextureRegion>(1f / 10f, atlas.findRegions("greeting"),
        Animation.PlayMode.LOOP);
  }

  /**
   * The wallpaper is hidden: the flock sets off on the first frame drawn once it is shown again.
   */
  void pause() {
    pending = true;
  }

  void render(SpriteBatch batch, RenderState state, float dt) {
    if (pending) {
      pending = false;
      start(state);
    }
    if (birds.size == 0) {
      return;
    }
    BirdLayer.Bird leader = birds.get(0);
    // With ALWAYS the flock breaks up at mid screen: a rightward leader once x passes half the
    // width, a leftward one once x reaches half or less. Both start outside that range, so the
    // test is false at launch. Whichever bird is first in the list counts as the leader.
    if (!scattered && settings.greetingDisband == GreetingDisband.ALWAYS
        && (leader.vx > 0) == (leader.x > screen.width / 2f)) {
      scatter();
    }
    float oldColor = batch.getPackedColor();
    // Alpha is read once and reused, since each bird resets the RGB for its own color.
    float alpha = batch.getColor().a;
    float margin = screen.scale(300);
    for (int i = birds.size - 1; i >= 0; i--) {
      BirdLayer.Bird bird = birds.get(i);
      bird.x += bird.vx * dt;
      bird.y += bird.vy * dt;
      bird.time += dt;
      TextureRegion frame = flap.getKeyFrame(bird.time);
      float w = screen.scale(frame.getRegionWidth()) * bird.size;
      float h = screen.scale(frame.getRegionHeight()) * bird.size;
      // The same culling as BirdLayer, but on screen x.
      if (bird.x < -margin || bird.x > screen.width + margin || bird.y > screen.height + h) {
        birds.removeIndex(i);
        continue;
      }
      Color color = bird == whiteBird ? Color.WHITE : Color.BLACK;
      batch.setColor(color.r, color.g, color.b, alpha);
      boolean left = bird.vx < 0;
      batch.draw(frame, left ? bird.x + w / 2f : bird.x - w / 2f, bird.y - h / 2f,
          left ? -w : w, h);
    }
    batch.setPackedColor(oldColor);
  }

  /**
   * A tap near the flock scatters it, unless greetingDisband is NEVER.
   */
  void onTouchUp(float x, float y, int pointer, int button) {
    if (birds.size == 0 || scattered || settings.greetingDisband == GreetingDisband.NEVER) {
      return;
    }
    // Touch y is converted to bottom-up so it matches bird y.
    float y2 = screen.height - y;
    float reach = screen.scale(150);
    for (BirdLayer.Bird bird : birds) {
      if (Math.abs(bird.x - x) < reach && Math.abs(bird.y - y2) < reach) {
        scatter();
        return;
      }
    }
  }

  private void start(RenderState state) {
    SkyPalette palette = state.transition.palette;
    // A missing palette counts as day.
    boolean night = palette != null && palette.starry;
    // A flock already in the air blocks a new one.
    if (!settings.greeting || (night && !settings.greetingNight) || birds.size > 0) {
      return;
    }
    scattered = false;
    boolean leftward = MathUtils.randomBoolean();
    float vx = (leftward ? -1 : 1) * screen.scale(260);
    float startX = leftward ? screen.width + screen.scale(60) : -screen.scale(60);
    // Between 180 and 300 scaled pixels below the top of the screen.
    float y = screen.height - screen.scale(MathUtils.random(180f, 300f));
    float gap = screen.scale(45);
    for (int i = 0; i < FLOCK; i++) {
      int rank = (i + 1) / 2;
      float side = i % 2 == 0 ? 1 : -1;
      // Rank r sits r gaps behind and 0.6 of a gap above or below: rank 3 is 135 and 81 scaled
      // pixels off the leader.
      birds.add(new BirdLayer.Bird(startX - Math.signum(vx) * rank * gap,
          y + side * rank * gap * 0.6f, vx, 0f, 1f));
    }
    whiteBird = night && settings.greetingWhiteBirdNight ? birds.get(0) : null;
    state.transition.greeting = true;
  }

  private void scatter() {
    scattered = true;
    for (BirdLayer.Bird bird : birds) {
      float angle = MathUtils.random(15f, 165f);
      // 1.5 times the current horizontal speed: a bird at 260 scaled leaves at 390, upward, since
      // 15 to 165 degrees have a positive sine.
      float speed = Math.abs(bird.vx) * 1.5f;
      bird.vx = MathUtils.cosDeg(angle) * speed;
      bird.vy = MathUtils.sinDeg(angle) * speed;
    }
  }
}
