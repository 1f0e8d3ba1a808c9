/*
 * Stand-in for the live-streaming SDK's licence set-up (the SDK and its licence server are not
 * here): the licence server always refuses, and the failed load reaches the observer on the main
 * thread, as the real load ends after setLicence returns.
 */
package com.tencent.live2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class V2TXLivePremier {
    private static V2TXLivePremierObserver observer;

    public abstract static class V2TXLivePremierObserver {
        public void onLicenceLoaded(int result, String reason) {
        }
    }

    public static void setLicence(Context context, String url, String key) {
        Log.i("V2TXLivePremier", "setLicence " + url);
        // Context and key are ignored; the SDK uses them.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (observer != null) {
                observer.onLicenceLoaded(-1, "licence refused");
            }
        });
    }

    public static void setObserver(V2TXLivePremierObserver licenceObserver) {
        observer = licenceObserver;
    }
}
