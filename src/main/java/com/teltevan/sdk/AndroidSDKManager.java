package com.teltevan.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.teltevan.sdk.api.IAndroidSDK;
import com.teltevan.sdk.channel.ChannelStoreSDK;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates the store SDK of the channel the app was built for. AppActivity reports its lifecycle
 * here too; the channel SDKs here take no lifecycle events, so those calls end here.
 */
public class AndroidSDKManager {
    /**
     * One SDK per channel name; a second onCreate for the same channel replaces the entry.
     */
    private static final Map<String, IAndroidSDK> sdks = new HashMap<>();

    /** A named channel gets its store SDK; an empty one gets none. */
    public static void onCreate(Bundle savedInstanceState, Activity activity, String channel) {
        if (!TextUtils.isEmpty(channel)) {
            sdks.put(channel, new ChannelStoreSDK(activity, channel));
        }
    }

    public static IAndroidSDK getAndroidSDK(String channel) {
        // Null for a channel that onCreate never stored, including an empty one.
        return sdks.get(channel);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static void onBackPressed() {
    }

    public static void onDestroy() {
    }

    public static void onNewIntent(Intent intent) {
    }

    public static void onPause() {
    }

    public static void onRestart() {
    }

    public static void onResume() {
    }

    public static void onStart() {
    }

    public static void onStop() {
    }
}
