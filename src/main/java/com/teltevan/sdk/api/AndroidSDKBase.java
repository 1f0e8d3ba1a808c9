package com.teltevan.sdk.api;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * Base of the channel SDKs; also relays the WeChat results that the WXEntryActivity classes
 * receive to the script.
 */
public abstract class AndroidSDKBase implements IAndroidSDK {

    public static void OnWxLoginDone(String code) {
        // An empty code reaches the script as ''.
        emit("wxLoginRespCode", code);
    }

    public static void OnWxShareDone(String result) {
        emit("wxShareRespCode", result);
    }

    private static void emit(final String event, final String value) {
        ((Cocos2dxActivity) Cocos2dxActivity.getContext()).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("cc.director.emit('" + event + "','" + value + "');");
            }
        });
    }
}
