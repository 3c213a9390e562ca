/*
 * Keeps two bird lists: back birds, launched at random and drawn in the far sky color under
 * parallax, and front sparrows, spawned when SilhouetteLayer raises flush and drawn black at full
 * scroll. Only render launches birds and takes the flush flag, while each draw pass moves, culls
 * and draws its list. Bird x is a strip coordinate, and draw stores the screen x that onTouchUp
 * tests.
 */
package com.jalsavel.skyatdawnlw.common.scene.layers;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.jalsavel.skyatdawnlw.common.WallpaperApp;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenScale;
import com.jalsavel.skyatdawnlw.common.settings.SkySettings;
import com.jalsavel.skyatdawnlw.common.settings.option.SwipeDirection;

/**
 * Birds crossing the sky behind the landscape, alone or in a flock, and sparrows flushed from a
 * touched tree, which fly off in front of it. Each arrival raises its sound cue.
 */
class BirdLayer implements SkyBackground.ColorSink {
  private final SkySettings settings;
  private final Landscape landscape;
  private final SilhouetteLayer trees;
  private final ScreenScale screen;
  private final Animation<TextureRegion> flap;
  /**
   * Built with this layer as its sink, so the color it reports arrives through apply.
   */
  private final SkyBackground tint = new SkyBackground(this);
  private final Color farColor = new Color(Color.BLACK);

  private final Array<Bird> back = new Array<Bird>();
  private final Array<Bird> front = new Array<Bird>();

  BirdLayer(SkySettings settings, Landscape landscape, SilhouetteLayer trees, ScreenScale screen,
            TextureAtlas atlas) {
    this.settings = settings;
    this.landscape = landscape;
    this.trees = trees;
    this.screen = screen;
    flap = new Animation<TextureRegion>(1f / 12f, atlas.findRegions("bird"),
        Animation.PlayMode.LOOP);
  }

  @Override
  public void apply(Color color) {
    farColor.set(color);
  }

  void render(SpriteBatch batch, RenderState state, float dt) {
    tint.update(DepthLayer.FAR, state);
    // The chance is tested once per frame, so the real launch rate rises with the frame rate.
    if (MathUtils.random() < settings.birdFrequency.probability) {
      launch(state);
    }
    if (trees.flush) {
      // Cleared first so that one tap gives one sparrow burst.
      trees.flush = false;
      flushSparrows(state);
    }
    draw(batch, back, farColor, DepthLayer.FAR.blend(-landscape.scrollOffset, state.scale), dt);
  }

  void renderFront(SpriteBatch batch, RenderState state, float dt) {
    draw(batch, front, Color.BLACK, -landscape.scrollOffset, dt);
  }

  /**
   * A tap among the birds scares them: they speed up and climb away.
   */
  void onTouchUp(float x, float y, int pointer, int button) {
    if (!settings.birdTouch) {
      return;
    }
    // Touch y runs down from the top, while bird y runs up from the bottom.
    float y2 = screen.height - y;
    float reach = screen.scale(120);
    for (Bird bird : back) {
      if (!bird.scared && Math.abs(bird.screenX - x) < reach && Math.abs(bird.y - y2) < reach) {
        bird.scared = true;
        bird.vx *= 2f;
        // The climb speed is 30% to 80% of the doubled speed: vx 120 becomes 240, with vy between
        // 72 and 192.
        bird.vy = Math.abs(bird.vx) * MathUtils.random(0.3f, 0.8f);
      }
    }
  }

  void release() {
    back.clear();
    front.clear();
    WallpaperApp.watchDisposed(this);
  }

