/*
 * Stand-in for the QQ SDK's entry point (a sign-in service, not served here). Its service knows
 * one account, the one a test's own call registers, under the keys the QQ service answers with
 * (openid, access_token, expires_in, unionid, nickname, gender, figureurl_qq_2); a request that
 * it cannot answer from that account gets onError. Shares are logged, as no QQ client is here.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private static final String TAG = "Tencent";
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static JSONObject account;

    private final QQToken token = new QQToken();

    public static void registerAccount(JSONObject registered) {
        account = registered;
    }

    /** Answers a request with these keys of the account whose access token the request carries. */
    public static void reply(QQToken token, IUiListener listener, String... keys) {
        JSONObject answer = new JSONObject();
        try {
            if (account == null || (token != null
                    && !account.getString("access_token").equals(token.getAccessToken()))) {
                throw new JSONException("no account for this request");
            }
            for (String key : keys) {
                answer.put(key, account.getString(key));
            }
        } catch (JSONException e) {
            listener.onError(new UiError(-1, e.getMessage()));
            return;
        }
        listener.onComplete(answer);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public static void setIsPermissionGranted(boolean granted) {
        Log.i(TAG, "setIsPermissionGranted " + granted);
    }

    public static boolean isSupportShareToQQ(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        reply(null, listener, "openid", "access_token", "expires_in");
    }

    public void logout(Context context) {
        token.setAccessToken(null, null);
        token.setOpenId(null);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public QQToken getQQToken() {
        return token;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        // Never calls the listener, unlike the QQ SDK, which reports each share's outcome to it.
        Log.i(TAG, "shareToQQ " + params);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        Log.i(TAG, "shareToQzone " + params);
    }
}
