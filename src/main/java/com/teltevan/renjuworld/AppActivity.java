/*
 * Hosts the Cocos2d-x game as the app's task-root activity. It sets up the app's singleton helpers
 * and the channel SDK in onCreate, then exposes static methods that the script side calls for
 * permissions, window flags, APK installs, channel login and payment. Most static helpers go
 * through the shared statics instance, handler, sdk and channelName, which onCreate fills, so
 * onCreate must have run first. Lifecycle callbacks are forwarded to AndroidSDKManager. The time
 * between pause and resume decides whether a splash ad is shown or the game restarts, and
 * permission results return to script as a 'requestPermission' event on the GL thread.
 */
package com.teltevan.renjuworld;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.teltevan.renjuworld.camera.CameraPreviewer;
import com.teltevan.renjuworld.rtc.RTCManager;
import com.teltevan.renjuworld.tencentapi.TencentAPI;
import com.teltevan.renjuworld.utils.ClipboardServer;
import com.teltevan.renjuworld.utils.DeviceBaseInfo;
import com.teltevan.renjuworld.utils.ImagePicker;
import com.teltevan.renjuworld.utils.TamperChecker;
import com.teltevan.renjuworld.utils.UpdateHelper;
import com.teltevan.renjuworld.utils.Utils;
import com.teltevan.renjuworld.utils.ZipUtils;
import com.teltevan.renjuworld.wxapi.WXAPI;
import com.teltevan.sdk.AndroidSDKManager;
import com.teltevan.sdk.AppInfoUtils;
import com.teltevan.sdk.api.IAndroidSDK;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHandler;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

public class AppActivity extends Cocos2dxActivity {
    private static String TAG = "AppActivity";

    /**
     * Set only after onCreate passes the task-root and tamper checks; the static helpers
     * dereference it without a null check.
     */
    static AppActivity instance;
    /**
     * Created in onCreate on the main thread, so anything posted to it runs on the UI thread; the
     * same handler is shared with AppContextHolder, CameraPreviewer and RTCManager.
     */
    private static Handler handler;

    /**
     * Request codes given to requestPermissions and sent back as the first argument of the
     * requestPermission script event; 1 is also the request code for the all-files-access settings
     * screen.
     */
    public final static int PERMISSIONS_WRITE = 1;
    public final static int PERMISSIONS_RECORD = 2;
    public final static int PERMISSIONS_CAMERA = 3;
    public final static int PERMISSIONS_PHONE = 4;
    
    /**
     * "1" or "0" from the most recent permission callback; each callback overwrites it.
     */
    public static String permissionResult;
    
    /**
     * In seconds; onResume multiplies it by 1000 and compares it with the milliseconds since the
     * last pause, so the default 20*60 is 1200 s.
     */
    private static int maxTimeOnBackstage = 20*60;
    /**
     * Zero means no pause has happened yet, and onResume then skips both the splash and restart
     * checks.
     */
    private static long lastPauseTimeStamp = 0;
    
    private static String frameVersion;
    private static String channelName;

    static Cocos2dxHandler cocoshandler;

    /**
     * Null when AndroidSDKManager has no SDK for the channel; most wrappers below test it before
     * use.
     */
    private static IAndroidSDK sdk;

    /**
     * The posted runnable reads this when it runs, not when it is posted, so quick successive
     * calls all apply the latest value.
     */
    private static boolean isKeepScreenOn = false;

	/**
	 * One Toast reused by showNativeTip, so a new message replaces the shown text rather than
	 * queuing another toast.
	 */
	private static Toast mToast;
    public static String extraInfo;

	private static Vibrator vibrator;

	/**
	 * Set on every pause and cleared when the splash activity starts, so one pause leads to at
	 * most one splash.
	 */
	public static boolean canShowSplash = false;

	private static AlertDialog alertDialogVideo;

