/*
 * Describes windmill variants: the atlas holding their sprites, body and blade region names, hub
 * origin values, scale, and wind and spin factors. addAssets adds each atlas descriptor so it can
 * be queued before Windmill fetches it with AssetManager.get.
 */
package com.jalsavel.skyatdawnlw.common.scene.layers;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public enum WindmillType implements AssetProvider {

    /**
     * Arguments follow constructor order, not field order: originX 17, originY 38.25, three
     * blades, wind and spin factors 2, scale 0.5882.
     */
    WINDMILL_1("windmill/windmill.atlas", "windmill1_base", "windmill1_blade", 17f, 38.25f, 3, 2.f, 2.f, 0.5882f),

    ;

    public final String baseRegionName;

    public final float originX;

    public final String bladeRegionName;

    public final float originY;

    public final int bladeCount;

    public final float scale;

    public final float windFactor;

    public final float spinFactor;

    public final AssetDescriptor<TextureAtlas> atlasAsset;

    WindmillType(String atlasFile, String baseRegionName, String bladeRegionName, float originX, float originY, int bladeCount, float windFactor, float spinFactor, float scale) {
        this.baseRegionName = baseRegionName;
        this.originX = originX;
        this.bladeRegionName = bladeRegionName;
        this.originY = originY;
        this.bladeCount = bladeCount;
        this.scale = scale;
        this.windFactor = windFactor;
        this.spinFactor = spinFactor;
        this.atlasAsset = new AssetDescriptor<>(atlasFile, TextureAtlas.class);
    }

    @Override
    public void addAssets(com.badlogic.gdx.utils.Array<AssetDescriptor> dependencies) {
        dependencies.add(atlasAsset);
    }

}
