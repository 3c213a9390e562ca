/*
 * Each test starts the wallpaper through WallpaperHarness with a chosen clock_face setting, then
 * reads clock text from it. The faces are found by type among the FontClockFace assets in the
 * listener's AssetManager, which is reached by reflection. loaded waits for a face to appear,
 * await also moves the clock on so the face reads the time, and at pushes a fixed Calendar into a
 * face through onTimeChanged on the GL side. The shown text is then compared with
 * WallpaperHarness.shown. The harness lives in a field so that the @After method stops it whether
 * the test passes or fails.
 */
package com.jalsavel.skyatdawnlw.common.render.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Array;
import com.jalsavel.skyatdawnlw.common.WallpaperHarness;
import com.jalsavel.skyatdawnlw.common.clock.twelvehour.TwelveHourClock;
import com.jalsavel.skyatdawnlw.common.clock.twentyfourhour.TwentyFourHourClock;
import com.jalsavel.skyatdawnlw.common.scene.clock.ClockTextLayer;
import com.jalsavel.skyatdawnlw.common.text.layout.FadingText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/** The clock faces of the running wallpaper: the time and date each shows, and the words clock's triple tap. */
@RunWith(RobolectricTestRunner.class)
public class ClockFaceTest {
  /**
   * Assigned by each test from WallpaperHarness.start; it stays null if start throws, which is why
   * stop checks for null.
   */
  private WallpaperHarness harness;

  @After
  public void stop() {
    if (harness != null) {
      // Stops the running wallpaper after every test, including failed ones, so no harness carries
      // into the next test.
      harness.stop();
    }
  }

  /** The face of the given class once loaded, null before. */
  private FontClockFace face(Class<? extends FontClockFace> type) throws Exception {
    // Read by reflection; it may still be null early in loading, and then the empty list makes
    // this method return null.
    AssetManager assets = (AssetManager) WallpaperHarness.field(harness.listener, "assetManager");
    Array<FontClockFace> faces = new Array<>();
    if (assets != null) {
      assets.getAll(FontClockFace.class, faces);
    }
    // Returns the first face of the wanted type in the AssetManager's order, so a face left behind
    // by an earlier setting never matches a different type.
    for (FontClockFace face : faces) {
      if (type.isInstance(face)) {
        return face;
      }
    }
    return null;
  }

