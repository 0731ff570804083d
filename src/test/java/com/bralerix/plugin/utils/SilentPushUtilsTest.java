/*
 * Checks three small stores that SilentPushUtils keeps in the default shared preferences: a
 * last-used timestamp, a rotating index that picks one of four title, subtitle and icon sets, and
 * per-day notified flags.
 */
package com.bralerix.plugin.utils;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ikeyboard.theme.RoseSkull.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SilentPushUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void lastUsedTimeIsZeroUntilWritten() {
        assertEquals(0, SilentPushUtils.getLastUsedTime(app));
        // The stored time must fall between readings taken just before and just after the write.
        long before = System.currentTimeMillis();
        SilentPushUtils.setLastUsedTime(app);
        long written = SilentPushUtils.getLastUsedTime(app);
        assertTrue(written >= before && written <= System.currentTimeMillis());
    }

    @Test
    public void resourcesRotateThroughFourSetsAndWrap() {
        int[] titles = {R.string.silent_users_title_1, R.string.silent_users_title_2,
                R.string.silent_users_title_3, R.string.silent_users_title_4};
        int[] contents = {R.string.silent_users_subtitle_1, R.string.silent_users_subtitle_2,
                R.string.silent_users_subtitle_3, R.string.silent_users_subtitle_4};
        int[] icons = {R.drawable.silent_push_icon_index_1, R.drawable.silent_push_icon_index_2,
                R.drawable.silent_push_icon_index_3, R.drawable.silent_push_icon_index_4};
        // Five rounds cover indices 0 to 3 and the wrap back. On the fifth round i % 4 = 0, so
        // after four updates the first set must return.
        for (int i = 0; i < 5; i++) {
            assertEquals(titles[i % 4], SilentPushUtils.getTitleRes(app));
            assertEquals(contents[i % 4], SilentPushUtils.getContentRes(app));
            assertEquals(icons[i % 4], SilentPushUtils.getIconRes(app));
            SilentPushUtils.updateLastResIndex(app);
        }
    }

    @Test
    public void notifiedDaysAreKeptPerDayForTwoFiveSevenAndEightOnly() {
        // Only days 2, 5, 7 and 8 are tracked; each starts unset and reads as set after marking.
        for (int day : new int[]{2, 5, 7, 8}) {
            assertFalse(SilentPushUtils.hasNotifiedDays(app, day));
            SilentPushUtils.markNotifiedDays(app, true, day);
            assertTrue(SilentPushUtils.hasNotifiedDays(app, day));
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Counting all preference entries shows that marking the untracked day 3 writes no key at
        // all.
        int written = prefs.getAll().size();
        SilentPushUtils.markNotifiedDays(app, true, 3);
        assertEquals(written, prefs.getAll().size());
        assertFalse(SilentPushUtils.hasNotifiedDays(app, 3));
    }

    @Test
    public void nullContextReadsNothing() {
        // A null context must neither throw nor persist anything, and the getters fall back to 0
        // or false.
        SilentPushUtils.markNotifiedDays(null, true, 2);
        assertFalse(SilentPushUtils.hasNotifiedDays(null, 2));
        assertEquals(0, SilentPushUtils.getLastUsedTime(null));
        assertEquals(0, SilentPushUtils.getTitleRes(null));
    }
}
