/*
 * Receives alarm and remove broadcasts and turns each into either a cancel or a foreground service
 * start. For Ignore it passes the request code to LocalNotification.cancelScheduleNotification.
 * Otherwise it builds a MyService intent with the same code and action, takes title and content
 * from a random status in GeneralDb when one is found, else from the broadcast's own extras, and
 * starts the service in the foreground. Exceptions are logged and dropped.
 */
package com.lanmeto.libs.smalllib.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.core.content.ContextCompat

import com.lanmeto.libs.smalllib.assetdb.GeneralDb
import com.lanmeto.libs.smalllib.model.NotifyData

class NotificationPublisher : BroadcastReceiver() {
    internal val TAG: String = "NotificationPublisher"

override fun onReceive(context: Context, intent: Intent) {
    try {


        // A missing extra gives 0, which is passed on to MyService unchanged.
        val requestCodeNum: Int = intent.getIntExtra("ALARM_REQUEST_CODE_KEY", 0)
        Log.v("NOTIFY ID", "RECEIVER " + requestCodeNum)
        // A missing action counts as Ignore (the notification's remove action), which cancels the
        // alarm and the notification with this request code.
        var actionCallNum: Int = intent.getIntExtra("ALARM_ACTION_CALL_KEY", NotifyAction.Ignore.num)
        if (actionCallNum == NotifyAction.Ignore.num) {
            LocalNotification.cancelScheduleNotification(context, requestCodeNum)
            return
        }
        val service = Intent(context, MyService::class.java)
        service.putExtra("ALARM_REQUEST_CODE_KEY", requestCodeNum)
        service.putExtra("ALARM_ACTION_CALL_KEY", actionCallNum)
        // Read on every broadcast; a null result falls back to the alarm's extras, e.g. NO_TITLE
        // and NO_CONTENT from startRandomNotification.
        val randomStatus: NotifyData? = GeneralDb(context, "aes.xml", 1).randomStatus
        if (randomStatus != null) {//First make sure random status has higher priority
            service.putExtra("ALARM_TITLE_NOTIFY_KEY", randomStatus.title)
            service.putExtra("ALARM_CONTENT_NOTIFY_KEY", randomStatus.displayContent)
        } else {
            service.putExtra("ALARM_TITLE_NOTIFY_KEY", intent.getStringExtra("ALARM_TITLE_NOTIFY_KEY"))
            service.putExtra("ALARM_CONTENT_NOTIFY_KEY", intent.getStringExtra("ALARM_CONTENT_NOTIFY_KEY"))
        }
        // On API 26+ the started service must call startForeground soon after; MyService does so
        // on its non-Ignore path.
        ContextCompat.startForegroundService(context, service)
    }catch(e:RuntimeException){
        Log.v("EXCEPTION", e.message ?: "")
    } catch (e: Exception) {
        Log.v("EXCEPTION", e.message ?: "")
    }
}
}
