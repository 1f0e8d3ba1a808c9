package com.teltevan.renjuworld;

import android.app.Activity;

/**
 * Voice recording helper; AppActivity hands it the activity at start-up.
 */
public class VoiceManager {
    private static VoiceManager instance;

    private Activity activity;

    public static VoiceManager getInstance() {
        if (instance == null) {
            instance = new VoiceManager();
        }
        return instance;
    }

    public void init(Activity activity) {
        this.activity = activity;
    }
}
