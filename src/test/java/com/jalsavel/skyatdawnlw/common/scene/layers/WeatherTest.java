/*
 * Drives a full wallpaper through WallpaperHarness under Robolectric and reads the snow and rain
 * scenes' particle groups by reflection to check how preferences change them. Each test first
 * calls start, which opens the harness with the preferences, fixes the frame delta and steps
 * frames until the snow scene exists along the reflection path. run then steps frames, moving the
 * shadow clock 60 ms before each one. Preferences are written mid-test with h.write, and their
 * effect is judged by counting active particles or summing particle heights. The shared harness h
 * is stopped after every test.
 */
package com.jalsavel.skyatdawnlw.common.scene.layers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.jalsavel.skyatdawnlw.common.WallpaperHarness;
import com.jalsavel.skyatdawnlw.common.util.particle.EffectGroup;
import com.jalsavel.skyatdawnlw.common.util.particle.EffectSprite;
import com.jalsavel.skyatdawnlw.common.util.particle.EffectSprite.EffectParticle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Rain and snow on a hill scene, through the wallpaper's own listener. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
  /**
   * Set by start; it stays null if start throws, which stop checks before stopping.
   */
  private WallpaperHarness h;

  @After
  public void stop() {
    if (h != null) {
      h.stop();
    }
  }

  @Test
  public void eachSwitchShowsOrHidesItsOwnWeather() throws Exception {
    // A frame delta of 1/30 s, with snow on and rain off.
    start(1 / 30f, "display_snow", true, "display_rain", false);
    run(60);
    assertTrue(count(group("snow", "nearGroup")) > 0);
    assertEquals(0, count(group("rain", "nearGroup")));

    // Both switches flip in one write, so each must act only on its own scene.
    h.write(map("display_snow", false, "display_rain", true));
    // One frame lets the write take effect before the snow heights are sampled; after that the sum
    // must not change over 60 frames.
    run(1);
    float snowAt = heights(group("snow", "nearGroup"));
    run(60);
    assertTrue(count(group("rain", "nearGroup")) > 0);
    // Hidden snow is neither moved nor drawn.
    assertEquals(snowAt, heights(group("snow", "nearGroup")), 0f);
  }

  @Test
  public void rainAmountSetsHowManyDropsFall() throws Exception {
    start(1 / 30f, "display_rain", true, "display_rain_amount", "LIGHT");
    // 200 frames before counting give the drops time to build up; the downpour count must then be
    // more than twice the light one.
    run(200);
    int light = count(group("rain", "nearGroup"));
    h.write(map("display_rain_amount", "DOWNPOUR"));
    run(200);
    int downpour = count(group("rain", "nearGroup"));
    assertTrue(light + " then " + downpour, light > 0 && downpour > 2 * light);
  }

  @Test
  public void aTapBurstsSnowOnlyWhileBoomIsOn() throws Exception {
    start(1 / 30f, "display_snow", true, "enable_snow_boom", false);
    run(90);
    // The first idle group of the snow scene is taken as the burst group. It is fetched before any
    // tap so the same object is counted after the taps.
    EffectGroup boom = (EffectGroup) ((java.util.LinkedList<?>) get(scene("snow"), "idleGroups")).getFirst();
    // With boom off, this tap must leave the burst group empty.
    tapAFarFlake();
    run(2);
    assertEquals(0, count(boom));

    h.write(map("enable_snow_boom", true));
    // Two frames for the write to land before the second tap.
    run(2);
    tapAFarFlake();
    run(2);
    assertTrue(count(boom) > 0);
  }

  @Test
  public void snowSettlesOnTheGroundLine() throws Exception {
    // A delta of 0.1 s with fast snow lets flakes reach the ground within the 120 frames below.
    start(0.1f, "display_snow", true, "display_snow_speed", "FAST");
    SkyScene snow = scene("snow");
    float[] ground = (float[]) get(snow, "groundHeights");
    Landscape land = (Landscape) get(snow, "viewport");
    int height = ((com.jalsavel.skyatdawnlw.common.render.ScreenScale) get(snow, "screen")).height;
    // fill is the screen height minus (bottomY - 2). At least one ground sample must lie above it,
    // so the settling check runs against the hills and not only against a flat fill.
    float fill = height - (land.bottomY - 2);
    boolean hills = false;
    for (float g : ground) {
      hills |= g > fill;
    }
    assertTrue("the hills rise above the fill", hills);

    run(120);
    // resting and at share indices: each delayed particle and its y at that moment, compared
    // pairwise later.
    List<EffectParticle> resting = new ArrayList<>();
    List<Float> at = new ArrayList<>();
    for (EffectGroup group : new EffectGroup[] {group("snow", "nearGroup"), group("snow", "farGroup")}) {
      for (EffectSprite sprite : group.getSprites()) {
        for (EffectParticle p : sprite.getParticles()) {
          // A delayed particle is treated as one lying on the ground.
          if (p != null && p.isDelayed()) {
            // x plus the landscape scroll, as a share of the landscape width, picks a ground
            // sample. For example, x 100 with scroll 0, width 1000 and 200 samples gives index 20.
            // The index is clamped, so flakes past either edge use the end samples.
            int i = (int) ((p.getX() + land.scrollOffset) / land.width * ground.length);
            float g = ground[Math.max(0, Math.min(ground.length - 1, i))];
            // Each flake stops on the frame after it crosses the line: at most one step below it.
            assertTrue(p.getY() + " under " + g, p.getY() <= g && p.getY() > g - 40f);
            resting.add(p);
            at.add(p.getY());
          }
        }
      }
    }
    assertFalse(resting.isEmpty());
    // Three more frames; any flake still delayed must not have moved at all.
    run(3);
    for (int i = 0; i < resting.size(); i++) {
      if (resting.get(i).isDelayed()) {
        assertEquals(at.get(i), resting.get(i).getY(), 0f);
      }
    }
  }

  /**
   * Taps the first far flake that is inside the screen and more than 100 px up. Touch y grows
   * downward while particle y grows upward, so y is flipped against the height. Throws if no flake
   * qualifies.
   */
  private void tapAFarFlake() {
    int width = Gdx.graphics.getWidth(), height = Gdx.graphics.getHeight();
    for (EffectSprite sprite : group("snow", "farGroup").getSprites()) {
      for (EffectParticle p : sprite.getParticles()) {
        if (p != null && p.getX() > 0 && p.getX() < width && p.getY() > 100 && p.getY() < height) {
          h.tap((int) p.getX(), (int) (height - p.getY()));
          return;
        }
      }
    }
    throw new AssertionError("no far flake on screen");
  }

  /**
   * The preferences alternate key and value. Scenes load over frames, so up to 3000 frames are
   * stepped until the snow scene is no longer null.
   */
  private void start(float delta, Object... preferences) throws Exception {
    h = WallpaperHarness.start(map(preferences));
    h.frameDelta(delta);
    for (int i = 0; i < 3000 && scene("snow") == null; i++) {
      run(1);
    }
  }

  /**
   * Each frame advances the Robolectric system clock by 60 ms, so clock-based code moves along
   * with the fixed frame delta.
   */
  private void run(int frames) {
    for (int i = 0; i < frames; i++) {
      ShadowSystemClock.advanceBy(Duration.ofMillis(60));
      h.frames(1);
    }
  }

  /**
   * The path runs renderer, scene manager, current layer, current scene, its clouds field, then
   * the named scene; any missing link gives null.
   */
  private SkyScene scene(String name) {
    return (SkyScene) get(h.listener, "renderer", "sceneManager", "currentLayer", "currentScene", "clouds",
        name);
  }

  private EffectGroup group(String scene, String name) {
    return (EffectGroup) get(scene(scene), name);
  }

  /**
   * Sums the active particle count over every sprite in the group.
   */
  private static int count(EffectGroup group) {
    int count = 0;
    for (EffectSprite sprite : group.getSprites()) {
      count += sprite.getActiveCount();
    }
    return count;
  }

  /**
   * Null particle slots add 0. Any vertical move changes the sum, so equal sums before and after
   * show that nothing moved.
   */
  private static float heights(EffectGroup group) {
    float sum = 0f;
    for (EffectSprite sprite : group.getSprites()) {
      for (EffectParticle p : sprite.getParticles()) {
        sum += p == null ? 0f : p.getY();
      }
    }
    return sum;
  }

  /** The field at the end of the path from owner; null along a path that is not there yet. */
  private static Object get(Object owner, String... path) {
    for (String name : path) {
      // Once a link is null, every later step stays null instead of throwing.
      owner = owner == null ? null : WallpaperHarness.field(owner, name);
    }
    return owner;
  }

  /**
   * Keys must be Strings. An odd number of arguments throws on the last missing value.
   */
  private static Map<String, Object> map(Object... keysAndValues) {
    Map<String, Object> map = new HashMap<>();
    for (int i = 0; i < keysAndValues.length; i += 2) {
      map.put((String) keysAndValues[i], keysAndValues[i + 1]);
    }
    return map;
  }
}
