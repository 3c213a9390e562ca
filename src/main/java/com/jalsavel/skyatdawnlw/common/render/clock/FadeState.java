/*
 * Holds the value, target and direction of a fade that starts fully visible at 1. Non-smooth
 * targets set the value at once; smooth ones only record the target and direction.
 */
package com.jalsavel.skyatdawnlw.common.render.clock;

public class FadeState {
    private float value;
    private float target;
    private boolean rising;

    public FadeState() {
        reset(false);
    }

    public float getTarget() {
        return target;
    }

    void setTarget(float target, boolean smooth) {
        if (!smooth) {
            this.value = target;
            this.target = target;
        } else {
            this.rising = target >= this.value;
            this.target = target;
        }
    }

    void reset(boolean smooth) {
        setTarget(1, smooth);
    }
}
