/*
 * Static helpers that send messages to android.util.Log under one tag, at debug, warning or error
 * level.
 */
package com.jalsavel.skyatdawnlw.common;

import android.util.Log;

/**
 * Static logging front for the whole app, writing to android.util.Log.
 */
public final class Logger {
  private static final String TAG = "Wallpaper";

  /**
   * Not instantiable.
   */
  private Logger() {
  }

  public static void warn(String message) {
    Log.w(TAG, message);
  }

  public static void log(String message) {
    Log.d(TAG, message);
  }

  public static void log(String message, Throwable error) {
    Log.d(TAG, message, error);
  }

  public static void error(String message, Throwable error, Object... args) {
    Log.e(TAG, message, error);
  }

  /**
   * Uses the last Throwable among args as the logged error, or none when args hold no Throwable.
   */
  public static void error(String message, Object... args) {
    Throwable error = null;
    for (Object arg : args) {
      if (arg instanceof Throwable) {
        error = (Throwable) arg;
      }
    }
    Log.e(TAG, message, error);
  }
}
