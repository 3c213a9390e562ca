/*
 * Receives battery broadcasts while started, keeping the charge level and charger state. It
 * derives lowPower from three inputs: started, the reserve-battery setting, and a level at or
 * below 0.15. Each change of lowPower goes to the AccelerometerController, which then unregisters
 * or re-registers its sensor. stop() clears power saving, because update then sees started as
 * false.
 */
package com.jalsavel.skyatdawnlw.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Follows the battery charge while started. With reserve battery on, a low battery puts the
 * wallpaper into power saving: fewer frames, no sounds, vibration, extra clouds, shaking or tilt.
 */
public class BatteryMonitor extends BroadcastReceiver {
  /** The charge at which Android itself reports the battery as low. */
  private static final float LOW_LEVEL = 0.15f;

  private final Context context;
  private final AccelerometerController accelerometer;
  /**
   * Starts full, so nothing saves power before the first broadcast arrives.
   */
  private volatile float level = 1f;
  private volatile boolean pluggedIn;
  private volatile boolean reserveBattery;
  private volatile boolean lowPower;
  private boolean started;

  public BatteryMonitor(Context context, AccelerometerController accelerometer) {
    this.context = context;
    this.accelerometer = accelerometer;
  }

  public synchronized void start() {
    if (!started) {
      started = true;
      // The battery broadcast is sticky, so the current charge arrives at once.
      Intent current = context.registerReceiver(this, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
      if (current != null) {
        // Handled right away, so level and lowPower are current before any change broadcast.
        onReceive(context, current);
      }
    }
  }

  public synchronized void stop() {
    if (started) {
      started = false;
      context.unregisterReceiver(this);
      update();
    }
  }

  public void release() {
    stop();
  }

  public void setReserveBattery(boolean reserveBattery) {
    this.reserveBattery = reserveBattery;
    update();
  }

  /** The charge from 0 to 1. */
  public float getLevel() {
    return level;
  }

  /** Whether a charger is plugged in. */
  public boolean isPluggedIn() {
    return pluggedIn;
  }

  public boolean isLowPower() {
    return lowPower;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // The level is divided by the scale; for example, 12 of 100 gives 0.12, low enough to save
    // power. A missing level defaults to the scale and reads as full.
    int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
    level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, scale) / (float) scale;
    pluggedIn = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
    update();
  }

  private synchronized void update() {
    boolean saving = started && reserveBattery && level <= LOW_LEVEL;
    // Only a change is passed on, so the accelerometer is not re-registered on every broadcast.
    if (saving != lowPower) {
      lowPower = saving;
      accelerometer.setPowerSaving(saving);
    }
  }
}
