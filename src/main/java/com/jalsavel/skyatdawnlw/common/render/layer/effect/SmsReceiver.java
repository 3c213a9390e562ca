/*
 * Broadcast receiver that registers itself for incoming text messages in its constructor. It
 * forwards each one to RainbowEffect.onMessage until unregister is called.
 */
package com.jalsavel.skyatdawnlw.common.render.layer.effect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jalsavel.skyatdawnlw.common.Logger;

/**
 * Registered while the wallpaper runs: an incoming text message shows the rainbow of rainbow mode
 * SMS. Needs the RECEIVE_SMS permission.
 */
public class SmsReceiver extends BroadcastReceiver {
    private final Context context;

    public SmsReceiver(Context context) {
        this.context = context;
        // Creating the object registers it, so every instance needs a matching unregister.
        context.registerReceiver(this, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
    }

    public void unregister() {
        // A failure, such as unregistering twice, is logged instead of thrown.
        try {
            context.unregisterReceiver(this);
        } catch (Exception error) {
            Logger.error("Unable to unregister SmsReceiver", error);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        RainbowEffect.onMessage();
    }
}
