/*
 * Builds a sky scene from layer entries supplied by a subclass and draws its sublayers in a fixed
 * back-to-front order. The constructor calls createLayerEntries and sorts the entries by depth.
 * setup then reads both silhouette atlases from the AssetManager and builds the shared wind system
 * and landscape. It passes both to the sublayers and hands them silhouette and windmill entries,
 * picked by the type of their info. createAssetProvider lists what setup fetches, so those assets
 * are loaded before setup runs. render, the pause and touch hooks, and dispose then use the
 * sublayers built in setup.
 */
package com.jalsavel.skyatdawnlw.common.scene.layers;

import android.content.Context;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenScale;
import com.jalsavel.skyatdawnlw.common.render.loading.LayerLoaderParameters;
import com.jalsavel.skyatdawnlw.common.render.loading.ResourceId;
import com.jalsavel.skyatdawnlw.common.layer.AssetLayer;
import com.jalsavel.skyatdawnlw.common.layer.Layer;
import com.jalsavel.skyatdawnlw.common.layer.LayerType;
import com.jalsavel.skyatdawnlw.common.settings.SkySettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public abstract class LayeredScene extends Layer
{
  public static final AssetDescriptor<TextureAtlas> SILHOUETTE_ATLAS_1 = new AssetDescriptor<TextureAtlas>(
      "silhouette_1/silhouette_1.atlas", TextureAtlas.class);
  public static final AssetDescriptor<TextureAtlas> SILHOUETTE_ATLAS_2 = new AssetDescriptor<TextureAtlas>(
      "silhouette_2/silhouette_2.atlas", TextureAtlas.class);

  private Landscape landscape;
  private SilhouetteLayer silhouettes;
  private DeerLayer deer;
  private WeatherLayer weather;
  private GreetingSettings greeting;
  private BirdLayer birds;
  private CloudLayer clouds;
  private ParticleSystem wind;
  private WindmillGroup windmills;

  private final LayerEntry<?>[] layerEntries;
  protected abstract LayerEntry<?>[] createLayerEntries();

  public LayeredScene()
  {
    // createLayerEntries runs from the base constructor, so a subclass implementation cannot rely
    // on its own fields being initialised yet.
    this.layerEntries = createLayerEntries();
    Arrays.sort(layerEntries, new Comparator<LayerEntry<?>>()
    {
      public int compareEntries(LayerEntry<?> a, LayerEntry<?> b)
      {
        // Sorts by ascending depth.scale; the difference times 100 is truncated to int, so scales
        // less than 0.01 apart compare equal and, since Arrays.sort on objects is stable, keep
        // their order from createLayerEntries.
        return (int) (100 * (a.depth.scale - b.depth.scale));
      }

      @Override
      public int compare(LayerEntry<?> a, LayerEntry<?> b)
      {
        return compareEntries(a, b);
      }
    });
  }

  /**
   * Collects the assets of every entry, in sorted order, for the asset provider below.
   */
  private void addAssets(Array<AssetDescriptor> assets)
  {
    for (LayerEntry<?> layerEntry : layerEntries)
    {
      layerEntry.info.addAssets(assets);
    }
  }

  /**
   * Picks entries by the runtime type of info; the unchecked cast holds because info was tested
   * with instanceof.
   */
  private List<LayerEntry<SilhouetteSprite>> getSilhouetteLayers()
  {
    List<LayerEntry<SilhouetteSprite>> list = new ArrayList<LayerEntry<SilhouetteSprite>>();
    for (LayerEntry<?> layerEntry : layerEntries)
    {
      if (layerEntry.info instanceof SilhouetteSprite)
      {
        list.add((LayerEntry<SilhouetteSprite>) layerEntry);
      }
    }
    return list;
  }

  private List<LayerEntry<WindmillType>> getForegroundLayers()
  {
    List<LayerEntry<WindmillType>> list = new ArrayList<LayerEntry<WindmillType>>();
    for (LayerEntry<?> layerEntry : layerEntries)
    {
      if (layerEntry.info instanceof WindmillType)
      {
        list.add((LayerEntry<WindmillType>) layerEntry);
      }
    }
    return list;
  }

  @Override
  protected void setup(AssetManager assets,
      Context context, SkySettings settings,
      ScreenScale scale, AssetLayer aspect)
  {
    TextureAtlas silhouetteAtlas = assets.get(SILHOUETTE_ATLAS_1);
    TextureAtlas weatherAtlas = assets.get(SILHOUETTE_ATLAS_2);
    // highDetail comes from the owning AssetLayer. It also switches the landscape to sub-pixel
    // scrolling and is passed to the windmills.
    final boolean highDetail = aspect.highDetail;
    // Linear filtering is set only in high detail.
    if (highDetail)
    {
      // Only the first atlas is filtered; the weather atlas keeps whatever filter it was loaded
      // with.
      for (Texture t : silhouetteAtlas.getTextures())
      {
        t.setFilter(TextureFilter.Linear, TextureFilter.Linear);
      }
    }

    // wind and landscape must be built before the layers that take them in their constructors.
    // silhouettes must be built before birds.
    wind = new ParticleSystem(settings);

    landscape = new Landscape(context, scale, settings, silhouetteAtlas,
        highDetail);

    // -- silhouettes
    deer = new DeerLayer(context, landscape, scale, settings,
        Animal.DEER, silhouetteAtlas);

    silhouettes = new SilhouetteLayer(context, landscape, wind, scale,
        settings, assets, silhouetteAtlas, getSilhouetteLayers());

    // -- weathers

    weather = new WeatherLayer(context, scale, settings, weatherAtlas);

    // -- others

    greeting = new GreetingSettings(context, settings, scale, weatherAtlas);

    birds = new BirdLayer(settings, landscape, silhouettes, scale, weatherAtlas);

    clouds = new CloudLayer(context, landscape, wind, scale, settings,
        weatherAtlas, assets);

    windmills = new WindmillGroup(landscape, wind, scale, settings,
        assets, getForegroundLayers(), highDetail);
  }

  @Override
  public void render(SpriteBatch batch, RenderState state, float interpolation)
  {
    // update the state shared by several layers
    wind.update(state, interpolation);

    // The scroll offset is computed before any layer draws, so every layer in this frame sees the
    // same value.
    landscape.updateScroll(batch, state, interpolation);

    birds.render(batch, state, interpolation);
    clouds.render(batch, state, interpolation);
    windmills.render(batch, state, interpolation);

    silhouettes.render(batch, state, interpolation);

    // deer and hills use the batch handed out by the render state
    SpriteBatch batchA = state.swapToC(batch);
    {
      // swapToC hands back the batch used inside this block, and restoreFromC switches back to the
      // given batch afterwards; the deer are drawn before the hills.
      deer.render(batchA, state, interpolation);
      landscape.drawHills(batchA, state, interpolation);
    }
    state.restoreFromC(batch);

    greeting.render(batch, state, interpolation);

    weather.render(batch, state, interpolation);

    // birds and clouds are drawn again on top
    birds.renderFront(batch, state, interpolation);
    clouds.renderFront(batch, state, interpolation);
  }

  @Override
  public void onPause()
  {
    // Only silhouettes, clouds and greeting are paused here, and onShow resumes only clouds.
    silhouettes.pause();
    clouds.pause();
    greeting.pause();
  }

  @Override
  public void onShow()
  {
    clouds.resume();
  }

  @Override
  public void onTouchDown(float x, float y, int count)
  {
    silhouettes.onTouchDown(x, y, count);
    windmills.touchDragged(x, y, count);
  }

  @Override
  public void onTouchDragged(float x, float y, int count, int button)
  {
    silhouettes.onTouchDragged(x, y, count, button);
    windmills.touchUp(x, y, count, button);
  }

  @Override
  public void onTouchUp(float x, float y, int count, int button)
  {
    silhouettes.onTouchUp(x, y, count, button);
    deer.onTouchUp(x, y, count, button);
    weather.onTouchUp(x, y, count, button);
    greeting.onTouchUp(x, y, count, button);
    birds.onTouchUp(x, y, count, button);
    clouds.onTouchUp(x, y, count, button);
    windmills.touchDown(x, y, count, button);
  }

  /**
   * Provides the assets that this scene requires.
   */
  public final LayerType createAssetProvider()
  {
    return new LayerType()
    {
      // Ignores id and parameter; the result depends only on the entries fixed in the constructor
      // and the fixed cloud and atlas descriptors.
      @Override
      public Array<AssetDescriptor> getLayerAssets(ResourceId id,
          LayerLoaderParameters<Layer> parameter)
      {
        // Every atlas or effect that setup or a layer fetches with assets.get has to appear
        // here, or the get happens before loading.
        Array<AssetDescriptor> result = new Array<AssetDescriptor>();

        addAssets(result);

        result.addAll(CloudLayer.getAssets());

        result.add(SILHOUETTE_ATLAS_1);
        result.add(SILHOUETTE_ATLAS_2);

        return result;
      }
    };
  }

  @Override
  public void dispose()
  {
    // The base dispose runs first, then birds and silhouettes are released and the windmills
    // reset; the other sublayers get no call here.
    super.dispose();
    birds.release();
    silhouettes.release();
    windmills.resetAll();
  }
}
