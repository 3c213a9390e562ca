/*
 * Starts the sky wallpaper through WallpaperHarness and checks, frame by frame, how its renderer
 * loads, scrolls, saves battery, routes touches and reads preferences. Each test starts a harness
 * into the field h, which stop() tears down afterwards. Private helpers read the listener's and
 * renderer's private fields by name, so those names are part of what the tests rely on. run()
 * moves the fake clock 60 ms before every frame and shortestFrameMillis() does not, so only the
 * latter sees the renderer's own frame pacing.
 */
package com.jalsavel.skyatdawnlw.common;

import static com.jalsavel.skyatdawnlw.common.WallpaperHarness.field;
import static com.jalsavel.skyatdawnlw.common.WallpaperHarness.setField;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.BatteryManager;
import android.os.Looper;

import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.jalsavel.skyatdawnlw.common.layer.SceneManager;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.loading.AssetCounter;
import com.jalsavel.skyatdawnlw.common.scene.Scene;
import com.jalsavel.skyatdawnlw.common.settings.SkySettings;
import com.jalsavel.skyatdawnlw.common.settings.option.SkyMode;
import com.jalsavel.skyatdawnlw.common.sky.layer.SkyManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** The wallpaper's start and core, through the listener the service builds. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperCoreTest {
  /**
   * Set when a test starts the wallpaper; it stays null if a test fails before that, which stop()
   * allows for.
   */
  private WallpaperHarness h;

  /**
   * Destroys the wallpaper and ends its GL thread after every test, so no headless loop carries
   * over into the next one.
   */
  @After
  public void stop() {
    if (h != null) {
      h.stop();
    }
  }

  @Test
  public void rendererReachesReadyAndTellsTheListener() throws Exception {
    start(Collections.<String, Object>emptyMap());
    // start() has already waited for the renderer to reach READY, so the listener's state is read
    // after loading has finished.
    assertEquals(SkyWallpaperListener.LoadState.LOADED, h.listener.getState());
    // The listener itself is what the wallpaper registered with Gdx.input.
    assertSame(h.listener, h.inputProcessor());
    assertTrue(h.config.getTouchEventsForLiveWallpaper);
  }

  @Test
  public void launcherOffsetsDragsAndPreferencesMoveTheView() throws Exception {
    // A launcher that sends no offsets: swipes on the wallpaper scroll it in 0.28 steps.
    ResolveInfo launcher = new ResolveInfo();
    launcher.activityInfo = new ActivityInfo();
    launcher.activityInfo.packageName = "com.sec.android.app.launcher";
    launcher.activityInfo.name = "Launcher";
    // Makes that package the home app the package manager resolves.
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
        new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), launcher);
    start(Collections.<String, Object>emptyMap());
    h.listener.onShow();
    // Polls the listener's isSpecialLauncher flag, up to 200 tries 10 ms apart, before any touch
    // is sent.
    for (int i = 0; i < 200 && !(Boolean) field(h.listener, "isSpecialLauncher"); i++) {
      Thread.sleep(10);
    }
    // A 300-pixel swipe to the left on the 720-wide screen; run(60) lets the view settle before
    // its fraction is read, and 0.84 is three of the 0.28 steps.
    h.touchDown(600, 640);
    h.touchDragged(300, 640);
    h.touchUp(300, 640);
    run(60);
    assertEquals(0.84f, state().fraction, 0.05f);

    // A launcher offset takes over from the swipes; 150 frames give the eased view time to come
    // within 0.01 of 0.25.
    h.onGl(() -> h.listener.offsetChange(0.25f, 0f, 0.25f, 0f, 0, 0));
    run(150);
    assertEquals(0.25f, state().fraction, 0.01f);

    // With parallax off, the view is pinned to the named position (LEFTMOST gives 0.2), and a
    // single frame reaches it within 0.0001.
    h.write(map("enable_parallax", false, "parallax_off_position", "LEFTMOST"));
    run(1);
    assertEquals(0.2f, state().fraction, 0.0001f);
  }

  @Test
  public void autoScrollBouncesBetweenTheEdges() throws Exception {
    start(map("camera_speed", "FAST", "offset_auto_change", true));
    // From near the top edge, frames run until the offset drops below 0.94 or 800 frames pass; the
    // highest value seen must pass 0.99, which shows it reached the edge before turning back.
    h.onGl(() -> h.listener.offsetChange(0.95f, 0f, 0f, 0f, 0, 0));
    float highest = 0f;
    for (int i = 0; i < 800 && offset() >= 0.94f; i++) {
      run(1);
      highest = Math.max(highest, offset());
    }
    assertTrue(highest > 0.99f && offset() < 0.94f);

    // The mirror case at the bottom edge: the offset must sink below 0.01 and then climb back
    // above 0.06.
    h.onGl(() -> h.listener.offsetChange(0.05f, 0f, 0f, 0f, 0, 0));
    float lowest = 1f;
    for (int i = 0; i < 800 && offset() <= 0.06f; i++) {
      run(1);
      lowest = Math.min(lowest, offset());
    }
    assertTrue(lowest < 0.01f && offset() > 0.06f);
  }

  @Test
  public void reserveBatteryOnALowBatteryLowersTheFrameBudgetAndMutesSounds() throws Exception {
    // A sticky broadcast of level 5 on a scale of 100, that is 5 percent, already in place when
    // the wallpaper starts.
    RuntimeEnvironment.getApplication().sendStickyBroadcast(battery(5));
    Audio audio = mock(Audio.class);
    Sound sound = mock(Sound.class);
    when(audio.newSound(any())).thenReturn(sound);
    h = WallpaperHarness.start(map("reserve_battery", true));
    // Installed after start(), which replaces the Gdx globals, and before untilReady(); newSound
    // on it returns the mocked sound.
    Gdx.audio = audio;
    untilReady();

    // Asking for a single bird would play its sound, but on low battery with reserve on it must
    // stay silent.
    state().transition.singleBird = true;
    run(1);
    verify(sound, never()).play(anyFloat());
    // Measured without moving the clock, so each frame lasts as long as the renderer's pacing
    // makes it wait.
    long saving = shortestFrameMillis();

    RuntimeEnvironment.getApplication().sendStickyBroadcast(battery(80));
    // Runs the battery receiver on the main looper so that 80 percent takes effect before the next
    // frame.
    shadowOf(Looper.getMainLooper()).idle();
    state().transition.singleBird = true;
    run(1);
    verify(sound, atLeastOnce()).play(anyFloat());
    long normal = shortestFrameMillis();
    // The saving budget must hold each frame to at least 50 ms, and the normal budget must stay
    // under that.
    assertTrue(saving + " ms against " + normal + " ms", saving >= 50 && normal < 50);
  }

  @Test
  public void touchesReachEveryLayerAsWhatTheyAreAndVisibilityPausesThem() throws Exception {
    start(Collections.<String, Object>emptyMap());
    SceneManager hills = mock(SceneManager.class);
    SkyManager sky = mock(SkyManager.class);
    Scene foreground = mock(Scene.class);
    // Swaps the renderer's layers for mocks by reflection after it reached READY, so that the
    // touches and pauses below land on them.
    setField(renderer(), "sceneManager", hills);
    setField(renderer(), "skyManager", sky);
    setField(renderer(), "foregroundLayer", foreground);

    h.touchDown(100, 200);
    h.touchDragged(110, 210);
    h.touchUp(120, 220);
    // Hills and foreground name a press touchUp, a drag touchDown and a release touchDragged.
    verify(hills).onTouchUp(100, 200, 0, 0);
    verify(sky).onTouchDown(100, 200, 0, 0);
    verify(foreground).touchUp(100, 200, 0, 0);
    verify(hills).onTouchDown(110, 210, 0);
    verify(sky).onDrag(110, 210, 0);
    verify(foreground).touchDown(110, 210, 0);
    verify(hills).onTouchDragged(120, 220, 0, 0);
    verify(sky).onTouchUp(120, 220, 0, 0);
    verify(foreground).touchDragged(120, 220, 0, 0);

    // Hiding pauses all three layers and resumes none.
    h.listener.onHide();
    verify(hills).onPause();
    verify(sky).onPause();
    verify(foreground).pause();
    verify(foreground, never()).resume();
    // Showing resumes the hills and the foreground.
    h.listener.onShow();
    verify(hills).onResume();
    verify(foreground).resume();
    // Turned and turned back, the screen gets the same renderer again, running.
    h.onGl(() -> {
      h.listener.resize(1280, 720);
      h.listener.resize(720, 1280);
    });
    // After turning to landscape and back, the foreground has been paused once in all (at hide)
    // and resumed twice, so the rotation adds a resume but no pause.
    verify(foreground).pause();
    verify(foreground, times(2)).resume();
  }

  @Test
  public void countedAssetsCallBackOnceAllAreInAndCountingIsClosed() {
    int[] calls = new int[1];
    AssetCounter counter = new AssetCounter() {
      @Override
      protected void onAllLoaded(AssetManager assetManager) {
        calls[0]++;
      }
    };
    // One asset is counted; it finishes while counting is still open, taking pending to zero
    // without a callback.
    counter.incrementPending();
    // An asset that is in before the rest are counted ends nothing.
    counter.finishedLoading(null, "a", Object.class);
    counter.incrementPending();
    // Closing the count with one asset still pending does not call back either.
    counter.finishCounting(null);
    assertEquals(0, calls[0]);
    // The last pending asset comes in after counting closed, giving exactly one call.
    counter.finishedLoading(null, "b", Object.class);
    assertEquals(1, calls[0]);
  }

  @Test
  public void thunderWallpaperKeepsTheThunderSkyOnEveryLoad() throws Exception {
    // Null preferences: nothing is written before the thunder service starts.
    h = WallpaperHarness.start(ThunderWallpaperService.class, 720, 1280, null);
    SkySettings settings = (SkySettings) field(h.listener, "skySettings");
    assertEquals(SkyMode.THUNDER, settings.skyTime);
    // Preferences that name a single night sky are written, yet the same settings object must
    // still hold THUNDER.
    h.write(map("skytime_single", true, "skytime_multi", false, "skytime_single_sky", "NIGHT"));
    assertEquals(SkyMode.THUNDER, settings.skyTime);
  }

  /**
   * Every test that uses this starts in stepped mode at 720 by 1280 and waits for READY.
   */
  private void start(Map<String, ?> preferences) throws Exception {
    h = WallpaperHarness.start(preferences);
    untilReady();
  }

  private void untilReady() {
    // Renders up to 3000 frames until the renderer's state field prints READY; the assertion after
    // the loop fails the test if it never does.
    for (int i = 0; i < 3000 && !"READY".equals(field(renderer(), "state").toString()); i++) {
      run(1);
    }
    assertEquals("READY", field(renderer(), "state").toString());
  }

  /** Renders frames with the clock moved on past the frame budget, so that no frame sleeps. */
  private void run(int frames) {
    for (int i = 0; i < frames; i++) {
      ShadowSystemClock.advanceBy(Duration.ofMillis(60));
      h.frames(1);
    }
  }

  /**
   * Wall-clock time of five single frames, keeping the shortest so that one frame slowed by
   * something else does not skew it; whole milliseconds, truncated.
   */
  private long shortestFrameMillis() {
    long shortest = Long.MAX_VALUE;
    for (int i = 0; i < 5; i++) {
      long start = System.nanoTime();
      h.frames(1);
      shortest = Math.min(shortest, (System.nanoTime() - start) / 1000000);
    }
    return shortest;
  }

  /**
   * A scale of 100 makes the level a percentage.
   */
  private static Intent battery(int percent) {
    return new Intent(Intent.ACTION_BATTERY_CHANGED)
        .putExtra(BatteryManager.EXTRA_LEVEL, percent)
        .putExtra(BatteryManager.EXTRA_SCALE, 100);
  }

  private Object renderer() {
    return field(h.listener, "renderer");
  }

  private RenderState state() {
    return (RenderState) field(renderer(), "renderState");
  }

  private float offset() {
    return (Float) field(h.listener, "offset");
  }

  /**
   * Reads key and value pairs in order; an odd count fails with ArrayIndexOutOfBoundsException and
   * a non-String key with ClassCastException.
   */
  private static Map<String, Object> map(Object... keysAndValues) {
    Map<String, Object> values = new HashMap<>();
    for (int i = 0; i < keysAndValues.length; i += 2) {
      values.put((String) keysAndValues[i], keysAndValues[i + 1]);
    }
    return values;
  }
}
