package com.lanmeto.libs.smalllib.notification

import android.app.AlarmManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.util.Log

import com.lanmeto.libs.smalllib.data.Pref

object LocalNotification {

    /**
     * Stops the alarm and the notification for requestCodeNum. The stored schedule is always
     * cleared, even if stopping fails.
     */
    fun cancelScheduleNotification(context: Context, requestCodeNum: Int){
        try{
            // The alarm's PendingIntent is matched by request code and target, not by extras.
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            alarmManager.cancel(PendingIntent.getBroadcast(context, requestCodeNum, Intent(context, NotificationPublisher::class.java), PendingIntent.FLAG_IMMUTABLE))
            // Stopping the foreground service takes its notification down with it.
            context.stopService(Intent(context, MyService::class.java))
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.cancel(requestCodeNum)
        }catch (e: Exception){
            // Failures while cancelling are ignored; the schedule is still cleared below
        }
        Pref.LocalNotification.INSTANCE.cancelSchedule(requestCodeNum)
    }

    /** One random status a day; the request code is also the notification id, which startForeground needs non-zero. */
    fun initScheduleNotification(context: Context){
        startRandomNotification(context, 1, AlarmManager.INTERVAL_DAY)
    }

    /**
     * Sets a one-shot alarm at timeInMillisNum, in wall-clock milliseconds, that wakes the device.
     */
    fun scheduleNotification(context: Context, requestCodeNum: Int, titleNotify: String, contentNotify: String, timeInMillisNum: Long) {
        Log.v("scheduleNotification", "REQUEST_CODE" +requestCodeNum+ " " + contentNotify)
        val intent = Intent(context, NotificationPublisher::class.java)
        intent.putExtra("ALARM_REQUEST_CODE_KEY", requestCodeNum)
        intent.putExtra("ALARM_ACTION_CALL_KEY", 1)
        intent.putExtra("ALARM_TITLE_NOTIFY_KEY", titleNotify)
        intent.putExtra("ALARM_CONTENT_NOTIFY_KEY", contentNotify)
        // requestCodeNum is the PendingIntent request code and FLAG_UPDATE_CURRENT is set.
        // Scheduling the same code again replaces the earlier alarm and its extras instead of
        // adding a second one.
        val pendingIntent = PendingIntent.getBroadcast(
                context, requestCodeNum,
                intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val alarmManager: AlarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.set(AlarmManager.RTC_WAKEUP, timeInMillisNum, pendingIntent)
        Pref.LocalNotification.INSTANCE.schedule(requestCodeNum)
    }

    /**
     * Repeats from now every intervalNotify ms. The placeholder title and content are shown only
     * when the publisher finds no random status.
     */
    fun startRandomNotification(context: Context, requestCodeNum:Int, intervalNotify:Long) {
        Log.v("scheduleNotification", "REQUEST_CODE" +requestCodeNum)
        val intent = Intent(context, NotificationPublisher::class.java)
        intent.putExtra("ALARM_REQUEST_CODE_KEY", requestCodeNum)
        intent.putExtra("ALARM_ACTION_CALL_KEY", 1)
        intent.putExtra("ALARM_TITLE_NOTIFY_KEY", "NO_TITLE")
        intent.putExtra("ALARM_CONTENT_NOTIFY_KEY", "NO_CONTENT")
        val pendingIntent = PendingIntent.getBroadcast(
                context, requestCodeNum,
                intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val alarmManager: AlarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), intervalNotify, pendingIntent)
        Pref.LocalNotification.INSTANCE.schedule(requestCodeNum)
    }

}
