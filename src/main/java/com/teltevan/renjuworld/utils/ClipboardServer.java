/*
 * Lazily created singleton that only keeps the activity passed to init; getInstance creates it on
 * the first call and returns that same object afterwards.
 */
package com.teltevan.renjuworld.utils;

import android.app.Activity;

/**
 * Clipboard helper; AppActivity hands it the activity at start-up.
 */
public class ClipboardServer {
    private static ClipboardServer instance;

    private Activity activity;

    public static ClipboardServer getInstance() {
        if (instance == null) {
            instance = new ClipboardServer();
        }
        return instance;
    }

    public void init(Activity activity) {
        this.activity = activity;
    }
}
