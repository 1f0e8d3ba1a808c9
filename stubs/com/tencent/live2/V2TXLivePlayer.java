/*
 * Stand-in for the live-streaming SDK's player interface (the SDK is native code, not rebuilt here).
 */
package com.tencent.live2;

import com.tencent.rtmp.ui.TXCloudVideoView;

public interface V2TXLivePlayer {
    void setRenderView(TXCloudVideoView view);

    int startLivePlay(String url);

    void stopPlay();
}
