/*
 * Lists other apps that can be advertised. Each has its package names, a minimum SDK, a flag
 * saying whether a wear app is needed, and the view IDs of its promo banner. showOne collects
 * every constant that is not in forcedToHide and passes isAvailable, then picks one at random. It
 * hides the views of all the others, so at most one promo stays visible on the activity, and when
 * none qualify, every promo is hidden.
 */
package com.jalsavel.skyatdawnlw.common.promo;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;

import com.jalsavel.common.R;
import com.jalsavel.skyatdawnlw.common.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public enum PromoApp {
  AURORA(true, 0, false, setOf("com.jalsavel.aurora.lite", "com.jalsavel.thunder.pro"),
      setOf(R.id.aurora_promo_text, R.id.aurora_promo)),
  THUNDER(true, 0, false, setOf("com.jalsavel.thunder.lite", "com.jalsavel.thunder.pro"),
      setOf(R.id.thunder_promo_text, R.id.thunder_promo)),
  LUMI(true, Build.VERSION_CODES.JELLY_BEAN_MR1, false,
      setOf("com.jalsavel.hexapole.lite", "com.jalsavel.hexapole.pro"),
      setOf(R.id.illuma_promo_text, R.id.illuma_promo)),
  KOIWF(true, Build.VERSION_CODES.KITKAT, true, setOf("com.jalsavel.koiwf"),
      setOf(R.id.koiwf_promo_text, R.id.koiwf_promo));

  public final boolean enabled;
  public final int minSdk;
  public final boolean needsWearApp;
  private final Set<String> packageNames;
  private final Set<Integer> viewIds;

  PromoApp(boolean enabled, int minSdk, boolean needsWearApp, Set<String> packageNames,
      Set<Integer> viewIds) {
    this.enabled = enabled;
    this.minSdk = minSdk;
    this.needsWearApp = needsWearApp;
    this.packageNames = packageNames;
    this.viewIds = viewIds;
  }

  /**
   * Collects the items into a HashSet wrapped as unmodifiable, so duplicates collapse and order is
   * not kept.
   */
  static <T> Set<T> setOf(T... items) {
    Set<T> set = new HashSet<T>();
    Collections.addAll(set, items);
    return Collections.unmodifiableSet(set);
  }

  /**
   * IDs absent from the current layout give null from findViewById and are skipped, so a layout
   * may hold only some banners.
   */
  private void hideViews(Activity activity) {
    for (int id : viewIds) {
      View view = activity.findViewById(id);
      if (view != null) {
        view.setVisibility(View.GONE);
      }
    }
  }

  public static void showOne(Activity activity, PromoApp... forcedToHide) {
    List<PromoApp> promotable = new ArrayList<PromoApp>();
    Set<PromoApp> hidden = new HashSet<PromoApp>();
    Collections.addAll(hidden, forcedToHide);

    for (PromoApp app : values()) {
      if (!hidden.contains(app) && app.isAvailable(activity)) {
        promotable.add(app);
      }
    }
    // Example: with three promotable apps, nextInt(3) returns 0, 1 or 2, each equally likely.
    PromoApp chosen = promotable.isEmpty()
        ? null
        : promotable.get(new Random().nextInt(promotable.size()));

    // When chosen is null, this loop hides every app; the chosen app's views are left in whatever
    // visibility the layout gave them.
    for (PromoApp app : values()) {
      if (app != chosen) {
        app.hideViews(activity);
      }
    }
  }

  /**
   * Available only if enabled, none of its packages is installed, the SDK is at least minSdk, and,
   * when needsWearApp is set, a wear app is present.
   */
  private boolean isAvailable(Context context) {
    return enabled && !AppUtils.anyPackageInstalled(context, packageNames)
        && Build.VERSION.SDK_INT >= minSdk
        && (!needsWearApp || AppUtils.hasWearApp(context));
  }
}
