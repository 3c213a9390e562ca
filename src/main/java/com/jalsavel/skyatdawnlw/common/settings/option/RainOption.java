/*
 * A Scalable rain setting that also supplies fall speed and opacity.
 */
package com.jalsavel.skyatdawnlw.common.settings.option;

public interface RainOption extends Scalable {
    float getFallSpeed();

    float getOpacity();
}
