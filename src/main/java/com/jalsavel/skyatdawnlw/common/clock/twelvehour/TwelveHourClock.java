/*
 * Draws a 12-hour digital clock with an AM/PM label, the day of the month, the month name and a
 * split weekday name, all from one TrueType font. setup generates four bitmap font sizes, builds
 * the text objects from them and sets their initial vertical targets. onTimeChanged formats the
 * Calendar fields into those texts, and drawClock positions and draws them each frame. The
 * fontsLoaded flag gates both methods, and updateLayout compares settings.position with the last
 * applied value to decide whether to move the texts. dispose frees the fonts.
 */
package com.jalsavel.skyatdawnlw.common.clock.twelvehour;

import android.content.Context;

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
import com.jalsavel.skyatdawnlw.common.text.layout.FadingText;
import com.jalsavel.skyatdawnlw.common.text.layout.MultiLineText;
import com.jalsavel.skyatdawnlw.common.text.layout.StaticText;
import com.jalsavel.skyatdawnlw.common.settings.SkySettings;
import com.jalsavel.skyatdawnlw.common.settings.option.SunPosition;

import java.util.Calendar;

public class TwelveHourClock extends TimedClockFace {

    public static LayerFactory getFactory() {
        return LayerFactory.DEFAULT;
    }

    /**
     * Four sizes generated in setup from the same font file; nameFont is shared by weekdayText and
     * periodText, and all four are freed in dispose.
     */
    private BitmapFont timeFont, dayFont, nameFont, largeFont;

    private StaticText timeText, dayText;
    private FadingText monthText;
    private MultiLineText weekdayText;
    private FadingText periodText;
    private ClockSettings settings;
    private FadeState fade;
    private ScreenScale scaler;
    /**
     * Last position applied by updateLayout, compared by reference against settings.position to
     * detect a change.
     */
    private SunPosition sunPosition;
    /**
     * Stays false when font generation throws, so onTimeChanged and drawClock return at once and
     * nothing is formatted or drawn.
     */
    private boolean fontsLoaded;

    // Moves the texts vertically whenever the sun position setting changes
    private void updateLayout() {
        SunPosition newState = settings.position;
        // sunPosition starts null, so the first call from setup always sets the targets. After that,
        // only a changed position moves the texts.
        if (newState != sunPosition) {
            sunPosition = newState;
            // Every target is baseY plus a fixed scaled offset, so a new position shifts all five
            // texts by the same amount; month and day share offset 270 and stay level with each
            // other.
            final float baseY = scaler.scale(sunPosition.position * 500);
            monthText.setTargetY(baseY + scaler.scale((270)));
            weekdayText.setTargetY(baseY + scaler.scale((320)));
            periodText.setTargetY(baseY + scaler.scale((210)));
            timeText.setTargetY(baseY + scaler.scale((50)));
            dayText.setTargetY(baseY + scaler.scale((270)));
        }
    }

