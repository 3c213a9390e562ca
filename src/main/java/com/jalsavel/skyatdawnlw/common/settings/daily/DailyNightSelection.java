/*
 * Daily NightSky choice kept in a private preferences file named prefix plus "_dailynightsky".
 */
package com.jalsavel.skyatdawnlw.common.settings.daily;

import android.content.Context;

public class DailyNightSelection extends DailySelection<NightSky> {
    public DailyNightSelection(Context context, String prefix) {
        super(context.getSharedPreferences(prefix + "_dailynightsky", Context.MODE_PRIVATE), "DAILY_NIGHT_SELECTION", NightSky.class);
    }
}
