/*
 * Keeps a smoothed sideways tilt from the accelerometer. Three flags, started, visible and
 * powerSaving, are each set through a synchronized method and then combined in update. update
 * registers the listener only when all three allow it, and otherwise unregisters it and zeroes
 * tilt. onSensorChanged picks the axis that is horizontal for the display rotation last read by
 * onConfigurationChanged, and low-pass filters it into tilt, which is read from other threads.
 */
package com.jalsavel.skyatdawnlw.common;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;
import android.view.WindowManager;

/**
 * Reads the accelerometer while started and visible (and not saving power), keeping the sideways
 * tilt of the screen in m/s2: negative while its right edge is lower.
 */
public class AccelerometerController implements SensorEventListener {
  private final SensorManager sensors;
  private final WindowManager windows;
  private int rotation;
  private boolean started;
  /**
   * Starts true, so start() alone is enough to register.
   */
  private boolean visible = true;
  private boolean powerSaving;
  /**
   * Whether the listener is registered now. It stays false when there is no accelerometer or
   * registration fails, so the next update tries again.
   */
  private boolean registered;

  /**
   * Volatile because the sensor callback writes it while other threads read it; 0 whenever the
   * listener is not registered.
   */
  public volatile float tilt;

  public AccelerometerController(Context context) {
    sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    windows = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    // The rotation is read once here; a later turn of the screen needs onConfigurationChanged to
    // be called again.
    onConfigurationChanged();
  }

  public synchronized void start() {
    started = true;
    update();
  }

  public synchronized void stop() {
    started = false;
    update();
  }

  public synchronized void setVisible(boolean visible) {
    this.visible = visible;
    update();
  }

  synchronized void setPowerSaving(boolean powerSaving) {
    this.powerSaving = powerSaving;
    update();
  }

  public void release() {
    stop();
  }

  /** The screen may have turned: tilt is measured along its current horizontal axis. */
  public void onConfigurationChanged() {
    rotation = windows.getDefaultDisplay().getRotation();
  }

  private void update() {
    // All three must hold; for example, started and visible but power saving leaves the sensor
    // unregistered.
    boolean wanted = started && visible && !powerSaving;
    if (wanted != registered) {
      registered = wanted;
      if (wanted) {
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        registered = accelerometer != null
            && sensors.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
      } else {
        sensors.unregisterListener(this);
        tilt = 0f;
      }
    }
  }

  @Override
  public void onSensorChanged(SensorEvent event) {
    // Each reading then moves tilt a fifth of the way toward sideways. For example, from 0 toward
    // a steady 5 it goes 1.0, then 1.8, then 2.44.
    float sideways;
    // Rotation 90 uses -y, 180 uses -x, 270 uses y and 0 uses x, so the value always lies along
    // the screen's current horizontal axis.
    switch (rotation) {
      case Surface.ROTATION_90:
        sideways = -event.values[1];
        break;
      case Surface.ROTATION_180:
        sideways = -event.values[0];
        break;
      case Surface.ROTATION_270:
        sideways = event.values[1];
        break;
      default:
        sideways = event.values[0];
        break;
    }
    // A light low-pass keeps sensor noise out of the drift.
    tilt += (sideways - tilt) * 0.2f;
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {
  }
}
