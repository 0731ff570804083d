/*
 * Drives ShortCutHelper against a fake home-screen app. installLauncher registers a package with a
 * home activity and a favorites provider whose rows are the given titles. addShortCut is expected
 * to look the title up there and send the install-shortcut broadcast only when a launcher exists
 * and no favorite matches. The attempt is recorded so that isAddShortCut reports it afterwards.
 */
package com.bralerix.plugin.utils;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bralerix.plugin.activities.GameCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShortCutHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Plays the default launcher's favorites provider, which holds the given titles. */
    public static class Favorites extends ContentProvider {
        /**
         * installLauncher sets this after the provider is created; query throws
         * NullPointerException while it is still null.
         */
        List<String> titles;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Only args[0], the title looked up, decides a match. A match yields one row and no
            // match yields an empty cursor, which hasShortcut must read as absent.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (titles.contains(args[0])) {
                cursor.addRow(args);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private void installLauncher(String... titles) {
        ProviderInfo provider = new ProviderInfo();
        provider.packageName = "test.launcher";
        provider.name = Favorites.class.getName();
        provider.authority = "test.launcher.settings";
        provider.readPermission = "test.launcher.permission.READ_SETTINGS";
        PackageInfo launcher = new PackageInfo();
        launcher.packageName = provider.packageName;
        launcher.providers = new ProviderInfo[]{provider};
        shadowOf(app.getPackageManager()).installPackage(launcher);
        // This entry ties the fake package to ACTION_MAIN with CATEGORY_HOME, so resolving the
        // home intent yields the launcher whose provider is queried.
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = provider.packageName;
        home.activityInfo.name = "Home";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        // Registers the provider under its authority before handing it the titles. create runs
        // onCreate first, so titles is set only afterwards.
        Robolectric.buildContentProvider(Favorites.class).create(provider).get().titles = Arrays.asList(titles);
    }

    @Test
    public void addShortCut_sendsInstallBroadcastWhenLauncherHasNone() {
        // A launcher whose favorites lack "Games" lets the broadcast go out.
        installLauncher("Other");
        ShortCutHelper.addShortCut(app, "Games");

        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", sent.getAction());
        assertEquals("Games", sent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent target = sent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(GameCenterActivity.class.getName(), target.getComponent().getClassName());
        // The shortcut's target must carry launch_from = 1; the 0 passed here is only the default
        // returned when the extra is absent.
        assertEquals(1, target.getIntExtra("launch_from", 0));
        assertEquals(192, ((Bitmap) sent.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON)).getWidth());
        assertEquals("shortcut: shortcut_add", ShadowLog.getLogsForTag("Tracker").get(0).msg);
        assertTrue(ShortCutHelper.isAddShortCut(app));
    }

    @Test
    public void addShortCut_sendsNothingWithoutLauncherOrWithMatchingFavorite() {
        // With no home activity resolved, nothing may be sent.
        ShortCutHelper.addShortCut(app, "Games");
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());

        // Once the favorites already hold the title, hasShortcut is true and the broadcast is
        // suppressed.
        installLauncher("Games");
        assertTrue(ShortCutHelper.hasShortcut(app, "Games"));
        ShortCutHelper.addShortCut(app, "Games");
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        // Neither skipped call counts as added.
        assertFalse(ShortCutHelper.isAddShortCut(app));
    }
}
