/*
 * Shows a loading screen made of two atlas sprites: a full-width background band and a centred
 * loading caption, faded together through setAlpha. The atlas loads in the constructor; after
 * dispose releases it, draw does nothing, so the freed textures are not drawn.
 */
package com.jalsavel.skyatdawnlw.common.layer;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalsavel.skyatdawnlw.common.render.ScreenScale;

public class ForegroundLoader {
    private final TextureAtlas atlas;
    private final Sprite background;
    private final Sprite loadingText;
    private final ScreenScale screen;
    private boolean disposed;

    public ForegroundLoader(ScreenScale screen) {
        this.screen = screen;

        atlas = new TextureAtlas(Gdx.files.internal("preloader/foreground_loader/foreground_loader.atlas"));

        background = new Sprite(atlas.findRegion("background"));
        loadingText = new Sprite(atlas.findRegion("loadingtext"));
        disposed = false;
    }

    public void dispose() {
        disposed = true;
        atlas.dispose();
    }

    public void setAlpha(float alpha) {
        background.setAlpha(alpha);
        loadingText.setAlpha(alpha);
    }

    public void draw(SpriteBatch batch) {
        if (!disposed) {
            final float BAND_EDGE = 0.4f;
            // The band's height is the distance between bandY and 40% of the screen height, kept
            // positive by abs. For height 1000 and lowY 200, bandY is 800, edgeY 400 and the band
            // 400 tall, placed at bandY.
            float edgeY = screen.height * BAND_EDGE;
            float bandY = screen.height - screen.lowY;
            float bandHeight = Math.abs(edgeY - bandY);
            float bandWidth = screen.width;
            background.setSize(bandWidth, bandHeight);
            background.setPosition(0, bandY);
            background.draw(batch);

            final float LOADING_TEXT_SCALE = 1.0f;
            loadingText.setScale(screen.scale * LOADING_TEXT_SCALE);
            // getWidth ignores scale, but a Sprite built from a region has its origin at its
            // centre, so scaling keeps this centring.
            float loadingTextX = (screen.width - loadingText.getWidth()) * 0.5f;
            loadingText.setPosition(loadingTextX, bandY);
            loadingText.draw(batch);
        }
    }

}
