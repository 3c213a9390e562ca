/*
 * Keeps the latest coarse location while started. start() seeds it with the last known fix of the
 * best enabled low-power provider and asks that provider for updates on the main looper; stop()
 * removes them. The location is kept after stop, so getLocation may return an old fix, or null if
 * none ever came.
 */
package com.jalsavel.skyatdawnlw.common;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * While started (auto sky time), keeps the device's rough location fresh, from which the sky
 * times follow sunrise and sunset. Without a location the fixed times apply.
 */
public class AutoTimeScheduler implements LocationListener {
  /** Sunrise and sunset move little with an hour or a few kilometres. */
  private static final long REFRESH_MS = 60 * 60 * 1000;
  /**
   * requestLocationUpdates gets these as the minimum time (3,600,000 ms, one hour) and the minimum
   * distance (5,000 m) between updates.
   */
  private static final float REFRESH_METERS = 5000f;

  private final LocationManager locations;
  /**
   * Volatile: the listener writes it on the main looper, and getLocation reads it without locking.
   */
  private volatile Location location;
  private boolean started;

  public AutoTimeScheduler(Context context) {
    locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
  }

  public synchronized void start() {
    if (started) {
      return;
    }
    // Set before the provider lookup. Even when no provider is enabled or permission is missing,
    // started stays true, and a later start() does nothing until stop().
    started = true;
    Criteria criteria = new Criteria();
    criteria.setAccuracy(Criteria.ACCURACY_COARSE);
    criteria.setPowerRequirement(Criteria.POWER_LOW);
    try {
      // true limits the choice to enabled providers; null means none fits, and no updates are
      // requested.
      String provider = locations.getBestProvider(criteria, true);
      if (provider != null) {
        Location last = locations.getLastKnownLocation(provider);
        if (last != null) {
          location = last;
        }
        locations.requestLocationUpdates(provider, REFRESH_MS, REFRESH_METERS, this, Looper.getMainLooper());
      }
    } catch (SecurityException e) {
      Logger.error("No permission to read the location", e);
    }
  }

  public synchronized void stop() {
    if (started) {
      started = false;
      locations.removeUpdates(this);
    }
  }

  public void release() {
    stop();
  }

  /** The last known location, or null. */
  public Location getLocation() {
    return location;
  }

  @Override
  public void onLocationChanged(Location location) {
    this.location = location;
  }

  @Override
  public void onStatusChanged(String provider, int status, Bundle extras) {
  }

  @Override
  public void onProviderEnabled(String provider) {
  }

  @Override
  public void onProviderDisabled(String provider) {
  }
}
