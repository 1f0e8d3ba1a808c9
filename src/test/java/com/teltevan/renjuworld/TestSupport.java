package com.teltevan.renjuworld;

import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Launches the game shell as Robolectric's host and reads what it logged and sent to the script. */
public class TestSupport {
    public static ActivityController<AppActivity> launch() {
        // setup() runs the activity through create, start and resume.
        return Robolectric.buildActivity(AppActivity.class).setup();
    }

    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    public static List<String> scripts() {
        // Scripts are read from the bridge's log tag, one entry per evalString.
        return logs(Cocos2dxJavascriptJavaBridge.TAG);
    }

    /** Gives the app external storage and grants or refuses it all-files access. */
    public static void setAllFilesAccess(boolean allowed) {
        Application app = RuntimeEnvironment.getApplication();
        // Gives the app external storage, so the all-files check has something to gate.
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(),
                allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    /** Runs the main looper until the condition holds, for work that another thread posts. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 300 rounds of 10 ms, about 3 s; it then returns without failing, and the
        // caller's assertion decides.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
