/*
 * Draws the time in words as two animated text labels, hours above minutes, and switches to
 * weekday and date after three quick taps close together. onTimeChanged stores the latest
 * Calendar, and refreshTime turns it into label text, caching the minute and date strings so
 * unchanged values are not rebuilt. setup generates the two fonts and labels and sets ready. If
 * font generation fails, ready stays false and taps, time updates and drawing all do nothing.
 * drawClock moves the labels when the sun position setting changes and sets their lengths from the
 * screen size and parallax fraction.
 */
package com.jalsavel.skyatdawnlw.common.scene.clock;

import android.content.Context;
import android.os.SystemClock;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalsavel.skyatdawnlw.common.Logger;
import com.jalsavel.skyatdawnlw.common.WallpaperApp;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenScale;
import com.jalsavel.skyatdawnlw.common.render.clock.AssetClockFace;
import com.jalsavel.skyatdawnlw.common.render.clock.DateNames;
import com.jalsavel.skyatdawnlw.common.render.clock.FadeState;
import com.jalsavel.skyatdawnlw.common.render.clock.FontException;
import com.jalsavel.skyatdawnlw.common.render.clock.TimedClockFace;
import com.jalsavel.skyatdawnlw.common.layer.loader.LayerFactory;
import com.jalsavel.skyatdawnlw.common.layer.settings.ClockSettings;
import com.jalsavel.skyatdawnlw.common.text.layout.Anchor;
import com.jalsavel.skyatdawnlw.common.text.layout.AnimatedText;
import com.jalsavel.skyatdawnlw.common.settings.SkySettings;
import com.jalsavel.skyatdawnlw.common.settings.option.SunPosition;

import java.util.Calendar;

public class ClockTextLayer extends TimedClockFace {

  /**
   * Maximum gap between consecutive taps, in elapsedRealtime milliseconds.
   */
  private static final int TAP_LENGTH_MS = 400;
  /**
   * Maximum distance from the previous tap position, in screen coordinates.
   */
  private static final double TAP_MAX_DISTANCE = 80.0;

  private BitmapFont hourFont;
  private BitmapFont minuteFont;
  private FadeState fadeState;
  private ClockSettings clockSettings;
  private ScreenScale screenScale;
  private AnimatedText minuteLabel;
  private AnimatedText hourLabel;
  private SunPosition lastSunPosition;
  private boolean ready;

  // Touch handler
  private volatile long lastTapTime = -1;
  private volatile float touchX;
  private volatile float touchY;
  private volatile int tapCount = 0;
  /**
   * True shows hour and minute; false shows weekday and date.
   */
  private boolean showHours = true;

  /**
   * Replaced by each onTimeChanged; until then it holds the time at which this object was created.
   */
  private Calendar calendar = Calendar.getInstance();
  /**
   * Cache keys for dateText and minuteText; -1 never matches a real month, day or minute, so the
   * first call always builds the text.
   */
  private int dateMonth = -1;
  private int dateDay = -1;
  private String dateText = null;
  private int minuteCode = -1;
  private String minuteText = "";

  private String hourToWords(int hourOfDay) {
    String hourText;
    // Calendar.HOUR gives 0 to 11, and 0 and 12 both map to 12, so hour 0 reads HOUR_NAMES[11] and
    // hour 5 reads HOUR_NAMES[4]. Out-of-range values log a warning and yield an empty string.
    if (hourOfDay >= 0 && hourOfDay <= 12) {
      hourOfDay = hourOfDay % 12 == 0 ? 12 : hourOfDay;
      hourText = DateNames.HOUR_NAMES[hourOfDay - 1];
    } else {
      Logger.warn("Invalid hours: " + hourOfDay);
      hourText = "";
    }
    return hourText;
  }

  private String dateToText(int month, int dayOfMonth) {
    String dateText;
    if (month == dateMonth && dayOfMonth == dateDay) {
      dateText = this.dateText;
    } else {
      // Calendar.MONTH is zero-based, so it indexes MONTH_NAMES directly; the result is the
      // lowercased month name, a space and the day number.
      dateText = DateNames.MONTH_NAMES[month].toLowerCase() + ' ' + dayOfMonth;
      this.dateText = dateText;
      dateMonth = month;
      dateDay = dayOfMonth;
    }
    return dateText;
  }