    @Override
    public void setup(AssetManager loader, Context context,
                      SkySettings skySettings, ClockSettings settings, ScreenScale scale,
                      AssetClockFace renderer, FadeState fade) {
        this.settings = settings;
        this.fade = fade;
        this.scaler = scale;

        // The generator is released in the finally block on both success and failure; the
        // BitmapFonts it produced stay in fields until dispose.
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("font/geosanslight/GeosansLight.ttf"));
        try {
            // Generate fonts
            Color fontColor = new Color(1.0f, 1.0f, 1.0f, 0.6f);

            // Only the characters in each glyph string are generated, so text set later must draw
            // from them; timeFont, for example, holds just digits and the colon, enough for
            // "HH:MM".
            largeFont = generateFont(generator, (int) scale.scale(40), "ADFJMNOSabceghilmnoprstuvy",
                    fontColor);

            monthText = new FadingText(largeFont, 0.06f, scale.scale((20)),
                    scale.scale((270)), Anchor.RIGHT);

            nameFont = generateFont(generator, (int) scale.scale((50)), "APFMSTWadehinorstuy",
                    fontColor);

            weekdayText = new MultiLineText(nameFont, new String[]{"Mon", "day"},
                    0.07f, scale.scale((20)), scale.scale((320)), Anchor.RIGHT);
            periodText = new FadingText(nameFont, 0.08f,
                    scale.scale((20)), scale.scale((210)), Anchor.CENTER);

            timeFont = generateFont(generator, (int) scale.scale((210)), ":0123456789",
                    fontColor);
            timeText = new StaticText(timeFont, "00:00", 0f, 0.05f,
                    scale.width / 2, scale.scale((50)), Anchor.CENTER);

            dayFont = generateFont(generator, (int) scale.scale((100)), "0123456789",
                    fontColor);
            dayText = new StaticText(dayFont, "00", 0f, 0.05f,
                    scale.scale((20)), scale.scale((270)), Anchor.LEFT);

            // Runs only after every text object exists, because it sets a target on each one; a
            // FontException earlier skips it and fontsLoaded stays false.
            updateLayout();
            fontsLoaded = true;
        } catch (FontException e) {
            fontsLoaded = false;
            Logger.error("Font generation threw an exception", e);
        } finally {
            generator.dispose();
        }
    }

    @Override
    protected void onTimeChanged(Calendar time) {

        if (!fontsLoaded) {
            return;
        }

        // HOUR runs 0 to 11, so noon and midnight both read 0.
        final int hour = time.get(Calendar.HOUR);
        final int minute = time.get(Calendar.MINUTE);
        final int day = time.get(Calendar.DAY_OF_MONTH);
        final int weekday = time.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs 1 (Sunday) to 7, hence the minus one; MONTH is already zero-based (0 to
        // 11) and indexes directly.
        String weekdayName = DateNames.DAY_NAMES[weekday - 1];
        String monthName = DateNames.MONTH_NAMES[time.get(Calendar.MONTH)];
        String amPm = time.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM";
        // Maps 0 to 12 and keeps 1 to 11; 7:05 pads below to "07" and "05", giving "07:05".
        final int displayHour = hour % 12 != 0 ? hour : 12;

        StringBuilder sb = new StringBuilder();
        sb.append(displayHour < 10 ? "0" : "").append(displayHour);
        String hourText = sb.toString();

        sb.setLength(0);
        sb.append(minute < 10 ? "0" : "").append(minute);
        String minuteText = sb.toString();

        sb.setLength(0);
        sb.append(day < 10 ? "0" : "").append(day);
        String dayText = sb.toString();

        this.dayText.setText(dayText, true);
        this.timeText.setText(hourText + ":" + minuteText, true);
        this.periodText.setText(amPm, true);
        this.monthText.setText(monthName, true);

        String subdayName = weekdayName.substring((0),
                weekdayName.lastIndexOf("day"));
        weekdayText.setLine(subdayName, 0, true);
    }

    @Override
    protected void drawClock(SpriteBatch spriteBatch, RenderState state,
                             float deltaTimeInSeconds) {

        if (!fontsLoaded) {
            return;
        }

        updateLayout();

        ClockSettings ps = settings;

        // Draw fading text
        final float minDimen = Math.min(state.width, state.height);
        // Centres a square of side minDimen horizontally: 1920x1080 gives minDimen 1080 and baseX
        // 420, while portrait 1080x1920 gives baseX 0.
        final float baseX = (state.width - minDimen) * 0.5f;
        // Without parallax the fraction is held at 0.5, so the texts stay at their midpoint
        // values.
        float fraction = ps.parallax ? state.fraction : 0.5f;

        // Portrait 1080 wide at fraction 0.5 gives 1080*(0.6-0.1)=540; with parallax the value
        // moves from 648 at fraction 0 to 432 at fraction 1. periodText reuses it so the AM/PM
        // label tracks the time.
        float timeY = baseX + minDimen * (0.6f - 0.2f * fraction);
        timeText.setLength(timeY);
        timeText.draw(spriteBatch, fade, state, deltaTimeInSeconds);

        periodText.setLength(timeY);
        periodText.draw(spriteBatch, fade, state, deltaTimeInSeconds);

        float dayY = baseX + minDimen * (0.25f - 0.1f * fraction);
        dayText.setLength(dayY);
        dayText.draw(spriteBatch, fade, state, deltaTimeInSeconds);

        float weekdayY = baseX + minDimen
                * (0.85f - 0.1f * fraction);
        weekdayText.setLength(weekdayY);
        weekdayText.draw(spriteBatch, fade, state, deltaTimeInSeconds);

        float monthY = baseX + minDimen
                * (0.88f - 0.16f * fraction);
        monthText.setLength(monthY);
        monthText.draw(spriteBatch, fade, state, deltaTimeInSeconds);

    }

    @Override
    public void dispose() {
        // The base class is disposed first, then the fonts this class generated itself.
        super.dispose();
        disposeFont(timeFont);
        disposeFont(dayFont);
        disposeFont(nameFont);
        disposeFont(largeFont);
        // Clearing the fields drops this clock's references to the disposed fonts.
        timeFont = null;
        dayFont = null;
        nameFont = null;
        largeFont = null;
        WallpaperApp.watchDisposed(this);
    }
}