  /** The face once loaded, before it has read the time. */
  private FontClockFace loaded(Class<? extends FontClockFace> type) {
    // face declares Exception, which this condition lambda cannot throw, so it is wrapped.
    // framesUntil is given at most 600 frames to see the face loaded.
    harness.framesUntil(() -> {
      try {
        return face(type) != null;
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    }, 600);
    // The face is looked up again on the GL side, like every other read of the render state.
    return harness.onGl(() -> face(type));
  }

  /**
   * loaded is only used here to wait; its result is dropped, and the face is fetched again after
   * the frames below.
   */
  private FontClockFace await(Class<? extends FontClockFace> type) {
    loaded(type);
    // The faces read the time once a second of frame time has passed; Robolectric's clock stands still.
    ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
    harness.frames(3);
    return harness.onGl(() -> face(type));
  }

  /** Gives the face a time of 1 January 2026 (a Thursday) and returns the face. */
  private FontClockFace at(FontClockFace face, int hour, int minute) {
    // clear() zeroes the seconds, milliseconds and other unset fields, so the face receives
    // exactly the hour and minute given, in the default time zone.
    Calendar time = Calendar.getInstance();
    time.clear();
    time.set(2026, Calendar.JANUARY, 1, hour, minute);
    // The face is returned so that a caller can chain on it; the tests here ignore that and reuse
    // their own reference.
    harness.onGl(() -> face.onTimeChanged(time));
    return face;
  }

  @Test
  public void digitalFacesShowTheTimeAndDate() throws Exception {
    // DIGIT12 is the setting that yields a TwelveHourClock face.
    harness = WallpaperHarness.start(Collections.singletonMap("clock_face", "DIGIT12"));
    // Until it reads the time, a face shows the digits it was built with.
    assertEquals("00:00", WallpaperHarness.shown(loaded(TwelveHourClock.class), "timeText"));
    FontClockFace twelve = await(TwelveHourClock.class);
    // Running, it shows the device's time.
    String before = new SimpleDateFormat("hh:mm", Locale.US).format(new Date());
    String running = harness.onGl(() -> WallpaperHarness.shown(twelve, "timeText"));
    String after = new SimpleDateFormat("hh:mm", Locale.US).format(new Date());
    assertTrue(running, running.equals(before) || running.equals(after));

    // Midnight shows as 12 with AM, noon as 12 with PM, and 21:07 as 09:07 PM, so the hour is
    // zero-padded and taken modulo 12 with 0 shown as 12.
    at(twelve, 0, 0);
    assertEquals("12:00", WallpaperHarness.shown(twelve, "timeText"));
    assertEquals("AM", WallpaperHarness.shown(twelve, "periodText"));
    // The day of the month is zero-padded to two digits, while the month and weekday are spelled
    // out in full.
    assertEquals("01", WallpaperHarness.shown(twelve, "dayText"));
    assertEquals("January", WallpaperHarness.shown(twelve, "monthText"));
    assertEquals("Thursday", WallpaperHarness.shown(twelve, "weekdayText"));
    at(twelve, 12, 0);
    assertEquals("12:00", WallpaperHarness.shown(twelve, "timeText"));
    assertEquals("PM", WallpaperHarness.shown(twelve, "periodText"));
    at(twelve, 21, 7);
    assertEquals("09:07", WallpaperHarness.shown(twelve, "timeText"));
    assertEquals("PM", WallpaperHarness.shown(twelve, "periodText"));

    // A change of face in the settings reaches the running wallpaper.
    harness.write(Collections.singletonMap("clock_face", "DIGIT24"));
    // The write of a new face reaches the running wallpaper without a restart. await then waits
    // for the new face and moves the clock on.
    FontClockFace twentyFour = await(TwentyFourHourClock.class);
    // The old twelve-hour face is no longer among the loaded assets once the new one has come in.
    assertEquals(null, face(TwelveHourClock.class));
    at(twentyFour, 0, 0);
    // The 24-hour face keeps 00 for midnight and shows 21 for nine in the evening.
    assertEquals("00:00", WallpaperHarness.shown(twentyFour, "timeText"));
    assertEquals("Thursday", WallpaperHarness.shown(twentyFour, "weekdayText"));
    at(twentyFour, 12, 0);
    assertEquals("12:00", WallpaperHarness.shown(twentyFour, "timeText"));
    at(twentyFour, 21, 7);
    assertEquals("21:07", WallpaperHarness.shown(twentyFour, "timeText"));
  }

  @Test
  public void aNewTextRisesIntoPlaceWhileTheOldOneRisesAway() throws Exception {
    harness = WallpaperHarness.start(Collections.singletonMap("clock_face", "DIGIT24"));
    // monthText is a FadingText whose private font is swapped for a Mockito spy. Drawing still
    // works, and each draw call's text and y are recorded.
    FadingText month = (FadingText) WallpaperHarness.field(await(TwentyFourHourClock.class), "monthText");
    BitmapFont font = spy((BitmapFont) WallpaperHarness.field(month, "font"));
    WallpaperHarness.setField(month, "font", font);
    // March is set without animation and May with it. During the fade that follows, both strings
    // are drawn.
    harness.onGl(() -> {
      month.setText("March", false);
      month.setText("May", true);
    });
    // One frame is enough for both texts to be drawn with their current offsets.
    harness.frames(1);
    ArgumentCaptor<Float> oldY = ArgumentCaptor.forClass(Float.class);
    ArgumentCaptor<Float> newY = ArgumentCaptor.forClass(Float.class);
    // getValue gives the y of the last captured draw for each string, which are the positions from
    // the last frame.
    verify(font, atLeastOnce()).draw(any(Batch.class), eq("March"), anyFloat(), oldY.capture());
    verify(font, atLeastOnce()).draw(any(Batch.class), eq("May"), anyFloat(), newY.capture());
    // Drawn y grows up the screen: the new text comes up from below the old one.
    assertTrue(newY.getValue() < oldY.getValue());
  }

  @Test
  public void wordsClockShowsTheTimeInWordsAndTheDateOnATripleTap() throws Exception {
    // PEBBLE is the setting that gives the words face, a ClockTextLayer.
    harness = WallpaperHarness.start(Collections.singletonMap("clock_face", "PEBBLE"));
    FontClockFace words = await(ClockTextLayer.class);
    // 0:00 reads twelve o'clock, 12:05 reads twelve five, and 21:45 reads nine forty five. The
    // hour label is the current hour, not the next.
    at(words, 0, 0);
    assertEquals("twelve", WallpaperHarness.shown(words, "hourLabel"));
    assertEquals("o'clock", WallpaperHarness.shown(words, "minuteLabel"));
    at(words, 12, 5);
    assertEquals("twelve", WallpaperHarness.shown(words, "hourLabel"));
    assertEquals("five", WallpaperHarness.shown(words, "minuteLabel"));
    at(words, 21, 45);
    assertEquals("nine", WallpaperHarness.shown(words, "hourLabel"));
    assertEquals("forty five", WallpaperHarness.shown(words, "minuteLabel"));

    // Three quick taps in one place show the date; three more show the time again.
    for (int i = 0; i < 3; i++) {
      // Three taps at the same point in quick succession swap the labels to the lower-case weekday
      // and the month with its day.
      harness.tap(300, 500);
    }
    assertEquals("thursday", WallpaperHarness.shown(words, "hourLabel"));
    assertEquals("january 1", WallpaperHarness.shown(words, "minuteLabel"));
    for (int i = 0; i < 3; i++) {
      harness.tap(300, 500);
    }
    assertEquals("nine", WallpaperHarness.shown(words, "hourLabel"));
    // Two taps, or taps far apart, do not.
    harness.tap(300, 500);
    harness.tap(300, 500);
    harness.tap(600, 1000);
    assertEquals("nine", WallpaperHarness.shown(words, "hourLabel"));
  }
}