  private String minuteToText(int minuteOfHour) {
    String minuteText;
    if (minuteOfHour == minuteCode) {
      minuteText = this.minuteText;
    } else {
      minuteCode = minuteOfHour;
      String[] minuteParts = minuteParts(minuteOfHour);
      // The second part is appended after a space only when present; for minute 30 the second part
      // is null, so the text is the tens word alone.
      minuteText = minuteParts[0] + (minuteParts[1] == null || minuteParts[1].length() == 0 ?
          "" : ' ' + minuteParts[1]);
      this.minuteText = minuteText;
    }
    return minuteText;
  }

  public static LayerFactory getDefaultTheme() {
    return LayerFactory.DEFAULT;
  }

  private String[] minuteParts(int minuteOfHour) {
    String[] parts = new String[2];
    int partIndex = 0;
    if (minuteOfHour >= 0 && minuteOfHour <= 59) {
      // Minute 0 gives o'clock, 1 to 19 give one number word, and 20 to 59 give a tens word plus
      // an optional unit word. For 47, tensDigit 4 reads TENS_NAMES[3] and unitDigit 7 reads
      // NUMBER_NAMES[6].
      if (minuteOfHour == 0) {
        parts[0] = "o'clock";
      } else if (minuteOfHour < 20) {
        parts[0] = DateNames.NUMBER_NAMES[minuteOfHour - 1];
      } else {
        int tensDigit = minuteOfHour / 10;
        if (tensDigit >= 2) {
          parts[0] = DateNames.TENS_NAMES[tensDigit - 1];
          partIndex++;
        }
        int unitDigit = minuteOfHour % 10;
        if (unitDigit > 0) {
          parts[partIndex] = DateNames.NUMBER_NAMES[unitDigit - 1];
        }
      }
    } else {
      // Out-of-range minutes only log a warning and return both parts null.
      Logger.warn("Invalid minutes: " + minuteOfHour);
    }
    return parts;
  }

  private void layoutLabels() {
    SunPosition sunPosition = clockSettings.position;
    // Runs only when the position changes; lastSunPosition starts null, so the first call always
    // sets the targets. With a position of 0.2 the top margin is scale(100), the hour label
    // targets scale(100) plus scale(50), and the minute label scale(100) plus scale(220).
    if (sunPosition != lastSunPosition) {
      lastSunPosition = sunPosition;
      float topMargin = screenScale.scale(500 * sunPosition.position);
      hourLabel.setTargetY(topMargin + screenScale.scale(50));
      minuteLabel.setTargetY(topMargin + screenScale.scale(220));
    }
  }

  private void toggleMode() {
    showHours = !showHours;
    // Updates the labels at once from the last stored calendar instead of waiting for the next
    // time change.
    refreshTime();
  }

