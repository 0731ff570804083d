/*
 * A test-only driver that follows activity starts in a loop. Each pass turns the current intent's
 * component into an Activity class, runs it through setup, prints its rows if it has a standard
 * list view, and then takes the next intent from Robolectric's record of started activities. The
 * loop ends when an activity starts nothing more.
 */
package com.bralerix.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric, as a launcher does: it resolves the app's MAIN /
 * LAUNCHER activity, launches it and each activity it starts in turn, and prints what each one
 * shows. It asserts nothing; run it with mvn -q test -Dtest=AppLaunch.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLaunch {
    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        while (intent != null) {
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            System.out.println(type.getSimpleName() + (activity.isFinishing() ? " (finished)" : " showing:"));
            ListView list = activity.findViewById(android.R.id.list);
            // An activity with no view of id android.R.id.list prints only its name.
            ListAdapter adapter = list == null ? null : list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                // Each row view is cast to TextView. This holds for simple_list_item_1 rows but
                // would throw for richer row layouts.
                System.out.println("  " + ((TextView) adapter.getView(i, null, list)).getText());
            }
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }
}
