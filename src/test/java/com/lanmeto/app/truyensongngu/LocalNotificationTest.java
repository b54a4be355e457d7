/*
 * Follows the app's daily local notification through Robolectric's alarm and notification shadows.
 * Starting the main activity schedules one daily alarm, and firing it leads to MyService, which
 * posts notification 1 with a status text found in the app's database. The tests check that the
 * notification's first action, or a direct cancel, removes both the notification and the alarm.
 * They also check that a boot broadcast schedules the alarm again and that the alarm service
 * builds an action that opens the main activity.
 */
package com.lanmeto.app.truyensongngu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.lanmeto.app.truyensongngu.activity.MainStoryActivity;
import com.lanmeto.libs.smalllib.notification.LocalNotification;
import com.lanmeto.libs.smalllib.notification.MyService;
import com.lanmeto.libs.smalllib.notification.NotificationAlarmService;
import com.lanmeto.libs.smalllib.notification.NotificationPublisher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

/** J27: app start → daily alarm → NotificationPublisher → MyService status notification; remove, cancel, boot. */
@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
  /**
   * These fields are created for each test instance from the application Robolectric sets up for
   * that test.
   */
  private final Application app = RuntimeEnvironment.getApplication();
  private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
  private final ShadowNotificationManager notifications =
      shadowOf((NotificationManager) app.getSystemService(NotificationManager.class));

  /** Starts the app, checks the one daily alarm, fires it and runs the service it starts. */
  private Notification startAndFireAlarm() throws Exception {
    Robolectric.buildActivity(MainStoryActivity.class).setup();
    // Exactly one alarm is scheduled, and it repeats daily.
    assertEquals(1, alarms.getScheduledAlarms().size());
    ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
    assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
    // Sending the pending intent delivers its broadcast, and idling runs the receiver, which
    // starts the service.
    alarm.operation.send();
    shadowOf(Looper.getMainLooper()).idle();

    Intent started = shadowOf(app).getNextStartedService();
    assertEquals(MyService.class.getName(), started.getComponent().getClassName());
    // Robolectric only records started services, so the test builds MyService and runs its start
    // command with start id 1.
    Robolectric.buildService(MyService.class, started).create().startCommand(0, 1);
    Notification shown = notifications.getNotification(1);
    assertNotNull(shown);
    return shown;
  }

  private void assertRemoved() {
    assertEquals(0, notifications.size());
    assertTrue(alarms.getScheduledAlarms().isEmpty());
  }

  @Test
  public void firedAlarmShowsAStatusFromTheAssetDbAndItsRemoveActionRemovesItAndTheAlarm() throws Exception {
    Notification shown = startAndFireAlarm();
    String text = shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    // Opens the app's database file read-only and looks up the notification text in the Status
    // table's vi column.
    try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("aes.xml").getPath(), null,
        SQLiteDatabase.OPEN_READONLY);
         Cursor row = db.rawQuery("SELECT type FROM Status WHERE vi = ?", new String[] {text})) {
      assertTrue("text is a status: " + text, row.moveToFirst());
      // The title must equal the type column of the matching status row.
      assertEquals(row.getString(0), shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    // The first action removes the notification and the alarm and also stops MyService.
    shown.actions[0].actionIntent.send();
    shadowOf(Looper.getMainLooper()).idle();
    assertRemoved();
    assertEquals(MyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
  }

  @Test
  public void alarmServiceNotificationActionOpensTheApp() {
    // The intent is built by hand with request code 2, so the notification is read back under id
    // 2. The keys must match the ones the service reads.
    Intent alarm = new Intent(app, NotificationAlarmService.class).putExtra("ALARM_REQUEST_CODE_KEY", 2)
        .putExtra("ALARM_ACTION_CALL_KEY", 1).putExtra("ALARM_CONTENT_NOTIFY_KEY", "A status");
    Robolectric.buildService(NotificationAlarmService.class, alarm).create().startCommand(0, 1);
    // getSavedIntent reads the intent wrapped by the action's pending intent without sending it.
    Intent opens = shadowOf(notifications.getNotification(2).actions[0].actionIntent).getSavedIntent();
    assertEquals(MainStoryActivity.class.getName(), opens.getComponent().getClassName());
    assertEquals(2, opens.getIntExtra("ALARM_REQUEST_CODE_KEY", 0));
  }

  @Test
  public void cancelRemovesNotificationAndAlarmAndBootArmsItAgain() throws Exception {
    startAndFireAlarm();
    // Cancels with request code 1, the same code the fired alarm used.
    LocalNotification.INSTANCE.cancelScheduleNotification(app, 1);
    assertRemoved();

    // The boot broadcast schedules the daily alarm again. Its target is the publisher with request
    // code 1.
    app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
    shadowOf(Looper.getMainLooper()).idle();
    ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
    assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
    Intent target = shadowOf(alarm.operation).getSavedIntent();
    assertEquals(NotificationPublisher.class.getName(), target.getComponent().getClassName());
    assertEquals(1, target.getIntExtra("ALARM_REQUEST_CODE_KEY", 0));
  }
}
