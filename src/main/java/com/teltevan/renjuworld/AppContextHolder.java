package com.teltevan.renjuworld;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

/**
 * Keeps the context, activity and main-thread handler that AppActivity sets up, for the SDK
 * managers that need them.
 */
public class AppContextHolder {
    /**
     * Created on first getInstance call and kept for the life of the process.
     */
    private static AppContextHolder instance;

    private Context context;
    private Activity activity;
    private Handler handler;

    public static AppContextHolder getInstance() {
        if (instance == null) {
            instance = new AppContextHolder();
        }
        return instance;
    }

    public void setup(Context context, Activity activity, Handler handler) {
        this.context = context;
        this.activity = activity;
        this.handler = handler;
    }

    /**
     * Null until AppActivity calls setup; NativeHelper and UMengSdkManager read it, so they must
     * run after setup.
     */
    public Context getContext() {
        return context;
    }
}
