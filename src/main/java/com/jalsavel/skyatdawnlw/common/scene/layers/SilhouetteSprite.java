/*
 * Lists the tree kinds by atlas region name and pairs each tree that sheds leaves with its
 * LeafType. addAssets passes the asset list on to that LeafType, so a tree without leaves (TREE_3,
 * TREE_8) adds nothing.
 */
package com.jalsavel.skyatdawnlw.common.scene.layers;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.utils.Array;

/**
 * The tree kinds, each a region of silhouette_1; the kinds that shed leaves name their LeafType.
 */
public enum SilhouetteSprite implements AssetProvider {
  TREE_1("tree1", LeafType.LEAVES_1),
  TREE_2("tree2", LeafType.LEAVES_2),
  TREE_3("tree3", null),
  TREE_4("tree4", LeafType.LEAVES_4),
  TREE_8("tree8", null),
  TREE_9("tree9", LeafType.LEAVES_9);

  public final String regionName;
  public final LeafType leaves;

  SilhouetteSprite(String regionName, LeafType leaves) {
    this.regionName = regionName;
    this.leaves = leaves;
  }

  @Override
  public void addAssets(Array<AssetDescriptor> assets) {
    if (leaves != null) {
      leaves.addAssets(assets);
    }
  }
}
