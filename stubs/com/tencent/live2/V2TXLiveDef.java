/*
 * Stand-in for the live-streaming SDK's definitions (the SDK is native code, not rebuilt here).
 */
package com.tencent.live2;

public class V2TXLiveDef {
    /**
     * Only the value the project uses; the SDK defines more.
     */
    public enum V2TXLiveAudioQuality {
        V2TXLiveAudioQualityDefault
    }

    public enum V2TXLiveMode {
        TXLiveMode_RTMP
    }
}
