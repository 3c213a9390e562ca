/*
 * Decides which sky palette applies at a given moment through a replaceable strategy object,
 * defaulting to a fixed dawn sky. setStrategy maps each SkyMode to a strategy: a fixed palette,
 * the thunder type from settings, or a dynamic strategy. The dynamic strategy wraps a
 * location-based or manual schedule and replaces its NIGHT result according to the night sky mode.
 * The location schedule uses sunrise and sunset times for the device's location when they fall on
 * the same day, and fixed clock times otherwise. Manual schedules read the palette-to-time map in
 * settings on every call.
 */
package com.jalsavel.skyatdawnlw.common.sky.layer;

import android.content.Context;
import android.location.Location;

import com.jalsavel.skyatdawnlw.common.AutoTimeScheduler;
import com.jalsavel.skyatdawnlw.common.Logger;
import com.jalsavel.skyatdawnlw.common.settings.SkySettings;
import com.jalsavel.skyatdawnlw.common.settings.daily.DailyNightSelection;
import com.jalsavel.skyatdawnlw.common.settings.option.SkyMode;
import com.jalsavel.skyatdawnlw.common.settings.option.SkyPalette;
import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Map;
import java.util.TimeZone;

public class SkyTimeManager {
    private final Context context;

    private final DailyNightSelection nightSelection;
    private final SkySettings settings;

    /**
     * Starts as a fixed dawn sky until setStrategy installs another.
     */
    private TimeStrategy strategy = new DawnStrategy();

    public SkyTimeManager(Context context, SkySettings skySettings) {
        this.context = context;

        settings = skySettings;

        // Built once and shared by every dynamic strategy this manager creates.
        nightSelection = new DailyNightSelection(context, skySettings.getPreferencesName());
    }

    public SkyPalette getSkyTime(Calendar now) {
        return strategy.getSkyTime(now);
    }

    public void setStrategy(SkyMode mode) {
        final TimeStrategy newStrategy;
        switch (mode) {
            case STATIC_EARLY_DAWN: {
                newStrategy = new EarlyDawnStrategy();
                break;
            }
            case STATIC_DAWN: {
                newStrategy = new DawnStrategy();
                break;
            }
            case STATIC_AFTERNOON: {
                newStrategy = new AfternoonStrategy();
                break;
            }
            case STATIC_EVENING: {
                newStrategy = new EveningStrategy();
                break;
            }
            case STATIC_NIGHT: {
                newStrategy = new NightStrategy();
                break;
            }
            case STATIC_NIGHT_AURORA: {
                newStrategy = new NightAuroraStrategy();
                break;
            }
            case DYNAMIC_AUTO_TIME: {
                // The auto schedule asks settings.autoTimeScheduler for the location on every
                // call.
                newStrategy = new DynamicStrategy(new LocationTimeStrategy(settings.autoTimeScheduler),
                        nightSelection, settings);
                break;
            }
            case DYNAMIC_MANUAL_TIME: {
                newStrategy = new DynamicStrategy(new ManualTimeStrategy(settings),
                        nightSelection,
                        settings);
                break;
            }
            case THUNDER: {
                newStrategy = new ThunderStrategy(settings);
                break;
            }
            default:
                // Modes without a case throw before the current strategy is touched.
                throw new IllegalStateException("Illegal sky time strategy: " + mode.name());
        }

        Class<? extends TimeStrategy> oldClass = strategy.getClass();
        Class<? extends TimeStrategy> newClass = newStrategy.getClass();
        // A new strategy of the same class as the current one is dropped, so onExit and onEnter
        // run only on class changes. Both dynamic modes share a class, so a dynamic one is always
        // taken: it carries the auto or manual base strategy.
        if (!oldClass.equals(newClass) || mode.isDynamic) {
            strategy.onExit();
            strategy = newStrategy;
            strategy.onEnter();
        }
    }

    /**
     * onEnter and onExit default to doing nothing; none of the strategies here override them.
     */
    private abstract class TimeStrategy {

        public void onEnter() {
        }

        public void onExit() {
        }

        public abstract SkyPalette getSkyTime(Calendar now);
    }

    private abstract class StaticStrategy extends TimeStrategy {

        private SkyPalette skyTime;

        public StaticStrategy(SkyPalette skyPalette) {
            skyTime = skyPalette;
        }

        @Override
        public SkyPalette getSkyTime(Calendar now) {
            return skyTime;
        }
    }

    private class EarlyDawnStrategy extends StaticStrategy {

        public EarlyDawnStrategy() {
            super(SkyPalette.EARLY_DAWN);
        }
    }

    private class DawnStrategy extends StaticStrategy {

        public DawnStrategy() {
            super(SkyPalette.DAWN);
        }
    }

    private class AfternoonStrategy extends StaticStrategy {

        public AfternoonStrategy() {
            super(SkyPalette.AFTERNOON);
        }
    }

    private class EveningStrategy extends StaticStrategy {

