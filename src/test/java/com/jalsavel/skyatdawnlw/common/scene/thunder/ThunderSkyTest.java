/*
 * Runs the thunder wallpaper service on a 720x1280 screen and inspects its renderer's layer holder
 * through reflection. start pairs up the preferences, starts the harness at a 0.1 s frame delta,
 * keeps the render state and layer holder, then steps frames until loaded sees an EffectLayer with
 * a second layer and no incoming swap. The helpers scene, lightning, strikeTime, bolt and
 * floatingClouds re-walk the path from the holder on every call, so they follow the new layer
 * after a style change. A strike is detected as a drop in strikeTime.
 */
package com.jalsavel.skyatdawnlw.common.scene.thunder;

import static com.jalsavel.skyatdawnlw.common.WallpaperHarness.field;
import static com.jalsavel.skyatdawnlw.common.WallpaperHarness.setField;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockingDetails;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.esotericsoftware.spine.Skeleton;
import com.jalsavel.skyatdawnlw.common.ThunderWallpaperService;
import com.jalsavel.skyatdawnlw.common.WallpaperHarness;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.settings.option.SkyPalette;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.invocation.Invocation;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The thunder wallpaper through its own listener: the four storm styles, lightning on tap and at
 * random, and dragging the floating clouds.
 */
@RunWith(RobolectricTestRunner.class)
public class ThunderSkyTest {
  private WallpaperHarness harness;
  private Object holder;
  private RenderState state;

  /**
   * Must run before any helper that reads holder or state, since both are set here.
   */
  private void start(Object... keyValues) throws Exception {
    Map<String, Object> preferences = new HashMap<>();
    for (int i = 0; i < keyValues.length; i += 2) {
      preferences.put((String) keyValues[i], keyValues[i + 1]);
    }
    harness = WallpaperHarness.start(ThunderWallpaperService.class, 720, 1280, preferences);
    harness.frameDelta(0.1f);
    Object renderer = field(harness.listener, "renderer");
    state = (RenderState) field(renderer, "renderState");
    holder = field(field(renderer, "skyManager"), "layerHolder");
    // Up to 300 frames for the first thunder scene to finish loading.
    harness.framesUntil(this::loaded, 300);
  }

  @After
  public void stop() {
    if (harness != null) {
      harness.stop();
    }
  }

  /**
   * A null incoming means no layer is part-way through a swap.
   */
  private boolean loaded() {
    Object shown = field(holder, "shown");
    return field(holder, "incoming") == null && shown instanceof EffectLayer
        && field(shown, "secondLayer") != null;
  }

  private Object scene() {
    return field(field(holder, "shown"), "secondLayer");
  }

  private ThunderEffect lightning() {
    return (ThunderEffect) field(scene(), "lightning");
  }

  private float strikeTime() {
    return (Float) field(lightning(), "strikeTime");
  }

  private Skeleton bolt() {
    return (Skeleton) field(lightning(), "lightningSkeleton");
  }

  private List<?> floatingClouds() {
    return (List<?>) field(field(scene(), "clouds"), "clouds");
  }

  private float cloudX(int i) {
    return (Float) field(floatingClouds().get(i), "x");
  }

  /** Frames until a strike resets the strike clock; false if none comes within n frames. */
  private boolean strikeWithin(int n) {
    // strikeTime is read before each frame; a lower value after the frame counts as a strike.
    for (int i = 0; i < n; i++) {
      float before = strikeTime();
      harness.frames(1);
      if (strikeTime() < before) {
        return true;
      }
    }
    return false;
  }

  /** Taps in the upper sky (3 taps in 4 strike); true once one strikes, the bolt at the tap. */
  private boolean tapStrikes() {
    // Up to 20 tries with 8 frames between taps, at one upper-sky point. A strike time of exactly
    // 0 right after the tap means this tap struck.
    for (int i = 0; i < 20; i++) {
      harness.frames(8);
      harness.tap(200, 300);
      if (strikeTime() == 0) {
        // The bolt x is the tap x less the render state's scale. The bolt y is the tap y flipped
        // in the 1280-high screen: 1280 - 300 = 980.
        assertEquals(200 - state.scale, bolt().getX(), 0.01f);
        assertEquals(1280 - 300, bolt().getY(), 0.01f);
        return true;
      }
    }
    return false;
  }

