package com.teltevan.renjuworld.tencentapi;

import static com.teltevan.renjuworld.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;

import com.teltevan.renjuworld.AppActivity;
import com.teltevan.renjuworld.ShadowTamperChecker;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTamperChecker.class)
public class TencentAPITest {
    private AppActivity activity;

    @Before
    public void initAsInitSdkDoes() {
        // get() yields the AppActivity that the tests use for its cache directory and package
        // manager.
        activity = launch().get();
        TencentAPI.getInstance().init(activity);
    }

    private static void register(String... skip) throws Exception {
        // The nickname carries single quotes, which the login test expects escaped as \' inside
        // the single-quoted emit argument.
        JSONObject account = new JSONObject("{openid:'OPEN1',access_token:'TOKEN',expires_in:'7776000',"
                + "unionid:'UNION1',nickname:\"Li 'Bai'\",gender:'男',figureurl_qq_2:'http://q.qlogo.cn/1'}");
        // Each name in skip is removed from the account, so a later step that asks for that field
        // finds it missing.
        for (String key : skip) {
            account.remove(key);
        }
        Tencent.registerAccount(account);
    }

    @Test
    public void loginRunsTokenUnionIdAndProfileThenLogsOut() throws Exception {
        register();
        TencentAPI.login();
        // Exactly one emit is expected, carrying union id, picture URL, gender, nickname and open
        // id in that order.
        assertEquals(List.of("cc.director.emit('qqLoginRespCode','{\"qqUnionId\" :\"UNION1\", "
                + "\"figureurl_qq_2\" :\"http://q.qlogo.cn/1\", \"gender\" :\"男\", \"nickname\" :\"Li \\'Bai\\'\", "
                + "\"openId\" :\"OPEN1\"}');"), scripts());
        // Once the login flow has emitted, the session is expected to be invalid again.
        assertFalse(TencentAPI.mTencent.isSessionValid());

        TencentAPI.mTencent.setAccessToken("TOKEN", "60");
        TencentAPI.mTencent.setOpenId("OPEN1");
        TencentAPI.login();
        assertEquals(1, scripts().size());
    }

    @Test
    public void failedUnionIdOrProfileStepEmitsNothing() throws Exception {
        // One account lacks the union id and the other the nickname, so each run fails at a
        // different step. Neither run may emit anything.
        register("unionid");
        TencentAPI.login();
        register("nickname");
        TencentAPI.login();
        assertTrue(scripts().isEmpty());
    }

    @Test
    public void sharesReachQQAndQzoneEvenWhenTheImageCannotBeSaved() throws Exception {
        File image = new File(activity.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String json = "{title:'T',summary:'S',targetUrl:'http://t',imageUrl:'" + image + "',sceneType:";
        String saved = Environment.getExternalStorageDirectory() + "/ShareGame.jpg";
        // For share i, the first argument is i / 2 (0, 0, 1, 1) and sceneType is i % 2 (0, 1, 0,
        // 1). So sceneType 0 is expected to reach QQ and 1 Qzone. Argument 0 passes the original
        // image path, and argument 1 passes the copy saved as ShareGame.jpg.
        String[] expected = {"shareToQQ .*imageUrl=" + image + ".*", "shareToQzone .*imageUrl=\\[" + image + "].*",
                "shareToQQ .*imageLocalUrl=" + saved + ".*", "shareToQzone .*imageUrl=\\[" + saved + "].*"};
        for (int i = 0; i < 4; i++) {
            TencentAPI.share(i / 2, json + i % 2 + "}");
            // One Tencent log line comes before the shares, so share i brings the count to i + 2.
            // For example, i = 0 waits for 2 lines and checks index 1.
            int shares = i + 2;
            await(() -> logs("Tencent").size() == shares);
            assertTrue(logs("Tencent").get(shares - 1).matches(expected[i]));
        }
        assertTrue(new File(saved).length() > 0);
        // A share without imageUrl must log nothing. The sleep and the looper idle let any posted
        // work run before the count is checked to still be 5.
        TencentAPI.share(0, "{title:'T',sceneType:0}");
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, logs("Tencent").size());
        // Replacing ShareGame.jpg with a directory makes saving fail. The share must still reach
        // QQ with imageLocalUrl set to that path, as in expected[2].
        new File(saved).delete();
        new File(saved).mkdir();
        TencentAPI.share(1, json + "0}");
        await(() -> logs("Tencent").size() == 6);
        assertTrue(logs("Tencent").get(5).matches(expected[2]));
    }

    @Test
    public void qqInstalledFollowsThePackageManager() {
        assertFalse(TencentAPI.isQQAppInstalled());
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(activity.getPackageManager()).installPackage(qq);
        assertTrue(TencentAPI.isQQAppInstalled());
    }
}