  private void refreshTime() {
    final Calendar time = this.calendar;
    if (showHours) {
      int hourOfDay = time.get(Calendar.HOUR);
      int minuteOfHour = time.get(Calendar.MINUTE);
      String hourText = hourToWords(hourOfDay);
      String minuteText = minuteToText(minuteOfHour);
      hourLabel.setText(hourText, true);
      minuteLabel.setText(minuteText, true);
    } else {
      // DAY_OF_WEEK starts at 1 for Sunday, hence the minus one when indexing DAY_NAMES.
      String dayOfWeek = DateNames.DAY_NAMES[time.get(Calendar.DAY_OF_WEEK) - 1].toLowerCase();
      String dayOfMonth =
          dateToText(time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH));
      hourLabel.setText(dayOfWeek, true);
      minuteLabel.setText(dayOfMonth, true);
    }
  }

  @Override
  public void onTap(float screenX, float screenY) {
    // Three quick taps close together toggle between time and date
    if (ready) {
      long currentTapTime = SystemClock.elapsedRealtime();

      // lastTapTime starts at -1, so the first tap normally sees a gap far above 400 and counts as
      // tap one.
      if (currentTapTime - lastTapTime < TAP_LENGTH_MS) {
        // Supports tap closeness
        float deltaX = screenX - touchX;
        float deltaY = screenY - touchY;
        // Euclidean distance to the previous tap; with deltas of 30 and 40 it is 50, which is
        // under the 80 limit.
        if (Math.sqrt(deltaX * deltaX + deltaY * deltaY) < TAP_MAX_DISTANCE) {
          // this is a tap
          tapCount++;
          // On the third tap the count resets and the mode flips; lastTapTime is not updated in
          // this branch.
          if (tapCount >= 3) {
            tapCount = 0;
            toggleMode();
          } else {
            lastTapTime = currentTapTime;
          }
        } else {
          // too far from the previous tap
          tapCount = 1;
          lastTapTime = currentTapTime;
        }
      } else {
        // too long since the previous tap
        tapCount = 1;
        lastTapTime = currentTapTime;
      }

      // The position is stored on every tap while ready, so the next distance check compares
      // against this one.
      touchX = screenX;
      touchY = screenY;
    }
  }

  @Override
  public void setup(AssetManager assetManager, Context context, SkySettings generalSettings,
                    ClockSettings clockSettings, ScreenScale resolution, AssetClockFace parent,
                    FadeState fadeState) {
    this.clockSettings = clockSettings;
    this.fadeState = fadeState;
    this.screenScale = resolution;

    // The finally block disposes the generator whether or not font creation succeeds; the fonts it
    // produced are kept until dispose.
    FreeTypeFontGenerator generator =
        new FreeTypeFontGenerator(Gdx.files.internal("font/geosanslight/GeosansLight.ttf"));

    try {
      // White at half alpha, shared by both fonts.
      Color primary = new Color(1f, 1f, 1f, 0.5f);
      // Prepare regular font for hour text
      hourFont = generateFont(
          generator, (int) resolution.scale(160), "fgdeanolmhiwvutsryx", primary);
      // Both labels start centred at half the screen width, at the same vertical offsets that
      // layoutLabels later adds to the top margin.
      hourLabel = new AnimatedText(
          hourFont, 0, 0.07f, resolution.width / 2, resolution.scale(50), Anchor.CENTER);

      // Prepare letter spaced font for minutes text
      minuteFont = generateFont(generator, (int) resolution.scale(80),
          "fgdebc\'anolmjkhi" + "3w2v1u0t7s6r54p98yx", primary);
      minuteLabel = new AnimatedText(
          minuteFont, 0, 0.1f, resolution.width / 2, resolution.scale(220), Anchor.CENTER);
      // Places the labels from the current sun position before ready is set.
      layoutLabels();

      ready = true;
    } catch (FontException e) {
      ready = false;
      Logger.error("Font generation threw an exception", e, new Object[0]);
    } finally {
      generator.dispose();
    }
  }

  @Override
  protected void onTimeChanged(Calendar time) {
    if (ready) {
      // Stored so that a later mode toggle can rebuild the text from this time.
      calendar = time;
      refreshTime();
    }
  }

  @Override
  protected void drawClock(SpriteBatch spriteBatch, RenderState parentState, float dt) {
    if (ready) {
      layoutLabels();

      RenderState currentState = parentState;

      // minSize is the shorter screen side, and offset centres a square of that size horizontally;
      // in portrait the offset is zero.
      float minSize = Math.min(currentState.width, currentState.height);
      float offset = (currentState.width - minSize) * 0.5f;
      // Without parallax the factor is fixed at 0.5, so the lengths do not follow the parallax
      // fraction.
      float frameFactor = clockSettings.parallax ? currentState.fraction : 0.5f;

      // With minSize 1080, offset 0 and factor 0.5, the hour length is (0.65 - 0.15) * 1080 = 540
      // and the minute length (0.6 - 0.1) * 1080 = 540. At factor 0 the hour length is 702, and at
      // factor 1 it is 378.
      float hourLength = (-0.3f * frameFactor + 0.65f) * minSize + offset;
      hourLabel.setLength(hourLength);

      float minuteLength = (frameFactor * -0.2f + 0.6f) * minSize + offset;
      minuteLabel.setLength(minuteLength);

      hourLabel.draw(spriteBatch, fadeState, parentState, dt);
      minuteLabel.draw(spriteBatch, fadeState, parentState, dt);
    }
  }

  @Override
  public void dispose() {
    // Parent disposal runs first, then both fonts are released and cleared, then the layer is
    // reported to WallpaperApp.watchDisposed.
    super.dispose();
    disposeFont(hourFont);
    disposeFont(minuteFont);
    hourFont = null;
    minuteFont = null;
    WallpaperApp.watchDisposed(this);
  }
}
