/*
 * Application that keeps weak references to disposed objects in one static list. Each
 * watchDisposed call posts a delayed task on the main thread. reportStillReachable then asks for a
 * collection, warns about every referent still alive, and empties the list.
 */
package com.jalsavel.skyatdawnlw.common;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The application. Every object that is destroyed or disposed hands itself to {@link #watchDisposed};
 * a while later the app checks, after a collection, which of them are still reachable and reports them.
 */
public class WallpaperApp extends Application {
  private static final long WATCH_DELAY_MS = 5000;
  /**
   * Every access synchronizes on the list itself.
   */
  private static final List<WeakReference<Object>> watched = new ArrayList<>();
  private static WallpaperApp instance;

  private Handler handler;

  @Override
  public void onCreate() {
    super.onCreate();
    handler = new Handler(Looper.getMainLooper());
    instance = this;
  }

  public static void watchDisposed(Object disposed) {
    synchronized (watched) {
      watched.add(new WeakReference<>(disposed));
    }
    WallpaperApp app = instance;
    // Before onCreate sets instance, no check is scheduled; such entries wait for the next
    // watchDisposed call.
    if (app != null) {
      app.handler.postDelayed(WallpaperRunnable.wrapApp(app), WATCH_DELAY_MS);
    }
  }

  void reportStillReachable() {
    Runtime.getRuntime().gc();
    synchronized (watched) {
      for (Iterator<WeakReference<Object>> it = watched.iterator(); it.hasNext(); ) {
        Object disposed = it.next().get();
        if (disposed != null) {
          Logger.warn("Still reachable after disposal: " + disposed.getClass().getName());
        }
        // Every entry is removed after one check, alive or not, so each object is reported at most
        // once.
        it.remove();
      }
    }
  }
}
