/*
 * Builds and posts the notification for one request code when NotificationPublisher starts this
 * service with extras. onStartCommand reads the code, creates a channel keyed by it on API 26+,
 * then branches on the action extra. Ignore takes the service out of foreground and posts a plain
 * auto-cancel notice; any other action puts the service in the foreground with title, content and
 * a remove button. The button's PendingIntent comes from the callbacks field, which a bound client
 * can replace through LocalBinder and setCallbacks. Every failure in onStartCommand is logged and
 * dropped.
 */
package com.lanmeto.libs.smalllib.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.util.Log

import androidx.core.app.NotificationCompat

import com.lanmeto.libs.smalllib.R

/**
 * Foreground service that shows the notification for one request code. Its remove action comes
 * from the callback passed to setCallbacks; by default it sends Ignore to NotificationPublisher.
 */
class MyService : Service() {

    // Own intent action, so this PendingIntent is not the alarm's (same target and request code).
    private var callbacks: ServiceCallback? = ServiceCallback { code ->
        val remove = Intent(this, NotificationPublisher::class.java).setAction("remove").putExtra("ALARM_REQUEST_CODE_KEY", code)
        // With no update flag, an existing PendingIntent with the same action, target and code is
        // returned as it is, extras included.
        PendingIntent.getBroadcast(this, code, remove, PendingIntent.FLAG_IMMUTABLE)
    }

    /**
     * Bound clients get LocalBinder, through which they reach this instance and can call
     * setCallbacks.
     */
    override fun onBind(intent: Intent): IBinder? {
        return binder
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        try {
            // A missing extra gives 0, which startForeground rejects; the resulting exception ends
            // in the catch below.
            val requestCodeNum: Int = intent.getIntExtra("ALARM_REQUEST_CODE_KEY", 0)
            // One channel per request code, e.g. code 1 gives channel id "1"; creating it again
            // with the same id does not add a second channel.
            val channelId = requestCodeNum.toString()
            val name = getString(R.string.channel_name)
            // Only read inside the API 26+ branch below, where the first case always applies.
            val importance: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                NotificationManager.IMPORTANCE_HIGH
            } else {
                NotificationManager.IMPORTANCE_LOW
            }
            val mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) //Android O requires a Notification Channel.
            {
                val channel = NotificationChannel(channelId, name, importance)
                mNotificationManager.createNotificationChannel(channel)
            }


            Log.v("NOTIFY ID", "SERVICE " + requestCodeNum)
            // A missing action defaults to Ignore, the removal path.
            val actionCallNum: Int = intent.getIntExtra("ALARM_ACTION_CALL_KEY", NotifyAction.Ignore.num)
            if (actionCallNum == NotifyAction.Ignore.num){
                // Leaves foreground and removes the current notification, so the notice below
                // takes its place under the same id.
                stopForeground(true)
                val notificationBuilderIgnore =  NotificationCompat.Builder(applicationContext, channelId)
                notificationBuilderIgnore.priority = NotificationCompat.PRIORITY_MAX
                // Before API 26 the notice gets title and text from resources; on 26+ it carries
                // only the icon and channel.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
                    notificationBuilderIgnore.setContentTitle(resources.getString(R.string.notify_title_remove))
                    notificationBuilderIgnore.setContentText(resources.getString(R.string.notify_content_remove))
                }
                notificationBuilderIgnore.setAutoCancel(true)
                notificationBuilderIgnore.setSmallIcon(R.drawable.ic_notification)
                mNotificationManager.notify(requestCodeNum, notificationBuilderIgnore.build())
                return START_NOT_STICKY
            }
            // Either may be null when the extra is absent; the builder then shows no title or
            // text.
            val titleNotify = intent.getStringExtra("ALARM_TITLE_NOTIFY_KEY")
            val contentNotify = intent.getStringExtra("ALARM_CONTENT_NOTIFY_KEY")

            val notificationBuilder: NotificationCompat.Builder = NotificationCompat.Builder(applicationContext, channelId)
            notificationBuilder.priority = NotificationCompat.PRIORITY_MAX
            notificationBuilder.setContentTitle(titleNotify)
            notificationBuilder.setSmallIcon(R.drawable.ic_notification)
            notificationBuilder.setContentText(contentNotify)
            notificationBuilder.setStyle(NotificationCompat.BigTextStyle().bigText(contentNotify))

            notificationBuilder.setAutoCancel(true)
            // Ongoing blocks swipe dismissal, which leaves the remove action as the way to clear
            // it.
            notificationBuilder.setOngoing(true)

            // After setCallbacks(null) the callback is null and the action is added with no
            // intent.
            notificationBuilder.addAction(NotificationCompat.Action(
                R.drawable.ic_clear_black_24dp,
                resources.getString(R.string.local_notification_remove),
                callbacks?.clearActionInNotification(requestCodeNum)
            ))

            // The request code doubles as notification id, so a later Ignore start for the same
            // code replaces this notification.
            startForeground(requestCodeNum, notificationBuilder.build())
        }catch (e: RuntimeException){
            Log.v("EXCEPTION", e.message ?: "")
        }catch (e: Exception){
            Log.v("EXCEPTION", e.message ?: "")
        }
        // Not sticky: if the process is killed, the system does not recreate the service without a
        // new start.
        return START_NOT_STICKY
    }


    /**
     * Replaces the remove-action factory; only notifications built after this call use the new
     * one.
     */
    fun setCallbacks(callbacks: ServiceCallback?) {
        this.callbacks = callbacks
    }

    private val binder: IBinder = LocalBinder()

    inner class LocalBinder : Binder() {

        // Hands a bound client the running service instance itself.
        val service: MyService
            get() = this@MyService
    }

}
