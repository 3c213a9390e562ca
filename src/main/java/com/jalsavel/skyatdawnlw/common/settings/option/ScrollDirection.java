/*
 * Three scroll choices, LR, RL and BOTH, with BOTH as DEFAULT.
 */
package com.jalsavel.skyatdawnlw.common.settings.option;

public enum ScrollDirection {
    LR,
    RL,
    BOTH;

    public static final ScrollDirection DEFAULT = BOTH;
}
