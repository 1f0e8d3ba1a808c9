/*
 * Stand-in for the live-streaming SDK's pusher interface (the SDK is native code, not rebuilt here).
 */
package com.tencent.live2;

import com.tencent.rtmp.ui.TXCloudVideoView;

public interface V2TXLivePusher {
    void setAudioQuality(V2TXLiveDef.V2TXLiveAudioQuality quality);

    void setRenderView(TXCloudVideoView view);

    void startCamera(boolean frontCamera);

    int startPush(String url);

    void startMicrophone();

    void stopMicrophone();

    void stopPush();

    void stopCamera();
}
