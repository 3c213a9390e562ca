/*
 * Computes a per-column ground height once by reading hill alpha on the CPU: it parses the atlas
 * description without creating textures and loads each page image as a Pixmap. Hills are laid left
 * to right in index order, and each column keeps the highest ground any hill gives it. Only one
 * Pixmap is held at a time; it is disposed on a page change and at the end.
 */
package com.jalsavel.skyatdawnlw.common.scene.layers;

import android.content.Context;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.TextureAtlasData;
import com.jalsavel.skyatdawnlw.common.render.ScreenScale;

import java.util.Arrays;

/**
 * The ground line under the landscape strip.
 */
class GradientFactory {
    /**
     * Returns the ground height, in pixels from the bottom of the screen, under each pixel column
     * of the strip. It is read from the hill images in the silhouette_1 atlas, placed as
     * Landscape.drawHills places them; where no hill is drawn it is the top of the fill below the
     * hills.
     */
    static float[] create(ScreenScale screen, Landscape landscape, Context context) {
        float[] ground = new float[landscape.width];
        // The default for columns no hill covers: two pixels above bottomY, converted to bottom-up
        // y.
        Arrays.fill(ground, screen.height - (landscape.bottomY - 2));

        FileHandle pack = Gdx.files.internal(LayeredScene.SILHOUETTE_ATLAS_1.fileName);
        TextureAtlasData atlas = new TextureAtlasData(pack, pack.parent(), false);
        TextureAtlasData.Page page = null;
        Pixmap pixmap = null;

        float top = screen.height - landscape.horizonY;
        float x = 0f;
        float last = ground[0];
        boolean portrait = screen.width < screen.height;
        // Portrait leaves out the first hill, as drawHills does.
        for (int index = portrait ? 2 : 1; index <= 6; index++) {
            TextureAtlasData.Region region = findHill(atlas, index);
            if (region.page != page) {
                if (pixmap != null) {
                    pixmap.dispose();
                }
                page = region.page;
                pixmap = new Pixmap(page.textureFile);
            }
            float width = screen.scale(region.width) * 1.0526316f * landscape.scale;
            float height = screen.scale(region.height) * 1.0526316f;

            for (int column = Math.max(0, (int) x); column < x + width && column < ground.length;
                 column++) {
                // Maps the column to a texel by proportion, clamped to the last texel: a hill
                // drawn 200 pixels wide from a 100-texel region reads texel 75 at 150 pixels in.
                int px = region.left + Math.min(region.width - 1,
                        (int) ((column - x) / width * region.width));
                int row = 0;
                // The first row from the top that is not transparent.
                while (row < region.height && (pixmap.getPixel(px, region.top + row) & 0xff) == 0) {
                    row++;
                }
                // Scanned rows convert to pixels at height per texel row, so a transparent column
                // gives top - height, the hill's bottom.
                last = top - row * height / region.height;
                ground[column] = Math.max(ground[column], last);
            }
            // Each next hill starts one pixel back, overlapping the previous one.
            x += width - 1;
        }
        pixmap.dispose();

        // In landscape the last hill's edge is stretched over the rest of the strip.
        if (!portrait) {
            for (int column = Math.max(0, (int) x + 1); column < ground.length; column++) {
                // last holds the ground of the final hill's last column.
                ground[column] = Math.max(ground[column], last);
            }
        }
        return ground;
    }

    private static TextureAtlasData.Region findHill(TextureAtlasData atlas, int index) {
        for (TextureAtlasData.Region region : atlas.getRegions()) {
            if (region.name.equals("hill") && region.index == index) {
                return region;
            }
        }
        return null;
    }
}
