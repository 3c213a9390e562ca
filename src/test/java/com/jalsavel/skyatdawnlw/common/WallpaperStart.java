package com.jalsavel.skyatdawnlw.common;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;
import com.badlogic.gdx.utils.Array;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.clock.FontClockFace;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The start command: runs the wallpaper here under Robolectric (the Android host) on libGDX's headless
 * backend through {@link WallpaperHarness}, printing each second what it shows.
 * <p>
 * Arguments: WIDTH HEIGHT SECONDS [thunder] [key=value ...]. Each key=value is written to the settings file
 * first, as the settings screen would: true/false as a boolean, i:N as an int, anything else as a string.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperStart {
  private static String[] arguments;

  public static void main(String[] args) {
    System.setProperty("start.args", String.join("\u0001", args));
    Result result = JUnitCore.runClasses(WallpaperStart.class);
    for (Failure failure : result.getFailures()) {
      System.err.println("stopped: " + failure.getException());
    }
    System.exit(result.wasSuccessful() ? 0 : 1);
  }

  @Test
  public void run() throws Exception {
    String[] args = System.getProperty("start.args", "720\u00011280\u000110").split("\u0001");
    int width = Integer.parseInt(args[0]);
    int height = Integer.parseInt(args[1]);
    int seconds = Integer.parseInt(args[2]);
    Class<? extends AndroidLiveWallpaperService> service = WallpaperService.class;
    Map<String, Object> preferences = new LinkedHashMap<>();
    for (int i = 3; i < args.length; i++) {
      if (args[i].equals("thunder")) {
        service = ThunderWallpaperService.class;
        continue;
      }
      String[] pair = args[i].split("=", 2);
      String value = pair[1];
      preferences.put(pair[0], value.equals("true") || value.equals("false") ? (Object) Boolean.valueOf(value)
          : value.startsWith("i:") ? (Object) Integer.valueOf(value.substring(2)) : value);
    }
    WallpaperHarness harness = WallpaperHarness.run(service, width, height, preferences);
    for (int second = 1; second <= seconds; second++) {
      Thread.sleep(1000);
      // Robolectric's clock stands still unless moved; the clock faces tick by it.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
      String shown = harness.onGl(() -> describe(harness));
      System.out.println(second + "s: " + shown);
    }
    harness.stop();
  }

  /** Loading progress, then the sky palette and scene, the hill scene and the clock's text. */
  private static String describe(WallpaperHarness harness) throws Exception {
    Object renderer = WallpaperHarness.field(harness.listener, "renderer");
    if (renderer == null) {
      return harness.listener.getState().toString();
    }
    float progress = (Float) WallpaperHarness.field(renderer, "maxProgress");
    RenderState state = (RenderState) WallpaperHarness.field(renderer, "renderState");
    if (!WallpaperHarness.field(renderer, "state").toString().equals("READY")) {
      return String.format("loading %.0f%%", progress * 100);
    }
    Object sky = WallpaperHarness.field(WallpaperHarness.field(renderer, "skyManager"), "currentLayer");
    Object hills = WallpaperHarness.field(renderer, "sceneManager");
    StringBuilder shown = new StringBuilder(String.format("sky %s (%s), hills %s %s",
        state.transition.palette, name(sky), WallpaperHarness.field(hills, "lastHillScene"),
        name(WallpaperHarness.field(hills, "currentLayer"))));
    Array<FontClockFace> faces = new Array<>();
    ((AssetManager) WallpaperHarness.field(harness.listener, "assetManager")).getAll(FontClockFace.class, faces);
    for (FontClockFace face : faces) {
      shown.append(", clock ").append(name(face)).append(':');
      for (String text : new String[]{"timeText", "periodText", "hourLabel", "minuteLabel", "weekdayText",
          "monthText", "dayText"}) {
        try {
          String line = WallpaperHarness.shown(face, text).trim();
          shown.append(' ').append(line);
        } catch (IllegalStateException | NullPointerException absent) {
          // this face has no such text
        }
      }
    }
    return shown.toString();
  }

  private static String name(Object value) {
    return value == null ? "none" : value.getClass().getSimpleName();
  }
}
