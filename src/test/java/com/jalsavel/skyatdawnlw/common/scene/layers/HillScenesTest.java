/*
 * Runs the wallpaper through WallpaperHarness with a fixed dawn sky, then checks the current hill
 * scene and its creatures by reading private fields along name paths with get. start swaps in a
 * mocked Audio whose sounds are kept per file name in sounds, so that tests can verify what was
 * played. It then runs frames until shown reports the renderer READY and the scene transition
 * fully faded in. run moves Robolectric's clock 34 ms before each frame, since animation and
 * timers only advance with that clock. Tests change settings with h.write, then drive frames and
 * touches and inspect fields.
 */
package com.jalsavel.skyatdawnlw.common.scene.layers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;

import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.jalsavel.skyatdawnlw.common.WallpaperHarness;
import com.jalsavel.skyatdawnlw.common.render.layer.forest.ForestLayer;
import com.jalsavel.skyatdawnlw.common.render.layer.pines.PineLayer;
import com.jalsavel.skyatdawnlw.common.render.layer.trees.TreeLayer;
import com.jalsavel.skyatdawnlw.common.render.layer.windmillmix.WindmillMixLayer;
import com.jalsavel.skyatdawnlw.common.render.layer.windmills.WindmillLayer;
import com.jalsavel.skyatdawnlw.common.render.loading.LoadingStage;
import com.jalsavel.skyatdawnlw.common.settings.daily.store.DailyPreference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/** The hill scenes and their creatures, through the wallpaper's own listener. */
@RunWith(RobolectricTestRunner.class)
public class HillScenesTest {
  /**
   * Used to flip y between drawing coordinates, which grow upward, and touch coordinates, which
   * grow downward.
   */
  private static final int H = 1280;
  private WallpaperHarness h;
  /**
   * Filled by the mocked Audio.newSound with one mock per file name, so a sound loaded twice
   * resolves to the same mock that the tests verify.
   */
  private final Map<String, Sound> sounds = new HashMap<>();

  @After
  public void stop() {
    if (h != null) {
      h.stop();
    }
  }

  @Test
  public void eachSceneLoadsBehindItsBandFadesInAndBuildsItsLayers() throws Exception {
    // The first pass checks the scene shown after a start that sets no hill_scene; the later
    // passes switch to SCENE_2 through SCENE_5.
    start();
    Class<?>[] scenes = {TreeLayer.class, PineLayer.class, WindmillMixLayer.class,
        WindmillLayer.class, ForestLayer.class};
    // Expected {trees, windmills} per scene, in the order of scenes. For example, WindmillMixLayer
    // has 2 trees and 3 windmills.
    int[][] treesAndWindmills = {{2, 0}, {2, 0}, {2, 3}, {0, 5}, {3, 0}};
    for (int i = 0; i < scenes.length; i++) {
      if (i > 0) {
        h.write(map("hill_scene", "SCENE_" + (i + 1)));
        Set<LoadingStage> seen = EnumSet.noneOf(LoadingStage.class);
        // f == 0 forces at least one frame, because shown() can still be true for the old scene
        // right after the write. The stage is recorded on every frame, with a cap of 3000 frames.
        for (int f = 0; f < 3000 && (f == 0 || !shown()); f++) {
          run(1);
          seen.add(stage());
        }
        // The switch must pass through ZERO and ALL_LOADED before fading in, so the new scene
        // loads behind the loading band rather than popping in.
        assertTrue(seen.toString(), seen.containsAll(EnumSet.of(LoadingStage.ZERO, LoadingStage.ALL_LOADED)));
      }
      assertTrue(shown());
      assertEquals(scenes[i], scene().getClass());
      assertEquals(treesAndWindmills[i][0], ((Object[]) get(scene(), "silhouettes", "trees")).length);
      assertEquals(treesAndWindmills[i][1], ((Object[]) get(scene(), "windmills", "windmills")).length);
    }
  }

