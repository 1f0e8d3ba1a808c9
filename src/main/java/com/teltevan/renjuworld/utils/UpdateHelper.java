/*
 * Downloads an update APK through the system DownloadManager, reports its progress to the
 * Cocos2d-x JavaScript side, and opens the package installer when it finishes. downloadApk
 * enqueues the request, registers a DownloadReceiver for the completion broadcast and starts a
 * Timer that calls getProgressByCursor every 500 ms. Both the ticks and the receiver pass numbers
 * to updateProgressToCCC or downloadFailNoticeToCCC, which run a cc.director.emit script on the GL
 * thread. The manager, enqueued id, receiver and timer are static and shared, so one download is
 * tracked at a time and a new call overwrites the previous one's fields; cancelDownloadApk and the
 * receiver both end polling through clearTimer.
 */
package com.teltevan.renjuworld.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * 自动更新Apk包的帮助类
 */
public class UpdateHelper {

    /**
     * Set by downloadApk and nulled by cancelDownloadApk; while null, progress ticks return early
     * and a later cancel does nothing.
     */
    private static DownloadManager downloadManager;
    private static DownloadReceiver mDownloaderReceiver;
    /**
     * Id returned by enqueue; the timer queries by it and the receiver compares broadcast ids
     * against it, so it always names the most recent download.
     */
    private static long downloadId;
    /**
     * Last path segment of the url with its leading slash kept, used as the file name under the
     * public Downloads folder.
     */
    private static String downloadUpdateApkFilePath = "";

    private static String CLASS_TAG = "UpdateHelper" + "-";


    /**
     * Created per download and discarded by clearTimer, since a cancelled Timer cannot be
     * scheduled again.
     */
    private static Timer progressTimer;
    private static TimerTask timerTask;


    /**
     * Stops polling before removing the download so no later tick queries the removed id, then
     * drops the manager reference.
     */
    public static void cancelDownloadApk() {
        Log.d(CLASS_TAG,"cancelDownloadApk");
        if(downloadManager != null) {
            Log.d(CLASS_TAG,"cancelDownloadApk 1");
            clearTimer();
            // DownloadManager.remove stops the download if it is running and deletes any partial
            // or complete file.
            downloadManager.remove(downloadId);
            downloadManager = null;
        }
    }



