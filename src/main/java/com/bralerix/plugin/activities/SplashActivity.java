/*
 * Starts GameCenterActivity and finishes at once, so it never stays on the back stack; it sets no
 * layout of its own.
 */
package com.bralerix.plugin.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher screen: opens the game center and finishes.
 */
public class SplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, GameCenterActivity.class));
        finish();
    }
}
