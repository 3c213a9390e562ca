/*
 * Lists the loading progress states in declared order, from ZERO to ALL_LOADED_AND_FADED_IN.
 */
package com.jalsavel.skyatdawnlw.common.render.loading;

public enum LoadingStage {
    ZERO,
    TRANSITIONER_LOADED,
    ALL_LOADED,
    ALL_LOADED_AND_FADED_IN
}
