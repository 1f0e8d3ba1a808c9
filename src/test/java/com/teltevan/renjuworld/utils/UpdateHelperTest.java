/*
 * Drives the APK update flow through AppActivity.downloadAndInstallApk and Robolectric's
 * DownloadManager shadow. download() starts a download, waits for the first progress emit and
 * returns the queued request's shadow. complete() sets that request's status, broadcasts
 * ACTION_DOWNLOAD_COMPLETE with its id and drains the main looper. A success should install
 * through FileProvider. A failure should be reported with its status and start nothing, and
 * cancelDownloadApk should remove the request.
 */
package com.teltevan.renjuworld.utils;

import static com.teltevan.renjuworld.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.teltevan.renjuworld.AppActivity;
import com.teltevan.renjuworld.ShadowTamperChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTamperChecker.class)
public class UpdateHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final DownloadManager downloads = app.getSystemService(DownloadManager.class);

    private ShadowDownloadManager.ShadowRequest download() throws Exception {
        AppActivity.downloadAndInstallApk("http://127.0.0.1/apk/renju-2.apk", "2.0");
        // Waiting for the first progress emit gives the download time to be enqueued before the
        // cursor query below.
        await(() -> scripts().stream().anyMatch(s -> s.startsWith("cc.director.emit('AndroidBgDownloadProgress',")));
        Cursor cursor = downloads.query(new DownloadManager.Query());
        // Only the first row is read, so exactly one queued download is assumed.
        assertTrue(cursor.moveToFirst());
        return shadowOf(shadowOf(downloads).getRequest(cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID))));
    }

    private void complete(ShadowDownloadManager.ShadowRequest request, int status) {
        request.setStatus(status);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, request.getId()));
        // Idling the main looper delivers the broadcast to its receivers before the test asserts
        // anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void completedDownloadInstallsThroughTheProviderFromApi24() throws Exception {
        launch();
        ShadowDownloadManager.ShadowRequest request = download();
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "renju-2.apk");
        assertEquals(apk, new File(request.getDestination().getPath()));
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 24);
        complete(request, DownloadManager.STATUS_SUCCESSFUL);
        assertTrue(scripts().contains("cc.director.emit('AndroidBgDownloadProgress',100,100)"));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(FileProvider.getUriForFile(app, "com.teltevan.renjuworld.fileProvider", apk), install.getData());
    }

    @Test
    public void failedDownloadIsReportedAndCancelRemovesIt() throws Exception {
        launch();
        complete(download(), DownloadManager.STATUS_FAILED);
        // 16 is DownloadManager.STATUS_FAILED, passed through as the argument of the fail emit.
        assertTrue(scripts().contains("cc.director.emit('AndroidBgDownloadProgressFail',16)"));
        assertNull(shadowOf(app).getNextStartedActivity());

        UpdateHelper.cancelDownloadApk();
        assertEquals(0, shadowOf(downloads).getRequestCount());
        // An empty URL must not enqueue anything.
        AppActivity.downloadAndInstallApk("", "2.0");
        assertEquals(0, shadowOf(downloads).getRequestCount());
    }
}
