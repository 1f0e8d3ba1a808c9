package com.teltevan.renjuworld.wxapi;

/**
 * App ids registered with the QQ and WeChat open platforms; a release fills them in.
 */
public class Constants {
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    /**
     * WXAPI registers the app under this id.
     */
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
}
