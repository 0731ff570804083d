/*
 * Keeps the state used by pushes to silent users: the time the app was last used, a rotating index
 * 0 to 3 that chooses one of four title, subtitle and icon sets, and "notified" flags for days 2,
 * 5, 7 and 8. Everything is stored through SharedPreferencesUtils; the index is also cached in a
 * static field, loaded lazily and dropped after each update so the next read reloads it. The
 * getters return the set for the current index, and updateLastResIndex moves to the next one.
 */
package com.bralerix.plugin.utils;

import android.content.Context;

import com.ikeyboard.theme.RoseSkull.R;
import com.bralerix.plugin.kika.utils.SharedPreferencesUtils;
import com.smartcross.app.LOG;

/**
 * silent users push utils :
 * 1. update last used app time.
 * 2. set has notified marks
 * 3. rotate title, subtitle and icon resources
 */
public class SilentPushUtils {
    /**
     * -1 means not yet loaded; the value is shared by every call in the process.
     */
    private static int sLastResIndex = -1;

    public static void setLastUsedTime(Context context) {
        if (context != null) {
            // Stores epoch milliseconds; the logged value comes from a second clock read and may
            // differ slightly.
            SharedPreferencesUtils.setSharedPreferences(context, "app_last_used_time", System.currentTimeMillis());
            LOG.e("setLastUsedTime:" + System.currentTimeMillis());
        }
    }

    public static long getLastUsedTime(Context context) {
        if (context == null)
            return 0;
        return SharedPreferencesUtils.getSharedPreferencesLong(context, "app_last_used_time");
    }

    private static int getLastResIndex(Context context) {
        if (context == null)
            return 0;
        // Loaded once, then served from the cache until clearsLastResIndex resets it.
        if (sLastResIndex == -1)
            sLastResIndex = SharedPreferencesUtils.getSharedPreferencesInt(context, "sp_last_res_index");
        return sLastResIndex;
    }

    private static void clearsLastResIndex() {
        sLastResIndex = -1;
    }

    public static void updateLastResIndex(Context context) {
        if (context != null) {
            int count = 4;// resource item count
            // Example: stored index 3 becomes (3 + 1) % 4 = 0, wrapping to the first set; clearing
            // the cache afterwards makes the next getter re-read the new value instead of the old
            // one.
            SharedPreferencesUtils.setSharedPreferencesInt(context, "sp_last_res_index", (getLastResIndex(context) + 1) % count);
            clearsLastResIndex();
        }
    }

    public static int getTitleRes(Context context) {
        if (context == null)
            return 0;
        int index = getLastResIndex(context);
        int titleRes;
        // Index 0 and any value outside 1 to 3 fall to the first set; a null context returns 0,
        // which is not a resource id.
        switch (index) {
            case 1:
                titleRes = R.string.silent_users_title_2;
                break;
            case 2:
                titleRes = R.string.silent_users_title_3;
                break;
            case 3:
                titleRes = R.string.silent_users_title_4;
                break;
            default:
                titleRes = R.string.silent_users_title_1;
                break;
        }
        return titleRes;
    }

    public static int getContentRes(Context context) {
        if (context == null)
            return 0;
        int index = getLastResIndex(context);
        int contentRes;
        switch (index) {
            case 1:
                contentRes = R.string.silent_users_subtitle_2;
                break;
            case 2:
                contentRes = R.string.silent_users_subtitle_3;
                break;
            case 3:
                contentRes = R.string.silent_users_subtitle_4;
                break;
            default:
                contentRes = R.string.silent_users_subtitle_1;
                break;
        }
        return contentRes;
    }

    public static int getIconRes(Context context) {
        if (context == null)
            return 0;
        int index = getLastResIndex(context);
        int iconRes;
        switch (index) {
            case 1:
                iconRes = R.drawable.silent_push_icon_index_2;
                break;
            case 2:
                iconRes = R.drawable.silent_push_icon_index_3;
                break;
            case 3:
                iconRes = R.drawable.silent_push_icon_index_4;
                break;
            default:
                iconRes = R.drawable.silent_push_icon_index_1;
                break;
        }
        return iconRes;
    }

    // mark had notified this day
    public static void markNotifiedDays(Context context, boolean hasNotified, int days) {
        if (context == null)
            return;
        String keyName = null;
        // Only days 2, 5, 7 and 8 have keys; any other value leaves keyName null and nothing is
        // written.
        switch (days) {
            case 2:
                keyName = "sp_has_notified_two_days";
                break;
            case 5:
                keyName = "sp_has_notified_five_days";
                break;
            case 7:
                keyName = "sp_has_notified_seven_days";
                break;
            case 8:
                keyName = "sp_has_notified_eight_days";
                break;
            default:
                break;
        }

        if (keyName != null) {
            SharedPreferencesUtils.setSharedPreferences(context, keyName, hasNotified);
            // Each successful mark also sets the cleared-marks flag back to false.
            markHasClearedMarks(context, false);
        }
    }


    // has notified this day-1/2/3...
    public static boolean hasNotifiedDays(Context context, int days) {
        if (context == null)
            return false;
        String keyName = null;
        switch (days) {
            case 2:
                keyName = "sp_has_notified_two_days";
                break;
            case 5:
                keyName = "sp_has_notified_five_days";
                break;
            case 7:
                keyName = "sp_has_notified_seven_days";
                break;
            case 8:
                keyName = "sp_has_notified_eight_days";
                break;
            default:
                break;
        }

        // Unsupported day values answer false.
        return keyName != null && SharedPreferencesUtils.getSharedPreferencesBoolean(context, keyName, false);
    }

    private static void markHasClearedMarks(Context context, boolean hasCleared) {
        if (context != null)
            SharedPreferencesUtils.setSharedPreferencesBoolean(context, "sp_has_cleared_marks", hasCleared);
    }
}
