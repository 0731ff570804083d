/*
 * Shows every game of DataCenter's list as a plain text row holding its package name. The rows are
 * built once in onCreate from a freshly built list and are not refreshed while the screen stays
 * open.
 */
package com.bralerix.plugin.activities;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.bralerix.plugin.managers.DataCenter;
import com.bralerix.plugin.models.GameApkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the games of DataCenter's list, one row each; the desktop shortcut opens it.
 */
public class GameCenterActivity extends ListActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> names = new ArrayList<>();
        for (GameApkInfo info : DataCenter.getInstance().getGameApkInfos()) {
            names.add(info.getPackageName());
        }
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }
}
