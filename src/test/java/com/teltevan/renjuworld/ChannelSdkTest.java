/*
 * Robolectric tests of how AppActivity's SDK calls reach the channel store SDK and how WeChat
 * results come back. Store calls are read back from the ChannelStoreSDK log, and script events
 * from the JS bridge log. ShadowTamperChecker lets each launch pass the signature check.
 */
package com.teltevan.renjuworld;

import static com.teltevan.renjuworld.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.Signature;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTamperChecker.class)
public class ChannelSdkTest {

    @Test
    public void sdkCallsReachTheChannelSdkAndNoneWithoutChannel() {
        AppActivity activity = launch().get();
        AppActivity.sdkLogin(1);
        AppActivity.sdkLogout();
        AppActivity.startAntiAddiction("age");
        AppActivity.sdkExitApp();
        // The log must show the four calls in the order made, with login refused; exit also
        // finishes the activity.
        assertEquals(List.of("huawei Login 123: refused, no store sign-in here", "huawei Logout",
                "huawei StartAntiAddiction age", "huawei Exit"), logs("ChannelStoreSDK"));
        assertTrue(activity.isFinishing());

        // Blanking the ChannelData metadata and launching again leaves the channel empty, so
        // AndroidSDKManager.onCreate registers no SDK and the later calls add no lines, keeping
        // the count at four.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.teltevan.renjuworld").applicationInfo.metaData.putString("ChannelData", "");
        launch();
        AppActivity.sdkLogin(1);
        AppActivity.sdkExitApp();
        AppActivity.sdkPay(1, "{}");
        assertEquals(4, logs("ChannelStoreSDK").size());
    }

    @Test
    public void sdkPayHandsOnParsedOrRawParamAndIsUnpaid() {
        launch();
        AppActivity.setExtraInfo("server=3");
        // The JSON param is passed on raw as well as split into amount, productName and
        // productDesc, the last taken from the productDes key, together with the extraInfo set
        // just before.
        AppActivity.sdkPay(1, "{\"amount\":\"6\",\"productName\":\"gems\",\"productDes\":\"60 gems\"}");
        AppActivity.sdkPay(2, "raw");
        AppActivity.sdkPay(11, "raw");
        AppActivity.sdkPay(1, "{\"amount\":\"6\",\"productDes\":\"60 gems\"}");
        String tail = " extraInfo=server=3: unpaid, no store billing here";
        // Per this expected log, ids 2 and 11 with a raw param get empty fields and an empty
        // extraInfo, while the last id-1 call keeps server=3.
        assertEquals(List.of(
                "huawei Pay 1 param={\"amount\":\"6\",\"productName\":\"gems\",\"productDes\":\"60 gems\"} amount=6 productName=gems productDesc=60 gems" + tail,
                "huawei Pay 2 param=raw amount= productName= productDesc= extraInfo=: unpaid, no store billing here",
                "huawei Pay 11 param=raw amount= productName= productDesc= extraInfo=: unpaid, no store billing here",
                "huawei Pay 1 param={\"amount\":\"6\",\"productDes\":\"60 gems\"} amount=6 productName= productDesc=" + tail),
                logs("ChannelStoreSDK"));
    }

    @Test
    public void signatureIsTheMd5OfThePackageCertificate() throws Exception {
        launch();
        // No certificate is on the package yet, so the signature is an empty string.
        assertEquals("", AppActivity.getSignature());
        // Any byte array serves as the certificate, since only its digest is compared.
        byte[] cert = {0x30, 0x03, 0x02, 0x01, 0x07};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.teltevan.renjuworld").signatures = new Signature[]{new Signature(cert)};
        // %032X on the unsigned digest gives two upper-case hex digits per byte with leading zeros
        // kept, the same form as AppInfoUtils' per-byte %02X.
        String md5 = String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(cert)));
        assertEquals(md5, AppActivity.getSignature());
    }

    @Test
    public void weChatEntriesRelayResultsAndAlwaysFinish() {
        launch();
        // Each of the three channel WXEntryActivity classes must relay the responses and finish
        // after every response and after a request.
        for (Class<? extends Activity> entry : List.of(com.teltevan.renjuworld.huawei.wxapi.WXEntryActivity.class,
                com.teltevan.renjuworld.nearme.gamecenter.wxapi.WXEntryActivity.class,
                com.teltevan.renjuworld.tencent.wxapi.WXEntryActivity.class)) {
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.code = "code-1";
            SendMessageToWX.Resp share = new SendMessageToWX.Resp();
            SendAuth.Resp failed = new SendAuth.Resp();
            failed.code = "code-2";
            failed.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
            SendMessageToWX.Resp cancelled = new SendMessageToWX.Resp();
            cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
            // Five responses yield four scripts per class. A successful login sends its code, and
            // a share sends its errCode, 0 or -2 when cancelled. Of the denied login and the empty
            // login, only one script with an empty code appears.
            for (BaseResp resp : List.of(auth, share, failed, new SendAuth.Resp(), cancelled)) {
                Activity activity = Robolectric.buildActivity(entry).create().get();
                ((IWXAPIEventHandler) activity).onResp(resp);
                assertTrue(activity.isFinishing());
            }
            Activity activity = Robolectric.buildActivity(entry).create().get();
            ((IWXAPIEventHandler) activity).onReq(new SendAuth.Req());
            assertTrue(activity.isFinishing());
        }
        List<String> each = List.of("cc.director.emit('wxLoginRespCode','code-1');", "cc.director.emit('wxShareRespCode','0');",
                "cc.director.emit('wxLoginRespCode','');", "cc.director.emit('wxShareRespCode','-2');");
        // nCopies repeats the four expected scripts once per entry class, in the order the classes
        // ran.
        assertEquals(Collections.nCopies(3, each).stream().flatMap(List::stream).toList(), scripts());
    }
}
