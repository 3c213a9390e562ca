/*
 * Lists animal kinds, each fixed with a text label, a frame count and horizontal and vertical
 * scale factors.
 */
package com.jalsavel.skyatdawnlw.common.scene.layers;

public enum Animal {

    DEER("deer", 18, 1.0526f, 1.0526f),
    ;

    public final String label;

    public final int frames;

    public final float scaleX;

    public final float scaleY;

    Animal(String label, int frames, float scaleX, float scaleY) {
        this.label = label;
        this.frames = frames;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }
}
