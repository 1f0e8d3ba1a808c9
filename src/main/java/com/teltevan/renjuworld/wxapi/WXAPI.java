package com.teltevan.renjuworld.wxapi;

import android.app.Activity;
import android.util.Log;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Registers the app with WeChat, so that WeChat can hand login and share results back to the
 * channel's WXEntryActivity.
 */
public class WXAPI {
    private static WXAPI instance;

    private IWXAPI api;

    public static WXAPI getInstance() {
        if (instance == null) {
            instance = new WXAPI();
        }
        return instance;
    }

    public void init(Activity activity, String channel) {
        Log.d("WXAPI", "init for channel " + channel);
        // true makes the SDK check WeChat's signature.
        api = WXAPIFactory.createWXAPI(activity, Constants.WX_APP_ID, true);
        // Registration must come before any login or share request to WeChat.
        api.registerApp(Constants.WX_APP_ID);
    }
}
