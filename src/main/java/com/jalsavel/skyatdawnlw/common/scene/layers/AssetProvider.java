package com.jalsavel.skyatdawnlw.common.scene.layers;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.utils.Array;

/**
 * An instance that adds the assets it needs to a list
 */
public interface AssetProvider
{
  /**
   * Implementations append to assets and leave existing items in place. One array collects the
   * assets of every entry.
   */
  void addAssets(Array<AssetDescriptor> assets);
}