  private void launch(RenderState state) {
    SwipeDirection direction = settings.birdDirection;
    boolean leftward = direction == SwipeDirection.RL
        || (direction == SwipeDirection.BOTH && MathUtils.randomBoolean());
    float offset = DepthLayer.FAR.blend(-landscape.scrollOffset, state.scale);
    float vx = (leftward ? -1 : 1) * screen.scale(settings.birdSpeed.speed) * 60f;
    // Subtracting the offset that draw adds back starts the bird 40 scaled pixels past the edge on
    // screen.
    float startX = (leftward ? screen.width + screen.scale(40) : -screen.scale(40)) - offset;
    float y = MathUtils.random(screen.height - landscape.horizonY + screen.scale(120),
        screen.height - screen.scale(100));
    int count = MathUtils.randomBoolean() ? 1 : MathUtils.random(3, 6);
    if (count == 1) {
      state.transition.singleBird = true;
    } else {
      state.transition.flock = true;
    }
    float gap = screen.scale(28);
    for (int i = 0; i < count; i++) {
      // a V behind the leader, wings alternating above and below its line
      int rank = (i + 1) / 2;
      float side = i % 2 == 0 ? 1 : -1;
      back.add(new Bird(startX - Math.signum(vx) * rank * gap, y + side * rank * gap * 0.5f,
          vx, 0f, MathUtils.random(0.6f, 0.9f)));
    }
  }

  private void flushSparrows(RenderState state) {
    state.transition.sparrow = true;
    // With the full scroll offset, sparrows start on screen at flushX and then move with the
    // foreground.
    float offset = -landscape.scrollOffset;
    float speed = screen.scale(settings.birdSpeed.speed) * 90f;
    for (int i = MathUtils.random(3, 5); i > 0; i--) {
      // Angles of 20 to 160 degrees have a positive sine, so every sparrow climbs.
      float angle = MathUtils.random(20f, 160f);
      front.add(new Bird(trees.flushX - offset, trees.flushY, MathUtils.cosDeg(angle) * speed,
          MathUtils.sinDeg(angle) * speed, MathUtils.random(0.5f, 0.7f)));
    }
  }

  private void draw(SpriteBatch batch, Array<Bird> birds, Color color, float offset, float dt) {
    if (birds.size == 0) {
      return;
    }
    // Only the RGB is replaced, keeping the batch's alpha; the packed color is restored after the
    // loop.
    float oldColor = batch.getPackedColor();
    batch.setColor(color.r, color.g, color.b, batch.getColor().a);
    // Walks backward so that removeIndex does not skip the next bird.
    for (int i = birds.size - 1; i >= 0; i--) {
      Bird bird = birds.get(i);
      bird.x += bird.vx * dt;
      bird.y += bird.vy * dt;
      bird.time += dt;
      bird.screenX = bird.x + offset;
      TextureRegion frame = flap.getKeyFrame(bird.time);
      float w = screen.scale(frame.getRegionWidth()) * bird.size;
      float h = screen.scale(frame.getRegionHeight()) * bird.size;
      float margin = screen.scale(300);
      // A bird is dropped 300 scaled pixels past either side, or once it is fully above the top.
      // Since only draw advances birds, a list that is not drawn stands still.
      if (bird.screenX < -margin || bird.screenX > screen.width + margin
          || bird.y > screen.height + h) {
        birds.removeIndex(i);
        continue;
      }
      // the frames face right; a bird flying left is drawn mirrored
      boolean left = bird.vx < 0;
      // A negative width draws the frame flipped leftward from its x, so starting at the center
      // plus w/2 keeps the frame centered on the bird.
      batch.draw(frame, left ? bird.screenX + w / 2f : bird.screenX - w / 2f, bird.y - h / 2f,
          left ? -w : w, h);
    }
    batch.setPackedColor(oldColor);
  }

  static class Bird {
    float x;
    float y;
    float vx;
    float vy;
    final float size;
    float time = MathUtils.random(1f);
    /**
     * Set by BirdLayer.draw each frame; GreetingSettings draws with x directly and leaves this
     * unset.
     */
    float screenX;
    boolean scared;

    Bird(float x, float y, float vx, float vy, float size) {
      this.x = x;
      this.y = y;
      this.vx = vx;
      this.vy = vy;
      this.size = size;
    }
  }
}
