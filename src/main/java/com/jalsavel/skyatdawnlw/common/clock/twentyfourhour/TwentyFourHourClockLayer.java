/*
 * Wraps a TwentyFourHourClock as a loadable asset inside a wallpaper layer. loadAndRun queues the
 * clock through the asset manager with the load counter, createLoader fetches the loaded instance
 * into the clock field, both render methods pass it to drawAsset, and onDisposeAssets unloads it.
 * The layer loads nothing else, so the load-completion hooks and renderBase are left empty.
 */
package com.jalsavel.skyatdawnlw.common.clock.twentyfourhour;

import android.content.Context;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenScale;
import com.jalsavel.skyatdawnlw.common.render.loading.AssetCounter;
import com.jalsavel.skyatdawnlw.common.render.clock.AssetClockFace;
import com.jalsavel.skyatdawnlw.common.render.clock.FontClockFace;
import com.jalsavel.skyatdawnlw.common.layer.loader.LayerFactory;
import com.jalsavel.skyatdawnlw.common.settings.SkySettings;

import java.util.HashMap;
import java.util.Map;

public class TwentyFourHourClockLayer extends AssetClockFace {

    /**
     * Each call builds a new map with a single entry, mapping the clock class to its factory,
     * LayerFactory.DEFAULT.
     */
    public static Map<Class<? extends FontClockFace>, LayerFactory> createRenderers() {
        Map<Class<? extends FontClockFace>, LayerFactory> renderers = new HashMap<>();
        renderers.put(TwentyFourHourClock.class, TwentyFourHourClock.getFactory());
        return renderers;
    }

    /**
     * Null until createLoader runs; both render paths hand it to drawAsset as it stands.
     */
    private TwentyFourHourClock clock;

    public TwentyFourHourClockLayer(Context context, SkySettings skySettings, ScreenScale scale) {
        super(context, skySettings, scale);
    }

    @Override
    protected void onAssetsLoaded(AssetManager assets) {
    }

    @Override
    protected void onLoadComplete(AssetManager loader, AssetCounter counter) {
    }

    @Override
    protected void createLoader(AssetManager loader) {
        clock = getAsset(loader, TwentyFourHourClock.class);
    }

    @Override
    protected void loadAndRun(AssetManager loader, AssetCounter counter) {
        loadAsset(loader, TwentyFourHourClock.class, counter);
    }

    @Override
    protected void renderBase(SpriteBatch spriteBatch, RenderState state,
                                    float deltaTimeInSeconds) {
    }

    @Override
    public void render(SpriteBatch spriteBatch, RenderState state,
                       float deltaTimeInSeconds) {
        // renderOverlay makes this same call, so the clock is drawn whenever either method runs.
        drawAsset(clock, spriteBatch, state, deltaTimeInSeconds);
    }

    @Override
    protected void renderOverlay(SpriteBatch spriteBatch,
                                 RenderState state, float deltaTimeInSeconds) {
        drawAsset(clock, spriteBatch, state, deltaTimeInSeconds);
    }

    @Override
    protected void onDisposeAssets(AssetManager assets) {
        // Unloads by class, the same key used to load and fetch the clock.
        unloadAsset(assets, TwentyFourHourClock.class);
    }

}
