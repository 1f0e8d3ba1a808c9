/*
 * Robolectric tests of RTCManager's static room and live-stream calls. Results are read back
 * through the logs tagged TRTCCloud, V2TXLivePusher and V2TXLivePlayer, plus toasts and view
 * visibility. Each test starts from a launched AppActivity, with any room left and the log
 * cleared.
 */
package com.teltevan.renjuworld.rtc;

import static com.teltevan.renjuworld.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.teltevan.renjuworld.AppActivity;
import com.teltevan.renjuworld.R;
import com.teltevan.renjuworld.ShadowTamperChecker;
import com.tencent.trtc.TRTCCloudListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTamperChecker.class)
public class RTCManagerTest {
    private AppActivity activity;

    @Before
    public void setUpAsAppActivityDoes() {
        activity = launch().get();
        // The calls are static, so leaving any room before clearing the log undoes state that a
        // previous test may have left.
        RTCManager.exitRoom();
        ShadowLog.clear();
    }

    /**
     * Returns the TRTCCloud calls so far and clears the log, so each assertion sees only the calls
     * made since the previous one.
     */
    private static List<String> cloud() {
        List<String> calls = logs("TRTCCloud");
        ShadowLog.clear();
        return calls;
    }

    @Test
    public void anchorAndAudienceEnterWithTheirRolesAndMedia() {
        // An anchor starts local preview and audio before entering with role 20; an audience
        // member enters with role 21 and starts no local media.
        RTCManager.anchorEnterRoom(1400, "123", "u1", "sig");
        assertEquals(List.of("startLocalPreview true view " + R.id.n, "startLocalAudio 2",
                "enterRoom 123 u1 role 20 scene 1"), cloud());
        RTCManager.exitRoom();
        cloud();
        RTCManager.audienceEnterRoom(1400, "124", "u1", "sig");
        assertEquals(List.of("enterRoom 124 u1 role 21 scene 1"), cloud());
        // The room id is parsed as a number, so a non-numeric id throws NumberFormatException
        // before any cloud call.
        assertThrows(NumberFormatException.class, () -> RTCManager.audienceEnterRoom(1400, "room", "u1", "sig"));
        assertTrue(cloud().isEmpty());
    }

    @Test
    public void entryErrorToastsAndLeavesAndExitTwiceIsSafe() {
        // With an empty user signature, enterRoom is refused; onError toasts the message with its
        // code, and the start is undone in reverse: audio, then preview, then exitRoom with no
        // room.
        RTCManager.anchorEnterRoom(1400, "123", "u1", "");
        assertEquals("onError: no sdkAppId, userId or userSig[-3301]", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("startLocalPreview true view " + R.id.n, "startLocalAudio 2", "enterRoom refused 123",
                "stopLocalAudio", "stopLocalPreview", "exitRoom none"), cloud());
        // With no room entered, two exits in a row reach the cloud not at all.
        RTCManager.exitRoom();
        RTCManager.exitRoom();
        assertTrue(cloud().isEmpty());
    }

    @Test
    public void switchRoleSwitchesAndStartsOrStopsMedia() {
        RTCManager.audienceEnterRoom(1400, "123", "u1", "sig");
        cloud();
        // Becoming anchor starts the local media after the role change; switching back stops it in
        // reverse order.
        RTCManager.switchRole(true);
        assertEquals(List.of("switchRole 20", "startLocalPreview true view " + R.id.n, "startLocalAudio 2"), cloud());
        RTCManager.switchRole(false);
        assertEquals(List.of("switchRole 21", "stopLocalAudio", "stopLocalPreview"), cloud());
    }

    @Test
    public void remoteVideoShowsOnRemoteViewAndRoomUserOnLocalView() {
        RTCManager.audienceEnterRoom(1400, "123", "u1", "sig");
        cloud();
        RTCManager manager = RTCManager.getInstance();
        // The listener is built from the singleton so the test can fire video events without a
        // real remote user.
        TRTCCloudListener listener = manager.new TRTCCloudImplListener(manager);
        View remote = activity.findViewById(R.id.p);
        listener.onUserVideoAvailable("u2", true);
        assertEquals(View.VISIBLE, remote.getVisibility());
        listener.onUserVideoAvailable("u2", false);
        assertEquals(View.GONE, remote.getVisibility());
        // A user whose id equals the room id 123 is drawn on the same view as the local preview;
        // any other user goes to the remote view.
        listener.onUserVideoAvailable("123", true);
        listener.onUserVideoAvailable("u3", true);
        RTCManager.exitRoom();
        RTCManager.audienceEnterRoom(1400, "123", "u1", "sig");
        // The same listener still acts after leaving and re-entering the room, starting u3's view
        // again.
        listener.onUserVideoAvailable("u3", true);
        assertEquals(List.of("startRemoteView u2 view " + R.id.p, "stopRemoteView u2",
                "startRemoteView 123 view " + R.id.n, "startRemoteView u3 view " + R.id.p, "stopLocalAudio",
                "stopLocalPreview", "exitRoom 123", "enterRoom 123 u1 role 21 scene 1",
                "startRemoteView u3 view " + R.id.p), cloud());
    }

    @Test
    public void liveLicenceIsRefusedPushReturnsItAndPlayUsesLocalView() {
        RTCManager.initLiveLicense("https://licence", "key");
        // The licence result arrives through posted work, so the main looper is idled before the
        // refusal with -1 is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("onLicenceLoaded: result:-1, reason:licence refused"), logs("RTCManager"));
        // With the licence refused, push returns -5 after the camera and view are set up, while
        // play needs no licence and returns 0.
        assertEquals(-5, RTCManager.pushLiveStream("rtmp://push/1"));
        assertEquals(0, RTCManager.playLiveStream("rtmp://play/1"));
        RTCManager.stopPushLiveStream();
        RTCManager.stopPlayLiveStream();
        // Stopping the push stops the microphone, then the push, then the camera, in that order.
        assertEquals(List.of("setAudioQuality V2TXLiveAudioQualityDefault", "setRenderView view " + R.id.n,
                "startCamera true", "startPush rtmp://push/1 refused: no licence", "startMicrophone",
                "stopMicrophone", "stopPush", "stopCamera"), logs("V2TXLivePusher"));
        assertEquals(List.of("setRenderView view " + R.id.n, "startLivePlay rtmp://play/1", "stopPlay"),
                logs("V2TXLivePlayer"));
    }
}
