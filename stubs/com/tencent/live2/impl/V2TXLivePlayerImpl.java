/*
 * Stand-in for the live-streaming SDK's player (a native decoder and renderer, not rebuilt here):
 * it logs what it plays and on which view.
 */
package com.tencent.live2.impl;

import android.content.Context;
import android.util.Log;

import com.tencent.live2.V2TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class V2TXLivePlayerImpl implements V2TXLivePlayer {
    private static final String TAG = "V2TXLivePlayer";

    public V2TXLivePlayerImpl(Context context) {
    }

    @Override
    public void setRenderView(TXCloudVideoView view) {
        Log.i(TAG, "setRenderView view " + view.getId());
    }

    @Override
    public int startLivePlay(String url) {
        Log.i(TAG, "startLivePlay " + url);
        return 0;
    }

    @Override
    public void stopPlay() {
        Log.i(TAG, "stopPlay");
    }
}