  @Test
  public void dailyRandomKeepsOneSceneThroughTheDayAndPicksAgainTheNext() throws Exception {
    // Today's pick is stored ahead of start as SCENE_4 in the daily preferences file, so
    // DAILY_RANDOM must show WindmillLayer instead of drawing a new scene.
    SharedPreferences daily = RuntimeEnvironment.getApplication().getSharedPreferences(
        WallpaperHarness.PREFS + "_dailyhillscene", Context.MODE_PRIVATE);
    String today = DailyPreference.DATE_FORMAT.format(new Date());
    daily.edit().putString("DAILY_HILL_SELECTION", "SCENE_4")
        .putString("DAILY_HILL_SELECTION_TODAY_DATE", today).commit();
    start("hill_scene", "DAILY_RANDOM");
    assertEquals(WindmillLayer.class, scene().getClass());
    // Six minutes of clock time across three checks, and the same scene throughout the day.
    for (int i = 0; i < 3; i++) {
      ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
      run(2);
      assertEquals(WindmillLayer.class, scene().getClass());
    }

    // A stored date that is not today makes the next check pick again. That check must write
    // today's date back.
    daily.edit().putString("DAILY_HILL_SELECTION_TODAY_DATE", "20000101").commit();
    ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
    for (int f = 0; f < 3000 && (f == 0 || !shown()); f++) {
      run(1);
    }
    assertEquals(today, daily.getString("DAILY_HILL_SELECTION_TODAY_DATE", null));
    Class<?>[] scenes = {TreeLayer.class, PineLayer.class, WindmillMixLayer.class,
        WindmillLayer.class, ForestLayer.class};
    String picked = daily.getString("DAILY_HILL_SELECTION", null);
    // A stored value such as "SCENE_3" has its digit at index 6, and '3' - '1' gives index 2,
    // which is WindmillMixLayer.
    assertEquals(scenes[picked.charAt(6) - '1'], scene().getClass());
  }

  @Test
  public void treesSwayWithGustsAndTouchesAsTheirSettingsSay() throws Exception {
    start("play_sparrow_sounds", true);
    Object trees = get(scene(), "silhouettes");
    // The second tree of the scene is the one tested.
    Object tree = ((Object[]) get(trees, "trees"))[1];
    untilGust();
    run(10);
    // After a gust has begun and 10 more frames, the tree leans by more than half a degree and has
    // loose leaves in flight.
    assertTrue(Math.abs((Float) get(tree, "angle")) > 0.5f);
    assertTrue(((Array<?>) get(tree, "leaves", "active")).size > 0);

    // With tree_wind off, a later gust leaves the tree upright to within 0.01.
    h.write(map("tree_wind", false));
    run(1);
    untilGust();
    run(10);
    assertEquals(0f, (Float) get(tree, "angle"), 0.01f);

    Rectangle r = ((Sprite) get(tree, "sprite")).getBoundingRectangle();
    // The touch point is the sprite's horizontal centre at 80% of its height. Drawing y r.y +
    // 0.8·height becomes touch y H minus that.
    int x = (int) (r.x + r.width / 2);
    int y = (int) (H - r.y - r.height * 0.8f);
    float before = (Float) get(tree, "velocity");
    h.tap(x, y);
    // A tap adds 40 to the tree's velocity in one direction or the other, hence the absolute
    // difference.
    assertEquals(40f, Math.abs((Float) get(tree, "velocity") - before), 0.01f);
    assertTrue((Boolean) get(trees, "flush"));
    run(1);
    // The flush sends at least three birds into the front flock within a frame, and the sparrow
    // sound plays.
    assertTrue(((Array<?>) get(scene(), "birds", "front")).size >= 3);
    verify(sounds.get("sparrow.mp3"), atLeastOnce()).play(anyFloat());

    // With both touch settings off, the same tap changes neither the velocity nor the flush flag.
    h.write(map("tree_touch", false, "tree_birds_touch", false));
    before = (Float) get(tree, "velocity");
    h.tap(x, y);
    assertEquals(before, (Float) get(tree, "velocity"), 0.0001f);
    assertFalse((Boolean) get(trees, "flush"));
  }

