package com.teltevan.renjuworld;

import android.content.Context;

import com.teltevan.renjuworld.utils.TamperChecker;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Lets a test start behind the signature check, as a release-signed install would. */
@Implements(TamperChecker.class)
public class ShadowTamperChecker {
    @Implementation
    protected static boolean isTampered(Context context) {
        // Always untampered, so launch goes on past the signature check.
        return false;
    }
}
