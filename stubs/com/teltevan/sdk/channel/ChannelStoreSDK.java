/*
 * Stand-in for a channel's store SDK (its sign-in and billing services are not rebuilt here):
 * login is refused, payment answers unpaid, exit closes the game, and each call logs what it was
 * given.
 */
package com.teltevan.sdk.channel;

import android.app.Activity;
import android.util.Log;

import com.teltevan.sdk.api.AndroidSDKBase;

public class ChannelStoreSDK extends AndroidSDKBase {
    private static final String TAG = "ChannelStoreSDK";
    private final Activity activity;
    private final String channel;

    public ChannelStoreSDK(Activity activity, String channel) {
        this.activity = activity;
        this.channel = channel;
    }

    @Override
    public void InitChannelSDK() {
        Log.i(TAG, channel + " InitChannelSDK");
    }

    @Override
    public void Exit() {
        Log.i(TAG, channel + " Exit");
        activity.finish();
    }

    @Override
    public void Logout() {
        Log.i(TAG, channel + " Logout");
    }

    @Override
    public void Login(String param) {
        Log.i(TAG, channel + " Login " + param + ": refused, no store sign-in here");
    }

    @Override
    public void Pay(int channelId, String arg1, String arg2, String arg3, String param, String arg5,
                    String amount, String arg7, String productName, String productDesc, String arg10,
                    String arg11, String arg12, String arg13, String arg14, String arg15, String extraInfo) {
        Log.i(TAG, channel + " Pay " + channelId + " param=" + param + " amount=" + amount
                + " productName=" + productName + " productDesc=" + productDesc
                + " extraInfo=" + extraInfo + ": unpaid, no store billing here");
    }

    @Override
    public void StartAntiAddiction(String param) {
        Log.i(TAG, channel + " StartAntiAddiction " + param);
    }
}
