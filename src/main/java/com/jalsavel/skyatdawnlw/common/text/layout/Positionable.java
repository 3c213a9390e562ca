package com.jalsavel.skyatdawnlw.common.text.layout;

/**
 * Interface for elements, typically text, that can be composed into bigger groups with a shared
 * parent position.
 */
public interface Positionable {
  /**
   * Children use this as their parent, so their coordinates are offsets from it.
   */
  AnimatedPosition getPosition();
}
