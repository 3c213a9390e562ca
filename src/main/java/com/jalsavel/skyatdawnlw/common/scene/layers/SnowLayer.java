/*
 * Configures the shared sky particle scene for snow: near, far and tap-splash effect groups, plus
 * a SnowConfig that reads the snow settings. It overrides neither getScale nor getDensity, so both
 * come from SkyScene. The descriptors must be loaded, for example through getAssets, before a
 * create*Group method fetches them.
 */
package com.jalsavel.skyatdawnlw.common.scene.layers;

import android.content.Context;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.jalsavel.skyatdawnlw.common.render.ScreenScale;
import com.jalsavel.skyatdawnlw.common.settings.SkySettings;
import com.jalsavel.skyatdawnlw.common.util.particle.EffectGroup;
import com.jalsavel.skyatdawnlw.common.util.particle.loader.ParticleAssetParams;

public class SnowLayer extends SkyScene
{
  public static final AssetDescriptor<EffectGroup> SNOW, SNOW_2, SNOW_BOOM;

  static
  {
    // Shared by all three descriptors, so each effect takes its images from the second silhouette
    // atlas.
    ParticleAssetParams assetParameter = new ParticleAssetParams();
    assetParameter.atlasFile = "silhouette_2/silhouette_2.atlas";

    SNOW = new AssetDescriptor<EffectGroup>(
        "particles/snow.p",
        EffectGroup.class,
        assetParameter);

    SNOW_2 = new AssetDescriptor<EffectGroup>(
        "particles/snow2.p",
        EffectGroup.class,
        assetParameter);

    SNOW_BOOM = new AssetDescriptor<EffectGroup>(
        "particles/snowBoom.p",
        EffectGroup.class,
        assetParameter);
  }

  public static AssetDescriptor[] getAssets()
  {
    // Returns a fresh array on each call.
    return new AssetDescriptor[] { SNOW, SNOW_2, SNOW_BOOM };
  }

  protected class SnowConfig extends SceneConfig
  {
    public SnowConfig(SkySettings settings)
    {
      super(settings);
    }

    @Override
    protected void applyTo(SkySettings settings)
    {
      // Parallax uses the general parallaxAmount setting, the same one RainConfig and Landscape
      // read; the other fields come from snow-specific settings.
      enabled = settings.displaySnow;
      speed = settings.displaySnowSpeed;
      amount = settings.displaySnowAmount;
      parallax = settings.parallaxAmount;
      splashOnTap = settings.enableSnowBoom;
      windGusts = settings.displaySnowWind;
      followTilt = settings.displaySnowAccelerometer;
    }
  }

  public SnowLayer(Context context, Landscape landscape,
      ParticleSystem wind, ScreenScale screen,
      SkySettings settings, AssetManager assets)
  {
    // The flag order matches RainLayer's call, where rain passes true, true, false, true.
    super(context, landscape, wind, screen, settings, assets,
        false, true, true, false);
  }

  @Override
  protected EffectGroup createNearGroup(AssetManager assets)
  {
    return assets.get(SNOW);
  }

  @Override
  protected EffectGroup createFarGroup(AssetManager assets)
  {
    return assets.get(SNOW_2);
  }

  @Override
  protected SceneConfig createConfig(SkySettings settings)
  {
    return new SnowConfig(settings);
  }

  @Override
  protected EffectGroup createSplashGroup(AssetManager assets)
  {
    return assets.get(SNOW_BOOM);
  }
}
