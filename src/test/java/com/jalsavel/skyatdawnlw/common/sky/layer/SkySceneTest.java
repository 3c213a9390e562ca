/*
 * Starts the default wallpaper fixed to one sky in single sky time, and swaps the renderer's batch
 * and the render state's aurora batch for Mockito spies. Draw calls recorded on the spies are
 * filtered by method name and atlas region name, giving the x, y, width and height of each draw.
 * frames clears the record, steps n frames and collects, so each check sees only its own frames.
 * Writes switch the sky or its settings mid-test, and show waits until the holder shows the wanted
 * layer with nothing incoming. Asset loading is checked through the listener's asset manager.
 */
package com.jalsavel.skyatdawnlw.common.sky.layer;

import static com.jalsavel.skyatdawnlw.common.WallpaperHarness.field;
import static com.jalsavel.skyatdawnlw.common.WallpaperHarness.setField;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.mockingDetails;
import static org.mockito.Mockito.spy;

import android.content.Intent;
import android.os.BatteryManager;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.jalsavel.skyatdawnlw.common.WallpaperHarness;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.layer.effect.RainbowEffect;
import com.jalsavel.skyatdawnlw.common.render.loading.ResourceId;
import com.jalsavel.skyatdawnlw.common.settings.option.SkyPalette;
import com.jalsavel.skyatdawnlw.common.sky.layer.afternoon.AfternoonLayer;
import com.jalsavel.skyatdawnlw.common.sky.layer.aurora.NightAuroraLayer;
import com.jalsavel.skyatdawnlw.common.sky.layer.dawn.DawnLayer;
import com.jalsavel.skyatdawnlw.common.sky.layer.earlydawn.EarlyDawnLayer;
import com.jalsavel.skyatdawnlw.common.sky.layer.evening.EveningLayer;
import com.jalsavel.skyatdawnlw.common.sky.layer.night.NightEffects;
import com.jalsavel.skyatdawnlw.common.sky.layer.night.NightLayer;
import com.jalsavel.skyatdawnlw.common.sky.layer.night.NightSky;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.invocation.Invocation;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The six time-of-day skies, through the running wallpaper: what each draws is read from the draw
 * calls on the renderer's batches (spied), by atlas region name.
 */
@RunWith(RobolectricTestRunner.class)
public class SkySceneTest {
  private WallpaperHarness harness;
  private SpriteBatch batch;
  private Batch auroraBatch;
  private RenderState state;
  private Object holder;
  private AssetManager assets;

  /**
   * Single sky time with the given sky; any extra pairs are added after and can override these.
   */
  private void start(String sky, Object... keyValues) throws Exception {
    Map<String, Object> preferences = new HashMap<>();
    preferences.put("skytime_single", true);
    preferences.put("skytime_multi", false);
    preferences.put("skytime_single_sky", sky);
    for (int i = 0; i < keyValues.length; i += 2) {
      preferences.put((String) keyValues[i], keyValues[i + 1]);
    }
    harness = WallpaperHarness.start(preferences);
    // a steady frame time of 0.1 s
    harness.frameDelta(0.1f);
    Object renderer = field(harness.listener, "renderer");
    // The spies are set before start's wait loop, so every frame from then on draws through them.
    batch = spy((SpriteBatch) field(renderer, "batch"));
    setField(renderer, "batch", batch);
    state = (RenderState) field(renderer, "renderState");
    auroraBatch = spy(state.auroraBatch);
    setField(state, "auroraBatch", auroraBatch);
    holder = field(field(renderer, "skyManager"), "layerHolder");
    assets = (AssetManager) field(harness.listener, "assetManager");
    // Up to 300 frames for the first sky to be shown with no swap pending.
    harness.framesUntil(() -> field(holder, "incoming") == null && field(holder, "shown") != null, 300);
  }

  @After
  public void stop() {
    if (harness != null) {
      harness.stop();
    }
  }

  private void write(Object... keyValues) {
    Map<String, Object> values = new HashMap<>();
    for (int i = 0; i < keyValues.length; i += 2) {
      values.put((String) keyValues[i], keyValues[i + 1]);
    }
    harness.write(values);
  }

  /** The x, y, width and height of each draw of the region since the last clear. */
  private static List<float[]> drawn(Batch batch, String region) {
    List<float[]> found = new ArrayList<>();
    for (Invocation call : mockingDetails(batch).getInvocations()) {
      Object[] args = call.getArguments();
      // Only draws whose first argument is an atlas region of that name are kept. The next four
      // arguments must be Floats, or the casts throw.
      if (call.getMethod().getName().equals("draw") && args[0] instanceof TextureAtlas.AtlasRegion
          && ((TextureAtlas.AtlasRegion) args[0]).name.equals(region)) {
        found.add(new float[]{(Float) args[1], (Float) args[2], (Float) args[3], (Float) args[4]});
      }
    }
    return found;
  }