  @Test
  public void eachStyleLoadsAndDrawsItsBackdropAndDriftingClouds() throws Exception {
    start();
    AssetManager assets = (AssetManager) field(harness.listener, "assetManager");
    Object renderer = field(harness.listener, "renderer");
    // The batch is swapped for a spy so its draw calls can be inspected; the record is cleared
    // before each checked frame.
    SpriteBatch batch = spy((SpriteBatch) field(renderer, "batch"));
    setField(renderer, "batch", batch);
    // Style 1 is shown from start. Each later style is chosen by preference and waited for until
    // the shown theme's class name carries its number.
    for (int style = 1; style <= 4; style++) {
      if (style > 1) {
        Map<String, Object> type = new HashMap<>();
        type.put("thunder_sky_type", "THUNDER_" + style);
        harness.write(type);
        // Copied to an effectively final local so the lambda can use it.
        int expected = style;
        harness.framesUntil(() -> loaded()
            && field(holder, "shown").getClass().getSimpleName().equals("ThunderStyle" + expected + "Theme"), 300);
      }
      // The style's storm backdrop, fetched by path from the asset manager.
      Texture storm = assets.get("thunder/style" + style + "/background/storm" + style + ".jpg");
      clearInvocations(batch);
      // The storm cloud and the first floating cloud positions are taken before one frame; both
      // must differ after it.
      Skeleton cloud = ((List<Skeleton>) field(lightning(), "cloudSkeletons")).get(0);
      float stormX = cloud.getX();
      float floatX = cloudX(0);
      harness.frames(1);
      assertEquals(SkyPalette.valueOf("THUNDER_" + style), state.transition.palette);
      boolean backdrop = false;
      for (Invocation call : mockingDetails(batch).getInvocations()) {
        // A call counts as drawing the backdrop when its first argument is a region of the storm
        // texture.
        Object region = call.getArguments().length > 0 ? call.getArguments()[0] : null;
        backdrop |= region instanceof TextureRegion && ((TextureRegion) region).getTexture() == storm;
      }
      assertTrue(backdrop);
      assertTrue(cloud.getX() != stormX);
      assertTrue(cloudX(0) != floatX);
    }
  }

  @Test
  public void aTapStrikesOnlyWithLightningTap() throws Exception {
    // Random strikes are off, so only taps can strike.
    start("lightning_tap", true, "lightning_tap_vibrate", true, "lightning_random", false);
    harness.frames(8);
    // a press and a release 200 px away is a drag, not a tap
    for (int i = 0; i < 10; i++) {
      harness.touchDown(200, 300);
      harness.touchUp(400, 300);
    }
    // None of the drags may vibrate; the later verify shows that a strike does vibrate with this
    // preference on.
    verify(Gdx.input, never()).vibrate(anyInt());
    assertTrue(tapStrikes());
    verify(Gdx.input, atLeastOnce()).vibrate(anyInt());

    Map<String, Object> off = new HashMap<>();
    off.put("lightning_tap", false);
    harness.write(off);
    // Cleared so vibrations from the earlier strike do not count against the switched-off check.
    clearInvocations(Gdx.input);
    assertFalse(tapStrikes());
    verify(Gdx.input, never()).vibrate(anyInt());
  }

  @Test
  public void randomStrikesFollowLightningRandomAndSoundThunder() throws Exception {
    start("play_thunder_sounds", true);
    Sound thunder = mock(Sound.class);
    // The player's thunder sound is replaced with a mock so its play calls can be verified.
    setField(field(field(harness.listener, "renderer"), "birdSoundPlayer"), "thunderSound", thunder);
    assertTrue(strikeWithin(300));
    // One more frame after the strike before the sound is checked.
    harness.frames(1);
    verify(thunder, atLeastOnce()).play(anyFloat());

    Map<String, Object> off = new HashMap<>();
    off.put("lightning_random", false);
    harness.write(off);
    // Random strikes are on by default until this write; afterwards 200 frames must pass with no
    // drop in strike time.
    assertFalse(strikeWithin(200));
  }

  @Test
  public void aDragPullsTheFloatingCloudsOnlyWithCloudDrag() throws Exception {
    start("lightning_random", false);
    harness.frames(2);
    Object clouds = field(scene(), "clouds");
    // The cloud layer's trail effect; a non-zero active count on its first emitter shows a trail
    // after a drag.
    com.badlogic.gdx.graphics.g2d.ParticleEffect trail =
        (com.badlogic.gdx.graphics.g2d.ParticleEffect) field(clouds, "particleConfig");
    float x = cloudX(3);
    harness.touchDown(100, 400);
    harness.touchDragged(160, 420);
    harness.touchDragged(300, 420);
    // Over the two drag events the cloud follows the total finger movement in x: 300 - 100 = 200
    // px.
    assertEquals(x + 200, cloudX(3), 0.01f);
    harness.touchUp(300, 420);
    harness.frames(1);
    assertTrue(trail.getEmitters().first().getActiveCount() > 0);

    Map<String, Object> off = new HashMap<>();
    off.put("thunder_cloud_drag", false);
    harness.write(off);
    // 20 frames pass before the second drag; after it the trail must show no active particles and
    // the cloud must stay put.
    harness.frames(20);
    x = cloudX(3);
    harness.touchDown(100, 400);
    harness.touchDragged(300, 420);
    harness.touchUp(300, 420);
    assertEquals(x, cloudX(3), 0.01f);
    harness.frames(1);
    assertEquals(0, trail.getEmitters().first().getActiveCount());
  }
}
