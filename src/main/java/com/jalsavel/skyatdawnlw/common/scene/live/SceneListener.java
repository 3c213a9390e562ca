/*
 * Hook LiveScene calls at the start of render, before the clock faces draw.
 */
package com.jalsavel.skyatdawnlw.common.scene.live;

public interface SceneListener {
    void onBeforeRender();
}
