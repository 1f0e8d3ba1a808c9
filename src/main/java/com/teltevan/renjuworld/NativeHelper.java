package com.teltevan.renjuworld;

import com.tencent.bugly.crashreport.CrashReport;

/**
 * Bugly crash reporting for the script's errors, user and versions.
 */
public class NativeHelper {
    /**
     * Bugly reports under this app id.
     */
    private static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";

    /** Bugly's category for exceptions raised in Cocos2d-x JavaScript. */
    private static final int CATEGORY_COCOS_JS = 5;

    /** Starts Bugly; AppActivity.initSDK calls it with the other SDKs. */
    public static void initBugly() {
        // The third argument turns Bugly's debug mode off.
        CrashReport.initCrashReport(AppContextHolder.getInstance().getContext(), BUGLY_APP_ID, false);
    }

    public static void reportException(String title, String message, String traceback) {
        // No extra key/value data is attached. The test's shadow sees "5|TypeError|x is
        // undefined|at main.js:1".
        CrashReport.postException(CATEGORY_COCOS_JS, title, message, traceback, null);
    }

    public static void setBuglyUserIdentifier(String userId) {
        CrashReport.setUserId(userId);
    }

    /**
     * Version arrives already joined; the tests expect "1.0.0_35" for frame version 1.0.0 and
     * resource version 35.
     */
    public static void setBuglyInfo(String version, String channel) {
        CrashReport.setAppVersion(AppContextHolder.getInstance().getContext(), version);
        CrashReport.setAppChannel(AppContextHolder.getInstance().getContext(), channel);
    }
}
