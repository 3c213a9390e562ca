package com.jalsavel.skyatdawnlw.common;

/**
 * Adapts WallpaperApp.reportStillReachable into a Runnable that can be posted or scheduled.
 */
final class WallpaperRunnable implements Runnable {
  private final WallpaperApp app;

  private WallpaperRunnable(WallpaperApp app) {
    this.app = app;
  }

  public static Runnable wrapApp(WallpaperApp app) {
    return new WallpaperRunnable(app);
  }

  @Override
  public void run() {
    app.reportStillReachable();
  }
}
