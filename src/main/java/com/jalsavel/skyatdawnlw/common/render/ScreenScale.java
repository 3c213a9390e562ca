/*
 * Derives layout sizes and positions from the surface's pixel size, using a 974-unit reference
 * height so every base size scales with the screen height. When the screen is wider than 965
 * reference units, a height factor stretches the sizes made with scaleWithFactor to cover the
 * width. The constructor also reads the display's physical size in inches through the Context.
 * Equality and the cached hash depend only on width and height.
 */
package com.jalsavel.skyatdawnlw.common.render;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class ScreenScale {
    private transient int hashCache;
    private transient boolean hashCached = false;
    public final boolean portrait;
    public final float scale;
    public final float heightFactor;
    public final int baseHeight;
    public final float smallSize;
    public final float largeSize;
    public final float topY;
    public final float midY;
    public final float lowY;
    public final int width;
    public final int height;
    public final int clampedWidth;
    public final float widthInches;
    public final float heightInches;

    private final Context context;

    public ScreenScale(Context context, int width, int height) {
        this.context = context;
        this.width = width;
        this.height = height;
        portrait = width < height;

        // Example: a height of 1948 gives a scale of 2, so w965 is 1930. A width of 2000 exceeds
        // that, so heightFactor becomes (2000 + 50) / 1930, about 1.062. A width of 1080 keeps
        // heightFactor at 1 and sets clampedWidth to 1930.
        scale = height / 974f;
        baseHeight = height;

        float w965 = scale * 965;
        if (w965 < width) {
            heightFactor = (width + 50) / w965;
            clampedWidth = width;
        } else {
            heightFactor = 1f;
            clampedWidth = (int) w965;
        }

        largeSize = scaleWithFactor(965);
        smallSize = scaleWithFactor(295);
        // With a scale of 2, topY is 1554, midY is 1494 and lowY is 1748.
        topY = scale(777);
        midY = topY - scale(30);
        lowY = midY + scale(127);
        final float[] dims = getPhysicalSizeInches();
        widthInches = dims[0];
        heightInches = dims[1];
    }

    /**
     * Converts pixels to inches using the dpi for each axis. API 14 to 16 read the raw size
     * through reflected getRawWidth and getRawHeight, and API 17 and later through getRealSize. If
     * reflection fails, the DisplayMetrics size is kept.
     */
    private float[] getPhysicalSizeInches() {
        final Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        final DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        int actualWidth = metrics.widthPixels;
        int actualHeight = metrics.heightPixels;

        if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 17) {
            try {
                actualWidth = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                actualHeight = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
            } catch (Exception ignored) {
            }
        } else if (Build.VERSION.SDK_INT >= 17) {
            try {
                final Point realSize = new Point();
                Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
                actualWidth = realSize.x;
                actualHeight = realSize.y;
            } catch (Exception ignored) {
            }
        }

        final float[] result = new float[2];
        result[0] = actualWidth / metrics.xdpi;
        result[1] = actualHeight / metrics.ydpi;
        return result;
    }

    /**
     * Divides 6.24 by the distance between width and 1500 (portrait) or 1874 (landscape). For
     * example, a portrait width of 1080 gives 6.24 / 420, about 0.0149. A width equal to the base
     * gives a zero divisor and a float Infinity.
     */
    public final float getAnimationSpeed() {
        final float baseFrameRate = 6.2400002f;

        final float baseSpeed = portrait ? 1500 : 1874;
        return baseFrameRate / Math.abs(baseSpeed - width);
    }

    public final float scale(float baseSize) {
        return scale * baseSize;
    }

    public final float scaleWithFactor(float baseSize) {
        return scale * heightFactor * baseSize;
    }

    @Override
    public boolean equals(final Object obj) {
        boolean result = false;
        if (obj != null && obj instanceof ScreenScale) {
            final ScreenScale another = (ScreenScale) obj;
            result = width == another.width;
            result &= height == another.height;
        }

        return result;
    }

    /**
     * Computed once and cached in transient fields. For example, 1080 by 1920 gives 17 * 1658 +
     * 1920 = 30106.
     */
    @Override
    public int hashCode() {
        int result = hashCache;
        if (!hashCached) {
            result = 17 * (width + 578) + height;
            hashCache = result;
            hashCached = true;
        }

        return result;
    }
}
