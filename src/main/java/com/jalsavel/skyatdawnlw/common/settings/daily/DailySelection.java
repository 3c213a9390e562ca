/*
 * Picks an enum constant once per day. getCurrent reuses today's stored choice; otherwise it draws
 * one at random and saves it with today's date.
 */
package com.jalsavel.skyatdawnlw.common.settings.daily;

import android.content.SharedPreferences;

import com.jalsavel.skyatdawnlw.common.settings.daily.store.EnumPreference;

import java.util.Random;

abstract class DailySelection<E extends Enum<E>> extends EnumPreference<E> {
    public DailySelection(SharedPreferences sharedPreferences, String key, Class<E> clazz) {
        super(sharedPreferences, key, clazz);
    }

    public E getCurrent() {
        E current = load();
        if (current == null) {
            current = pickRandom();
            save(current);
        }
        return current;
    }

    /**
     * Uniform pick: for HillScene, nextInt(5) yields an index from 0 to 4.
     */
    E pickRandom() {
        E[] values = type.getEnumConstants();
        int index = new Random().nextInt(values.length);
        return values[index];
    }
}