  /** Draws of the region over n frames. */
  private List<float[]> frames(Batch batch, int n, String region) {
    clearInvocations(batch);
    harness.frames(n);
    return drawn(batch, region);
  }

  private Object shown() {
    return field(holder, "shown");
  }

  /**
   * The id of a scene part as loaded for a 720x1280 screen, used to ask the asset manager whether
   * it is loaded.
   */
  private static String part(Class<?> type) {
    return ResourceId.buildId(type, 720, 1280);
  }

  @Test
  public void eachSingleSkyBringsItsSceneAndPaletteAndDisposesTheOld() throws Exception {
    String[] skies = {"EARLY_DAWN", "DAWN", "AFTERNOON", "EVENING", "NIGHT", "NIGHT_AURORA"};
    Class<?>[] scenes = {EarlyDawnLayer.class, DawnLayer.class, AfternoonLayer.class,
        EveningLayer.class, NightLayer.class, NightAuroraLayer.class};
    String[] atlases = {"earlydawn", "dawn", "afternoon", "evening", "night", "aurora"};
    start(skies[0]);
    assertEquals(EarlyDawnLayer.class, shown().getClass());
    // After each switch, single frames are stepped while the old layer is still shown, for at most
    // 100 frames, and each frame must draw the sky region.
    for (int i = 1; i < skies.length; i++) {
      write("skytime_single_sky", skies[i]);
      // The old sky draws until the new one has faded in over it: no frame goes without a sky.
      for (int frame = 0; shown().getClass() != scenes[i]; frame++) {
        assertTrue(frame < 100);
        assertFalse(frames(batch, 1, "sky").isEmpty());
      }
      assertFalse(frames(batch, 1, "sky").isEmpty());
      assertEquals(SkyPalette.valueOf(skies[i]), state.transition.palette);
      assertTrue(assets.isLoaded("sky/" + atlases[i] + "/" + atlases[i] + ".atlas"));
      // At i == 5 the night atlas is not checked here; the lines after the loop check the night
      // parts instead.
      if (i < 5) {
        assertFalse(assets.isLoaded("sky/" + atlases[i - 1] + "/" + atlases[i - 1] + ".atlas"));
      }
    }
    // The aurora keeps the night sky it shares; the night's own part is gone.
    assertTrue(assets.isLoaded(part(NightSky.class)));
    assertFalse(assets.isLoaded(part(NightEffects.class)));
  }

  private void show(String sky, Class<?> scene) {
    write("skytime_single_sky", sky);
    harness.framesUntil(() -> shown().getClass() == scene && field(holder, "incoming") == null, 100);
  }

  /** Clouds moving right less those moving left, from one frame to the next. */
  private int drift() {
    // Assumes the same clouds are drawn in the same order in both frames. Each cloud adds +1, -1
    // or 0 by the sign of its x change.
    List<float[]> before = frames(batch, 1, "cloud");
    List<float[]> after = frames(batch, 1, "cloud");
    int drift = 0;
    for (int i = 0; i < before.size(); i++) {
      drift += (int) Math.signum(after.get(i)[0] - before.get(i)[0]);
    }
    return drift;
  }

  /** The lit share of the moon's disc. */
  private float moonLit() {
    // frames records both the moon and its shade in one frame; drawn rereads that record for the
    // shade, and the widths give the ratio.
    return frames(batch, 1, "moon").get(0)[2] / drawn(batch, "moon_shade").get(0)[2];
  }

  private float auroraHeight() {
    float height = 0;
    // Sums the heights of every aurora curtain drawn on the aurora batch in one frame.
    for (float[] curtain : frames(auroraBatch, 1, "aurora")) {
      height += curtain[3];
    }
    return height;
  }

