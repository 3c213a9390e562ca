/*
 * Daily HillScene choice kept in a private preferences file named prefix plus "_dailyhillscene".
 */
package com.jalsavel.skyatdawnlw.common.settings.daily;

import android.content.Context;

public class DailyHillSelection extends DailySelection<HillScene> {
    public DailyHillSelection(Context context, String prefix) {
        super(context.getSharedPreferences(prefix + "_dailyhillscene", Context.MODE_PRIVATE), "DAILY_HILL_SELECTION", HillScene.class);
    }
}
