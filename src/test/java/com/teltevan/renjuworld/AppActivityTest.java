/*
 * Robolectric tests that launch AppActivity through TestSupport and check its static bridge
 * methods by their visible effects: started intents, requested permissions, window flags, SDK
 * state, and the script strings logged under the JS bridge tag. ShadowTamperChecker lets each
 * launch get past the signature check, and ShadowCrashReport captures Bugly exceptions. Several
 * setters change static AppActivity state, which outlives a single test.
 */
package com.teltevan.renjuworld;

import static com.teltevan.renjuworld.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.view.WindowManager;

import com.teltevan.renjuworld.tencentapi.TencentAPI;
import com.teltevan.renjuworld.utils.ImagePicker;
import com.teltevan.sdk.AndroidSDKManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowTamperChecker.class, ShadowCrashReport.class})
public class AppActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void launchSetsUpChannelViewsSdkAndVersion() {
        // Launch alone must set the channel to huawei, inflate both views, register a huawei store
        // SDK and know the frame version.
        AppActivity activity = launch().get();
        assertEquals("huawei", AppActivity.getChannelName());
        assertNotNull(activity.findViewById(R.id.n));
        assertNotNull(activity.findViewById(R.id.p));
        assertNotNull(AndroidSDKManager.getAndroidSDK("huawei"));
        assertEquals("1.0.0", AppActivity.getFrameVersion());
    }

    @Test
    public void longBackgroundShowsSplashOnceAndRestartsGame() throws Exception {
        // lastPauseTimeStamp is private and static, so reflection clears it; a value left by an
        // earlier test could otherwise change what the resume does.
        Field lastPause = AppActivity.class.getDeclaredField("lastPauseTimeStamp");
        lastPause.setAccessible(true);
        lastPause.setLong(null, 0);
        // With a zero refresh time and a zero maximum background time, any pause counts as long
        // enough, so a 5 ms sleep is sufficient.
        AppActivity.setSplashAdRefreshTime(0);
        AppActivity.setMaxTimeOnBackstage(0);
        ActivityController<AppActivity> controller = launch();
        ShadowActivity shadow = shadowOf(controller.get());
        // Launching on its own must not count as returning from the background.
        assertNull(shadow.getNextStartedActivity());
        assertFalse(scripts().contains("cc.game.restart()"));

        controller.pause();
        Thread.sleep(5);
        // This resume must start SplashADActivity and send cc.game.restart() to the script.
        controller.resume();
        assertEquals(SplashADActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(scripts().contains("cc.game.restart()"));
        // canShowSplash is false after one splash, which is the "once" in the test name.
        assertFalse(AppActivity.canShowSplash);
        // Puts the timings back to 600 and 1200, because they are static and would otherwise carry
        // into later tests.
        AppActivity.setSplashAdRefreshTime(600);
        AppActivity.setMaxTimeOnBackstage(1200);
    }

    @Test
    public void permissionRequestsAskForDeniedOnesAndReportResults() {
        AppActivity activity = launch().get();
        ShadowActivity shadow = shadowOf(activity);
        // With all-files access refused, a write request opens the system all-files-access
        // settings screen for a result under PERMISSIONS_WRITE, not a runtime permission dialog.
        setAllFilesAccess(false);
        AppActivity.requestPermissionWrite();
        ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.intent.getAction());
        assertEquals(AppActivity.PERMISSIONS_WRITE, settings.requestCode);

        // READ_EXTERNAL_STORAGE is already granted, so the camera request must list only CAMERA
        // and WRITE_EXTERNAL_STORAGE.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        AppActivity.requestPermissionCamera();
        assertEquals(AppActivity.PERMISSIONS_CAMERA, shadow.getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadow.getLastRequestedPermission().requestedPermissions);
        AppActivity.requestPermissionRecord();
        assertEquals(AppActivity.PERMISSIONS_RECORD, shadow.getLastRequestedPermission().requestCode);
        // With READ_PHONE_STATE granted, the phone request asks for nothing, so the last recorded
        // request is still the record one.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        AppActivity.requestPermissionPhone();
        assertEquals(AppActivity.PERMISSIONS_RECORD, shadow.getLastRequestedPermission().requestCode);

        // Each result reaches the script as a requestPermission event with the request code and
        // then 1 for granted or 0 for denied.
        activity.onRequestPermissionsResult(3, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(scripts().contains("cc.director.emit('requestPermission','3','1')"));
        assertTrue(scripts().contains("cc.director.emit('requestPermission','2','0')"));

    }

    @Test
    public void initSdkReachesEverySdk() {
        // Each SDK is checked through its own trace: UMeng's init status, the WeChat SDK log
        // carrying the app id, the Tencent object, Bugly's app id and the store SDK's log line.
        launch();
        AppActivity.initSDK();
        assertTrue(UMConfigure.getInitStatus());
        assertTrue(logs("MicroMsg.SDK.WXApiImplV10").toString().contains("YOUR_WX_APP_ID"));
        assertNotNull(TencentAPI.mTencent);
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID());
        assertTrue(logs("ChannelStoreSDK").contains("huawei InitChannelSDK"));
    }

    @Test
    public void windowSettingsChangeTheWindow() throws Exception {
        AppActivity activity = launch().get();
        AppActivity.changeOrientationH(true);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        AppActivity.changeOrientationH(false);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        // Passing false to allowRecordingScreen means FLAG_SECURE is set; the flags are applied by
        // posted work, so await pumps the main looper until all three appear.
        AppActivity.keepScreenOn(true);
        AppActivity.allowRecordingScreen(false);
        AppActivity.setStatusBarHidden(true);
        await(() -> flags(activity) == (WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SECURE | WindowManager.LayoutParams.FLAG_FULLSCREEN));
        AppActivity.keepScreenOn(false);
        AppActivity.allowRecordingScreen(true);
        AppActivity.setStatusBarHidden(false);
        await(() -> flags(activity) == 0);
        // await gives up silently after its tries, so this assertion is what fails if the flags
        // never clear.
        assertEquals(0, flags(activity));

        // Only the colour after the last call is checked: 2 must give white and 0 black, and
        // setting 1 first makes 2 have to replace it.
        AppActivity.setBackgroundColor(1);
        AppActivity.setBackgroundColor(2);
        assertEquals(Color.WHITE, ((ColorDrawable) activity.getWindow().getDecorView().getBackground()).getColor());
        AppActivity.setBackgroundColor(0);
        assertEquals(Color.BLACK, ((ColorDrawable) activity.getWindow().getDecorView().getBackground()).getColor());
    }

    // Masks the window flags down to the three the test sets, so flags the platform adds do not
    // affect the comparison.
    private static int flags(Activity activity) {
        return activity.getWindow().getAttributes().flags & (WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SECURE | WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Test
    public void settingsAndSchemesStartTheirIntents() throws Exception {
        ShadowActivity shadow = shadowOf(launch().get());
        AppActivity.openAppSetting();
        // openAppSetting starts its intent from posted work, so the test waits for it before
        // taking it.
        await(() -> shadow.peekNextStartedActivity() != null);
        Intent settings = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.teltevan.renjuworld", settings.getData().toString());

        AppActivity.openOtherAppScheme("weixin://dl/business");
        assertEquals(Uri.parse("weixin://dl/business"), shadow.getNextStartedActivity().getData());
        // Once activity checking is on, a scheme that no installed activity handles starts
        // nothing.
        shadowOf(app).checkActivities(true);
        AppActivity.openOtherAppScheme("nosuchapp://x");
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void buglyGetsReportsUserAndVersions() {
        launch();
        AppActivity.initSDK();
        AppActivity.reportException("TypeError", "x is undefined", "at main.js:1");
        // 5 is NativeHelper's Cocos JS category; the shadow joins the four parts with bars.
        assertEquals("5|TypeError|x is undefined|at main.js:1", ShadowCrashReport.posted);
        AppActivity.setUserIdentifier("player-7");
        assertEquals("player-7", CrashReport.getUserId());
        // Bugly's version is the frame version, an underscore and the resource version, so 1.0.0
        // and 35 give 1.0.0_35; the channel is set alongside it.
        AppActivity.setResourceVersion("35");
        assertEquals("1.0.0_35", CrashReport.getAppVer());
        assertEquals("huawei", CrashReport.getAppChannel());
    }

    @Test
    public void vibrateAndNativeTip() {
        launch();
        // A shake is expected as one 200 ms vibration, and the native tip as a toast with the text
        // unchanged.
        AppActivity.doVibrateShake();
        assertEquals(200, shadowOf(app.getSystemService(android.os.Vibrator.class)).getMilliseconds());
        AppActivity.showNativeTip("网络错误");
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void installApkCodesAndDownload() throws Exception {
        ShadowActivity shadow = shadowOf(launch().get());
        File apk = new File(app.getCacheDir(), "game.apk");
        Files.write(apk.toPath(), new byte[]{1});
        // Return codes: 0 when the install intent starts, -1 for a missing file, an empty path or
        // null, and -3 when the file exists but no activity takes the intent.
        assertEquals(0, AppActivity.installApk(apk.getPath()));
        Intent install = shadow.getNextStartedActivity();
        // The APK is shared through the app's FileProvider authority with the package-archive MIME
        // type, not as a plain file URI.
        assertEquals(FileProvider.getUriForFile(app, "com.teltevan.renjuworld.fileProvider", apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(-1, AppActivity.installApk(new File(app.getCacheDir(), "none.apk").getPath()));
        assertEquals(-1, AppActivity.installApk(""));
        assertEquals(-1, AppActivity.installApk(null));
        shadowOf(app).checkActivities(true);
        assertEquals(-3, AppActivity.installApk(apk.getPath()));

        // The download path returns 0 and queues exactly one DownloadManager request.
        assertEquals(0, AppActivity.downloadAndInstallApk("http://127.0.0.1/game.apk", "update"));
        assertEquals(1, shadowOf(app.getSystemService(DownloadManager.class)).getRequestCount());
    }

    @Test
    public void imagePickResultIsSavedAndSent() throws Exception {
        AppActivity activity = launch().get();
        File picked = new File(app.getFilesDir(), "photo.png");
        Files.write(picked.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        Intent result = new Intent().setData(FileProvider.getUriForFile(app, "com.teltevan.renjuworld.fileProvider", picked));
        // A request code one off from REQUEST_CODE_PICK_IMAGE must be ignored, so no script is
        // sent.
        activity.onActivityResult(ImagePicker.REQUEST_CODE_PICK_IMAGE + 1, Activity.RESULT_OK, result);
        assertTrue(scripts().isEmpty());
        activity.onActivityResult(ImagePicker.REQUEST_CODE_PICK_IMAGE, Activity.RESULT_OK, result);
        String path = scripts().get(0).replaceAll(".*'imagePicked','(.*)'\\)", "$1");
        // Comparing the bytes proves that the cache copy matches the picked file.
        assertArrayEquals(Files.readAllBytes(picked.toPath()), Files.readAllBytes(new File(path).toPath()));
    }
}
