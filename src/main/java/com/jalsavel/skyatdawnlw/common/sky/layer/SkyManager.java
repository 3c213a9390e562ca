/*
 * Keeps the wallpaper showing the layer that matches the current sky palette. On construction and
 * later from render, it asks SkyTimeManager for the palette. It builds the matching AssetSkyLayer
 * only when that palette differs from the last one, and hands the old and new layers to
 * LayerHolder, which it also has draw every frame. render re-checks the palette after two minutes,
 * when the frame clock runs backwards, on a refresh request, when settings differ from those
 * recorded at the last check, or when the manual time map is flagged as changed.
 */
package com.jalsavel.skyatdawnlw.common.sky.layer;

import android.content.Context;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalsavel.skyatdawnlw.common.render.RenderListener;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenScale;
import com.jalsavel.skyatdawnlw.common.sky.layer.afternoon.AfternoonLayer;
import com.jalsavel.skyatdawnlw.common.sky.layer.aurora.NightAuroraLayer;
import com.jalsavel.skyatdawnlw.common.sky.layer.dawn.DawnLayer;
import com.jalsavel.skyatdawnlw.common.sky.layer.earlydawn.EarlyDawnLayer;
import com.jalsavel.skyatdawnlw.common.sky.layer.evening.EveningLayer;
import com.jalsavel.skyatdawnlw.common.sky.layer.night.NightLayer;
import com.jalsavel.skyatdawnlw.common.scene.thunder.style1.ThunderStyle1Theme;
import com.jalsavel.skyatdawnlw.common.scene.thunder.style2.ThunderStyle2Theme;
import com.jalsavel.skyatdawnlw.common.scene.thunder.style3.ThunderStyle3Theme;
import com.jalsavel.skyatdawnlw.common.scene.thunder.style4.ThunderStyle4Theme;
import com.jalsavel.skyatdawnlw.common.settings.SkySettings;
import com.jalsavel.skyatdawnlw.common.settings.option.SkyMode;
import com.jalsavel.skyatdawnlw.common.settings.option.SkyPalette;
import com.jalsavel.skyatdawnlw.common.settings.option.SkyTheme;
import com.jalsavel.skyatdawnlw.common.settings.option.ThunderColor;

import java.util.Calendar;

public class SkyManager {

    private final ScreenScale screen;
    private final SkySettings settings;
    private final Context context;

    /**
     * Null until the first updateSky and again after dispose. The touch handlers use it without a
     * check, so they rely on a layer being present.
     */
    private AssetSkyLayer currentLayer = null;
    private SkyPalette currentSkyTime = null;
    private SkyTimeManager timeCalculator;
    private RenderListener changeListener;

    /**
     * The last* fields hold the settings seen at the last re-check, so render can detect changes
     * by reference comparison.
     */
    private SkyMode lastSkyStrategy;
    private ThunderColor lastThunderType;
    private SkyTheme lastNightMode;
    /**
     * Frame time of the last re-check, starting at zero.
     */
    private long lastUpdateTime;
    private final LayerHolder layerHolder;
    private boolean highDetail;

    public SkyManager(ScreenScale screen,
                      AssetManager assetManager,
                      SkySettings settings,
                      Context context,
                      SpriteBatch spriteBatch,
                      RenderState renderState,
                      RenderListener renderListener,
                      boolean highDetail) {
        this.screen = screen;
        this.settings = settings;
        this.context = context;

        timeCalculator = settings.skyTimeManager;
        changeListener = renderListener;
        this.highDetail = highDetail;

        layerHolder = new LayerHolder(assetManager, screen, spriteBatch, renderState);
        // Run from the constructor so a layer is already chosen and loading before the first
        // frame.
        updateSky(true);
    }