    /**
     * Cancelling the Timer stops future ticks but lets a running one finish; repeated calls do
     * nothing further because both fields end null.
     */
    private static void clearTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }

        timerTask = null;
    }

    /**
     * A null or empty url returns at once; any exception while building or enqueuing the request
     * is caught and printed.
     */
    public static void downloadApk(Context context, String url, String description) {
        Log.d(CLASS_TAG,"getProgressByCursor, downloadApk");
        if (TextUtils.isEmpty(url)) {
            return;
        }

        try {
            Uri uri = Uri.parse(url);
            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setVisibleInDownloadsUi(true);
            request.setTitle("应用更新");
            request.setDescription(description);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setMimeType("application/vnd.android.package-archive");
            request.allowScanningByMediaScanner();
            // For a url ending in /files/game.apk this gives /game.apk, passed as the subpath in
            // Downloads; with no slash, lastIndexOf returns -1, substring throws and the catch
            // ends the call before anything is enqueued.
            downloadUpdateApkFilePath = url.substring(url.lastIndexOf("/"));
            Log.d("apkFilePath", downloadUpdateApkFilePath);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, downloadUpdateApkFilePath);
            // enqueue returns at once while the system service does the transfer, so progress and
            // completion arrive only through the timer and the broadcast below.
            downloadId = downloadManager.enqueue(request);
            //注册广播监听系统的下载完成事件。
            mDownloaderReceiver = new DownloadReceiver();
            // The filter matches every completion broadcast, not only this download's, which is
            // why onReceive checks the id.
            context.registerReceiver(mDownloaderReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));


            //循环获取下载进度
            progressTimer = new Timer();
            timerTask = new TimerTask(){
                @Override
                public void run() {
                    getProgressByCursor();
                }
            };
            // First tick at delay 0, then every 500 ms on the Timer's own background thread.
            progressTimer.schedule(timerTask, 0, 500);



        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Reads bytes so far and total size for downloadId and forwards them; a tick reading 1048576
     * of 4194304 emits those two numbers, while one reading 4194304 of 4194304 emits and then
     * calls clearTimer.
     */
    private static void getProgressByCursor() {

        // cancelDownloadApk may clear the field while a tick runs, so the tick keeps its own copy
        DownloadManager manager = downloadManager;
        if (manager == null) {
            return;
        }
        DownloadManager.Query query = new DownloadManager.Query();
        Cursor cursor = manager.query(query.setFilterById(downloadId));
        // An empty cursor, as after the download was removed, sends nothing.
        if (cursor.moveToFirst()) {
            long soFarBytes = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            long totalBytes = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            updateProgressToCCC(soFarBytes, totalBytes);

            if(soFarBytes == totalBytes){
                clearTimer();
            }
        }
        cursor.close();


    }

    /**
     * Runs chmod 777 on the path as a separate process without waiting for it; an IOException from
     * starting it is only printed.
     */
    public static void setPermission(String path) {
        Log.d(CLASS_TAG,"setPermission" + path);
        String command = "chmod 777 " + path;
        Runtime runtime = Runtime.getRuntime();
        try {
            runtime.exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }



    /**
     * 广播监听下载的各个状态
     */
    public static class  DownloadReceiver extends BroadcastReceiver {
        /**
         * For this download's id it reads the status: success reports 100 of 100 and launches the
         * installer, any other status is reported as a failure. Whatever the id, it then
         * unregisters the shared receiver and clears the timer, so the first completion broadcast
         * received ends tracking.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(CLASS_TAG,"DownloadReceiver In");

            long reference = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

            if(downloadId == reference) {

                DownloadManager.Query myDownloadQuery = new DownloadManager.Query();
                // Taken from the given context rather than the static field, which
                // cancelDownloadApk may have nulled.
                DownloadManager downloadManager= (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                myDownloadQuery.setFilterById(reference);
                Cursor myDownload = downloadManager.query(myDownloadQuery);
                if (myDownload != null) {
                    try {
                        if (myDownload.moveToFirst()) {
                            int statusIdx = myDownload.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS);
                            int status = myDownload.getInt(statusIdx);
                            Log.d(CLASS_TAG,"status" + status );
                            if(status == DownloadManager.STATUS_SUCCESSFUL) {

                                // A fixed 100 of 100 tells the script side the download is
                                // finished whatever the last polled byte counts were.
                                updateProgressToCCC(100, 100);

                                Intent install = new Intent(Intent.ACTION_VIEW);

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    // COLUMN_LOCAL_URI holds a file Uri string; getPath strips the
                                    // scheme to leave the filesystem path.
                                    String uriString = myDownload.getString(myDownload.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                                    if(uriString != null) {
                                        Uri downloadUri = Uri.parse(uriString);
                                        String path = downloadUri.getPath();
                                        setPermission(path);
                                        File apkFile = new File(path);

                                        //参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致   参数3  共享的文件
                                        String packageName = context.getPackageName();

                                        // The authority must match a provider declared for this
                                        // package; getUriForFile throws IllegalArgumentException
                                        // for a file outside its configured paths, which the catch
                                        // below prints.
                                        Uri apkUri = FileProvider.getUriForFile(context.getApplicationContext(), packageName +".fileProvider", apkFile);

                                        //由于没有在Activity环境下启动Activity,设置下面的标签
                                        if(apkUri != null){
                                            Log.d(CLASS_TAG,"startActivity Install 1");
                                            install.setDataAndType(apkUri,
                                                    "application/vnd.android.package-archive");
                                            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            //添加这一句表示对目标应用临时授权该Uri所代表的文件
                                            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                            context.startActivity(install);
                                        }
                                    }
                                } else {
                                    Log.d(CLASS_TAG,"startActivity Install 2");
                                    // COLUMN_LOCAL_FILENAME is a plain path on these older
                                    // versions, so a file Uri is built from it directly.
                                    String uriString = myDownload.getString(myDownload.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                                    setPermission(uriString);
                                    Uri downloadUri = Uri.fromFile(new File(uriString));
                                    install.setDataAndType(downloadUri,
                                            "application/vnd.android.package-archive");
                                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(install);
                                }
                            }  else{
                                // Any status other than STATUS_SUCCESSFUL, such as STATUS_FAILED,
                                // is passed on as the failure event's argument.
                                downloadFailNoticeToCCC(status);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        myDownload.close();
                    }
                }

            }


            if(mDownloaderReceiver != null){
                context.unregisterReceiver(mDownloaderReceiver);
            }

            clearTimer();

        }
    }

    /**
     * Builds a script such as cc.director.emit('AndroidBgDownloadProgressFail',16) and runs it on
     * the GL thread; the current Cocos2dx context must be a Cocos2dxActivity or the cast throws.
     */
    private static void downloadFailNoticeToCCC(final long status) {
        Cocos2dxActivity context = (Cocos2dxActivity) Cocos2dxActivity.getContext();
        context.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String event = "cc.director.emit('AndroidBgDownloadProgressFail'," + status + ")";

                Cocos2dxJavascriptJavaBridge.evalString(event);

                System.out.println("audioUploadSuccess");
            }
        });
    }

    /**
     * Emits, for example, cc.director.emit('AndroidBgDownloadProgress',1024,4096); runOnGLThread
     * queues it so evalString runs on the engine thread, not the timer or broadcast thread.
     */
    private static void updateProgressToCCC(final long bytesSoFar, final long totalBytes) {
        Cocos2dxActivity context = (Cocos2dxActivity) Cocos2dxActivity.getContext();
        context.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String event = "cc.director.emit('AndroidBgDownloadProgress'," + bytesSoFar  + ","+ totalBytes + ")";

                Cocos2dxJavascriptJavaBridge.evalString(event);

                System.out.println("audioUploadSuccess");
            }
        });
    }


}
