/*
 * Marker interface with one shared, memberless instance, EMPTY.
 */
package com.jalsavel.skyatdawnlw.common.render;

public interface Empty {
    Empty EMPTY = new Empty() {
    };
}
