/*
 * Handles the notification's stop action: it broadcasts "notplaying" so open screens update, then
 * stops MyService, whose onDestroy releases the player and locks.
 */
package com.VelmeNex.Top40Radio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Intent i = new Intent("intentKey");
        i.putExtra("key2", "notplaying");
        LocalBroadcastManager.getInstance(context).sendBroadcast(i);

        context.stopService(new Intent(context, MyService.class));

    }

}
