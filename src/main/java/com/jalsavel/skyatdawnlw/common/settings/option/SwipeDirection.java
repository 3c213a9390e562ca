/*
 * Three swipe choices, LR, RL and BOTH, with BOTH as DEFAULT.
 */
package com.jalsavel.skyatdawnlw.common.settings.option;

public enum SwipeDirection {
    LR,
    RL,
    BOTH;

    public static final SwipeDirection DEFAULT = BOTH;
}
