/*
 * Receives the results that the WeChat SDK sends back to the app and passes them to
 * AndroidSDKBase. onCreate builds the IWXAPI and hands it the launch intent, and onNewIntent does
 * the same for an intent delivered to a running instance. Each intent reaches onReq or onResp, and
 * both of them finish the activity.
 */
package com.teltevan.renjuworld.tencent.wxapi;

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

    private IWXAPI  _api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        _api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // handleIntent calls back into onReq or onResp on this activity, because this activity is
        // passed as the handler.
        _api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the intent that is being handled now.
        setIntent(intent);
        _api.handleIntent(intent, this);
    }

    @Override
    public void onResp(BaseResp resp) {
        System.out.println("BaseResp.ErrCode:"+resp.errCode);
        // Both flags are read before the error check; a failed or cancelled login answers with an
        // empty code, and a share with its error code.
        Boolean isAuth = resp.getType() == ConstantsAPI.COMMAND_SENDAUTH;
        Boolean isShare = resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX;
        if(resp.errCode == BaseResp.ErrCode.ERR_OK) {
            if (isAuth) {
                String code = ((SendAuth.Resp) resp).code;
                // A successful login whose code is null sends no callback at all.
                if(code!=null)
                    AndroidSDKBase.OnWxLoginDone(code);
            } else if(isShare){
                AndroidSDKBase.OnWxShareDone("0");
            }
        } else if(isAuth){
            AndroidSDKBase.OnWxLoginDone("");
        } else if(isShare){
            // A share reports "0" on success and otherwise the error code as a decimal string, for
            // example "-2".
            AndroidSDKBase.OnWxShareDone(String.valueOf(resp.errCode));
        }

        if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
            String.format("openid=%s\nextMsg=%s\nerrStr=%s", launchMiniProResp.openId, launchMiniProResp.extMsg, launchMiniProResp.errStr);
        }

        // Runs after every response, whatever its type, so the activity never outlives one result.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }
}
