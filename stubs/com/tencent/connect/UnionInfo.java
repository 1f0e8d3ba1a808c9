/*
 * Stand-in for the QQ SDK's union id request (a sign-in service, not served here): answered by
 * the stand-in service in Tencent for the token's account.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class UnionInfo {
    private final QQToken token;

    public UnionInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUnionId(IUiListener listener) {
        Tencent.reply(token, listener, "unionid");
    }
}
