package com.lanmeto.libs.smalllib.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class DeviceBootReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Only boot-type broadcasts are handled; any other action is ignored.
        if (intent.action == Intent.ACTION_BOOT_COMPLETED || intent.action == "android.intent.action.QUICKBOOT_POWERON" || intent.action == Intent.ACTION_REBOOT) {
            // Alarms do not survive a reboot: arm the random status alarm again.
            LocalNotification.initScheduleNotification(context)
        }
    }
}
