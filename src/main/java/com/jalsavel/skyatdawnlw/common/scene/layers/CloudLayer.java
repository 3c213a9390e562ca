/*
 * Owns one rain layer and one snow layer, built with the same landscape, wind and assets, and
 * forwards each call to those whose display setting is on. getAssets joins both asset lists so
 * they can be loaded before construction. Both render passes draw snow before rain, so rain lands
 * on top; pause and resume each ask both layers for a fresh layout.
 */
package com.jalsavel.skyatdawnlw.common.scene.layers;

import android.content.Context;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenScale;
import com.jalsavel.skyatdawnlw.common.settings.SkySettings;

/**
 * The scene's weather: rain and snow, each shown while its setting is on. render draws their far
 * particles behind the hills, renderFront their near ones in front of everything.
 */
class CloudLayer {
    // How dark display_snow_dim_sky makes the sky behind the snow.
    private static final float DIM_ALPHA = 0.35f;

    private final SkySettings settings;
    private final ScreenScale screen;
    private final TextureRegion dim;
    private final RainLayer rain;
    private final SnowLayer snow;

    CloudLayer(Context context, Landscape landscape, ParticleSystem wind, ScreenScale screen,
               SkySettings settings, TextureAtlas atlas, AssetManager assets) {
        this.settings = settings;
        this.screen = screen;
        dim = atlas.findRegion("dim");
        rain = new RainLayer(context, landscape, wind, screen, settings, assets);
        snow = new SnowLayer(context, landscape, wind, screen, settings, assets);
    }

    static AssetDescriptor[] getAssets() {
        AssetDescriptor[] rainAssets = RainLayer.getAssets();
        AssetDescriptor[] snowAssets = SnowLayer.getAssets();
        // Rain's descriptors come first: with 2 rain entries and 3 snow entries, snow fills
        // indices 2 to 4 of the 5.
        AssetDescriptor[] assets = new AssetDescriptor[rainAssets.length + snowAssets.length];
        System.arraycopy(rainAssets, 0, assets, 0, rainAssets.length);
        System.arraycopy(snowAssets, 0, assets, rainAssets.length, snowAssets.length);
        return assets;
    }

    void render(SpriteBatch batch, RenderState state, float dt) {
        // Dimming happens only while snow is shown, whatever displaySnowDimSky says.
        if (settings.displaySnow) {
            if (settings.displaySnowDimSky) {
                float color = batch.getPackedColor();
                // The whole-screen dim region is drawn at DIM_ALPHA before the snow, so the flakes
                // stay undimmed.
                batch.setColor(1f, 1f, 1f, DIM_ALPHA);
                batch.draw(dim, 0f, 0f, screen.width, screen.height);
                // Restoring the packed color keeps the dim alpha off later draws.
                batch.setPackedColor(color);
            }
            snow.render(batch, state, dt);
        }
        if (settings.displayRain) {
            rain.render(batch, state, dt);
        }
    }

    void renderFront(SpriteBatch batch, RenderState state, float dt) {
        if (settings.displaySnow) {
            // The front particles take only the frame time, not the RenderState.
            snow.renderFront(batch, dt);
        }
        if (settings.displayRain) {
            rain.renderFront(batch, dt);
        }
    }

    /**
     * A tap: each shown weather bursts the far particles under it when its boom setting is on.
     */
    void onTouchUp(float x, float y, int count, int button) {
        if (settings.displayRain) {
            rain.spawnOnTap(x, y);
        }
        if (settings.displaySnow) {
            snow.spawnOnTap(x, y);
        }
    }

    /**
     * Sizes and positions are laid out again on the next frame.
     */
    void pause() {
        rain.requestReset();
        snow.requestReset();
    }

    void resume() {
        // Requests the same reset as pause, so the layout is redone on the next frame either way.
        rain.requestReset();
        snow.requestReset();
    }
}
