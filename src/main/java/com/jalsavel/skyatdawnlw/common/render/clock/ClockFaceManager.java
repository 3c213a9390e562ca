/*
 * Keeps the clock face in step with the configured layer type. Whenever the type differs from the
 * current one, a new face is built by reflection and handed, with the previous face, to
 * ClockFaceTransitioner. The transitioner disposes the old face's assets, loads the new one and
 * fades it in. The check runs once in the constructor and again on every draw outside a scene
 * transition; the transitioner does the drawing itself.
 */
package com.jalsavel.skyatdawnlw.common.render.clock;

import android.content.Context;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Disposable;
import com.jalsavel.skyatdawnlw.common.Logger;
import com.jalsavel.skyatdawnlw.common.WallpaperApp;
import com.jalsavel.skyatdawnlw.common.render.RenderState;
import com.jalsavel.skyatdawnlw.common.render.ScreenScale;
import com.jalsavel.skyatdawnlw.common.layer.settings.ClockSettings;
import com.jalsavel.skyatdawnlw.common.layer.settings.LayerType;
import com.jalsavel.skyatdawnlw.common.settings.SkySettings;

public class ClockFaceManager implements Disposable {
    private AssetClockFace currentFace = null;
    private LayerType currentType = null;

    private final Context context;
    private final ScreenScale screen;
    private final SkySettings settings;
    private final ClockFaceTransitioner transitioner;
    private final boolean highDetail;
    private final ClockSettings definition;

    public ClockFaceManager(ScreenScale screen, AssetManager assets, SkySettings settings, ClockSettings definition, Context context, SpriteBatch batch, RenderState renderState, boolean highDetail) {
        this.screen = screen;
        this.settings = settings;
        this.context = context;
        this.definition = definition;
        this.highDetail = highDetail;
        this.transitioner = new ClockFaceTransitioner(assets, screen, batch, renderState);

        refreshFace();
    }

    private void refreshFace() {
        LayerType type = definition.layerType;
        // Types compare by reference; an unchanged type leaves the current face and its loading
        // alone.
        if (type != currentType) {
            final AssetClockFace previousFace = currentFace;
            final Class<? extends AssetClockFace> faceClass = type.layerClass;
            AssetClockFace nextFace;
            try {
                // Every layerClass needs a public constructor taking Context, SkySettings and
                // ScreenScale. A missing or throwing constructor is logged and rethrown unchecked.
                nextFace = faceClass.getConstructor(Context.class, SkySettings.class, ScreenScale.class)
                        .newInstance(context, settings, screen);
            } catch (Exception e) {
                Logger.error("Reflection exception: unable to create clock face", e, new Object[0]);
                throw new RuntimeException("Reflection exception: unable to create clock face", e);
            }

            // Recorded before switchTo, so the next draw sees the new type even while the face is
            // still loading.
            currentFace = nextFace;
            currentType = type;
            transitioner.switchTo(previousFace, nextFace);
        }
    }

    public void onTouchUp(final float screenX, final float screenY, final int pointer, final int button) {
        if (currentFace != null) {
            currentFace.onTouchUp(screenX, screenY, pointer, button);
        }
    }

    public void draw(final SpriteBatch batch, final RenderState renderState, final float delta) {
        // While renderState.transition is active, neither the face check nor rendering happens, so
        // a type change waits until the transition ends.
        if (!renderState.transition.active) {
            refreshFace();
            transitioner.render(batch, renderState, delta);
        }
    }

    @Override
    public void dispose() {
        // Releases the current face's assets and any snapshot buffer through the transitioner.
        transitioner.dispose();
        WallpaperApp.watchDisposed(this);
    }
}
