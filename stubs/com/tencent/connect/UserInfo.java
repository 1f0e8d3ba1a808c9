/*
 * Stand-in for the QQ SDK's profile request (a sign-in service, not served here): answered by
 * the stand-in service in Tencent for the token's account.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        Tencent.reply(token, listener, "nickname", "gender", "figureurl_qq_2");
    }
}
