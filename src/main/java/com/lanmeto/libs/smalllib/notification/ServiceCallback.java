/*
 * Callback that returns a PendingIntent for a given int request code.
 */
package com.lanmeto.libs.smalllib.notification;

import android.app.PendingIntent;

public interface ServiceCallback {
    PendingIntent clearActionInNotification(int requestCode);
}
