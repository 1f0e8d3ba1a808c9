/*
 * Lazily created singleton around UMeng's UMConfigure. Both calls read the application context
 * from AppContextHolder, so AppContextHolder.setup must have run before either one.
 */
package com.teltevan.renjuworld;

import com.umeng.commonsdk.UMConfigure;

/**
 * UMeng statistics: pre-initialised at start-up and initialised by AppActivity.initSDK.
 */
public class UMengSdkManager {
    private static final String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";

    private static UMengSdkManager instance;

    public static UMengSdkManager getInstance() {
        if (instance == null) {
            instance = new UMengSdkManager();
        }
        return instance;
    }

    public void preInit(String channel) {
        UMConfigure.preInit(AppContextHolder.getInstance().getContext(), UMENG_APP_KEY, channel);
    }

    /**
     * Uses the same app key and channel that preInit was given, and registers the device type as a
     * phone.
     */
    public void init(String channel) {
        UMConfigure.init(AppContextHolder.getInstance().getContext(), UMENG_APP_KEY, channel,
                UMConfigure.DEVICE_TYPE_PHONE, null);
    }
}
