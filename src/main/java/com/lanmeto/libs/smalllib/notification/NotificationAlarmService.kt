/*
 * Posts a notification for one request code like MyService, but its action button opens the app's
 * launch activity instead of sending a remove broadcast. The start intent carries the request
 * code, an action number, a title and content; the code serves as both channel id and notification
 * id. An Ignore action takes the service out of foreground and posts a plain auto-cancel notice
 * under that id. Any other action puts the service in the foreground with the text and an action
 * whose PendingIntent targets the launch activity, passing the request code and action 1 as
 * extras. The service cannot be bound, and every failure is logged and dropped.
 */
package com.lanmeto.libs.smalllib.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.util.Log

import androidx.core.app.NotificationCompat

import com.lanmeto.libs.smalllib.R

class NotificationAlarmService : Service() {

    /**
     * Returning null means bindService cannot connect; only start requests drive this service.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        try {
            // A missing extra gives 0, which startForeground rejects, so that start ends in the
            // catch below.
            val requestCodeNum: Int = intent.getIntExtra("ALARM_REQUEST_CODE_KEY", 0)
            val channelId = requestCodeNum.toString()
            val importance: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                NotificationManager.IMPORTANCE_HIGH
            } else {
                NotificationManager.IMPORTANCE_LOW
            }
            val mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) //Android O requires a Notification Channel.
            {
                // The channel label shown in system settings is this fixed string, while MyService
                // takes its label from resources.
                val name = "Mỗi ngày một status"
                val channel = NotificationChannel(channelId, name, importance)
                mNotificationManager.createNotificationChannel(channel)
            }


            Log.v("NOTIFY ID", "SERVICE " + requestCodeNum)
            // Any value other than Ignore.num, including the 1 set by LocalNotification, takes the
            // foreground path.
            val actionCallNum: Int = intent.getIntExtra("ALARM_ACTION_CALL_KEY", NotifyAction.Ignore.num)
            // A missing action defaults to Ignore. The service then leaves foreground and posts an
            // auto-cancel notice under the same ID.
            if (actionCallNum == NotifyAction.Ignore.num){
                stopForeground(true)
                val notificationBuilderIgnore =  NotificationCompat.Builder(applicationContext, channelId)
                notificationBuilderIgnore.priority = NotificationCompat.PRIORITY_MAX
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
                    notificationBuilderIgnore.setContentTitle(resources.getString(R.string.notify_title_remove))
                    notificationBuilderIgnore.setContentText(resources.getString(R.string.notify_content_remove))
                }
                notificationBuilderIgnore.setAutoCancel(true)
                notificationBuilderIgnore.setSmallIcon(R.drawable.ic_notification)
                // Posted with the same id as the foreground notification, so it replaces that one.
                mNotificationManager.notify(requestCodeNum, notificationBuilderIgnore.build())
                return START_NOT_STICKY
            }
            val titleNotify = intent.getStringExtra("ALARM_TITLE_NOTIFY_KEY")
            val contentNotify = intent.getStringExtra("ALARM_CONTENT_NOTIFY_KEY")

            // The action opens the app's launcher activity, whose extras carry the request code and
            // action 1. Using the request code as the PendingIntent code keeps each notification's
            // intent separate.
            val notificationIntent = packageManager.getLaunchIntentForPackage(packageName)!!
            // If the launch intent above was null, the !! has already thrown a
            // NullPointerException into the catch below and nothing is posted.
            val bundle = Bundle()
            bundle.putInt("ALARM_REQUEST_CODE_KEY", requestCodeNum)
            bundle.putInt("ALARM_ACTION_CALL_KEY", 1)
            // The launch activity receives these extras; e.g. request code 1 gives
            // ALARM_REQUEST_CODE_KEY=1 and ALARM_ACTION_CALL_KEY=1.
            notificationIntent.putExtras(bundle)
            // FLAG_UPDATE_CURRENT writes the newest extras into an existing matching PendingIntent
            // instead of keeping the old ones.
            val pendingIntent = PendingIntent.getActivity(this, requestCodeNum, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

            val notificationBuilder = NotificationCompat.Builder(applicationContext, channelId)
            notificationBuilder.priority = NotificationCompat.PRIORITY_MAX
            notificationBuilder.setContentTitle(titleNotify)
            notificationBuilder.setSmallIcon(R.drawable.ic_notification)
            notificationBuilder.setContentText(contentNotify)
            notificationBuilder.setStyle(NotificationCompat.BigTextStyle().bigText(contentNotify))

            notificationBuilder.setAutoCancel(true)
            notificationBuilder.setOngoing(true)

            // Icon 0 draws the action without an icon; the label is a fixed string rather than a
            // resource.
            notificationBuilder.addAction(NotificationCompat.Action(
                0,
                "Quét",
                pendingIntent
                )
            )

            // The request code doubles as notification id, so a later Ignore start for the same
            // code replaces this notification.
            startForeground(requestCodeNum, notificationBuilder.build())
        }catch (e: RuntimeException){
            Log.v("EXCEPTION", e.message ?: "")
        }catch (e: Exception){
            Log.v("EXCEPTION", e.message ?: "")
        }
        // Not sticky: a killed process does not bring the service back on its own.
        return START_NOT_STICKY
    }

}
