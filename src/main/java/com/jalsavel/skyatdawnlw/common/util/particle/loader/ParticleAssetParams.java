/*
 * Parameters given when loading an EffectGroup through the asset manager; EffectLoader reads only
 * atlasFile.
 */
package com.jalsavel.skyatdawnlw.common.util.particle.loader;

import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.jalsavel.skyatdawnlw.common.util.particle.EffectGroup;

public class ParticleAssetParams extends AssetLoaderParameters<EffectGroup> {
    /** The atlas holding the effect's images. */
    public String atlasFile;
}
