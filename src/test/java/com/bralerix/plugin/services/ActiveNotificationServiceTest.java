/*
 * Pins ActiveNotificationService's behaviour through Robolectric shadows. trySchedule must arm a
 * one-shot alarm and announce itself. The show action must post a notification unless a receiver
 * of the check broadcast vetoes it. The click action must open the launcher screen. cancel must
 * clear both the alarm and the notification. State passes between calls through the service's own
 * preferences, where the "shown" flag blocks further scheduling. Tracker events are read back from
 * the log tag "Tracker" as "category: action" strings.
 */
package com.bralerix.plugin.services;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.bralerix.plugin.activities.GameCenterActivity;
import com.bralerix.plugin.activities.SplashActivity;
import com.ikeyboard.theme.RoseSkull.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActiveNotificationServiceTest {
    /**
     * This is the action of the intent the alarm fires. pendingShow builds the same intent so that
     * the PendingIntent lookup matches.
     */
    private static final String SHOW = "kika.theme.active_notification.show";
    /**
     * The notification id the tests expect is the hash of the service's fully qualified class
     * name, so renaming or moving the class changes it.
     */
    private static final int ID = ActiveNotificationService.class.getName().hashCode();

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    /**
     * Creates the service, delivers one start command with flags 0 and start id 1, and then idles
     * the main looper. Anything the service posted to the main thread has therefore run before the
     * caller asserts.
     */
    private ActiveNotificationService start(String action) {
        Intent intent = new Intent(app, ActiveNotificationService.class).setAction(action);
        ActiveNotificationService service = Robolectric.buildService(ActiveNotificationService.class, intent)
                .create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    private static List<String> events() {
        return ShadowLog.getLogsForTag("Tracker").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    private static boolean shown() {
        return ActiveNotificationService.getSp().getBoolean("shown", false);
    }

    private PendingIntent pendingShow() {
        Intent intent = new Intent(app, ActiveNotificationService.class).setAction(SHOW);
        // FLAG_NO_CREATE returns an existing matching PendingIntent or null without creating one.
        // It matches only if the service used request code 0 with the same action and component.
        return PendingIntent.getService(app, 0, intent, PendingIntent.FLAG_NO_CREATE);
    }

    @Test
    public void trySchedule_armsShowAlarmFiveHoursAhead() {
        long now = System.currentTimeMillis();
        ActiveNotificationService.trySchedule();

        ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.getType());
        // Five hours is 5 × 3,600,000 = 18,000,000 ms; the delta of 60000 allows one minute of
        // drift from the time taken before the call.
        assertEquals(now + 5 * 3600000L, alarm.getTriggerAtMs(), 60000);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertTrue(shadowOf(alarm.operation).isServiceIntent());
        assertEquals(SHOW, fired.getAction());
        assertEquals(ActiveNotificationService.class.getName(), fired.getComponent().getClassName());
        // The test expects the first broadcast to be the cancel action, carrying this package's
        // name as "source".
        Intent announced = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("kika.theme.active_notification.cancel", announced.getAction());
        assertEquals(app.getPackageName(), announced.getStringExtra("source"));
        assertEquals(List.of("ActiveNotificationService: schedule"), events());
    }

    @Test
    public void trySchedule_armsNothingOnceShown() {
        // apply updates the in-memory preferences at once, so trySchedule sees the flag without
        // waiting for disk.
        ActiveNotificationService.getSp().edit().putBoolean("shown", true).apply();
        ActiveNotificationService.trySchedule();
        assertNull(shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm());
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }

    @Test
    public void showAction_postsNotificationAndStops() {
        ActiveNotificationService service = start(SHOW);

        Notification notification = shadowOf(notifications).getNotification(ID);
        assertEquals(app.getString(R.string.app_name), shadowOf(notification).getContentTitle());
        assertEquals(app.getString(R.string.active_notification_content, "theme"),
                shadowOf(notification).getContentText());
        assertEquals(R.drawable.ic_icon, notification.getSmallIcon().getResId());
        assertEquals("kika.theme.active_notification.click",
                shadowOf(notification.contentIntent).getSavedIntent().getAction());
        // Showing records the flag and a positive "shown.time", and the flag then blocks any later
        // trySchedule.
        assertTrue(shown());
        assertTrue(ActiveNotificationService.getSp().getLong("shown.time", 0) > 0);
        assertTrue(events().contains("ActiveNotificationService: show"));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void showAction_vetoedByCheckReceiverPostsNothing() {
        // This receiver sets "canceled" in the result extras of the show_check broadcast. The
        // service is expected to honour that by posting nothing and leaving the flag unset, yet
        // still stop itself.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                getResultExtras(true).putBoolean("canceled", true);
            }
        }, new IntentFilter("kika.theme.active_notification.show_check"));

        ActiveNotificationService service = start(SHOW);

        assertNull(shadowOf(notifications).getNotification(ID));
        assertFalse(shown());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void clickAction_opensAppOnItsLauncherScreen() {
        start("kika.theme.active_notification.click");

        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // NEW_TASK is required because the activity is started from a service context, which has
        // no task of its own.
        assertTrue((splash.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Intent next = shadowOf(Robolectric.buildActivity(SplashActivity.class, splash).setup().get())
                .getNextStartedActivity();
        assertEquals(GameCenterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(List.of("ActiveNotificationService: click"), events());
    }

    @Test
    public void cancel_withPendingAlarmCancelsItAndMarksShown() {
        ActiveNotificationService.trySchedule();
        ActiveNotificationService.cancel(false);
        // The alarm's PendingIntent itself must be cancelled too, or FLAG_NO_CREATE would still
        // find it.
        assertNull(pendingShow());
        // With a pending alarm, cancel marks the flag even when passed false.
        assertTrue(shown());
    }

    @Test
    public void cancel_withoutPendingAlarmMarksShownOnlyWhenAsked() {
        // Without a pending alarm, the argument alone decides: false leaves the flag unset and
        // true sets it.
        ActiveNotificationService.cancel(false);
        assertFalse(shown());
        ActiveNotificationService.cancel(true);
        assertTrue(shown());
    }

    @Test
    public void cancel_removesPostedNotification() {
        start(SHOW);
        ActiveNotificationService.cancel(false);
        assertNull(shadowOf(notifications).getNotification(ID));
    }
}