  private void battery(int level, boolean plugged) {
    // A sticky broadcast with the level out of a scale of 100; plugged sets AC, otherwise 0. One
    // frame follows so the wallpaper takes it in.
    RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
        .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
        .putExtra(BatteryManager.EXTRA_PLUGGED, plugged ? BatteryManager.BATTERY_PLUGGED_AC : 0));
    harness.frames(1);
  }

  @Test
  public void eachSkyDrawsFromItsSettings() throws Exception {
    start("EARLY_DAWN", "earlydawnsky_cloud_direction", "LR", "moon_shape", "STATIC_FULL");
    // Six clouds all moving right give +6; after the direction changes, all six moving left give
    // -6.
    assertEquals(6, drift());
    write("earlydawnsky_cloud_direction", "RL");
    assertEquals(-6, drift());

    show("EVENING", EveningLayer.class);
    // With evening stars off, two frames draw no star.
    assertTrue(frames(batch, 2, "star").isEmpty());
    write("eveningsky_stars", true);
    assertFalse(frames(batch, 1, "star").isEmpty());

    show("NIGHT", NightLayer.class);
    assertEquals(0.94f, moonLit(), 0.01f);
    write("moon_shape", "STATIC_CRESCENT");
    assertEquals(0.2f, moonLit(), 0.01f);
    write("moon_shape", "BATTERY");
    // In battery mode the lit share follows the level: 40 of 100 gives 0.4.
    battery(40, false);
    assertEquals(0.4f, moonLit(), 0.01f);

    show("NIGHT_AURORA", NightAuroraLayer.class);
    assertTrue(frames(batch, 1, "moon").isEmpty());
    write("aurora_moon_enabled", true);
    assertFalse(frames(batch, 1, "moon").isEmpty());
    // The full height is measured at 100% unplugged before the battery link is switched on. At 25%
    // plugged the height is about a quarter of it, and with full-when-plugged on it returns to
    // full.
    battery(100, false);
    float full = auroraHeight();
    write("aurora_battery_enabled", true);
    battery(25, true);
    assertEquals(0.25f, auroraHeight() / full, 0.05f);
    write("aurora_battery_full_plugged_in", true);
    assertEquals(1f, auroraHeight() / full, 0.05f);
  }

  @Test
  public void aTapStartsAShootingStar() throws Exception {
    // Random shooting stars are off, so only a tap can start one.
    start("NIGHT", "shooting_star_frequency", "NEVER");
    assertTrue(frames(batch, 5, "shooting_star").isEmpty());
    harness.tap(300, 200);
    List<float[]> star = frames(batch, 1, "shooting_star");
    assertEquals(1, star.size());
    // The star is drawn within 100 px of the tap x.
    assertEquals(300, star.get(0)[0], 100);
    // a drag is no tap
    frames(batch, 15, "shooting_star");
    harness.touchDown(300, 200);
    harness.touchUp(500, 200);
    assertTrue(frames(batch, 3, "shooting_star").isEmpty());
    write("shooting_star_tap", false);
    harness.tap(300, 200);
    assertTrue(frames(batch, 3, "shooting_star").isEmpty());
  }

  @Test
  public void rainbowModes() throws Exception {
    start("AFTERNOON", "noonsky_rainbow", "NEVER");
    assertTrue(frames(batch, 10, "rainbow_top").isEmpty());
    write("noonsky_rainbow", "ALWAYS");
    // ALWAYS draws the rainbow top once in each of the 5 frames.
    assertEquals(5, frames(batch, 5, "rainbow_top").size());
    // The rainbow puts back the batch colour it faded, so what is drawn after it is not faded.
    assertEquals(1f, batch.getColor().a, 0f);

    write("noonsky_rainbow", "SMS");
    assertTrue(frames(batch, 3, "rainbow_top").isEmpty());
    // The SMS broadcast triggers the rainbow; after one frame the clock moves 2 s before the
    // check.
    RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
    harness.frames(1);
    ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
    assertFalse(frames(batch, 1, "rainbow_top").isEmpty());

    // RANDOM comes and goes: over 50 minutes it shows at times, not all the time.
    write("noonsky_rainbow", "RANDOM");
    harness.frames(1);
    // The rainbow effect comes from the thunderLayer field of the shown layer's first front entry
    // and is rendered on its own. 30000 renders, with the clock moved 100 ms each, span 3000 s, or
    // 50 minutes. begin and end wrap the loop because render draws into the open batch.
    RainbowEffect rainbow = (RainbowEffect) field(((Object[]) field(shown(), "front"))[0], "thunderLayer");
    int shown = 0;
    batch.begin();
    for (int i = 0; i < 30000; i++) {
      ShadowSystemClock.advanceBy(Duration.ofMillis(100));
      clearInvocations(batch);
      rainbow.render(batch, state, 0.1f);
      shown += drawn(batch, "rainbow_top").size();
    }
    batch.end();
    // The count of rainbow draws must lie strictly between none and one per step.
    assertTrue(shown > 0 && shown < 30000);
  }
}
