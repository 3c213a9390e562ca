/*
 * Clock part that notifies subclasses once per wall-clock second. It draws through drawClock under
 * a blend function that subclasses may override, then restores the batch's previous blend.
 */
package com.jalsavel.skyatdawnlw.common.render.clock;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.jalsavel.skyatdawnlw.common.render.RenderState;

import java.util.Calendar;

public abstract class TimedClockFace extends FontClockFace {
    private volatile long lastSecond;
    private volatile long lastTimeMillis;
    private final Calendar calendar = Calendar.getInstance();

    /**
     * Reads the wall clock only after at least 1000 ms of frame time since the last change, or
     * when frame time moves backwards. For example, a last change at 5000 and a frame at 6000
     * triggers a check. If the second has not changed yet, lastTimeMillis stays put and the check
     * repeats every frame until it does.
     */
    private void updateTime(final RenderState renderState) {
        final long millis = renderState.frameTime;

        if (millis - lastTimeMillis >= 1000 || millis < lastTimeMillis) {
            final Calendar cal = this.calendar;
            cal.setTimeInMillis(System.currentTimeMillis());

            final long second = cal.getTimeInMillis() / 1000L;
            if (second != lastSecond) {
                lastSecond = second;
                onTimeChanged(cal);
                lastTimeMillis = millis;
            }
        }
    }

    protected int getSrcBlend() {
        return GL20.GL_SRC_ALPHA;
    }

    @Override
    public final void draw(SpriteBatch batch, RenderState renderState, float delta) {
        updateTime(renderState);

        int bsrc = batch.getBlendSrcFunc();
        int bdst = batch.getBlendDstFunc();

        batch.setBlendFunction(getSrcBlend(), getDstBlend());
        // Passes delta as drawClock's third argument.
        drawClock(batch, renderState, delta);
        batch.setBlendFunction(bsrc, bdst);
    }

    protected int getDstBlend() {
        return GL20.GL_ONE_MINUS_SRC_ALPHA;
    }

    protected abstract void drawClock(final SpriteBatch batch, final RenderState renderState, final float scale);
}