	/**
	 * In seconds; the default 10*60 is 600 s.
	 */
	private static int splashAdRefreshTime = 10*60;
	/**
	 * Returns the Cocos2dxHandler created in onCreate, or null if onCreate stopped early.
	 */
	public Handler getMessageHandler() {
		return cocoshandler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An instance that is not the task root stops right after super.onCreate, so the statics
		// keep pointing at the earlier instance.
		if (!isTaskRoot()) {
			return;
		}
		// On tampering the activity finishes and the process exits before any shared static is
		// set.
		if (TamperChecker.isTampered(this))
		{
			finish();
			System.exit(0);
		}
		// Must come before getChannelName, which reads instance.
		instance = this;
		handler = new Handler();// Handles the message queue for the main thread
		cocoshandler = new Cocos2dxHandler(this);
		// Fills channelName, which the SDK manager, the SDK lookup and the UMeng pre-init below
		// all need.
		getChannelName();
		ImagePicker.getInstance().init(this);
		DeviceBaseInfo.getInstance().init(this);
		Utils.init(this);
		VoiceManager.getInstance().init(this);
		AppContextHolder.getInstance().setup(this, this, handler);
		ZipUtils.getInstance().init();
		ClipboardServer.getInstance().init(this);
		CameraPreviewer.getInstance().init(this, 50, 50,handler);

		// Created once with empty text; showNativeTip only changes the text and shows it again.
		mToast = Toast.makeText(instance,"",Toast.LENGTH_SHORT);
		AndroidSDKManager.onCreate(savedInstanceState, this, channelName);
		sdk = AndroidSDKManager.getAndroidSDK(channelName);

		UMengSdkManager.getInstance().preInit(channelName);

		// Listen for the screen turning off
		IntentFilter screenOffFilter = new IntentFilter(
				Intent.ACTION_SCREEN_OFF);
		registerReceiver(screenOffReceiver, screenOffFilter);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		// On by default; setVideoOnTop can change it later from script.
		Cocos2dxActivity.sIsVideoOnTop = true;
		// mFrameLayout is inherited from Cocos2dxActivity; RTCManager gets the layout and the
		// main-thread handler.
		RTCManager.getInstance().init(this, mFrameLayout, handler);
		try {
			// Package versionName, or "" when the lookup fails; read by getFrameVersion and
			// setResourceVersion.
			frameVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e){
			frameVersion = "";
		}
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// RGB565 color buffer with 16-bit depth and 8-bit stencil
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		glSurfaceView.requestFocus();
		return glSurfaceView;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The SDK sees every result first; an IOException from ImagePicker is logged and dropped.
		super.onActivityResult(requestCode, resultCode, data);
		AndroidSDKManager.onActivityResult(requestCode, resultCode, data);
		try {
			ImagePicker.getInstance().onActivityResult(requestCode, resultCode, data);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		AndroidSDKManager.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the instance that ran the set-up in onCreate registered the receiver.
		if (instance == this) {
			unregisterReceiver(screenOffReceiver);
		}
		AndroidSDKManager.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		AndroidSDKManager.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Wall-clock milliseconds; onResume subtracts this to measure the time spent in the
		// background.
		lastPauseTimeStamp = System.currentTimeMillis();
		canShowSplash = true;
		AndroidSDKManager.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Starts at "0", so an unknown request code reports denied. Each case checks only
		// grantResults[0], the first permission actually requested. For example, if
		// requestPermissionCamera asks for camera and storage and camera is granted, the result is
		// "1" whatever storage got.
		permissionResult = "0";
		switch (requestCode){
			case PERMISSIONS_WRITE:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					permissionResult = "1";
				} else {
					permissionResult = "0";
				}
				break;
			case PERMISSIONS_RECORD:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					permissionResult = "1";
				} else {
					permissionResult = "0";
				}
				break;
			case PERMISSIONS_CAMERA:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					permissionResult = "1";
				} else {
					permissionResult = "0";
				}
				break;
			case PERMISSIONS_PHONE:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					permissionResult = "1";
				} else {
					permissionResult = "0";
				}
				break;
		}

		// Copied into locals because the GL-thread runnable runs later, when permissionResult may
		// already hold a later request's result.
		String tempCode = "" + requestCode;
		String tempResult = permissionResult;
		((Cocos2dxActivity) Cocos2dxActivity.getContext()).runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxJavascriptJavaBridge.evalString("cc.director.emit('requestPermission','" + tempCode + "','" + tempResult + "')");
			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		AndroidSDKManager.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AndroidSDKManager.onResume();
		long currentTimeStamp = System.currentTimeMillis();
		// The first resume after launch has no pause to measure from.
		if(lastPauseTimeStamp == 0){
			return;
		}
		// Strictly greater. With the default 600 s, a pause of more than 600000 ms starts
		// SplashADActivity once and clears canShowSplash.
		if(canShowSplash && (currentTimeStamp - lastPauseTimeStamp) > splashAdRefreshTime * 1000 )
		{
			canShowSplash = false;
			Intent  intent = new Intent(this, SplashADActivity.class);
			startActivity(intent);
		}
		// Checked independently of the splash test, so both can happen on one resume. With the
		// default 1200 s, being away more than 1200000 ms restarts the game through
		// cc.game.restart on the GL thread.
		if ((currentTimeStamp - lastPauseTimeStamp) > (maxTimeOnBackstage * 1000)) {
			((Cocos2dxActivity) Cocos2dxActivity.getContext()).runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxJavascriptJavaBridge.evalString("cc.game.restart()");
				}
			});
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		AndroidSDKManager.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		AndroidSDKManager.onStop();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	//Reads the channel name from the application meta-data
	public static String getChannelName()
	{
		try {
			// Reads the "ChannelData" meta-data value and caches it in channelName; on
			// NameNotFoundException it returns "" and leaves channelName as it was.
			ApplicationInfo appInfo = instance.getPackageManager()
					.getApplicationInfo(instance.getPackageName(), PackageManager.GET_META_DATA);
			channelName = appInfo.metaData.getString("ChannelData");
			return channelName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	//Initializes the third-party SDKs
	public static void initSDK()
	{
		// Uses channelName and instance, so it only works after onCreate; the channel SDK itself
		// is initialized only when one was found.
		UMengSdkManager.getInstance().init(channelName);
		WXAPI.getInstance().init(AppActivity.instance,channelName);
		TencentAPI.getInstance().init(AppActivity.instance);
		NativeHelper.initBugly();
		if(sdk != null){
			sdk.InitChannelSDK();
		}
	}

	//region Native toolkit methods
	//switch orientation
	public static void changeOrientationH(boolean isCrossState)
	{
		// true allows either landscape direction, chosen by the sensor; false locks portrait.
		if(isCrossState)
		{
			instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}else
		{
			instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	// Set whether the screen is kept on
	public static void keepScreenOn(boolean keepState) {
		isKeepScreenOn = keepState;
		// Window flags must change on the UI thread, so the change is posted to the main handler,
		// here from a short-lived thread.
		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				if(isKeepScreenOn)
				{
					instance.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}else
				{
					instance.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
			}
		};
		new Thread(){
			@Override
			public void run() {
				handler.post(runnable);
			}
		}.start();
	}

	public static void allowRecordingScreen(boolean state) {

		// true clears FLAG_SECURE so screenshots and screen recording are allowed; false sets it
		// to block them. The change is posted the same way as in keepScreenOn.
		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				if(state)
				{
					instance.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
				}else
				{
					instance.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);
				}
			}
		};
		new Thread(){
			@Override
			public void run() {
				handler.post(runnable);
			}
		}.start();
	}


	//Open the settings interface
	public static void openAppSetting()
	{
		// Opens the system details page for this package, where the user can grant permissions by
		// hand.
		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				Uri uri = Uri.fromParts("package", instance.getPackageName(), null);
				intent.setData(uri);
				instance.startActivity(intent);
			}
		};
		new Thread(){
			@Override
			public void run() {
				handler.post(runnable);
			}
		}.start();
	}
	
	public static void requestPermissionWrite(){
		try{
			// From Android 11 it only asks when all-files access is not yet held, through the
			// settings screen. Below that it requests read and write storage at runtime, but only
			// the ones not yet granted.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				if (!Environment.isExternalStorageManager()) {
					Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
					intent.setData(android.net.Uri.parse("package:" + instance.getPackageName()));
					// The result arrives through onActivityResult, not onRequestPermissionsResult,
					// so no requestPermission event is emitted on Android 11 and above.
					instance.startActivityForResult(intent, PERMISSIONS_WRITE);
				}
			} else {
				// When every permission is already granted nothing is requested, no callback
				// follows and no script event is emitted; the same holds for the request methods
				// below.
				List<String> deniedPermissions = new ArrayList<>();
				String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
				for (int i = 0; i < permissions.length; i++) {
					String permission = permissions[i];
					if (ContextCompat.checkSelfPermission(instance, permission) != PackageManager.PERMISSION_GRANTED) {
						deniedPermissions.add(permission);
					}
				}
				if(deniedPermissions.size() > 0){
					ActivityCompat.requestPermissions(instance, deniedPermissions.toArray(new String[deniedPermissions.size()]), PERMISSIONS_WRITE);
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	public static void requestPermissionRecord(){
		try{
			// Same pattern as the storage request, for audio recording under request code 2.
			List<String> deniedPermissions = new ArrayList<>();
			String[] permissions = {Manifest.permission.RECORD_AUDIO};
			for (int i = 0; i < permissions.length; i++) {
				String permission = permissions[i];
				if (ContextCompat.checkSelfPermission(instance, permission) != PackageManager.PERMISSION_GRANTED) {
					deniedPermissions.add(permission);
				}
			}
			if(deniedPermissions.size() > 0){
				ActivityCompat.requestPermissions(instance, deniedPermissions.toArray(new String[deniedPermissions.size()]), PERMISSIONS_RECORD);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	public static void requestPermissionCamera(){
		try{
			List<String> deniedPermissions = new ArrayList<>();
			// Asks for camera plus both storage permissions under one request code; the reported
			// result follows the first permission still missing.
			String[] permissions = {Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
			for (int i = 0; i < permissions.length; i++) {
				String permission = permissions[i];
				if (ContextCompat.checkSelfPermission(instance, permission) != PackageManager.PERMISSION_GRANTED) {
					deniedPermissions.add(permission);
				}
			}
			if(deniedPermissions.size() > 0){
				ActivityCompat.requestPermissions(instance, deniedPermissions.toArray(new String[deniedPermissions.size()]), PERMISSIONS_CAMERA);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public static void requestPermissionPhone(){
		try{
			List<String> deniedPermissions = new ArrayList<>();
			// Same pattern for phone state, request code 4.
			String[] permissions = {Manifest.permission.READ_PHONE_STATE};
			for (int i = 0; i < permissions.length; i++) {
				String permission = permissions[i];
				if (ContextCompat.checkSelfPermission(instance, permission) != PackageManager.PERMISSION_GRANTED) {
					deniedPermissions.add(permission);
				}
			}
			if(deniedPermissions.size() > 0){
				ActivityCompat.requestPermissions(instance, deniedPermissions.toArray(new String[deniedPermissions.size()]), PERMISSIONS_PHONE);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	//Sets the maximum time in the background, in seconds, before the game restarts
	public static void setMaxTimeOnBackstage(int time){
		maxTimeOnBackstage = time;
	}

	/**
	 * In seconds, like maxTimeOnBackstage; onResume compares it against the time since the last
	 * pause.
	 */
	public static void setSplashAdRefreshTime(int changeNum)
	{
		splashAdRefreshTime = changeNum;
	}

	//Set the status bar to be hidden
	public static void setStatusBarHidden(final boolean state) {
		// Reads the window attributes, changes only the FLAG_FULLSCREEN bit and writes them back,
		// so the other flags are kept.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if(state)
				{
					WindowManager.LayoutParams lp = instance.getWindow().getAttributes();
					lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
					instance.getWindow().setAttributes(lp);
				}else
				{
					WindowManager.LayoutParams lp = instance.getWindow().getAttributes();
					lp.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
					instance.getWindow().setAttributes(lp);
				}
			}
		});
	}

	/**
	 * Registered in onCreate and unregistered in onDestroy by the same instance.
	 */
	private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
				// Nothing is done when the screen turns off
			}
		}
	};
	
	//Return the signature file of the app
	public static String getSignature(){
		// Passes "MD5" to AppInfoUtils.getSignInfo and returns its string unchanged.
		return AppInfoUtils.getSignInfo(instance, "MD5");
	}
	
	//Bugly error reporting
	public static void reportException(String title, String message, String traceback){
		NativeHelper.reportException(title, message, traceback);
	}
	
	public static void setUserIdentifier(String userId){
		NativeHelper.setBuglyUserIdentifier(userId);
	}

	//Set version information to Bugly
	public static void setResourceVersion(String version){
		// Joins the package version and the resource version with an underscore; versionName 1.2.0
		// and version 35 give "1.2.0_35", sent along with channelName.
		NativeHelper.setBuglyInfo(getFrameVersion() + "_" + version, channelName);
	}

    //Vibrates the device briefly
    public static void doVibrateShake(){
		Log.d("doVibrateShake", "doVibrateShake:----------------------> 0");
		vibrator = (Vibrator) instance.getSystemService(VIBRATOR_SERVICE);
		// Vibrates for 200 ms; the service reference is kept in the static vibrator field.
		vibrator.vibrate(200);
	}

	public static void setVideoOnTop(boolean state){
		Cocos2dxActivity.sIsVideoOnTop = state;
	}
	//Set the background color of the activity
	public static void setBackgroundColor(int i) {
        // Only 0 (black) and 1 (white) do anything; other values are ignored. The change runs on
        // the UI thread.
        if (i == 0){
            Log.d("setBackgroundColor", "setBackgroundColor:----------------------> 0");
            instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    instance.getWindow().getDecorView().setBackgroundColor(Color.parseColor("#000000"));
                }
            });
        }else if(i == 1){
            Log.d("setBackgroundColor", "setBackgroundColor:----------------------> 1");
            instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    instance.getWindow().getDecorView().setBackgroundColor(Color.parseColor("#FFFFFF"));
                }
            });
        }
    }
	public static void openOtherAppScheme(String parameter){
		// Opens the URI with ACTION_VIEW; a parse failure, or no app that handles the scheme, is
		// caught and logged.
		try {
			Uri uri = Uri.parse(parameter);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			instance.startActivity(intent);
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	//Gets the version number of the basic frame
	public static String getFrameVersion(){
		return frameVersion;
	}

	public static void setExtraInfo(String str)
	{
		extraInfo = str;
	}


	public static int downloadAndInstallApk(String strUrl,String saveTmpFile){
		// The download is started through UpdateHelper; the return value is 0 whatever happens to
		// the download.
		UpdateHelper.downloadApk(instance,strUrl, saveTmpFile);
		return 0;
	}

	/**
	 * Returns 0 when the installer was started, -1 for a null or empty path or a missing file, and
	 * -3 when no activity can handle the install intent.
	 */
	public static int installApk(String apkPath){
		Log.d("installApk", apkPath);
		if(apkPath != null && apkPath.length()!= 0){
			File apkFile = new File(apkPath);
			if (!apkFile.getAbsoluteFile().exists()) {
				return -1;
			}
			Intent intent = new Intent();
			// From Android N a content URI from FileProvider is used, with authority package name
			// + ".fileProvider", which must match the provider declared for the app; read access
			// to it is granted to the installer.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				String packageName = instance.getPackageName();
				Uri contentUri = FileProvider.getUriForFile(AppActivity.getContext(), packageName + ".fileProvider",apkFile);
				intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
			} else {
				// Older versions pass the file URI directly and start the installer in a new task.
				intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			intent.setAction(Intent.ACTION_VIEW);
			try {
				instance.startActivity(intent);
				return 0;
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
				return -3;
			}
		}
		return -1;
	}

	public static Context getContext() {
		return instance;
	}

	public static Handler getHandler() {
		return handler;
	}
	//endregion

	//region SDK associated methods
	public static void sdkExitApp(){
		// These SDK wrappers do nothing when no channel SDK was found.
		if(sdk!=null){
			sdk.Exit();
		}
	}

	public static void sdkLogout(){
		if(sdk!=null){
			sdk.Logout();
		}
	}

	public static void sdkLogin(int key){
		if(sdk!=null){
			sdk.Login("123");
		}
	}

	public static void sdkPay(int channelId, String param){
		String amount = "";
		String productName = "";
		String productDesc = "";
		// Other channels read amount, productName and productDes from the JSON. A bad or missing
		// key stops parsing, so the fields after it stay "": with no productName, amount is kept
		// while productName and productDesc are empty.
		if(channelId != 2 && channelId != 11)
		{
			try{
				JSONObject obj = new JSONObject(param);
				amount = obj.getString("amount");
				productName = obj.getString("productName");
				productDesc = obj.getString("productDes");
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		if(channelId == 2 || channelId == 11)
		{
			// Channels 2 and 11 pass only the raw JSON string, with every other field empty.
			sdk.Pay(channelId, "", "", "", param, "", "", "", "", "", "", "", "", "", "", "", "");
		}else
		{
			if(sdk!=null){
				// extraInfo is whatever setExtraInfo stored last, possibly null.
				sdk.Pay(channelId, "", "", "", param, "", amount, "", productName, productDesc, "", "", "", "", "", "", extraInfo);
			}
		}

	}

	public static void startAntiAddiction(String parameter){
		if(sdk!=null){
			sdk.StartAntiAddiction(parameter);
		}
	}
	//endregion

	//region other
	public static void showNativeTip(String msg){
		// Reuses the toast made in onCreate, so it needs onCreate to have run.
		mToast.setText(msg);
		mToast.show();
	}
	//endregion
}