  @Test
  public void windmillTurnsWhenDraggedSpinsWhenFlungAndFollowsItsSpeed() throws Exception {
    // The sticky broadcast is sent before start so that a battery read finds a level of 50 out of
    // a scale of 100, or half charge.
    RuntimeEnvironment.getApplication().sendStickyBroadcast(
        new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 50)
            .putExtra(BatteryManager.EXTRA_SCALE, 100));
    start("hill_scene", "SCENE_4", "windmill_speed", "SLOW");
    Object windmill = ((Object[]) get(scene(), "windmills", "windmills"))[0];
    run(150);
    // SLOW keeps the blades at -0.6 per frame, give or take 0.031.
    assertEquals(-0.6f, (Float) get(windmill, "speed"), 0.031f);
    h.write(map("windmill_speed", "BATTERY"));
    run(150);
    // With BATTERY the expected speed is -2 × (0.5 × 0.8 + 0.2) = -2 × 0.6 = -1.2.
    assertEquals(-2f * (0.5f * 0.8f + 0.2f), (Float) get(windmill, "speed"), 0.031f);

    // press on a blade and hold it still, then drag it round the hub
    Sprite blade = grab(windmill);
    // Stays null until the drag, and then holds the last touch point for touchUp.
    int[] at = null;
    assertTrue((Boolean) get(windmill, "touched"));
    run(12);
    // While a blade is held, the windmill's speed is pinned at zero.
    assertEquals(0f, (Float) get(windmill, "speed"), 0f);
    float held = blade.getRotation();
    // clockwise, unless that would take the finger across 0 degrees, which the windmill skips
    float way = ((90 + held) % 360 + 360) % 360 < 25 ? 1f : -1f;
    float turn = 0f;
    float last = 0f;
    // Step 0 puts the finger on the held blade. Steps 1 and 2 each move it 10 degrees, less the
    // loss from rounding to whole pixels.
    for (int step = 0; step <= 2; step++) {
      at = bladePoint(windmill, held + way * 10 * step);
      h.touchDragged(at[0], at[1]);
      float rotation = blade.getRotation();
      run(1);
      // the blades follow half the finger's turn round the hub
      float angle = angleAround(windmill, at);
      turn = step == 0 ? 0f : angle - last;
      last = angle;
      // The blade turns by half the finger's change in angle within the frame: a 10 degree step
      // gives about 5.
      assertEquals(turn / 2f, blade.getRotation() - rotation, 0.01f);
    }
    // The last step must have gone more than 5 degrees the chosen way, so the fling below is not
    // near zero.
    assertTrue(turn * way > 5f);
    h.touchUp(at[0], at[1]);
    // On release the speed becomes the last step's half-turn, so the windmill keeps spinning at
    // the rate it was dragged.
    assertEquals(turn / 2f, (Float) get(windmill, "speed"), 0.0001f);

    // a drag whose last step crosses 0 degrees round the hub flings nothing
    grab(windmill);
    // bladePoint takes a rotation, and the finger sits at rotation + 90, hence angle - 90. The
    // steps 340, 355 and 5 make the last one cross 0.
    for (float angle : new float[] {340, 355, 5}) {
      at = bladePoint(windmill, angle - 90);
      h.touchDragged(at[0], at[1]);
    }
    h.touchUp(at[0], at[1]);
    assertEquals(0f, (Float) get(windmill, "speed"), 0f);

