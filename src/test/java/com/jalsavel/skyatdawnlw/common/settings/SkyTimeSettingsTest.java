/*
 * Starts the default wallpaper and reads its SkySettings from the listener, then asks the
 * settings' sky time manager which palette fits a given local time. Locations reach Robolectric's
 * shadow LocationManager for both GPS and network, so auto time can work from sun times. Harness
 * writes change the mode, the manual times, the moon shape and the night sky choice, and every
 * assertion reads through the same settings reference. The daily night sky test seeds its own
 * shared preferences file before start, so the listener finds that pick.
 */
package com.jalsavel.skyatdawnlw.common.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;

import com.jalsavel.skyatdawnlw.common.WallpaperHarness;
import com.jalsavel.skyatdawnlw.common.settings.daily.store.DailyPreference;
import com.jalsavel.skyatdawnlw.common.settings.option.SceneSelection;
import com.jalsavel.skyatdawnlw.common.settings.option.SkyPalette;
import com.jalsavel.skyatdawnlw.common.settings.option.StarMotion;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/** Sky time, moon and daily picks, through the settings the running wallpaper's listener holds. */
@RunWith(RobolectricTestRunner.class)
public class SkyTimeSettingsTest {
  /**
   * Each zone fixes the Calendar in which a local time is built for the sky time manager.
   */
  private static final TimeZone OSLO = TimeZone.getTimeZone("Europe/Oslo");
  private static final TimeZone SINGAPORE = TimeZone.getTimeZone("Asia/Singapore");

  private WallpaperHarness harness;
  /**
   * Taken once in start; later writes are read back through this same reference.
   */
  private SkySettings settings;

  private void start(Map<String, ?> preferences) throws Exception {
    harness = WallpaperHarness.start(preferences);
    settings = (SkySettings) WallpaperHarness.field(harness.listener, "skySettings");
  }

  @After
  public void stop() {
    if (harness != null) {
      harness.stop();
    }
  }

  /** 21 December 2024 at the given local time in the given zone. */
  private SkyPalette sky(TimeZone zone, int hour, int minute) {
    // clear drops seconds and milliseconds from the current time, so only the given hour and
    // minute count.
    Calendar time = Calendar.getInstance(zone);
    time.clear();
    time.set(2024, Calendar.DECEMBER, 21, hour, minute);
    return settings.skyTimeManager.getSkyTime(time);
  }

  private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

  private static LocationManager locations() {
    return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
  }

  /** Moves the device; a running scheduler hears of it, a stopped one finds it on its next start. */
  private void locate(double latitude, double longitude) {
    // Both providers get the same fix, as a live update and as the last known location, so either
    // way of reading location finds it.
    for (String provider : PROVIDERS) {
      Location location = new Location(provider);
      location.setLatitude(latitude);
      location.setLongitude(longitude);
      location.setTime(System.currentTimeMillis());
      shadowOf(locations()).simulateLocation(location);
      shadowOf(locations()).setLastKnownLocation(provider, location);
    }
    // One frame lets the running wallpaper take in the new location before any time is asked.
    harness.frames(1);
  }

  /**
   * Pairs keys with values; keys must be Strings, and an odd count throws on the last missing
   * value.
   */
  private static Map<String, Object> map(Object... pairs) {
    Map<String, Object> map = new HashMap<>();
    for (int i = 0; i < pairs.length; i += 2) {
      map.put((String) pairs[i], pairs[i + 1]);
    }
    return map;
  }

  @Test
  public void autoManualAndSingleSkyTimesPickTheirPalettesAndSwitch() throws Exception {
    // Permissions and enabled providers are set before start, so locate can later reach the
    // running wallpaper.
    shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    for (String provider : PROVIDERS) {
      shadowOf(locations()).setProviderEnabled(provider, true);
    }
    start(map("skytime_multi_auto_time", true));

    // Auto time without a location: the fixed times.
    assertEquals(SkyPalette.DAWN, sky(OSLO, 8, 0));
    // With no location yet, auto time falls back to fixed times: 08:00 is dawn and 16:00 is
    // afternoon.
    assertEquals(SkyPalette.AFTERNOON, sky(OSLO, 16, 0));

    // Oslo in midwinter: sun up 09:18 to 15:12, dark from 17:58.
    locate(59.91, 10.75);
    // The hours fall before the light, before sunrise, after sunrise, at midday, near sunset and
    // after dark, one for each palette band.
    assertEquals(SkyPalette.NIGHT, sky(OSLO, 6, 0));
    assertEquals(SkyPalette.EARLY_DAWN, sky(OSLO, 8, 0));
    assertEquals(SkyPalette.DAWN, sky(OSLO, 10, 0));
    assertEquals(SkyPalette.AFTERNOON, sky(OSLO, 12, 0));
    assertEquals(SkyPalette.EVENING, sky(OSLO, 16, 0));
    assertEquals(SkyPalette.NIGHT, sky(OSLO, 18, 30));

    // Manual times, one period switched off; the switch from auto takes effect at once.
    harness.write(map("skytime_multi_dawn_time", "06:00", "skytime_multi_evening_enabled", false,
        "skytime_multi_auto_time", false));
    // With dawn at 06:00, 05:00 is early dawn. With evening switched off, afternoon runs on until
    // night at 19:30, and 03:00 is still night.
    assertEquals(SkyPalette.EARLY_DAWN, sky(OSLO, 5, 0));
    assertEquals(SkyPalette.DAWN, sky(OSLO, 6, 0));
    assertEquals(SkyPalette.AFTERNOON, sky(OSLO, 19, 0));
    assertEquals(SkyPalette.NIGHT, sky(OSLO, 19, 30));
    assertEquals(SkyPalette.NIGHT, sky(OSLO, 3, 0));

    // A single sky shows at every hour.
    harness.write(map("skytime_single", true, "skytime_multi", false, "skytime_single_sky", "EVENING"));
    assertEquals(SkyPalette.EVENING, sky(OSLO, 3, 0));
    assertEquals(SkyPalette.EVENING, sky(OSLO, 12, 0));

    // Back to auto time, now in Singapore: sun up 07:02 to 19:04, dark from 20:19.
    locate(1.35, 103.82);
    // The location is set while single mode is on, and auto time is switched back afterwards; the
    // new location must still be used.
    harness.write(map("skytime_single", false, "skytime_multi", true, "skytime_multi_auto_time", true));
    assertEquals(SkyPalette.EARLY_DAWN, sky(SINGAPORE, 6, 0));
    assertEquals(SkyPalette.DAWN, sky(SINGAPORE, 8, 0));
    assertEquals(SkyPalette.EVENING, sky(SINGAPORE, 19, 30));
    assertEquals(SkyPalette.NIGHT, sky(SINGAPORE, 20, 30));
  }

