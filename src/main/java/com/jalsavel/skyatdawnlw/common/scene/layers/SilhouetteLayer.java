/*
 * Builds one Tree per entry, each a sprite with its origin at the bottom center so that scaling
 * and rotation pivot on the trunk foot. For each tree, render refreshes the tint and parallax x,
 * arms a gust on the frame the wind starts one, steps a damped spring toward lean plus gust, and
 * draws. A second pass draws all the leaves so they appear over every trunk. Press, drag and
 * release share dragX, and a press hands a flush point to BirdLayer.
 */
package com.jalsavel.skyatdawnlw.common.scene.layers;

import android.content.Context;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.jalsavel.skyatdawnlw.common.WallpaperApp;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenScale;
import com.jalsavel.skyatdawnlw.common.render.sprite.Position;
import com.jalsavel.skyatdawnlw.common.settings.SkySettings;

import java.util.List;

/**
 * The trees of a scene. Each stands with its trunk foot at its landscape position, moves with the
 * parallax of its depth, and sways on a spring pushed by gusts, touches and the tilt of the phone.
 * Touch names follow the scene's: onTouchUp is a press, onTouchDown a drag, onTouchDragged a
 * release.
 */
class SilhouetteLayer {
  private static final float STIFFNESS = 30f;
  private static final float DAMPING = 4f;
  // degrees of lean per unit of gust amplitude, per m/s2 of tilt; push of a tap in degrees/s
  private static final float GUST_ANGLE = 1.5f;
  private static final float TILT_ANGLE = 1f;
  private static final float TOUCH_PUSH = 40f;
  private static final float DRAG_PUSH = 0.5f;

  private final Landscape landscape;
  private final ParticleSystem wind;
  private final ScreenScale screen;
  private final SkySettings settings;
  private final Tree[] trees;
  private float dragX = Float.NaN;

  // a tree flushed its birds at this point (y up); BirdLayer takes it
  boolean flush;
  float flushX;
  float flushY;

  SilhouetteLayer(Context context, Landscape landscape, ParticleSystem wind, ScreenScale screen,
                  SkySettings settings, AssetManager assets, TextureAtlas atlas,
                  List<LayerEntry<SilhouetteSprite>> entries) {
    this.landscape = landscape;
    this.wind = wind;
    this.screen = screen;
    this.settings = settings;
    trees = new Tree[entries.size()];
    for (int i = 0; i < trees.length; i++) {
      LayerEntry<SilhouetteSprite> entry = entries.get(i);
      LeafType leaves = entry.info.leaves;
      trees[i] = new Tree(atlas.findRegion(entry.info.regionName),
          landscape.toScreenPosition(entry.position), entry.factor * screen.scale, entry.depth,
          leaves == null ? null : leaves.createLayer(screen, assets));
    }
  }

  void render(SpriteBatch batch, RenderState state, float dt) {
    float lean = settings.treeAccelerometer
        ? settings.accelerometerController.tilt * TILT_ANGLE : 0f;
    float gustSign = wind.reverse ? -1f : 1f;
    // large frame gaps are cut so the spring stays stable
    float step = Math.min(dt, 0.05f);
    for (Tree tree : trees) {
      tree.tint.update(tree.depth, state);
      tree.offset = tree.depth.blend(-landscape.scrollOffset, state.scale);
      tree.sprite.setX(tree.baseX + tree.offset);
      if (wind.enabled) {
        if (settings.treeWind) {
          // a gust to the right turns the crown clockwise, which is a negative rotation
          tree.gust = -gustSign * wind.amplitude * GUST_ANGLE;
          // The gust pulls only for half the wind's duration, counted down by the real dt.
          tree.gustTime = wind.duration / 2f;
        }
        if (settings.treeLeavesWind && tree.leaves != null) {
          Rectangle r = tree.sprite.getBoundingRectangle();
          // Leaves leave from 70% up the crown's box, with arguments scaled by the amplitude and
          // signed by the gust direction.
          tree.leaves.emit(r.x + r.width / 2f, r.y + r.height * 0.7f, wind.amplitude * 2,
              (int) (gustSign * wind.amplitude * 10));
        }
      }
      float target = lean + (tree.gustTime > 0 ? tree.gust : 0f);
      tree.gustTime -= dt;
      // A semi-implicit Euler spring: velocity is updated first, then angle from the new velocity.
      // For target -6 (amplitude 4, gust to the right), with angle and velocity at 0 and step
      // 0.016, velocity becomes -2.88 and angle -0.046 degrees.
      tree.velocity += ((target - tree.angle) * STIFFNESS - tree.velocity * DAMPING) * step;
      tree.angle += tree.velocity * step;
      tree.sprite.setRotation(tree.angle);
      tree.sprite.draw(batch);
    }
    for (Tree tree : trees) {
      if (tree.leaves != null) {
        // Leaves follow the same parallax offset as their tree.
        tree.leaves.shift(tree.offset);
        tree.leaves.draw(batch, dt);
      }
    }
  }