    // With windmill_pulling off, a press on every blade in turn never sets touched.
    h.write(map("windmill_pulling", false));
    for (Sprite each : (Sprite[]) get(windmill, "blades")) {
      at = bladePoint(windmill, each.getRotation());
      h.touchDown(at[0], at[1]);
    }
    assertFalse((Boolean) get(windmill, "touched"));
  }

  @Test
  public void deerAndBirdsComeAtTheirFrequenciesAndNeverWhenNever() throws Exception {
    // Both creatures set to NEVER: 1500 frames, about 51 seconds of clock time, pass with no
    // running deer and no back birds.
    start("deer_frequency", "NEVER", "bird_frequency", "NEVER", "play_bird_sounds", true,
        "play_flock_bird_sounds", true);
    Object deer = get(scene(), "deer");
    Array<?> birds = (Array<?>) get(scene(), "birds", "back");
    for (int f = 0; f < 1500; f++) {
      run(1);
      assertFalse((Boolean) get(deer, "running"));
      assertEquals(0, birds.size);
    }
    h.write(map("deer_frequency", "FREQUENT", "bird_frequency", "FREQUENT"));
    boolean deerSeen = false;
    // The loop ends once both a running deer and back birds have been seen, or after 1500 frames.
    for (int f = 0; f < 1500 && !(deerSeen && birds.size > 0); f++) {
      run(1);
      deerSeen |= (Boolean) get(deer, "running");
    }
    assertTrue(deerSeen && birds.size > 0);
    Sound single = sounds.get("single_bird.mp3");
    Sound flock = sounds.get("flock_birds.mp3");
    // Either bird sound is enough: if the single bird sound was never played, the flock sound must
    // have been.
    try {
      verify(single, atLeastOnce()).play(anyFloat());
    } catch (AssertionError e) {
      verify(flock, atLeastOnce()).play(anyFloat());
    }
  }

  @Test
  public void greetingFlockFliesWhenShownAndRaisesItsCue() throws Exception {
    // greeting_disband is NEVER, so the flock stays for the count below.
    start("play_greeting_bird_sounds", true, "greeting_disband", "NEVER");
    Array<?> flock = (Array<?>) get(scene(), "greeting", "birds");
    assertEquals(0, flock.size);
    // Hiding and then showing raises the greeting: seven birds and one play of the flock sound.
    hideAndShow();
    run(1);
    assertEquals(7, flock.size);
    verify(sounds.get("flock_birds.mp3")).play(anyFloat());

    // With greeting off, the existing flock has 400 frames to leave.
    h.write(map("greeting", false));
    for (int f = 0; f < 400 && flock.size > 0; f++) {
      run(1);
    }
    assertEquals(0, flock.size);
    hideAndShow();
    run(1);
    assertEquals(0, flock.size);
    // verify defaults to exactly one call, so this proves the second showing played no flock
    // sound.
    verify(sounds.get("flock_birds.mp3")).play(anyFloat());
  }

  private void start(Object... preferences) throws Exception {
    Audio audio = mock(Audio.class);
    // A sound is keyed by its file's name alone, so the tests look up "sparrow.mp3" and the like
    // in sounds.
    when(audio.newSound(any())).thenAnswer(call -> sounds.computeIfAbsent(
        ((FileHandle) call.getArgument(0)).name(), name -> mock(Sound.class)));
    // a fixed dawn sky, whatever the hour
    Map<String, Object> values = map("skytime_single", true, "skytime_multi", false,
        "skytime_single_sky", "DAWN");
    values.putAll(map(preferences));
    h = WallpaperHarness.start(values);
    // Assigned only after start returns, replacing whatever Gdx.audio the start left in place;
    // sounds created from then on are mocks.
    Gdx.audio = audio;
    // Runs up to 3000 frames for the first scene to load and fade in; start fails if it has not.
    for (int f = 0; f < 3000 && !shown(); f++) {
      run(1);
    }
    assertTrue(shown());
  }

  /** Frames of 1/30 s, the clock moved on so that no frame waits. */
  private void run(int frames) {
    for (int i = 0; i < frames; i++) {
      // 34 ms is just over 1/30 s, about 33.3 ms, so 30 frames move the clock by 1.02 s.
      ShadowSystemClock.advanceBy(Duration.ofMillis(34));
      h.frames(1);
    }
  }

  /** The wallpaper goes out of view and comes back, as the service's engine tells the listener. */
  private void hideAndShow() throws Exception {
    for (String name : new String[] {"onHide", "onShow"}) {
      // getDeclaredMethod searches only the listener's own class, so onHide and onShow must be
      // declared there. They are called in that order, hide first.
      Method method = h.listener.getClass().getDeclaredMethod(name);
      method.setAccessible(true);
      method.invoke(h.listener);
    }
  }

  private void untilGust() {
    Object wind = get(scene(), "wind");
    // Waits up to 600 frames, about 20 seconds of clock time, for the wind to enable a gust.
    for (int f = 0; f < 600 && !(Boolean) get(wind, "enabled"); f++) {
      run(1);
    }
    assertTrue((Boolean) get(wind, "enabled"));
  }

  /** Presses each blade in turn until the windmill is held; the blade pressed last. */
  private Sprite grab(Object windmill) {
    Sprite blade = null;
    // Stops as soon as the windmill reports touched. The returned blade is the last one pressed,
    // or null if the windmill was already held.
    for (int i = 0; i < 3 && !(Boolean) get(windmill, "touched"); i++) {
      blade = ((Sprite[]) get(windmill, "blades"))[i];
      int[] at = bladePoint(windmill, blade.getRotation());
      h.touchDown(at[0], at[1]);
    }
    return blade;
  }

  /** A point along a blade of the windmill turned to the given rotation, in touch coordinates. */
  private int[] bladePoint(Object windmill, float rotation) {
    Sprite blade = ((Sprite[]) get(windmill, "blades"))[0];
    // A point 60% of the blade's scaled height out from the hub, which lies on the blade rather
    // than at its tip.
    float length = blade.getHeight() * (Float) get(windmill, "scale") * 0.6f;
    float x = (Float) get(windmill, "currentX") + blade.getOriginX();
    float y = (Float) get(windmill, "bladeY") + blade.getOriginY();
    // A blade at rotation 0 points up, so its direction is 90 + rotation. The hub's drawing y is
    // flipped against H into touch y.
    return new int[] {(int) (x + length * MathUtils.cosDeg(90 + rotation)),
        (int) (H - y - length * MathUtils.sinDeg(90 + rotation))};
  }

  private float angleAround(Object windmill, int[] at) {
    Sprite blade = ((Sprite[]) get(windmill, "blades"))[0];
    float x = (Float) get(windmill, "currentX") + blade.getOriginX();
    float y = (Float) get(windmill, "bladeY") + blade.getOriginY();
    // The inverse of bladePoint: touch y is flipped back and atan2 gives -180 to 180. Negatives
    // are shifted up, so -10 becomes 350.
    float angle = MathUtils.atan2(H - at[1] - y, at[0] - x) * MathUtils.radiansToDegrees;
    return angle < 0 ? angle + 360 : angle;
  }

  private boolean shown() {
    // READY alone is not enough, because after a scene switch the renderer stays ready while the
    // new scene is still loading or fading in.
    return "READY".equals(get(h.listener, "renderer", "state").toString())
        && stage() == LoadingStage.ALL_LOADED_AND_FADED_IN;
  }

  private LoadingStage stage() {
    return (LoadingStage) get(h.listener, "renderer", "sceneManager", "transitionManager", "state");
  }

  private LayeredScene scene() {
    return (LayeredScene) get(h.listener, "renderer", "sceneManager", "currentLayer", "currentScene");
  }

  /**
   * Follows each name as a field of the previous value; for example, (scene, "windmills",
   * "windmills") gives the windmill array.
   */
  private static Object get(Object owner, String... path) {
    for (String name : path) {
      owner = WallpaperHarness.field(owner, name);
    }
    return owner;
  }

  private static Map<String, Object> map(Object... keysAndValues) {
    Map<String, Object> values = new HashMap<>();
    // Keys and values alternate. An odd count throws ArrayIndexOutOfBoundsException, and a
    // repeated key keeps its last value.
    for (int i = 0; i < keysAndValues.length; i += 2) {
      values.put((String) keysAndValues[i], keysAndValues[i + 1]);
    }
    return values;
  }
}
