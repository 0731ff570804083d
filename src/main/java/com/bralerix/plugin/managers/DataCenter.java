/*
 * A lazily created singleton that builds the game list from the bundled string array
 * game_packages, one GameApkInfo per entry, in array order. Each call builds a new list. Resources
 * are read through App's stored context, so App.onCreate must have run first.
 */
package com.bralerix.plugin.managers;

import com.ikeyboard.theme.RoseSkull.R;
import com.bralerix.plugin.models.GameApkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the game list, which ships with the app as the string-array game_packages.
 */
public class DataCenter {
    private static DataCenter sInstance;

    public static synchronized DataCenter getInstance() {
        if (sInstance == null) {
            sInstance = new DataCenter();
        }
        return sInstance;
    }

    public List<GameApkInfo> getGameApkInfos() {
        List<GameApkInfo> infos = new ArrayList<>();
        for (String packageName : App.getContext().getResources().getStringArray(R.array.game_packages)) {
            infos.add(new GameApkInfo(packageName));
        }
        return infos;
    }
}
