/*
 * Clears the screen to a grey that eases up from black instead of switching at once. The
 * constructor sets the target with force, so the animator starts unsettled at 0. Each draw then
 * moves the value 15% of the remaining distance toward 0.15 until it settles. draw sets the full
 * viewport before clearing the colour buffer.
 */
package com.jalsavel.skyatdawnlw.common.render;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;

public class ScreenClearer {
  private FadeAnimator fade = new FadeAnimator();

  public ScreenClearer() {
    fade.setTarget(0.15f, true);
  }

  public void draw() {
    int w = Gdx.graphics.getWidth(),
        h = Gdx.graphics.getHeight();

    final FadeAnimator fade = this.fade;
    if (!fade.settled) {
      fade.step();
    }

    GL20 gl = Gdx.gl20;
    gl.glViewport(0, 0, w, h);
    gl.glClearColor(fade.current, fade.current, fade.current, 1f);
    gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

  }

  private class FadeAnimator {
    private float target;
    private float current;
    private boolean increasing;
    private boolean settled = true;

    public void step() {
      float realCur = current;
      float diff = target - realCur;
      // Example: current 0 and target 0.15 give 0.0225 on the first step and 0.0416 on the second.
      float newCurrent = realCur + diff * 0.15f;
      // Snaps to the target once within 0.001, or when the value has already passed the target in
      // its direction of travel.
      if (Math.abs(diff) < 0.001f || (increasing && target < realCur)
          || (!increasing && target > realCur)) {
        newCurrent = target;
        settled = true;
      }
      current = newCurrent;
    }

    public void setTarget(float target, boolean force) {
      boolean changed = target != this.target;
      this.target = target;
      // Without force, a settled animator jumps straight to the target, and it stays settled only
      // if the target is unchanged.
      if (!force && settled) {
        current = target;
        settled = !changed;
      } else {
        settled = false;
      }
      // Direction is taken from the current value, so step can detect an overshoot.
      increasing = target >= current;
    }
  }

}
