/*
 * Receives the WeChat OpenSDK's callbacks and forwards login and share results to AndroidSDKBase.
 * onCreate builds the API object and hands it the launching intent, and onNewIntent does the same
 * for a reused instance. Both make handleIntent dispatch to onReq or onResp. After either callback
 * runs, the activity finishes.
 */
package com.teltevan.renjuworld.huawei.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.teltevan.sdk.api.AndroidSDKBase;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Created in onCreate and reused by onNewIntent, so onNewIntent depends on onCreate having run
     * first.
     */
    private IWXAPI _api;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String APP_ID = "YOUR_WX_APP_ID"; // 专属于你的AppId
        _api = WXAPIFactory.createWXAPI(this, APP_ID, false);
        _api.handleIntent(this.getIntent(), this);
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls return this one and not the
        // launching intent.
        setIntent(intent);
        _api.handleIntent(intent, this);
    }

    @Override
    public void onResp(BaseResp resp) {
        System.out.println("BaseResp.ErrCode:" + resp.errCode);
        // A failed or cancelled login answers with an empty code, and a share with its error code.
        Boolean isAuth = (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH);
        Boolean isShare = (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX);

        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            if (isAuth) {
                String code = ((SendAuth.Resp) resp).code;
                // A successful login with a null code sends nothing, so the caller gets no login
                // callback at all.
                if (code != null) {
                    AndroidSDKBase.OnWxLoginDone(code);
                }
            } else if (isShare) {
                // A successful share is reported as the string "0", which matches what an error
                // code of ERR_OK would print.
                AndroidSDKBase.OnWxShareDone("0");
            }
        } else if (isAuth) {
            AndroidSDKBase.OnWxLoginDone("");
        } else if (isShare) {
            AndroidSDKBase.OnWxShareDone(String.valueOf(resp.errCode));
        }
        if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) resp;
            String msg = String.format("openid=%s\nextMsg=%s\nerrStr=%s", launchMiniProgramResp.openId, launchMiniProgramResp.extMsg, launchMiniProgramResp.errStr);
        }

        // Runs for every response type, including those that match neither branch above.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
        // Incoming requests are not acted on; the activity only closes.
        finish();
    }
}
