package com.lanmeto.libs.smalllib.notification

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class DeviceBootReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Only boot-type broadcasts are handled; any other action is ignored.
        if (intent.action == "android.intent.action.BOOT_COMPLETED" || intent.action == "android.intent.action.QUICKBOOT_POWERON" || intent.action == "android.intent.action.REBOOT") {
            val notificationIntent = Intent(context, NotificationPublisher::class.java)
            val pendingIntent = PendingIntent.getBroadcast(context, 0, notificationIntent, 0)
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // Re-arms the publisher alarm after boot, starting now and repeating every 8000 ms.
            // The intent has no extras, so the publisher uses its defaults.
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 8000L, pendingIntent)
        }
    }
}
