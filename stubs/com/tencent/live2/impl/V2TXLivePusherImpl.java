/*
 * Stand-in for the live-streaming SDK's pusher (a native encoder, camera and microphone, not
 * rebuilt here): it logs each call; its licence server always refuses, so startPush returns -5.
 */
package com.tencent.live2.impl;

import android.content.Context;
import android.util.Log;

import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Only logs each call, capturing and sending nothing; startPush always returns -5, where the SDK's
 * pusher returns 0 once a push starts.
 */
public class V2TXLivePusherImpl implements V2TXLivePusher {
    private static final String TAG = "V2TXLivePusher";
    private static final int ERROR_LICENCE_REFUSED = -5;

    public V2TXLivePusherImpl(Context context, V2TXLiveDef.V2TXLiveMode mode) {
    }

    @Override
    public void setAudioQuality(V2TXLiveDef.V2TXLiveAudioQuality quality) {
        Log.i(TAG, "setAudioQuality " + quality);
    }

    @Override
    public void setRenderView(TXCloudVideoView view) {
        Log.i(TAG, "setRenderView view " + view.getId());
    }

    @Override
    public void startCamera(boolean frontCamera) {
        Log.i(TAG, "startCamera " + frontCamera);
    }

    @Override
    public int startPush(String url) {
        Log.i(TAG, "startPush " + url + " refused: no licence");
        return ERROR_LICENCE_REFUSED;
    }

    @Override
    public void startMicrophone() {
        Log.i(TAG, "startMicrophone");
    }

    @Override
    public void stopMicrophone() {
        Log.i(TAG, "stopMicrophone");
    }

    @Override
    public void stopPush() {
        Log.i(TAG, "stopPush");
    }

    @Override
    public void stopCamera() {
        Log.i(TAG, "stopCamera");
    }
}
