/*
 * Robolectric shadow of Bugly's CrashReport that replaces postException. It keeps the last report
 * in a static field as category|type|message|stack, so tests can compare it as one string.
 */
package com.teltevan.renjuworld;

import com.tencent.bugly.crashreport.CrashReport;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;

/** Records the exceptions handed to Bugly instead of uploading them. */
@Implements(CrashReport.class)
public class ShadowCrashReport {
    public static String posted;

    @Implementation
    protected static void postException(int category, String type, String message, String stack,
                                        Map<String, String> extra) {
        posted = category + "|" + type + "|" + message + "|" + stack;
    }
}