        public EveningStrategy() {
            super(SkyPalette.EVENING);
        }
    }

    private class NightStrategy extends StaticStrategy {

        public NightStrategy() {
            super(SkyPalette.NIGHT);
        }
    }

    private class NightAuroraStrategy extends StaticStrategy {

        public NightAuroraStrategy() {
            super(SkyPalette.NIGHT_AURORA);
        }
    }

    private class LocationTimeStrategy extends TimeStrategy {
        private AutoTimeScheduler locator;

        public LocationTimeStrategy(AutoTimeScheduler autoTimeScheduler) {
            locator = autoTimeScheduler;
        }

        @Override
        public SkyPalette getSkyTime(Calendar time) {
            // Sunrise and sunset times are computed in the input calendar's time zone so they
            // compare directly with it.
            TimeZone timeZone = time.getTimeZone();
            Location location = locator.getLocation();

            Calendar earlyDawnStart = null;
            Calendar dawnStart = null;
            Calendar eveningStart = null;
            Calendar nightStart = null;
            Calendar afternoonStart = null;

            boolean astronomyTimeAvailable = false;
            // Without a location, the astronomy step is skipped and the fixed times below apply.
            if (location != null) {
                try {
                    com.luckycatlabs.sunrisesunset.dto.Location loc = new com.luckycatlabs.sunrisesunset.dto.Location(location.getLatitude(),
                            location.getLongitude());
                    SunriseSunsetCalculator astronomicalCalculator = new SunriseSunsetCalculator(loc, timeZone);

                    earlyDawnStart = astronomicalCalculator.getAstronomicalSunriseCalendarForDate(time);
                    dawnStart = astronomicalCalculator.getOfficialSunriseCalendarForDate(time);
                    eveningStart = astronomicalCalculator.getOfficialSunsetCalendarForDate(time);
                    nightStart = astronomicalCalculator.getAstronomicalSunsetCalendarForDate(time);

                    Calendar[] sorted = new Calendar[]{
                            earlyDawnStart, dawnStart, eveningStart, nightStart
                    };
                    // Sorted chronologically, so the comparisons below see the boundaries in order
                    // whatever order the calculator produced them in.
                    Arrays.sort(sorted);
                    earlyDawnStart = sorted[0];
                    dawnStart = sorted[1];
                    eveningStart = sorted[2];
                    nightStart = sorted[3];

                    // afternoon begins 40% of the way from dawn to evening
                    afternoonStart = (Calendar) dawnStart.clone();
                    // Dawn at 06:00 and evening at 18:00 give (6 × 6 + 18 × 4) / 10 = 10.8 hours,
                    // so afternoon starts at 10:48. Epoch milliseconds times six stays well inside
                    // the long range.
                    afternoonStart.setTimeInMillis((dawnStart.getTimeInMillis() * 6L + eveningStart.getTimeInMillis() * 4L) / 10L);

                    int dayOfYear = time.get(Calendar.DAY_OF_YEAR);
                    // Every boundary must fall on the same day of the year as the input; a sunset
                    // computed into the next day, for example, switches to the fixed times.
                    astronomyTimeAvailable = dayOfYear == earlyDawnStart.get(Calendar.DAY_OF_YEAR)
                            && dayOfYear == dawnStart.get(Calendar.DAY_OF_YEAR)
                            && dayOfYear == eveningStart.get(Calendar.DAY_OF_YEAR)
                            && dayOfYear == nightStart.get(Calendar.DAY_OF_YEAR);
                } catch (Exception e) {
                    // Any exception while computing or sorting the times is logged, and the fixed
                    // times are used instead.
                    Logger.error("Error calculating time of day from location", e);
                    astronomyTimeAvailable = false;
                }
            }

            if (!astronomyTimeAvailable) {
                // The fallback boundaries keep the input's date, zone, seconds and milliseconds;
                // only hour and minute change.
                earlyDawnStart = new TimeOfDay(4, 30).applyTo(time);
                dawnStart = new TimeOfDay(7, 30).applyTo(time);
                afternoonStart = new TimeOfDay(11, 30).applyTo(time);
                eveningStart = new TimeOfDay(17, 0).applyTo(time);
                nightStart = new TimeOfDay(19, 30).applyTo(time);
            }

            // With the fallback times, 03:00 and 21:00 both give NIGHT, 06:00 gives EARLY_DAWN,
            // 12:00 gives AFTERNOON and 18:00 gives EVENING. A time exactly on a boundary belongs
            // to the later palette, since before is strict.
            if (time.before(earlyDawnStart)) {
                return SkyPalette.NIGHT;
            } else if (time.before(dawnStart)) {
                return SkyPalette.EARLY_DAWN;
            } else if (time.before(afternoonStart)) {
                return SkyPalette.DAWN;
            } else if (time.before(eveningStart)) {
                return SkyPalette.AFTERNOON;
            } else if (time.before(nightStart)) {
                return SkyPalette.EVENING;
            } else {
                return SkyPalette.NIGHT;
            }
        }
    }

