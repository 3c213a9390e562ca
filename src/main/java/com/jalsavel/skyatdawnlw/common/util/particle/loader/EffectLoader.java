/*
 * Asset-manager loader for EffectGroup. getDependencies names the atlas from the parameters, so
 * the manager loads it before calling load. load then builds the group from the effect file with
 * that atlas's images.
 */
package com.jalsavel.skyatdawnlw.common.util.particle.loader;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.jalsavel.skyatdawnlw.common.util.particle.EffectGroup;

/**
 * Loads an EffectGroup from a Particle Editor file, with its images from the atlas named in the
 * parameters, which is loaded first.
 */
public class EffectLoader extends SynchronousAssetLoader<EffectGroup, ParticleAssetParams> {
    public EffectLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public EffectGroup load(AssetManager manager, String fileName, FileHandle file,
                            ParticleAssetParams params) {
        EffectGroup group = new EffectGroup();
        // params must be non-null with atlasFile set, since there is no default. get finds the
        // atlas because the dependency below made the manager load it first.
        group.load(file, manager.get(params.atlasFile, TextureAtlas.class));
        return group;
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file,
                                                  ParticleAssetParams params) {
        Array<AssetDescriptor> deps = new Array<AssetDescriptor>();
        // Same path and type as the get in load, so both refer to one managed atlas.
        deps.add(new AssetDescriptor<TextureAtlas>(params.atlasFile, TextureAtlas.class));
        return deps;
    }
}
