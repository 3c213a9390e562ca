package com.jalsavel.skyatdawnlw.common.scene.layers;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.ParticleEffectLoader;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.utils.Array;
import com.jalsavel.skyatdawnlw.common.render.ScreenScale;

/**
 * Leaf particle effects, one asset each.
 */
public enum LeafType
{
  LEAVES_1("particles/leaves1.p"),
  LEAVES_2("particles/leaves2.p"),
  LEAVES_4("particles/leaves4.p"),
  LEAVES_9("particles/leaves9.p");

  public final AssetDescriptor<ParticleEffect> particleAsset;

  private LeafType(String location)
  {
    ParticleEffectLoader.ParticleEffectParameter assetParameter = new ParticleEffectLoader.ParticleEffectParameter();
    // Particle images are looked up in the same atlas path as LayeredScene.SILHOUETTE_ATLAS_1.
    assetParameter.atlasFile = "silhouette_1/silhouette_1.atlas";
    this.particleAsset = new AssetDescriptor<ParticleEffect>(location,
        ParticleEffect.class,
        assetParameter);
  }

  /**
   * Creates a new effect layer that is associated with this particular type.
   * 
   * @param viewport viewport
   * @param assets asset loader
   * @return a new particle effect layer that uses particle effects of this
   *         type.
   */
  public ParticleEffects createLayer(ScreenScale viewport, AssetManager assets)
  {
    // particleAsset must already be loaded, for example through addAssets. AssetManager.get throws
    // otherwise.
    return new ParticleEffects(viewport, assets.get(particleAsset));
  }

  public void addAssets(Array<AssetDescriptor> assets)
  {
    assets.add(particleAsset);
  }
}
