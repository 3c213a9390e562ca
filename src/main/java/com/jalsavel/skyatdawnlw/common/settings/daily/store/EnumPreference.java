/*
 * Stores an enum as its constant name string, for use by DailyPreference.
 */
package com.jalsavel.skyatdawnlw.common.settings.daily.store;

import android.content.SharedPreferences;

public class EnumPreference<E extends Enum<E>> extends DailyPreference<E> {
    protected final Class<E> type;

    public EnumPreference(SharedPreferences sharedPreferences, String key, Class<E> clazz) {
        super(sharedPreferences, key);
        this.type = clazz;
    }

    @Override
    protected E readValue(SharedPreferences sharedPreferences, String key, E defaultValue) {
        E result = null;
        String selection = sharedPreferences.getString(key, null);
        // The defaultValue argument is not used. A missing key, or a name that matches no constant
        // of type, yields null, which DailySelection treats as no choice yet.
        if (selection != null) {
            try {
                result = Enum.valueOf(type, selection);
            } catch (IllegalArgumentException ex) {
                // do nothing.
            }
        }
        return result;
    }

    @Override
    protected void writeValue(SharedPreferences.Editor editor, String key, E value) {
        // value must not be null, since name() is called on it.
        editor.putString(key, value.name());
    }
}
