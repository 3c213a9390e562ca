/*
 * Five hill scene choices, and one is picked at random each day.
 */
package com.jalsavel.skyatdawnlw.common.settings.daily;

public enum HillScene {
    SCENE_1, SCENE_2, SCENE_3, SCENE_4, SCENE_5;
}
