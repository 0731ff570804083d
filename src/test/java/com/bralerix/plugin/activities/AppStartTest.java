/*
 * Checks the start-up chain end to end in Robolectric. App has stored its context. The launch
 * intent points at SplashActivity, which finishes after starting GameCenterActivity. That screen
 * then lists the two bundled games in resource order.
 */
package com.bralerix.plugin.activities;

import android.app.Application;
import android.content.Intent;
import android.widget.ListAdapter;

import com.bralerix.plugin.managers.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherOpensGameCenterShowingTheGames() {
        Application app = RuntimeEnvironment.getApplication();
        // Fails if App.onCreate did not run or if the manifest names another Application class.
        assertTrue(App.getContext() instanceof App);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GameCenterActivity.class.getName(), next.getComponent().getClassName());

        ListAdapter rows = Robolectric.buildActivity(GameCenterActivity.class, next).setup().get().getListAdapter();
        // The expected count and order mirror the game_packages array, so editing that resource
        // means editing these asserts.
        assertEquals(2, rows.getCount());
        assertEquals("com.ikeyboard.theme.RoseSkull", rows.getItem(0));
        assertEquals("com.emoji.pop.blitz", rows.getItem(1));
    }
}
