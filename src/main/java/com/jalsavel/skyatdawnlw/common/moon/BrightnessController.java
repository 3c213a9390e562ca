/*
 * Chooses the moon brightness for the current display mode. setMode maps a MoonDisplayMode to one
 * of five private strategies, and getBrightness delegates to whichever one is active, starting
 * with the default. A strategy is replaced only when its class changes; the outgoing one gets
 * onDeselected before the incoming one gets onSelected, and the strategies here leave both hooks
 * empty. Results are a fixed constant, the MoonCalculator illumination for the given time, or half
 * the battery level.
 */
package com.jalsavel.skyatdawnlw.common.moon;

import android.content.Context;

import astro.moon.MoonCalculator;

import com.jalsavel.skyatdawnlw.common.BatteryMonitor;
import com.jalsavel.skyatdawnlw.common.settings.SkySettings;
import com.jalsavel.skyatdawnlw.common.settings.option.MoonDisplayMode;

import java.util.Calendar;

public class BrightnessController {

    private SkySettings settings;
    private Context context;
    private BrightnessStrategy strategy = new DefaultBrightness();

    public BrightnessController(Context context, SkySettings settings) {
        this.context = context;
        this.settings = settings;
    }

    public void setMode(MoonDisplayMode mode) {
        BrightnessStrategy newStrategy;
        // A null mode makes the enum switch throw NullPointerException, and any mode not listed
        // falls to the default strategy.
        switch (mode) {
            case REAL_LIFE:
                newStrategy = new RealLifeBrightness();
                break;
            case STATIC_FULL:
                newStrategy = new FullBrightness();
                break;
            case STATIC_CRESCENT:
                newStrategy = new CrescentBrightness();
                break;
            case BATTERY:
                // The battery monitor is read from settings when this mode is selected and kept by
                // the strategy.
                newStrategy = new BatteryBrightness(settings.batteryMonitor);
                break;
            default:
                newStrategy = new DefaultBrightness();
                break;
        }

        // Comparing classes keeps the current instance when the same mode is set again, so the
        // strategy just built is discarded and no hooks run. For example, setting REAL_LIFE twice
        // keeps the first MoonCalculator.
        if (!strategy.getClass().equals(newStrategy.getClass())) {
            strategy.onDeselected();
            strategy = newStrategy;
            strategy.onSelected();
        }
    }


    public float getBrightness(Calendar now) {
        return strategy.getBrightness(now);
    }

    private abstract class BrightnessStrategy {
        public abstract float getBrightness(Calendar now);

        public void onSelected() {
        }

        public void onDeselected() {
        }
    }

    private class RealLifeBrightness extends BrightnessStrategy {
        private MoonCalculator calc = new MoonCalculator();

        @Override
        public float getBrightness(Calendar now) {
            // The calculator is created once per strategy instance and queried with the caller's
            // time on each call.
            return (float) calc.calculate(now).getIllumination();
        }
    }

    private class DefaultBrightness extends BrightnessStrategy {
        @Override
        public float getBrightness(Calendar now) {
            return 0.25f;
        }
    }

    private class CrescentBrightness extends BrightnessStrategy {
        @Override
        public float getBrightness(Calendar now) {
            return 0.1f;
        }
    }

    private class FullBrightness extends BrightnessStrategy {
        @Override
        public float getBrightness(Calendar now) {
            return 0.47f;
        }
    }

    private class BatteryBrightness extends BrightnessStrategy {
        private BatteryMonitor source;

        public BatteryBrightness(BatteryMonitor source) {
            this.source = source;
        }

        @Override
        public float getBrightness(Calendar now) {
            // Scales the monitor's level by one half: a level of 0.8 gives 0.4.
            return 0.5f * source.getLevel();
        }
    }
}
