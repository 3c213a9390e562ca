/*
 * Configures the shared sky particle scene for rain: three effect groups for near, far and
 * tap-splash drops, plus rain settings read by RainConfig and overrides for scale and density. The
 * descriptors are static and exposed through getAssets so a loader can queue them. The
 * create*Group methods only fetch them from the AssetManager, whose get fails if they were not
 * loaded first.
 */
package com.jalsavel.skyatdawnlw.common.scene.layers;

import android.content.Context;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.jalsavel.skyatdawnlw.common.render.ScreenScale;
import com.jalsavel.skyatdawnlw.common.settings.SkySettings;
import com.jalsavel.skyatdawnlw.common.util.particle.EffectGroup;
import com.jalsavel.skyatdawnlw.common.util.particle.loader.ParticleAssetParams;

public class RainLayer extends SkyScene
{
  public static final AssetDescriptor<EffectGroup> RAIN, RAIN_2, RAIN_BOOM;

  static
  {
    // One parameter object is shared by all three descriptors, so every effect resolves its images
    // from the second silhouette atlas, the same file as LayeredScene.SILHOUETTE_ATLAS_2.
    ParticleAssetParams assetParameter = new ParticleAssetParams();
    assetParameter.atlasFile = "silhouette_2/silhouette_2.atlas";

    RAIN = new AssetDescriptor<EffectGroup>(
        "particles/rain.p",
        EffectGroup.class,
        assetParameter);

    RAIN_2 = new AssetDescriptor<EffectGroup>(
        "particles/rain2.p",
        EffectGroup.class,
        assetParameter);

    RAIN_BOOM = new AssetDescriptor<EffectGroup>(
        "particles/rainBoom.p",
        EffectGroup.class,
        assetParameter);
  }

  public static AssetDescriptor[] getAssets()
  {
    // A new array on each call, so a caller may change it without touching the static fields.
    return new AssetDescriptor[] { RAIN, RAIN_2, RAIN_BOOM };
  }

  protected class RainConfig extends SceneConfig
  {
    public RainConfig(SkySettings settings)
    {
      super(settings);
    }

    @Override
    protected void applyTo(SkySettings settings)
    {
      enabled = settings.displayRain;
      speed = settings.displayRainSpeed;
      amount = settings.displayRainAmount;
      parallax = settings.parallaxAmount;
      splashOnTap = settings.enableRainBoom;
      windGusts = settings.displayRainWind;
      followTilt = settings.displayRainAccelerometer;
    }
  }

  @Override
  protected float getScale()
  {
    return 1.2f;
  }

  public RainLayer(Context context, Landscape landscape,
      ParticleSystem wind, ScreenScale screen,
      SkySettings settings, AssetManager assets)
  {
    // The four flags after assets are where rain's call differs from snow's, which passes false,
    // true, true, false.
    super(context, landscape, wind, screen, settings,
        assets, true, true, false, true);
  }

  @Override
  protected EffectGroup createNearGroup(AssetManager assets)
  {
    return assets.get(RAIN);
  }

  @Override
  protected SceneConfig createConfig(SkySettings settings)
  {
    return new RainConfig(settings);
  }

  @Override
  protected float getDensity()
  {
    return 1.5f;
  }

  @Override
  protected EffectGroup createFarGroup(AssetManager assets)
  {
    return assets.get(RAIN_2);
  }

  @Override
  protected EffectGroup createSplashGroup(AssetManager assets)
  {
    return assets.get(RAIN_BOOM);
  }
}
