/*
 * A float scale; SizeOption and both RainOption enums implement it.
 */
package com.jalsavel.skyatdawnlw.common.settings.option;

public interface Scalable {
    float getScale();
}
