/*
 * Stores one value together with the date it was saved, and hands the value back only on that same
 * calendar day. save writes the value and a yyyyMMdd date string, under key plus "_TODAY_DATE", in
 * one commit. load checks that date through isStoredToday and isToday before asking the subclass's
 * readValue. Subclasses supply only the typed read and write.
 */
package com.jalsavel.skyatdawnlw.common.settings.daily.store;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import com.jalsavel.skyatdawnlw.common.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("ApplySharedPref")
public abstract class DailyPreference<T> {
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");
    private final SharedPreferences sharedPreferences;
    private final String key;
    private final String dateKey;

    public DailyPreference(SharedPreferences sharedPreferences, String key) {
        this.sharedPreferences = sharedPreferences;
        this.key = key;
        this.dateKey = key + "_TODAY_DATE";
    }

    /**
     * Compares day of year and year in the default time zone. A date parsed from "yyyyMMdd" lands
     * at midnight, which is still inside its day.
     */
    public static boolean isToday(Date date) {
        Calendar now = Calendar.getInstance();
        int today = now.get(Calendar.DAY_OF_YEAR);
        int year = now.get(Calendar.YEAR);
        now.setTime(date);
        return now.get(Calendar.DAY_OF_YEAR) == today && now.get(Calendar.YEAR) == year;
    }

    protected abstract T readValue(SharedPreferences sharedPreferences, String key, T defaultValue);

    protected abstract void writeValue(SharedPreferences.Editor editor, String key, T value);

    public void save(T newValue) {
        SharedPreferences.Editor editor = sharedPreferences.edit()
            .putString(dateKey, DATE_FORMAT.format(new Date()));
        writeValue(editor, key, newValue);
        editor.commit();
    }

    public boolean isStoredToday() {
        boolean result = false;

        String storedDate = sharedPreferences.getString(dateKey, null);
        // A missing or unparseable date counts as not today, so load then yields null.
        if (storedDate != null) {
            try {
                Date date = DATE_FORMAT.parse(storedDate);
                result = isToday(date);
            } catch (ParseException e) {
                Logger.error("Error parsing stored date: " + storedDate, e);
            }
        }
        return result;
    }

    public final T load() {
        T value = null;
        if (isStoredToday()) {
            value = readValue(sharedPreferences, key, null);
        }
        return value;
    }

}
