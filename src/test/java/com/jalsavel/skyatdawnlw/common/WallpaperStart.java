package com.jalsavel.skyatdawnlw.common;

import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
    System.exit(JUnitCore.runClasses(WallpaperStart.class).wasSuccessful() ? 0 : 1);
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
      String shown = harness.onGl(() -> describe(harness));
      System.out.println(second + "s: " + shown);
    }
    harness.stop();
  }

  private static String describe(WallpaperHarness harness) {
    return harness.listener.getState().toString();
  }
}