    private class ManualTimeStrategy extends TimeStrategy {
        private SkySettings settings;

        public ManualTimeStrategy(SkySettings skySettings) {
            settings = skySettings;
        }

        @Override
        public SkyPalette getSkyTime(Calendar time) {
            // Read from settings on each call, so edits to the map apply at the next re-check.
            SkyTimeMap times = settings.skyTimes;
            if (times == null || times.isEmpty()) {
                return SkyPalette.NIGHT;
            }

            int numEntries = times.size();
            // A single entry applies all day, whatever its time.
            if (numEntries == 1) {
                return times.keySet().iterator().next();
            }

            TimeEntry[] entries = new TimeEntry[numEntries];
            int i = 0;
            for (Map.Entry<SkyPalette, SkyTimeManager.TimeOfDay> entry : times.entrySet()) {
                // Each entry's hour and minute are placed on the input's date with the input's
                // seconds carried over. An entry at the current minute therefore compares equal to
                // now and counts as started.
                Calendar calTime = entry.getValue().applyTo(time);
                entries[i++] = new TimeEntry(entry.getKey(), calTime);
            }

            // Sorted by time of day, since the map's iteration order carries no meaning.
            Arrays.sort(entries, new Comparator<TimeEntry>() {
                @Override
                public int compare(TimeEntry t1, TimeEntry t2) {
                    return t1.time.compareTo(t2.time);
                }
            });

            // before the first entry of the day, the last entry of the previous day still applies
            SkyPalette result = entries[entries.length - 1].skyTime;
            // The result is the last entry at or before now. With DAWN at 07:00 and EVENING at
            // 18:00, 05:00 gives EVENING (carried over from the day before), 12:00 gives DAWN and
            // 20:00 gives EVENING.
            for (TimeEntry entry : entries) {
                if (time.before(entry.time)) {
                    break;
                }
                result = entry.skyTime;
            }

            return result;
        }

        /**
         * Pairs a palette with its boundary on the input's date for sorting.
         */
        private class TimeEntry {
            public final SkyPalette skyTime;
            public final Calendar time;

            public TimeEntry(SkyPalette palette, Calendar calendar) {
                skyTime = palette;
                time = calendar;
            }
        }
    }

    /**
     * Hour and minute of a schedule boundary, independent of date.
     */
    public static class TimeOfDay {
        public final int hour;
        public final int minute;

        public TimeOfDay(int hour, int minute) {
            this.hour = hour;
            this.minute = minute;
        }

        /**
         * Parses colon-separated text, such as "07:30" into hour 7 and minute 30. Text without a
         * colon throws ArrayIndexOutOfBoundsException, and non-numeric parts throw
         * NumberFormatException.
         */
        public TimeOfDay(String str) {
            String[] parts = str.split(":");
            hour = Integer.parseInt(parts[0]);
            minute = Integer.parseInt(parts[1]);
        }

        public Calendar applyTo(Calendar starting) {
            // Works on a clone, so the caller's calendar is left as it was; seconds and
            // milliseconds are kept from the input.
            Calendar result = (Calendar) starting.clone();
            result.set(Calendar.HOUR_OF_DAY, hour);
            result.set(Calendar.MINUTE, minute);
            return result;
        }
    }

    private class ThunderStrategy extends TimeStrategy {
        private SkySettings settings;

        public ThunderStrategy(SkySettings settings) {
            this.settings = settings;
        }

        @Override
        public SkyPalette getSkyTime(Calendar now) {
            // Reads the thunder type on every call, so a change takes effect without a new
            // strategy. setStrategy keeps the existing thunder strategy when the mode stays
            // THUNDER.
            return settings.thunderSkyType.palette;
        }
    }

    private class DynamicStrategy extends TimeStrategy {
        private final TimeStrategy baseStrategy;
        private final DailyNightSelection nightSelection;
        private final SkySettings settings;

        private DynamicStrategy(TimeStrategy baseStrategy,
                                DailyNightSelection nightSelection,
                                SkySettings settings) {
            this.baseStrategy = baseStrategy;
            this.nightSelection = nightSelection;
            this.settings = settings;
        }

        @Override
        public SkyPalette getSkyTime(Calendar now) {
            // Only a NIGHT result from the base schedule is changed; every other palette passes
            // through.
            SkyPalette baseTime = baseStrategy.getSkyTime(now);

            if (baseTime == SkyPalette.NIGHT) {
                switch (settings.nightSkyMode) {
                    case DAILY_RANDOM:
                        // Delegates to the shared night selection for the palette.
                        return nightSelection.getCurrent()
                                .getPalette();
                    case AURORA_NIGHT:
                        return SkyPalette.NIGHT_AURORA;
                    case DREAM_NIGHT:
                        return SkyPalette.NIGHT;
                    default:
                        throw new IllegalArgumentException("Invalid mode: " + settings.nightSkyMode);
                }
            }

            return baseTime;
        }
    }
}
