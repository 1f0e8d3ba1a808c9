/*
 * Stand-in for the real-time video SDK (a native renderer, the camera and microphone and a cloud
 * service, not rebuilt here). It keeps the room it entered and logs each call made on it, naming
 * views by id; an entry without sdkAppId, userId or userSig is refused through onError.
 */
package com.tencent.trtc;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.liteav.TXLiteAVCode;
import com.tencent.liteav.device.TXDeviceManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Logs each call and keeps the entered room's params, capturing and rendering nothing; enterRoom
 * checks only sdkAppId, userId and userSig, and onError is the only event this stub ever sends its
 * listener.
 */
public class TRTCCloud {
    private static final String TAG = "TRTCCloud";
    private static TRTCCloud sharedInstance;

    private final TXDeviceManager deviceManager = new TXDeviceManager();
    private TRTCCloudListener listener;
    private TRTCCloudDef.TRTCParams room;

    public static TRTCCloud sharedInstance(Context context) {
        if (sharedInstance == null) {
            sharedInstance = new TRTCCloud();
        }
        return sharedInstance;
    }

    public static void destroySharedInstance() {
        sharedInstance = null;
    }

    public TXDeviceManager getDeviceManager() {
        return deviceManager;
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        if (params.sdkAppId == 0 || TextUtils.isEmpty(params.userId) || TextUtils.isEmpty(params.userSig)) {
            Log.i(TAG, "enterRoom refused " + params.roomId);
            if (listener != null) {
                listener.onError(TXLiteAVCode.ERR_ROOM_ENTER_FAIL, "no sdkAppId, userId or userSig", new Bundle());
            }
            return;
        }
        room = params;
        Log.i(TAG, "enterRoom " + params.roomId + " " + params.userId + " role " + params.role + " scene " + scene);
    }

    public void exitRoom() {
        Log.i(TAG, "exitRoom " + (room == null ? "none" : room.roomId));
        room = null;
    }

    public void switchRole(int role) {
        if (room != null) {
            room.role = role;
        }
        Log.i(TAG, "switchRole " + role);
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        Log.i(TAG, "startLocalPreview " + frontCamera + " view " + view.getId());
    }

    public void stopLocalPreview() {
        Log.i(TAG, "stopLocalPreview");
    }

    public void startLocalAudio(int quality) {
        Log.i(TAG, "startLocalAudio " + quality);
    }

    public void stopLocalAudio() {
        Log.i(TAG, "stopLocalAudio");
    }

    public void startRemoteView(String userId, int streamType, TXCloudVideoView view) {
        Log.i(TAG, "startRemoteView " + userId + " view " + view.getId());
    }

    public void stopRemoteView(String userId) {
        Log.i(TAG, "stopRemoteView " + userId);
    }
}
