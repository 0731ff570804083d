/*
 * Schedules a one-time reminder notification five hours after trySchedule, unless the "shown" flag
 * in this class's private preference file is already set. When the alarm fires, onStartCommand
 * sends an ordered check broadcast so other receivers can veto by putting "canceled" in the result
 * extras; if none did, it records the show, posts the notification and stops itself. Tapping the
 * notification starts this service again with the click action, which tracks the event and opens
 * SplashActivity. cancel finds the pending alarm through the same request code and action as
 * trySchedule, and removes the notification through the same class-name hash id that show posts it
 * under.
 */
package com.bralerix.plugin.services;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.emoji.pop.blitz.R;
import com.bralerix.plugin.activities.SplashActivity;
import com.bralerix.plugin.managers.App;
import com.smartcross.app.Tracker;

/**
 * Manager the show state of active notification.
 */
public class ActiveNotificationService extends Service {

    /**
     * Action carried by the alarm PendingIntent from getSchedule; it starts the check-then-show
     * path.
     */
    private static final String ACTION_SHOW = "kika.theme.active_notification.show";
    /**
     * Action of the notification's content intent; it leads to the splash screen.
     */
    private static final String ACTION_CLICK = "kika.theme.active_notification.click";
    /**
     * Ordered broadcast sent before showing; any receiver may set a "canceled" boolean in the
     * result extras to stop the notification.
     */
    private static final String ACTION_SHOW_CHECK = "kika.theme.active_notification.show_check";

    private static final String EVENT_CATEGORY = "ActiveNotificationService";

    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if (ACTION_SHOW.equals(action)) {
                // The receiver passed here is the final result receiver, so it runs after every
                // other receiver of the check broadcast and sees the extras they left; it starts
                // with result code RESULT_OK, no data and no extras.
                sendOrderedBroadcast(
                        new Intent(ACTION_SHOW_CHECK),
                        null,
                        new BroadcastReceiver() {
                            @Override
                            public void onReceive(Context context, Intent intent) {
                                // Passing false creates no bundle, so null means no receiver set
                                // extras, which counts as not canceled.
                                Bundle bundle = getResultExtras(false);
                                if (bundle == null || !bundle.getBoolean("canceled", false)) {
                                    Tracker.onEvent(context, EVENT_CATEGORY, "show");
                                    // Setting "shown" here makes later trySchedule calls do
                                    // nothing.
                                    getSp().edit()
                                            .putBoolean("shown", true)
                                            .putLong("shown.time", System.currentTimeMillis())
                                            .apply();
                                    show();
                                }
                                // Runs whether or not the notification was shown, so the service
                                // ends in both cases.
                                stopSelf();
                            }
                        },
                        null,
                        Activity.RESULT_OK,
                        null,
                        null);
            } else if (ACTION_CLICK.equals(action)) {
                Tracker.onEvent(this, EVENT_CATEGORY, "click");
                Intent launchAppIntent = new Intent(this, SplashActivity.class);
                launchAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(launchAppIntent);
            }
        }
        // If the system restarts the service after a kill it may pass a null intent, which the
        // null check above turns into a no-op.
        return START_STICKY;
    }

    private void show() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setContentTitle(getString(R.string.app_name));
        builder.setContentText(getString(
                com.ikeyboard.theme.RoseSkull.R.string.active_notification_content,
                getAppType()));
        builder.setSmallIcon(com.ikeyboard.theme.RoseSkull.R.drawable.ic_icon);
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(),
                com.ikeyboard.theme.RoseSkull.R.drawable.ic_icon));
        // The click goes through this service rather than straight to the activity so the click
        // event is tracked before launching.
        Intent intent = new Intent(this, ActiveNotificationService.class);
        intent.setAction(ACTION_CLICK);
        builder.setContentIntent(
                PendingIntent.getService(
                        this,
                        0,
                        intent,
                        0));
        // Posting again under the same id replaces the earlier notification; cancel uses this same
        // id.
        NotificationManagerCompat
                .from(this)
                .notify(ActiveNotificationService.class.getName().hashCode(), builder.build());
    }

    private static String getAppType() {
        return "theme";
    }

    /**
     * With create true, FLAG_CANCEL_CURRENT replaces any existing PendingIntent; with false,
     * FLAG_NO_CREATE returns null when none exists, which cancel uses to test whether an alarm is
     * pending. Both use request code 0 and ACTION_SHOW, so they match the same PendingIntent.
     */
    private static PendingIntent getSchedule(boolean create) {
        Intent intent = new Intent(App.getContext(), ActiveNotificationService.class);
        intent.setAction(ACTION_SHOW);
        return PendingIntent.getService(
                App.getContext(),
                0,
                intent,
                create
                        ? PendingIntent.FLAG_CANCEL_CURRENT
                        : PendingIntent.FLAG_NO_CREATE);
    }

    /**
     * Each call made before the show cancels the previous PendingIntent and sets a new alarm, so
     * the show time moves to five hours after the latest call.
     */
    public static void trySchedule() {
        if (!getSp().getBoolean("shown", false)) {
            Tracker.onEvent(App.getContext(), EVENT_CATEGORY, "schedule");
            PendingIntent pendingIntent = getSchedule(true);
            AlarmManager alarmManager = (AlarmManager) App.getContext().getSystemService(ALARM_SERVICE);

            // Five hours from now. RTC does not wake the device, so the alarm may fire later.
            alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 5 * AlarmManager.INTERVAL_HOUR, pendingIntent);

            // Announces the scheduling to receivers of this action, with this package name as the
            // "source" extra.
            Intent cancelIntent = new Intent("kika.theme.active_notification.cancel");
            cancelIntent.putExtra("source", App.getContext().getPackageName());
            App.getContext().sendBroadcast(cancelIntent);
        }
    }

    /**
     * When an alarm is pending it is cancelled and "shown" is set; cancelScheduled true sets
     * "shown" even with no alarm pending. The posted notification is removed in every case.
     */
    public static void cancel(boolean cancelScheduled) {
        Tracker.onEvent(App.getContext(), EVENT_CATEGORY, "cancel");
        PendingIntent pendingIntent = getSchedule(false);
        if (pendingIntent != null) {
            pendingIntent.cancel();
        }
        if (pendingIntent != null || cancelScheduled) {
            getSp().edit().putBoolean("shown", true).apply();
        }
        NotificationManagerCompat
                .from(App.getContext())
                .cancel(ActiveNotificationService.class.getName().hashCode());
    }

    /**
     * Private preference file holding "shown" and "shown.time".
     */
    public static SharedPreferences getSp() {
        return App.getContext().getSharedPreferences("active_notification_service", MODE_PRIVATE);
    }
}
