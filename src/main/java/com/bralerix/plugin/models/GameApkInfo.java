/*
 * An immutable value that holds one game's package name, set once in the constructor.
 */
package com.bralerix.plugin.models;

/**
 * One game of the game list.
 */
public class GameApkInfo {
    private final String packageName;

    public GameApkInfo(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
