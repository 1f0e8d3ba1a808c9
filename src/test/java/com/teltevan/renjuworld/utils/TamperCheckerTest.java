/*
 * Checks TamperChecker.isTampered on the Robolectric application twice. First the package has no
 * signatures, then it has one certificate of two arbitrary bytes. Both cases must count as
 * tampered.
 */
package com.teltevan.renjuworld.utils;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TamperCheckerTest {
    @Test
    public void unsignedOrOtherCertificateIsTampered() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(TamperChecker.isTampered(app));
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .signatures = new Signature[]{new Signature(new byte[]{0x30, 0x00})};
        assertTrue(TamperChecker.isTampered(app));
    }
}
