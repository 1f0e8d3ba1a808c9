package com.teltevan.renjuworld;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the splash-ad screen: no ad network is here, so it closes itself at once and the
 * game shows again.
 */
public class SplashADActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("SplashADActivity", "no ad network here, closing");
        // Finishing in onCreate means nothing is drawn, and the activity below resumes at once.
        finish();
    }
}
