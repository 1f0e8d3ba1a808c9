package com.teltevan.renjuworld.camera;

import android.app.Activity;
import android.os.Handler;

/**
 * Camera preview helper; AppActivity hands it the activity, the preview size and the main-thread
 * handler at start-up.
 */
public class CameraPreviewer {
    private static CameraPreviewer instance;

    private Activity activity;
    private int width;
    private int height;
    private Handler handler;

    public static CameraPreviewer getInstance() {
        if (instance == null) {
            instance = new CameraPreviewer();
        }
        return instance;
    }

    public void init(Activity activity, int width, int height, Handler handler) {
        this.activity = activity;
        this.width = width;
        this.height = height;
        this.handler = handler;
    }
}
