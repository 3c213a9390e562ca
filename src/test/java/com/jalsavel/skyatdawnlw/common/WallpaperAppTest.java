/*
 * Checks that WallpaperApp.watchDisposed logs, under the tag "Wallpaper", an object that is still
 * strongly reachable some time after it was handed over, and says nothing about one that was
 * dropped.
 */
package com.jalsavel.skyatdawnlw.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.ref.Reference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WallpaperAppTest {
  private static class Kept {
  }

  private static class Dropped {
  }

  @Test
  public void reportsDisposedObjectsThatAreStillReachable() {
    Kept kept = new Kept();
    // kept stays referenced by this local until the fence below; the Dropped instance has no other
    // reference from the start.
    WallpaperApp.watchDisposed(kept);
    WallpaperApp.watchDisposed(new Dropped());
    // Ten seconds of fake main-looper time let the delayed check run.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

    // Objects that earlier tests disposed may be reported too: only these two count here.
    List<String> reports = new ArrayList<>();
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Wallpaper")) {
      if (item.msg.contains(Kept.class.getName()) || item.msg.contains(Dropped.class.getName())) {
        reports.add(item.msg);
      }
    }
    assertEquals(Collections.singletonList("Still reachable after disposal: " + Kept.class.getName()), reports);
    // Keeps kept strongly reachable until after the assertion, so it cannot count as dropped
    // early.
    Reference.reachabilityFence(kept);
  }
}
