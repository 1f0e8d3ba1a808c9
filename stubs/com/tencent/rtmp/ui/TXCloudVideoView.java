/*
 * Stand-in for the live-video SDK's render view (its renderer is native code, not rebuilt here):
 * a plain frame that the stand-in SDK names in its log when it renders into it.
 */
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
