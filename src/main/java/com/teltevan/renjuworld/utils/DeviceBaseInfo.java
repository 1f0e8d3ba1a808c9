package com.teltevan.renjuworld.utils;

import android.app.Activity;

/**
 * Device information helper; AppActivity hands it the activity at start-up.
 */
public class DeviceBaseInfo {
    private static DeviceBaseInfo instance;

    private Activity activity;

    public static DeviceBaseInfo getInstance() {
        if (instance == null) {
            instance = new DeviceBaseInfo();
        }
        return instance;
    }

    public void init(Activity activity) {
        this.activity = activity;
    }
}