  /**
   * The wallpaper is hidden: the trees come to rest, and stand still when it is shown again.
   */
  void pause() {
    for (Tree tree : trees) {
      // Clearing gustTime also cancels a gust in progress.
      tree.angle = 0f;
      tree.velocity = 0f;
      tree.gustTime = 0f;
    }
  }

  void release() {
    WallpaperApp.watchDisposed(this);
  }

  /**
   * A press on a tree pushes it away from the finger, shakes leaves loose and flushes its birds.
   */
  void onTouchUp(float x, float y, int pointer, int button) {
    // Recorded even off the trees, so a drag may start anywhere.
    dragX = x;
    float y2 = screen.height - y;
    Tree tree = treeAt(x, y2);
    if (tree == null) {
      return;
    }
    Rectangle r = tree.sprite.getBoundingRectangle();
    if (settings.treeTouch) {
      // Negative velocity turns the tree clockwise, so a press left of center sends the crown
      // right, away from the finger.
      tree.velocity += x < r.x + r.width / 2f ? -TOUCH_PUSH : TOUCH_PUSH;
    }
    if (settings.treeLeavesTouch && tree.leaves != null) {
      // Leaves come from the touch point.
      tree.leaves.emit(x, y2, 6, MathUtils.random(-20, 20));
    }
    if (settings.treeBirdsTouch) {
      flushX = r.x + r.width / 2f;
      // 80% up the tree's box, in bottom-up screen pixels.
      flushY = r.y + r.height * 0.8f;
      flush = true;
    }
  }

  /**
   * A drag through a tree pushes it along with the finger.
   */
  void onTouchDown(float x, float y, int pointer) {
    if (settings.treeTouch && !Float.isNaN(dragX)) {
      Tree tree = treeAt(x, screen.height - y);
      if (tree != null) {
        // Dragging 20 pixels right adds -10 degrees a second, clockwise, so the crown leans with
        // the finger.
        tree.velocity -= (x - dragX) * DRAG_PUSH;
      }
    }
    // Each drag event measures from the previous one.
    dragX = x;
  }

  void onTouchDragged(float x, float y, int pointer, int button) {
    // NaN stops drags from pushing until the next press.
    dragX = Float.NaN;
  }

  private Tree treeAt(float x, float y) {
    // the nearest trees are drawn last, so they are hit first
    for (int i = trees.length - 1; i >= 0; i--) {
      // The box covers the sprite after scale and rotation.
      if (trees[i].sprite.getBoundingRectangle().contains(x, y)) {
        return trees[i];
      }
    }
    return null;
  }

  private static class Tree implements SkyBackground.ColorSink {
    final Sprite sprite;
    final float baseX;
    final DepthLayer depth;
    final SkyBackground tint = new SkyBackground(this);
    final ParticleEffects leaves;
    float offset;
    float angle;
    float velocity;
    float gust;
    float gustTime;

    Tree(TextureAtlas.AtlasRegion region, Position foot, float scale, DepthLayer depth,
         ParticleEffects leaves) {
      this.depth = depth;
      this.leaves = leaves;
      sprite = new Sprite(region);
      sprite.setOrigin(sprite.getWidth() / 2f, 0f);
      sprite.setScale(scale);
      // Uses the unscaled width; scaling about the bottom-center origin keeps the foot at foot.x
      // either way.
      baseX = foot.x - sprite.getWidth() / 2f;
      sprite.setPosition(baseX, foot.y);
    }

    @Override
    public void apply(Color color) {
      sprite.setColor(color);
    }
  }
}
