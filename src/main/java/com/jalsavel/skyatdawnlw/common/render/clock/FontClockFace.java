/*
 * Drawable part of a clock face that renders with fonts generated through FreeType. generateFont
 * builds fonts at a reduced size, scales them up and records each one so dispose releases them
 * together. Subclasses get their assets, settings, screen scale, parent face and the shared
 * FadeState in setup, then draw each frame and react to time changes.
 */
package com.jalsavel.skyatdawnlw.common.render.clock;

import android.content.Context;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Disposable;
import com.jalsavel.skyatdawnlw.common.Logger;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenScale;
import com.jalsavel.skyatdawnlw.common.layer.settings.ClockSettings;
import com.jalsavel.skyatdawnlw.common.settings.SkySettings;
import com.jalsavel.skyatdawnlw.common.render.util.FontUtils;

import java.util.ArrayList;
import java.util.Calendar;

public abstract class FontClockFace implements Disposable {
    private ArrayList<BitmapFont> generatedFonts = new ArrayList<BitmapFont>();

    public final float alpha = 0.7f;

    public BitmapFont generateFont(FreeTypeFontGenerator fontGenerator, int baseFontHeight, String characters, Color color) throws FontException {
        try {
            FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
            // Rasterizes at 1/2.5 of the size for the requested pixel height, and the 2.5
            // font-data scale enlarges it back. For example, a computed size of 100 becomes size
            // 40 drawn at scale 2.5, so the glyph textures are rasterized smaller.
            parameter.size = (int) (fontGenerator.scaleForPixelHeight(baseFontHeight) / 2.5f);
            parameter.characters = characters;
            parameter.minFilter = Texture.TextureFilter.Linear;
            parameter.magFilter = Texture.TextureFilter.Linear;
            FreeTypeFontGenerator.FreeTypeBitmapFontData scaledParameter = new FreeTypeFontGenerator.FreeTypeBitmapFontData();
            scaledParameter.setScale(2.5f, 2.5f);
            BitmapFont font = fontGenerator.generateFont(parameter, scaledParameter);
            font.setColor(color);
            // Fractional positions keep scaled glyphs from snapping to whole pixels. Because the
            // font owns its texture, disposing the font also disposes its glyph pages.
            font.setUseIntegerPositions(false);
            font.setOwnsTexture(true);
            generatedFonts.add(font);
            return font;
        } catch (Throwable t) {
            throw new FontException("Unable to generate font", t);
        }
    }

    public abstract void setup(AssetManager assets, Context context, SkySettings parentSettings, ClockSettings clockSettings, ScreenScale scale, AssetClockFace parent, FadeState fade);

    public void onTap(float x, float y) {
    }

    protected abstract void draw(SpriteBatch batch, RenderState renderState, float delta);

    protected abstract void onTimeChanged(Calendar calendar);

    @Override
    public void dispose() {
        for (BitmapFont font : generatedFonts) {
            disposeFont(font);
        }
    }

    /**
     * Clears the font's cache before disposing. Any failure is logged and swallowed, so dispose
     * carries on through the remaining fonts.
     */
    protected static void disposeFont(BitmapFont font) {
        if (font != null) {
            try {
                BitmapFontCache cache = font.getCache();
                if (cache != null) {
                    cache.clear();
                }
                FontUtils.dispose(font);
            } catch (Throwable t) {
                Logger.error("Error destroying font", new Object[]{t});
            }
        }
    }
}