  @Test
  public void bothSkyTimeModesStoredAlikeKeepTheOtherSettings() throws Exception {
    // Both mode flags are false, and the scene and camera speed stored beside them must still be
    // read.
    start(map("skytime_single", false, "skytime_multi", false, "hill_scene", "SCENE_3",
        "camera_speed", "FAST"));
    assertEquals(SceneSelection.SCENE_3, settings.hillScene);
    assertEquals(StarMotion.FAST, settings.cameraSpeed);
  }

  @Test
  public void moonShapeReachesTheNightSkyInDynamicModes() throws Exception {
    start(map("moon_shape", "STATIC_FULL"));
    Calendar now = Calendar.getInstance();
    // Static shapes give fixed brightness values, whatever the time.
    assertEquals(0.47f, settings.moonBrightness.getBrightness(now), 1e-6);
    harness.write(map("moon_shape", "STATIC_CRESCENT"));
    assertEquals(0.1f, settings.moonBrightness.getBrightness(now), 1e-6);

    // Real life: the moon's illuminated fraction, full at 0.5 and new near 0.
    harness.write(map("moon_shape", "REAL_LIFE"));
    // Built in UTC so the moment is absolute and does not depend on the test machine's zone.
    Calendar full = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    full.clear();
    full.set(2024, Calendar.JANUARY, 25, 17, 54);
    assertEquals(0.5f, settings.moonBrightness.getBrightness(full), 0.01);
    // The clone keeps UTC; only the date and time fields are reset.
    Calendar dark = (Calendar) full.clone();
    dark.set(2024, Calendar.JANUARY, 11, 11, 57);
    assertEquals(0f, settings.moonBrightness.getBrightness(dark), 0.01);
  }

  @Test
  public void dailyNightSkyIsKeptForTheDayOnly() throws Exception {
    // Seeded before start in the harness prefs name plus a suffix, dated today so the stored pick
    // counts as today's.
    SharedPreferences daily = RuntimeEnvironment.getApplication()
        .getSharedPreferences(WallpaperHarness.PREFS + "_dailynightsky", Context.MODE_PRIVATE);
    String today = DailyPreference.DATE_FORMAT.format(new Date());
    daily.edit().putString("DAILY_NIGHT_SELECTION", "AURORA_NIGHT")
        .putString("DAILY_NIGHT_SELECTION_TODAY_DATE", today).commit();
    start(map("nightsky_mode", "DAILY_RANDOM", "skytime_multi_auto_time", false));
    assertEquals(SkyPalette.NIGHT_AURORA, sky(OSLO, 23, 0));
    // The daily pick only affects night; at 09:00 the manual times still give dawn.
    assertEquals(SkyPalette.DAWN, sky(OSLO, 9, 0));

    // A pick from the same day a year ago is not today's: a new one is made and dated today.
    Calendar yearAgo = Calendar.getInstance();
    yearAgo.add(Calendar.YEAR, -1);
    String lastYear = DailyPreference.DATE_FORMAT.format(yearAgo.getTime());
    // Backdating the stored date makes the pick stale. The next night query chooses again, giving
    // either night sky, and writes today's date back.
    daily.edit().putString("DAILY_NIGHT_SELECTION_TODAY_DATE", lastYear).commit();
    SkyPalette night = sky(OSLO, 23, 0);
    assertTrue(night == SkyPalette.NIGHT || night == SkyPalette.NIGHT_AURORA);
    assertEquals(today, daily.getString("DAILY_NIGHT_SELECTION_TODAY_DATE", null));
  }
}
