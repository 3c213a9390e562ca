/*
 * Base for a first-run screen that opens the system wallpaper picker for a given service class and
 * closes itself when the picker returns. onActivityResult matches the request code used for the
 * picker and calls finish. onDestroy reports the activity to WallpaperApp.watchDisposed.
 */
package com.jalsavel.skyatdawnlw.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalsavel.skyatdawnlw.common.WallpaperApp;
import com.jalsavel.skyatdawnlw.common.WallpaperService;
import com.jalsavel.skyatdawnlw.common.util.AppUtils;

public abstract class WelcomeActivity extends Activity {

  protected void launchWallpaperPicker(Class<? extends WallpaperService> serviceClass, int minSdk,
      int minComponentSdk) {
    // 1 is the request code checked in onActivityResult
    AppUtils.launchWallpaperPicker(serviceClass, minSdk, minComponentSdk, this, true, 1);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Any result code, including a cancelled picker, finishes the activity; other request codes
    // leave it open.
    if (requestCode == 1) {
      finish();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    WallpaperApp.watchDisposed(this);
  }
}
