package com.jalsavel.skyatdawnlw.common.scene.thunder;

import android.content.Context;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenScale;
import com.jalsavel.skyatdawnlw.common.sky.layer.AssetSkyLayer;
import com.jalsavel.skyatdawnlw.common.sky.layer.SkyLayer;
import com.jalsavel.skyatdawnlw.common.sky.layer.SkyLayerProvider;
import com.jalsavel.skyatdawnlw.common.render.loading.LayerLoaderParameters;
import com.jalsavel.skyatdawnlw.common.render.loading.ResourceId;
import com.jalsavel.skyatdawnlw.common.settings.SkySettings;
import com.jalsavel.skyatdawnlw.common.util.particle.EffectGroup;

public abstract class LightningScene extends SkyLayer {
  private CloudField clouds;
  private ThunderEffect lightning;

  /**
   * A drag, which pulls the floating clouds.
   */
  public void onDrag(float x, float y, int pointer) {
    clouds.onDrag(x, y);
  }

  /**
   * A release, handed to maybeStrike.
   */
  public void onRelease(float x, float y, int pointer, int button) {
    lightning.maybeStrike(x, y);
  }

  /**
   * A press only stores the pointer position and does not call maybeStrike.
   */
  public void onPress(float x, float y, int pointer, int button) {
    lightning.setPointer(x, y);
    clouds.setPointer(x, y);
  }

  /**
   * Every atlas and the cloud effect group fetched here must already have been queued by the
   * provider from createLoader. AssetManager.get throws for an asset that is not loaded, so these
   * paths must match the ones used in getLayerAssets.
   */
  @Override protected void init(AssetManager assetManager, Context context, SkySettings settings,
      ScreenScale screenScale, AssetSkyLayer assetLayer) {
    String thunderAtlas = getAtlasPath();
    String cloudSpineAtlas = getCloudSpinePath();
    String lightningSpineAtlas = getLightningSpinePath();
    TextureAtlas thunder = assetManager.get(thunderAtlas);
    TextureAtlas cloudAtlas = assetManager.get(cloudSpineAtlas);
    TextureAtlas bolt = assetManager.get(lightningSpineAtlas);
    EffectGroup cloudGroup = assetManager.get(CloudField.dragEffectAsset(thunderAtlas));
    clouds = new CloudField(thunder, cloudGroup, screenScale, settings,
        0, screenScale.clampedWidth, screenScale.height * 0.3f,
        screenScale.height * 8f, 0.35f, 0.2f, 0.8f, 0.8f, 2.5f, false, getColors());
    lightning = new ThunderEffect(thunder, cloudAtlas, bolt, screenScale, settings);
  }

  /**
   * The passed batch is ended before the viewport begins, so only one of them is active at a time.
   * It is begun again afterwards so the caller gets it back active. Update runs before drawing,
   * the floating clouds are drawn first, and the splash before the flash.
   */
  @Override public void render(SpriteBatch batch, RenderState state, float delta) {
    batch.end();
    lightning.update(state, delta);
    state.polygonBatch.begin();
    clouds.draw(state.polygonBatch, state.scale, delta);
    lightning.drawSplash(state.polygonBatch, state);
    lightning.drawFlash(state.polygonBatch, state);
    state.polygonBatch.end();
    batch.begin();
  }

  protected abstract String getAtlasPath();

  protected abstract String getCloudSpinePath();

  protected abstract String getLightningSpinePath();

  protected abstract Color[] getColors();

  /**
   * The paths are read from the subclass again when assets are queued, so the getters must return
   * the same values every time. CloudField's drag effect is listed together with the three atlases.
   */
  public final SkyLayerProvider createLoader() {
    return new SkyLayerProvider() {
      @Override
      public Array<AssetDescriptor> getLayerAssets(ResourceId resourceId, LayerLoaderParameters<SkyLayer> parameter) {
        String thunderAtlasPath = LightningScene.this.getAtlasPath();
        String cloudPath = LightningScene.this.getCloudSpinePath();
        String boltPath = LightningScene.this.getLightningSpinePath();
        AssetDescriptor atlasAsset = new AssetDescriptor<>(thunderAtlasPath, TextureAtlas.class);
        AssetDescriptor cloudAsset = new AssetDescriptor<>(cloudPath, TextureAtlas.class);
        AssetDescriptor boltAsset = new AssetDescriptor<>(boltPath, TextureAtlas.class);
        return LightningScene.createAssetList(new AssetDescriptor[] {
            CloudField.dragEffectAsset(thunderAtlasPath),
            cloudAsset,
            boltAsset,
            atlasAsset
        });
      }
    };
  }
}
