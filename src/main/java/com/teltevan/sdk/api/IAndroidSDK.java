package com.teltevan.sdk.api;

/**
 * What AppActivity asks of a channel's store SDK. Pay's slots are the ones AppActivity.sdkPay
 * fills: the raw param, amount, productName, productDesc and the extra info; the rest it leaves
 * empty.
 */
public interface IAndroidSDK {
    void InitChannelSDK();

    void Exit();

    void Logout();

    void Login(String param);

    /**
     * channelId plus sixteen strings; param is the fifth, amount the seventh, productName the
     * ninth, productDesc the tenth, extraInfo the last.
     */
    void Pay(int channelId, String arg1, String arg2, String arg3, String param, String arg5,
             String amount, String arg7, String productName, String productDesc, String arg10,
             String arg11, String arg12, String arg13, String arg14, String arg15, String extraInfo);

    void StartAntiAddiction(String param);
}
