/*
 * Computes an alpha value for a fade cycle from the elapsed-realtime clock. Alpha rises from 0 to
 * 255 over 5 seconds, stays at 255 for one minute, falls to 0 over 10 seconds, and then stays 0.
 * Methods move startTime to jump within the cycle. pause makes getAlpha return 0 until reset,
 * resumeFade or jumpToEnd clears the flag.
 */
package com.jalsavel.skyatdawnlw.common.render;

import android.os.SystemClock;

public class FadeTimer {

  private volatile long startTime;
  private volatile boolean paused;

  private final long now() {
    return SystemClock.elapsedRealtime();
  }

  public void reset() {
    paused = false;
    startTime = now();
  }

  /**
   * Rewinds startTime so the fade-in continues from the current alpha; for example, alpha 128
   * gives 128*5000/255 = 2509 ms already elapsed. paused is cleared first because getAlpha returns
   * 0 while paused.
   */
  public void resumeFade() {
    paused = false;
    int a = getAlpha();
    startTime = now() - ((long) a) * 5000 / 255;
  }

  public void jumpToEnd() {
    paused = false;
    // Sets the clock 65 seconds back, which is the start of the fade-out.
    startTime = now() - 60000 - 5000;
  }

  public void pause() {
    paused = true;
  }

  public int getAlpha() {
    int a = 0;
    if (!paused) {
      long dt = now() - startTime;
      if (dt < 5000) {
        // Example: dt 2500 gives 255*2500/5000 = 127.
        a = (int) (255f * ((float) dt) / 5000f);
      } else if (dt < 65000) {
        // 1 minute
        a = 255;
      } else if (dt < 75000) {
        a = 255 - (int) (255f * ((float) (dt - 65000)) / 10000f);
      }
      if (a < 0) {
        a = 0;
      }
    }
    return a;
  }

}
