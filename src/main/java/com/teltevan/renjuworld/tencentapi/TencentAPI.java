/*
 * Connects the game to QQ login and sharing through the Tencent SDK, keeping all state in static
 * fields. init must run first, because it stores the activity and creates mTencent, which every
 * other method uses. login opens the QQ auth dialog, and UiListener then chains three asynchronous
 * steps (token, union id, user info). It fills UserData and emits that data as JSON to the script
 * side through the Cocos2d-x bridge on the GL thread. share parses a JSON request on the activity
 * handler and picks one of four routes: QQ or Qzone, text or image.
 */
package com.teltevan.renjuworld.tencentapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.teltevan.renjuworld.AppActivity;
import com.teltevan.renjuworld.wxapi.Constants;
import com.tencent.connect.UnionInfo;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.DefaultUiListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class TencentAPI {

    public static boolean isLogin = false;

    /**
     * Rebuilt on each login response. UserData's fields are static, so all instances share them,
     * and values from an earlier login stay until they are overwritten.
     */
    private static UserData userData;

    /**
     * Holds the JSON made from userData in a field, so the GL-thread runnable can read it after
     * the callback has returned.
     */
    private static String loginInfoStr;

    public static TencentAPI instance;

    public static AppActivity activity;

    private static UserInfo userInfo;

    private static String unionid;

    public static Tencent mTencent;

    private static String openId;

    private static String access_token;

    private static String expires;

    private static String appName = "五林五子棋";

    public static TencentAPI getInstance(){
        if(instance == null){
            instance = new TencentAPI();
        }
        return instance;
    }

    public static void login(){
        // With a valid session, no dialog opens and no listener fires. Each completed user-info
        // step logs out, so the next call opens the dialog again.
        if (!mTencent.isSessionValid()) {
        mTencent.login(activity, "all", new UiListener());
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 90. If the stream cannot be opened, nothing is written.
     * A null bitmap throws, after the stream is closed.
     */
    public static void saveMyBitmap(String filePath,Bitmap bitmap){
        File f = new File(filePath);
        // The result and any error are not checked, because opening the stream below creates or
        // truncates the file itself, and a failure there ends the method.
        try {
            f.createNewFile();
        } catch (IOException e) {
        }
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
            try {
                fOut.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } finally {
            try {
                fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * jsonString must hold title, summary, imageUrl, targetUrl and an integer sceneType. Bad JSON
     * or a missing key throws JSONException inside the runnable, which prints it, and nothing is
     * shared.
     */
    public static void share(int shareType,String jsonString){
        Runnable runnableUi=new Runnable(){
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    String title = jsonObject.getString("title");
                    String summary= jsonObject.getString("summary");
                    String imageUrl= jsonObject.getString("imageUrl");
                    String targetUrl = jsonObject.getString("targetUrl");
                    int sceneType = jsonObject.getInt("sceneType");
                            //sceneType 0 qq；sceneType 1是空间
                    //0是文本，1是图片
                    Log.d("qqshare","sceneType:" + sceneType);
                    Log.d("qqshare","shareType:" + shareType);
                    // Any sceneType other than 1 goes to QQ. In each branch, a shareType other
                    // than 0 or 1 matches no case and does nothing. For example, sceneType 1 with
                    // shareType 1 calls shareImageToQzone.
                    if(sceneType == 1){
                        switch (shareType){
                            case 0:
                                shareTextToQzone(title,summary,targetUrl,imageUrl);
                                break;
                            case 1:
                                shareImageToQzone(title,summary,targetUrl,imageUrl);
                                break;
                        }
                    }else{
                        switch (shareType){
                            case 0:
                                shareText(title,summary,targetUrl,imageUrl);
                                break;
                            case 1:
                                shareImage(imageUrl);
                                break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        // The new thread only posts the runnable. The parsing and the SDK calls run on the thread
        // behind AppActivity's handler.
        new Thread() {
            @Override
            public void run() {
                AppActivity.getHandler().post(runnableUi);

            }
        }.start();
    }

    private static void shareText(String title,String summary,String targetUrl,String imageUrl){
        Log.d("qqshare","shareText");
        final Bundle params = new Bundle();
        // req_type 1 is the SDK's default text-and-link share, and imageUrl is passed through as
        // given.
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);
        params.putString("imageUrl", imageUrl);
        params.putString("appName", appName);
        mTencent.shareToQQ(activity, params, new UiListener());
    }

    private static void shareTextToQzone(String title,String summary,String targetUrl,String imageUrl){
        Log.d("qqshare","shareToQzone");
        Log.d("qqshare","shareImage:" + imageUrl);
        // Qzone takes a list of images, so the single imageUrl is wrapped in a list with one
        // element.
        ArrayList<String> list = new ArrayList<>();
        list.add(imageUrl);

        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);
        params.putStringArrayList("imageUrl", list);
        mTencent.shareToQzone(activity, params, new UiListener());
    }

    private static void shareImage(String imageUrl){
        Log.d("qqshare","shareImage:" + imageUrl);
        // Here imageUrl is read as a local file path. The image is re-encoded as JPEG at a fixed
        // external-storage path, and that path goes to the SDK as imageLocalUrl.
        Bitmap bitmap = BitmapFactory.decodeFile(imageUrl);
        String path = Environment.getExternalStorageDirectory()+"/ShareGame.jpg";
        saveMyBitmap(path,bitmap);

        Bundle params = new Bundle();
        params.putString("imageLocalUrl",path);
        params.putString("appName", appName);
        // req_type 5 selects the SDK's image-only QQ share.
        params.putInt("req_type", 5);
        mTencent.shareToQQ(activity, params, new UiListener());
    }

    private static void shareImageToQzone(String title,String summary,String targetUrl,String imageUrl){
        Log.d("qqshare","shareToQzone");
        Log.d("qqshare","shareImage:" + imageUrl);
        Bitmap bitmap = BitmapFactory.decodeFile(imageUrl);
        // This is the same fixed file that shareImage uses, so each image share overwrites the
        // last copy. Unlike shareTextToQzone, the list holds the path of the local copy, not
        // imageUrl.
        String path = Environment.getExternalStorageDirectory()+"/ShareGame.jpg";
        saveMyBitmap(path,bitmap);
        ArrayList<String> list = new ArrayList<>();
        list.add(path);

        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);
        params.putStringArrayList("imageUrl", list);
        mTencent.shareToQzone(activity, params, new UiListener());
    }

    public static boolean isQQAppInstalled(){

        return Tencent.isSupportShareToQQ(activity);
    }

    public void init(AppActivity app){
        activity = app;
        // Each call replaces activity and mTencent, so a second init drops the earlier SDK
        // instance.
        mTencent = Tencent.createInstance(Constants.QQ_APP_ID, activity);
        Tencent.setIsPermissionGranted(true);
    }

    /**
     * One listener type serves login and all four share routes, and onComplete handles every
     * response as a login result.
     */
    public static class UiListener implements     IUiListener {
        @Override
        public void onCancel() {
            Log.d("//", "取消1");

        }

        @Override
        public void onComplete(Object response) {
            try {
                // If openid, access_token or expires_in is missing, getString throws and the outer
                // catch prints it, so no token is stored and nothing further runs.
                openId = ((JSONObject) response).getString("openid");
                access_token = ((JSONObject) response).getString("access_token");
                expires = ((JSONObject) response).getString("expires_in");
                Log.e("//",openId+"onComplete");
                // The token and openid must be set on mTencent before getQQToken below, because
                // the union id and user info requests use that token.
                mTencent.setAccessToken(access_token, expires);
                mTencent.setOpenId(openId);
                userData = new UserData();
                userData.openId = openId;
                final QQToken qqToken = mTencent.getQQToken();
                UnionInfo unionInfo = new UnionInfo(activity.getApplication(),qqToken);
                // The steps run one after another: user info is requested only inside the union id
                // success callback, so a failed union id request ends the chain.
                unionInfo.getUnionId(new DefaultUiListener() {

                    @Override
                    public void onComplete(Object response) {
                        // A null response ends the chain with nothing emitted and no logout.
                        if(response != null){
                            JSONObject jsonObject = (JSONObject) response;
                            try {
                                unionid = jsonObject.getString("unionid");
                                userData.unionId = unionid;
                                userInfo = new UserInfo(activity.getApplication(),qqToken);
                                userInfo.getUserInfo(new DefaultUiListener() {
                                    @Override
                                    public void onCancel() {
                                        Log.d("//", "取消2");
                                        mTencent.logout(activity);
                                    }

                                    @Override
                                    public void onComplete(Object response) {
                                        Log.d("//", "获取个人信息");
                                        try {
                                            JSONObject jsonObject = (JSONObject) response;

                                            userData.nickname = jsonObject.getString("nickname");
                                            // Stored under the same key, figureurl_qq_2, in the
                                            // JSON sent to the script side.
                                            userData.figureUrl = jsonObject.getString("figureurl_qq_2");
                                            userData.gender = jsonObject.getString("gender");

                                            // toString reads UserData's static fields, so it also
                                            // picks up openId and unionId set earlier in this
                                            // chain.
                                            loginInfoStr = userData.toString();
                                            // Script code is evaluated through the Cocos2d-x
                                            // bridge, so the call is posted to the GL thread.
                                            activity.runOnGLThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Log.d("//", "发送");
                                                    // escape for use inside a single-quoted JS string literal
                                                    String escaped = loginInfoStr.replace("\\", "\\\\").replace("'", "\\'")
                                                            .replace("\n", "\\n").replace("\r", "\\r");
                                                    // Emits qqLoginRespCode on cc.director with the user
                                                    // JSON as a single string argument.
                                                    Cocos2dxJavascriptJavaBridge.evalString(
                                                            "cc.director.emit('qqLoginRespCode','"+escaped+"');"

                                                    );
                                                }
                                            });
                                            // Logout happens right after posting, not after the
                                            // script side handles the event; the JSON is already
                                            // held in loginInfoStr.
                                            mTencent.logout(activity);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onError(UiError uiError) {
                                        Log.d("//", "失败2");
                                        // Cancel and error at the user-info step both log out, so
                                        // a retry opens a fresh login dialog.
                                        mTencent.logout(activity);
                                    }
                                });
                            }catch (Exception e){

                            }
                        }

                    }

                    // An error or cancel at the union id step emits nothing and does not log out.
                    @Override
                    public void onError(UiError uiError) {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * A login or share error is only logged, and no event reaches the script side.
         */
        @Override
        public void onError(UiError e) {
            Log.d("//", "失败1");

        }

        @Override
        public void onWarning(int code) {

        }

    }
}
