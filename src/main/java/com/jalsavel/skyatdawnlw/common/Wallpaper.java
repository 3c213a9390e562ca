package com.jalsavel.skyatdawnlw.common;

/**
 * The wallpaper one listener draws, shared by all of its pooled renderers.
 */
public class Wallpaper {
}
