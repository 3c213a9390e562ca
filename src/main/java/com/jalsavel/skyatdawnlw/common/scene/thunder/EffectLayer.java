/*
 * An abstract AssetSkyLayer built from two sublayers whose classes the subclass picks: a
 * BackgroundLayer and a LightningScene. The background is queued with loadAssetAsync in the
 * content phase and fetched in onContentLoaded. The scene follows the same pattern in the overlay
 * phase and onOverlayLoaded. render sets the subclass palette on the transition and then draws
 * both layers. renderContent and renderOverlay each draw one of them. Touch events reach the scene
 * only after it has been fetched, and onDisposeAssets unloads both classes.
 */
package com.jalsavel.skyatdawnlw.common.scene.thunder;

import android.content.Context;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenScale;
import com.jalsavel.skyatdawnlw.common.sky.layer.AssetSkyLayer;
import com.jalsavel.skyatdawnlw.common.render.loading.AssetCounter;
import com.jalsavel.skyatdawnlw.common.settings.SkySettings;
import com.jalsavel.skyatdawnlw.common.settings.option.SkyPalette;

public abstract class EffectLayer extends AssetSkyLayer {
    /**
     * Null until onContentLoaded fetches it.
     */
    private BackgroundLayer firstLayer;
    private LightningScene secondLayer;

    public EffectLayer(Context context, SkySettings skySettings, ScreenScale screenScale, boolean highDetail) {
        super(context, skySettings, screenScale, highDetail);
    }

    @Override
    public void onTouchDown(float screenX, float screenY, int pointer) {
        // A drag. secondLayer stays null until onOverlayLoaded assigns it, so touches before then
        // are dropped.
        if (this.secondLayer != null) {
            this.secondLayer.onDrag(screenX, screenY, pointer);
        }
    }

    @Override
    public void onTouchDragged(float screenX, float screenY, int pointer, int button) {
        // A release reaches the scene as onRelease, a drag as onDrag and a press as onPress.
        if (this.secondLayer != null) {
            this.secondLayer.onRelease(screenX, screenY, pointer, button);
        }
    }

    @Override
    public void onTouchUp(float screenX, float screenY, int pointer, int button) {
        if (this.secondLayer != null) {
            this.secondLayer.onPress(screenX, screenY, pointer, button);
        }
    }

    @Override
    protected void onContentLoaded(AssetManager assetManager) {
        // Fetches by the same class that loadContentWithCallback queued, so getFirstLayerClass
        // must return the same class on every call.
        this.firstLayer = getAsset(assetManager, getFirstLayerClass());
    }

    @Override
    protected void loadContentWithCallback(AssetManager assetManager, AssetCounter assetCounter) {
        loadAssetAsync(assetManager, getFirstLayerClass(), assetCounter);
    }

    @Override
    public void render(SpriteBatch spriteBatch, RenderState renderState, float deltaTime) {
        // The palette is set before either layer draws, so both see it.
        renderState.transition.palette = getPalette();
        renderLayer(this.firstLayer, spriteBatch, renderState, deltaTime);
        renderLayer(this.secondLayer, spriteBatch, renderState, deltaTime);
    }

    @Override
    protected void onOverlayLoaded(AssetManager assetManager) {
        this.secondLayer = getAsset(assetManager, getSecondLayerClass());
    }

    @Override
    protected void loadOverlayWithCallback(AssetManager assetManager, AssetCounter assetCounter) {
        loadAssetAsync(assetManager, getSecondLayerClass(), assetCounter);
    }

    @Override
    protected void renderContent(SpriteBatch spriteBatch, RenderState renderState, float deltaTime) {
        renderLayer(this.firstLayer, spriteBatch, renderState, deltaTime);
    }

    @Override
    protected void onDisposeAssets(AssetManager assetManager) {
        // Unloads by class again, which needs the same classes used at load time.
        unloadAsset(assetManager, getFirstLayerClass());
        unloadAsset(assetManager, getSecondLayerClass());
    }

    @Override
    protected void renderOverlay(SpriteBatch spriteBatch, RenderState renderState, float deltaTime) {
        renderLayer(this.secondLayer, spriteBatch, renderState, deltaTime);
    }

    /**
     * The three getters are called at load, fetch, unload and render time, so each must return a
     * stable answer.
     */
    protected abstract Class<? extends BackgroundLayer> getFirstLayerClass();

    protected abstract Class<? extends LightningScene> getSecondLayerClass();

    protected abstract SkyPalette getPalette();
}
