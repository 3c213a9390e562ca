/*
 * An empty class that SkyEffectLayer takes from its WeatherLayer parent and passes on to
 * CloudLayer.
 */
package com.jalsavel.skyatdawnlw.common.render.layer.effect;

public class WeatherSettings {
}
