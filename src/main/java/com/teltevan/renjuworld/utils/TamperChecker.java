package com.teltevan.renjuworld.utils;

import android.content.Context;

import com.teltevan.sdk.AppInfoUtils;

public class TamperChecker {
    /** SHA-256 of the release signing certificate, as AppInfoUtils.getSignInfo writes it. */
    private static final String RELEASE_CERT_SHA256 = "YOUR_RELEASE_CERT_SHA256";

    /** True unless the app is signed with the release certificate. */
    public static boolean isTampered(Context context) {
        // Compares uppercase hex with no separators. Any other result, including a failed lookup,
        // counts as tampered.
        return !RELEASE_CERT_SHA256.equals(AppInfoUtils.getSignInfo(context, "SHA-256"));
    }
}
