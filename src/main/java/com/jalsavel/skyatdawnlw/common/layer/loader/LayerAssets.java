/*
 * Registers asset loaders once the asset manager is ready: a FreeType font generator loader that
 * resolves internal files, then a LayerLoader for FontClockFace. This lets both font generators
 * and clock faces be queued through the same AssetManager.
 */
package com.jalsavel.skyatdawnlw.common.layer.loader;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGeneratorLoader;
import com.jalsavel.skyatdawnlw.common.render.clock.FontClockFace;
import com.jalsavel.skyatdawnlw.common.render.loading.NoOpCallback;

public class LayerAssets extends NoOpCallback {
  public LayerAssets() {}

  @Override
  public void onLoaded(AssetManager assetManager) {
    super.onLoaded(assetManager);
    assetManager.setLoader(
        FreeTypeFontGenerator.class,
        new FreeTypeFontGeneratorLoader(
            new InternalFileHandleResolver()));


    assetManager.setLoader(FontClockFace.class, new LayerLoader());
  }
}
