/*
 * A single shared manager for real-time rooms and live streams, driven through static methods that
 * all delegate to one lazily created instance. init must run first. It stores the activity,
 * inflates the layout into the given frame layout, and finds the local preview view and one remote
 * view. Entering a room creates the shared TRTCCloud, installs a listener and joins as either
 * anchor or audience. The listener then matches remote users' video availability against the
 * remote view slot. Pushing and playing live streams use a pusher and a player that are created on
 * first use and render into the same local preview view.
 */
package com.teltevan.renjuworld.rtc;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.teltevan.renjuworld.R;
import com.tencent.liteav.TXLiteAVCode;
import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.live2.V2TXLiveDef;
import com.tencent.live2.V2TXLivePlayer;
import com.tencent.live2.V2TXLivePremier;
import com.tencent.live2.V2TXLivePusher;
import com.tencent.live2.impl.V2TXLivePlayerImpl;
import com.tencent.live2.impl.V2TXLivePusherImpl;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RTCManager {


    private static final String TAG = "RTCManager";
    /**
     * Created on the first getInstance call and kept afterwards. Every static entry point reaches
     * the manager through it.
     */
    private static RTCManager instance;
    /**
     * Public because the listener's onError reads it to show a toast.
     */
    public Activity mActivity = null;
    private FrameLayout mFrameLayout = null;
    private Handler mHandler = null;
    /**
     * Shared by the anchor's local preview, the live player, the live pusher and the remote stream
     * of a user whose id equals the room id.
     */
    private TXCloudVideoView mLocalPreviewView;

    private String mPushUrl = "";
    private TXCloudVideoView mPushRenderView;
    /**
     * Applied to the pusher again on every pushLiveStream call.
     */
    V2TXLiveDef.V2TXLiveAudioQuality mAudioQuality = V2TXLiveDef.V2TXLiveAudioQuality.V2TXLiveAudioQualityDefault;

    // 拉取
    private V2TXLivePlayer mLivePlayer;

    // 推流
    private V2TXLivePusher mLivePusher;


    public static RTCManager getInstance() {
        if (instance == null) {
            instance = new RTCManager();
        }
        return instance;
    }



    /**
     * Must be called before any room or stream method, since they all use the activity, the
     * preview view and the lists set here. Each call adds another inflated view to the frame
     * layout and replaces both lists.
     */
    public void init(Activity activity, FrameLayout fl, Handler handler) {
        mActivity = activity;
        mFrameLayout = fl;
        mHandler = handler;

        mRemoteUidList = new ArrayList<String>(DEFAULT_CAPACITY);
        mRemoteViewList = new ArrayList<TXCloudVideoView>(DEFAULT_CAPACITY);
        View view = View.inflate(activity, R.layout.g, null);
        mFrameLayout.addView(view);
        // The lookup goes through the activity, so the frame layout must already be part of the
        // activity's view hierarchy.
        mLocalPreviewView = activity.findViewById(R.id.n);

        TXCloudVideoView remoteView = activity.findViewById(R.id.p);
        // Only this one slot is added, so at most the first tracked remote user gets a view.
        mRemoteViewList.add(remoteView);
    }

    // 观众进入
    public static void audienceEnterRoom(int sdkAppId,String roomId,String userId, String userSig){
        Log.d(TAG, "audienceEnterRoom");
        RTCManager.getInstance()._audienceEnterRoom(sdkAppId,roomId,userId,userSig);
    }

    // 主播进入
    public static void anchorEnterRoom(int sdkAppId,String roomId,String userId, String userSig){
        Log.d(TAG, "anchorEnterRoom");
        RTCManager.getInstance()._anchorEnterRoom(sdkAppId,roomId,userId,userSig);
    }

    public static void exitRoom(){
        Log.d(TAG, "exitRoom");
        RTCManager.getInstance()._exitRoom();
    }

    public static void stopPushLiveStream(){
        RTCManager.getInstance()._stopPushLiveStream();
    }

    public static void stopPlayLiveStream(){
        RTCManager.getInstance()._stopPlayLiveStream();
    }

    // 切换角色，signal 20 上麦，21 下麦
    public static void  switchRole(boolean anchor){
        Log.d(TAG, "switchRole anchor+" + anchor );
        // Maps the flag to the anchor or audience role, the values that _switchRole compares
        // against.
        RTCManager.getInstance()._switchRole(anchor ? TRTCCloudDef.TRTCRoleAnchor : TRTCCloudDef.TRTCRoleAudience);
    }

    public static void  initLiveLicense(String url,String key){
        RTCManager.getInstance()._initLiveLicense(url,key);
    }

    public static int playLiveStream(String url){
        return RTCManager.getInstance()._playLiveStream(url);
    }

    public static int pushLiveStream(String pushUrl){
        return RTCManager.getInstance()._pushLiveStream(pushUrl);
    }



    /**
     * Each call fetches the shared TRTCCloud and installs a fresh listener. The room id must parse
     * as an int before enterRoom is reached.
     */
    protected void _anchorEnterRoom(int sdkAppId,String roomId,String userId, String userSig) {
        mTRTCCloud = TRTCCloud.sharedInstance(mActivity);
        // 获取设备管理类
        mTXDeviceManager = mTRTCCloud.getDeviceManager();
        mTRTCCloud.setListener(new TRTCCloudImplListener(RTCManager.this));
        mRoomId = roomId;
        mUserId = userId;

        // 配置房间相关参数
        mTRTCParams = new TRTCCloudDef.TRTCParams();
        mTRTCParams.sdkAppId = sdkAppId;
        mTRTCParams.userId = mUserId;
        // For example, "1001" becomes 1001, while a non-numeric id such as "r1" throws
        // NumberFormatException and the room is never entered.
        mTRTCParams.roomId = Integer.parseInt(mRoomId);
        mTRTCParams.userSig = userSig;
        mTRTCParams.role = TRTCCloudDef.TRTCRoleAnchor;//20 上麦 21 下麦

        // Camera and microphone start before entering. The audience path starts neither until
        // _switchRole switches to the anchor role.
        mTRTCCloud.startLocalPreview(mIsFrontCamera, mLocalPreviewView);
        mTRTCCloud.startLocalAudio(TRTCCloudDef.TRTC_AUDIO_QUALITY_DEFAULT);

        // 进入房间
        mTRTCCloud.enterRoom(mTRTCParams, TRTCCloudDef.TRTC_APP_SCENE_LIVE);
    }

    /**
     * Same setup as _anchorEnterRoom, but without starting local capture.
     */
    protected void _audienceEnterRoom(int sdkAppId,String roomId,String userId, String userSig) {
        mTRTCCloud = TRTCCloud.sharedInstance(mActivity);
        // 获取设备管理类
        mTXDeviceManager = mTRTCCloud.getDeviceManager();
        mTRTCCloud.setListener(new TRTCCloudImplListener(RTCManager.this));
        mRoomId = roomId;
        mUserId = userId;

        // 配置房间相关参数
        mTRTCParams = new TRTCCloudDef.TRTCParams();
        mTRTCParams.sdkAppId = sdkAppId;
        mTRTCParams.userId = mUserId;
        mTRTCParams.roomId = Integer.parseInt(mRoomId);
        mTRTCParams.userSig = userSig;
        mTRTCParams.role = TRTCCloudDef.TRTCRoleAudience;//20 上麦 21 下麦

        // 进入房间
        mTRTCCloud.enterRoom(mTRTCParams, TRTCCloudDef.TRTC_APP_SCENE_LIVE);

    }

    /**
     * Safe to call repeatedly: the calls are guarded, and the shared instance is always destroyed
     * and the remote users forgotten, so the next enter starts afresh.
     */
    protected void _exitRoom() {
        if (mTRTCCloud != null) {
            mTRTCCloud.stopLocalAudio();
            mTRTCCloud.stopLocalPreview();
            mTRTCCloud.exitRoom();
            mTRTCCloud.setListener(null);
        }
        mTRTCCloud = null;
        mRemoteUidList.clear();
        TRTCCloud.destroySharedInstance();
    }

    public void _initLiveLicense(String licenseUrl,String licenseKey) {
        // The licence is set here and its load result is only logged, so a failed load shows up
        // later as a push return code.
        V2TXLivePremier.setLicence(mActivity, licenseUrl,licenseKey);
        V2TXLivePremier.setObserver(new V2TXLivePremier.V2TXLivePremierObserver(){
            @Override
            public void onLicenceLoaded(int result, String reason) {
                // 如果加载直播license失败，可以查看具体原因
                Log.i(TAG, "onLicenceLoaded: result:" + result + ", reason:" + reason);
            }
        });
    }

    /**
     * Always returns 0, whatever startLivePlay reports.
     */
    public int _playLiveStream(String url) {
        if (mLivePlayer == null) {
            mLivePlayer = new V2TXLivePlayerImpl(mActivity);
            // The render view is attached only when the player is first created.
            mLivePlayer.setRenderView(mLocalPreviewView);
        }
        mLivePlayer.startLivePlay(url);
        return 0;
    }

    /**
     * Returns startPush's code, where -5 is logged as a licence check failure. The microphone is
     * started whatever the code.
     */
    public int _pushLiveStream(String url) {
        mPushUrl = url;
        Log.d(TAG, "pushUrl: " + mPushUrl);
        if (mLivePusher == null) {
            // Created once in RTMP mode and reused by later pushes.
            mLivePusher = new V2TXLivePusherImpl(mActivity, V2TXLiveDef.V2TXLiveMode.TXLiveMode_RTMP);
        }
        mLivePusher.setAudioQuality(mAudioQuality);
        mLivePusher.setRenderView(mLocalPreviewView);
        mLivePusher.startCamera(true);
        int ret = mLivePusher.startPush(mPushUrl);
        if (ret == -5) {
            Log.i(TAG, "startRTMPPush: license 校验失败");
        }
        mLivePusher.startMicrophone();
        Log.i(TAG, "startPush return: " + ret);
        return ret;
    }

    /**
     * Must follow a pushLiveStream call, because that is where the pusher is created.
     */
    public void _stopPushLiveStream(){
        mLivePusher.stopMicrophone();
        mLivePusher.stopPush();
        mLivePusher.stopCamera();
    }

    /**
     * Must follow a playLiveStream call, because that is where the player is created.
     */
    public void _stopPlayLiveStream(){
        mLivePlayer.stopPlay();
    }

    /**
     * Needs a room to have been entered, since it uses mTRTCCloud. Role values other than the two
     * checked here change nothing.
     */
    protected void _switchRole(int role) {
        // signal 20 上麦，21 下麦
        if (role == TRTCCloudDef.TRTCRoleAudience) {
            currentRole = TRTCCloudDef.TRTCRoleAudience;
            mTRTCCloud.switchRole(TRTCCloudDef.TRTCRoleAudience);
            mTRTCCloud.stopLocalAudio();
            mTRTCCloud.stopLocalPreview();
            Log.d(TAG, "下麦");
        }
        if (role == TRTCCloudDef.TRTCRoleAnchor) {
            currentRole = TRTCCloudDef.TRTCRoleAnchor;
            mTRTCCloud.switchRole(TRTCCloudDef.TRTCRoleAnchor);
            mTRTCCloud.startLocalPreview(mIsFrontCamera, mLocalPreviewView);
            mTRTCCloud.startLocalAudio(TRTCCloudDef.TRTC_AUDIO_QUALITY_DEFAULT);
            Log.d(TAG, "上麦");
        }

    }

    private static final int DEFAULT_CAPACITY = 1;

    private static int currentRole;
    /**
     * SDK 能力类
     */
    private TRTCCloud mTRTCCloud;

    /**
     * 视频设备管理类
     */
    private TXDeviceManager mTXDeviceManager;

    /**
     * 基础配置信息
     */
    private TRTCCloudDef.TRTCParams mTRTCParams;

    /**
     * 基础配置信息
     */
    private String mRoomId;

    private String mUserId;

    /**
     * 远端用户视频渲染的视图列表
     */
    private List<TXCloudVideoView> mRemoteViewList;

    /**
     * 远端用户列表
     */
    private List<String> mRemoteUidList;

    /**
     * 是否使用前置摄像头
     */
    private boolean mIsFrontCamera = true;

    /**
     * 是否静音视频
     */
    private boolean mMuteVideoFlag = true;
    /**
     * 是否静音音频
     */
    private boolean mMuteAudioFlag = true;

    /**
     * Only onError goes through the weak reference. The other callbacks read the enclosing
     * manager's lists and mTRTCCloud directly.
     */
    protected class TRTCCloudImplListener extends TRTCCloudListener {
        private WeakReference<RTCManager> mManager;

        public TRTCCloudImplListener(RTCManager manager) {
            mManager = new WeakReference<>(manager);
        }

        @Override
        public void onError(int errCode, String errMsg, Bundle extraInfo) {
            Log.d(TAG, "sdk callback onError");
            RTCManager manager = mManager.get();
            // Once the manager is gone, errors are dropped without a toast.
            if (manager == null) return;
            Toast.makeText(manager.mActivity, "onError: " + errMsg + "[" + errCode + "]", Toast.LENGTH_SHORT).show();
            // A failed room entry triggers the full teardown, so the next enter starts from a new
            // shared instance.
            if (errCode == TXLiteAVCode.ERR_ROOM_ENTER_FAIL) {
                manager._exitRoom();
            }
        }

        @Override
        public void onUserVideoAvailable(final String currentuid, boolean available) {
            // An index of -1 means the user is not tracked yet.
            int index = mRemoteUidList.indexOf(currentuid);
            Log.d(TAG, "onUserVideoAvailable index " + index + ", available " + available + " userId " + currentuid);
            if (available) {
                // 新的远端用户：加入列表并刷新远端画面
                if (index == -1 && !currentuid.equals(mRoomId)) {
                    mRemoteUidList.add(currentuid);
                    refreshRemoteVideoViews();
                } else if (currentuid.equals(mRoomId)){
                    mTRTCCloud.startRemoteView(currentuid, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SMALL, mLocalPreviewView);
                }
            } else {
                // The room-id user is never removed here, and its remote view is not stopped when
                // its video goes away.
                if (index != -1  && !currentuid.equals(mRoomId) ) {
                    mTRTCCloud.stopRemoteView(currentuid);
                    mRemoteUidList.remove(index);
                    refreshRemoteVideoViews();
                }
            }
        }

        @Override
        public void onRemoteUserEnterRoom(String userId) {
        }

        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {
        }

        /**
         * Pairs view slot i with tracked user i. A slot with a user is shown and bound to that
         * user, and a slot without one is hidden. With one slot and users ["a","b"], only "a" is
         * rendered; with no users, the slot is set to GONE.
         */
        private void refreshRemoteVideoViews() {
            for (int i = 0; i < mRemoteViewList.size(); i++) {
                if (i < mRemoteUidList.size()) {
                    final String uid = mRemoteUidList.get(i);
                    mRemoteViewList.get(i).setVisibility(View.VISIBLE);
                    mTRTCCloud.startRemoteView(uid, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SMALL, mRemoteViewList.get(i));
                } else {
                    mRemoteViewList.get(i).setVisibility(View.GONE);
                }
            }
        }
    }
}
