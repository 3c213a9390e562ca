/*
 * A float scale; CloudSpeed and ScrollSpeed implement it.
 */
package com.jalsavel.skyatdawnlw.common.settings.option;

public interface Speedable {
    float getScale();
}
