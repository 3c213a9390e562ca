package com.jalsavel.skyatdawnlw.common.render.loading;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;

/**
 * A dummy file resolver. Since we are not loading by file name. It doesn't matter
 * what we return here
 *
 */
public class NullFileResolver implements FileHandleResolver {

    @Override
    public FileHandle resolve(String fileName) {
        // Ids are parsed as strings, so loaders here receive a null FileHandle.
        return null;
    }
}
