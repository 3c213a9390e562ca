/*
 * Launcher activity that asks its base to open the live-wallpaper picker on WallpaperService.
 */
package com.jalsavel.skyatdawnlw;

import android.os.Build;
import android.os.Bundle;

import com.jalsavel.skyatdawnlw.common.WallpaperService;
import com.jalsavel.skyatdawnlw.common.activity.WelcomeActivity;

/** The launcher entry: opens the live-wallpaper picker on the sky wallpaper. */
public class SkyWelcomeActivity extends WelcomeActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start: a recreated activity, for example after rotation, does not open
        // the picker a second time.
        if (savedInstanceState == null) {
            launchWallpaperPicker(WallpaperService.class, Build.VERSION_CODES.JELLY_BEAN, Build.VERSION_CODES.JELLY_BEAN);
        }
    }
}
