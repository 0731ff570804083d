/*
 * Installs a home-screen shortcut to GameCenterActivity through the launcher install broadcast,
 * with an icon composed by ShortCutLauncherIconUtils from DataCenter's game list. Before
 * installing, hasShortcut looks the title up in the default launcher's favorites content provider,
 * whose authority it finds by scanning the launcher's providers for a permission containing
 * "READ_SETTINGS". Any failure to find or query that provider counts as the shortcut already
 * existing, so addShortCut then sends nothing. After sending, a flag is stored in the default
 * shared preferences, and isAddShortCut reads it back.
 */
package com.bralerix.plugin.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.ikeyboard.theme.RoseSkull.R;
import com.bralerix.plugin.activities.GameCenterActivity;
import com.bralerix.plugin.managers.App;
import com.bralerix.plugin.managers.DataCenter;
import com.smartcross.app.LOG;
import com.smartcross.app.Tracker;

/**
 * 判断并添加桌面快捷方式，以及查找系统是否存在该快捷方式
 */
public class ShortCutHelper {
    /**
     * add shortcut（not support on some Andriod phone）
     *
     * @param appName app名称以及快捷方式的名称
     */
    public static void addShortCut(Context context, String appName) {
        // hasShortcut also returns true when the launcher cannot be queried, so no broadcast is
        // sent in that case either.
        if (hasShortcut(context, appName)) {
            LOG.i("This app has create shortcut");
            return;
        }

        Intent shortcutIntent = new Intent();

        shortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");

        // Asks the launcher not to add a second shortcut with the same name.
        shortcutIntent.putExtra("duplicate", false);

        // 图标名称
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);

        // 图标意图
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, getTargetIntent());

        // When the game list is null or empty the icon is the plain background drawable.
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, ShortCutLauncherIconUtils.getGameIconBitmap(context, DataCenter.getInstance().getGameApkInfos()));

        // 发送广播以安装app
        context.sendBroadcast(shortcutIntent);
        // The broadcast returns no result, so the flag records that the request was sent, not that
        // the launcher added it.
        Tracker.onEvent(context, "shortcut", "shortcut_add");
        ShortCutHelper.saveBooleanToDefaultPref(context, context.getString(R.string.preference_key_shortcut_isadd),
                true);
    }

    /**
     * get the launcher intent
     */
    private static Intent getTargetIntent() {
        // 图标目标，即创建该快捷方式的意图

        Intent targetIntent = new Intent("android.intent.action.MAIN");

        targetIntent.setClass(App.getContext(), GameCenterActivity.class);

        // This extra travels inside the shortcut intent and reaches GameCenterActivity each time
        // the shortcut is tapped.
        targetIntent.putExtra("launch_from", 1);

        return targetIntent;

    }

    /**
     * check app has shortcut or not
     *
     * @return true has shortcut otherwise not
     */
    public static boolean hasShortcut(Context context, String appName) {
        // Declared outside the try so the finally block can close it on every path.
        Cursor cursor = null;
        try {
            String authority = getAuthorityFromPermission(context, "READ_SETTINGS");

            // launcher cannot be queried, treat the shortcut as existing
            if (authority == null) return true;
            // Queries only the title column with title=? bound to appName, so only an exact title
            // match counts.
            Uri CONTENT_URI = Uri.parse("content://" + authority + "/favorites?notify=true");
            cursor = context.getContentResolver().query(
                    CONTENT_URI,
                    new String[]{"title"},
                    "title=?",
                    new String[]{appName},
                    null);
            if (cursor != null && cursor.getCount() > 0) {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a refused query, answers true.
            return true;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
        // Reached when the query returned null or zero rows.
        return false;
    }

    /**
     * Matches by substring, so any permission name containing the given text matches; the first
     * provider in the launcher's list whose read or write permission matches supplies the
     * authority. Errors while reading the package are swallowed and give null.
     */
    private static String getAuthorityFromPermission(Context context, String permission)
            throws Exception {
        if (TextUtils.isEmpty(permission)) {
            return null;
        }
        if (TextUtils.isEmpty(permission) || context == null) {
            return null;
        }
        String defaultLauncher = getDefaultLauncher(context);
        if (TextUtils.isEmpty(defaultLauncher)) {
            return null;
        }

        try {
            PackageInfo packInfo = context.getPackageManager().getPackageInfo(defaultLauncher, PackageManager.GET_PROVIDERS);
            if (packInfo != null) {
                ProviderInfo[] providers = packInfo.providers;
                if (providers != null) {
                    for (ProviderInfo provider : providers) {
                        if (!TextUtils.isEmpty(provider.readPermission)) {
                            if (provider.readPermission.contains(permission)) {
                                return provider.authority;
                            }
                        }
                        if (!TextUtils.isEmpty(provider.writePermission)) {
                            if (provider.writePermission.contains(permission)) {
                                return provider.authority;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    private static String getDefaultLauncher(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            // A null result throws inside the try and ends as null.
            ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent,
                    0);
            // When resolution lands on the system package "android" rather than a launcher app,
            // null is returned so no provider lookup is attempted.
            return resolveInfo.activityInfo.packageName.equals("android") ? null : resolveInfo.activityInfo.packageName;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * check it was added shortcut
     */
    public static boolean isAddShortCut(Context context) {
        // Reads the flag written by addShortCut, false until a shortcut request has been sent.
        return ShortCutHelper.getBooleanFromDefaultPref(context, context.getString(R.string.preference_key_shortcut_isadd),
                false);
    }

    /**
     * get Boolean preference value
     */
    public static boolean getBooleanFromDefaultPref(Context context, String key, boolean defValue) {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        return preference.getBoolean(key, defValue);
    }

    /**
     * save Boolean preference
     */
    public static void saveBooleanToDefaultPref(Context context, String key, boolean value) {
        // apply writes to disk asynchronously; the in-memory value is visible at once to
        // getBooleanFromDefaultPref.
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }
}
