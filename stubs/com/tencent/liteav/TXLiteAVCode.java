/*
 * Stand-in for the live-video SDK's result codes (the SDK is native code, not rebuilt here).
 */
package com.tencent.liteav;

public class TXLiteAVCode {
    public static final int ERR_ROOM_ENTER_FAIL = -3301;
}