    private void updateSky(boolean async) {
        Calendar now = Calendar.getInstance();
        SkyPalette skyPalette = timeCalculator.getSkyTime(now);

        // Identity comparison of palettes; an unchanged palette returns without touching the
        // layer, so repeated re-checks reload nothing.
        if (skyPalette != currentSkyTime) {
            // The listener hears of the change before the new layer exists; on the first call the
            // old palette is null.
            changeListener.onChanged(currentSkyTime, skyPalette);

            AssetSkyLayer oldLayer = currentLayer;
            AssetSkyLayer newLayer;
            switch (skyPalette) {
                case EARLY_DAWN:
                    newLayer = new EarlyDawnLayer(context, settings, screen, highDetail);
                    break;
                case DAWN:
                    newLayer = new DawnLayer(context, settings, screen, highDetail);
                    break;
                case AFTERNOON:
                    newLayer = new AfternoonLayer(context, settings, screen, highDetail);
                    break;
                case EVENING:
                    newLayer = new EveningLayer(context, settings, screen, highDetail);
                    break;
                case NIGHT:
                    newLayer = new NightLayer(context, settings, screen, highDetail);
                    break;
                case NIGHT_AURORA:
                    newLayer = new NightAuroraLayer(context, settings, screen, highDetail);
                    break;
                case THUNDER_1: {
                    newLayer = new ThunderStyle1Theme(context, settings, screen, highDetail);
                    break;
                }
                case THUNDER_2: {
                    newLayer = new ThunderStyle2Theme(context, settings, screen, highDetail);
                    break;
                }
                case THUNDER_3: {
                    newLayer = new ThunderStyle3Theme(context, settings, screen, highDetail);
                    break;
                }
                case THUNDER_4: {
                    newLayer = new ThunderStyle4Theme(context, settings, screen, highDetail);
                    break;
                }
                // A palette without a case here stops the update with an exception, leaving the
                // current layer and palette as they were.
                default:
                    throw new IllegalStateException("Unhandled sky time: " + skyPalette.name());
            }

            currentLayer = newLayer;
            currentSkyTime = skyPalette;

            // LayerHolder receives both layers so it can swap them; oldLayer is null on the first
            // change.
            layerHolder.replace(oldLayer, newLayer, async);
            lastSkyStrategy = settings.skyTime;
        }
    }

    public void dispose() {
        // Disposal goes through LayerHolder; this manager only clears its own reference.
        layerHolder.dispose();
        currentLayer = null;
    }

    public void onDrag(float x, float y, int pointer) {
        currentLayer.onTouchDown(x, y, pointer);
    }

    public void onTouchDown(float x, float y, int pointer, int button) {
        currentLayer.onTouchUp(x, y, pointer, button);
    }

    public void onTouchUp(float x, float y, int pointer, int button) {
        currentLayer.onTouchDragged(x, y, pointer, button);
    }

    public void render(SpriteBatch spriteBatch, RenderState renderState, float delta) {

        // Frame time in milliseconds, matching the two-minute threshold of 120000 below.
        long currentMillis = renderState.frameTime;

        // Compares current settings against the last values seen. lastThunderType and lastNightMode
        // start as null, so the first frame usually counts as changed.
        boolean settingChanged = settings.skyTime != lastSkyStrategy
                || settings.skyTimes.changed
                || settings.thunderSkyType != lastThunderType
                || settings.nightSkyMode != lastNightMode;

        boolean forceUpdate = renderState.refreshRequested;

        // With lastUpdateTime 0 and a frame time of 90000, no timed re-check is due yet. At 120000
        // or later one is due, and a time smaller than the last re-check also triggers one.
        long sinceLastUpdate = currentMillis - lastUpdateTime;
        // re-evaluate the sky every two minutes, on clock changes or when settings change
        if (sinceLastUpdate >= 120000L
                || sinceLastUpdate < 0
                || forceUpdate || settingChanged) {
            updateSky(/*async*/true);
            // Records what was just checked so the next frame compares equal. Clearing the map's
            // changed flag makes an edit to the manual times trigger only one re-check.
            lastUpdateTime = currentMillis;
            lastSkyStrategy = settings.skyTime;
            lastThunderType = settings.thunderSkyType;
            lastNightMode = settings.nightSkyMode;
            settings.skyTimes.changed = false;
        }

        // Drawing happens every frame, whether or not a re-check ran.
        layerHolder.render(spriteBatch, renderState, delta);
    }

    public void onPause() {
    }

}
