/*
 * Exercises the Utils helpers under Robolectric after launching the activity. It covers thumbnail
 * scaling, disk sizes from registered StatFs stats, stream and bitmap bytes, HTTP fetches from a
 * local JDK HttpServer, file MD5, ranged file reads and permission checks. Test files go to the
 * application's cache directory. ShadowMicrophone fixes AudioRecord.getMinBufferSize, and
 * ShadowTamperChecker is installed alongside it.
 */
package com.teltevan.renjuworld.utils;

import static com.teltevan.renjuworld.TestSupport.launch;
import static com.teltevan.renjuworld.TestSupport.setAllFilesAccess;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioRecord;
import android.os.Environment;

import com.sun.net.httpserver.HttpServer;
import com.teltevan.renjuworld.ShadowTamperChecker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowTamperChecker.class, UtilsTest.ShadowMicrophone.class})
public class UtilsTest {
    /** A microphone whose minimum buffer holds whole stereo frames, as a device's does. */
    @Implements(AudioRecord.class)
    public static class ShadowMicrophone {
        /**
         * Ignores all three arguments. 4096 bytes is 1024 frames of 16-bit stereo at 4 bytes each.
         */
        @Implementation
        protected static int getMinBufferSize(int sampleRate, int channelConfig, int audioFormat) {
            return 4096;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private File dir;

    @Before
    public void initAsAppActivityDoes() {
        launch();
        dir = app.getCacheDir();
    }

    @Test
    public void thumbnailIsCroppedOrFitted() throws Exception {
        File image = new File(dir, "wide.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // With crop true, the 400x200 image must fill the 100x100 box exactly.
        Bitmap cropped = Utils.extractThumbNail(image.getPath(), 100, 100, true);
        assertEquals(100, cropped.getWidth());
        assertEquals(100, cropped.getHeight());
        // With crop false, the aspect ratio is kept: 400x200 scaled by 100/400 gives 100x50.
        Bitmap fitted = Utils.extractThumbNail(image.getPath(), 100, 100, false);
        assertEquals(100, fitted.getWidth());
        assertEquals(50, fitted.getHeight());
    }

    @Test
    public void diskSizesInGigabytes() {
        // 1024 * 1024 * 1024 is 1073741824, which still fits in an int. The stats register 8 GB of
        // blocks in total, 3 GB free and 2 GB available, and getFreeDiskSize must report the 2 GB
        // available figure.
        int blocksPerGb = 1024 * 1024 * 1024 / ShadowStatFs.BLOCK_SIZE;
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 8 * blocksPerGb, 3 * blocksPerGb, 2 * blocksPerGb);
        assertEquals(8f, Utils.getTotalDiskSize(), 0.001);
        assertEquals(2f, Utils.getFreeDiskSize(), 0.001);
    }

    @Test
    public void streamAndBitmapBytes() {
        // 0xff is -1 as a signed byte, so the copy must not mistake it for the end of the stream.
        byte[] data = {0, 1, (byte) 0xff, 42};
        assertArrayEquals(data, Utils.inputStreamToByte(new ByteArrayInputStream(data)));
        Bitmap bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        byte[] png = Utils.bmpToByteArray(bitmap, true);
        // Passing true is expected to recycle the source bitmap once it is encoded.
        assertTrue(bitmap.isRecycled());
        // Decoding the bytes back and reading width 3 shows they form a valid image of the source
        // bitmap.
        assertEquals(3, BitmapFactory.decodeByteArray(png, 0, png.length).getWidth());
    }

    @Test
    public void htmlBytesFromLocalServerAndNullOnErrorStatus() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "<html>ok</html>".getBytes();
            // Only /page gets 200, and every other path gets 404 with the same body. So a null
            // result for /missing comes from the status, not from an empty body.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/page") ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            assertEquals("<html>ok</html>", new String(Utils.getHtmlByteArray(base + "/page")));
            assertNull(Utils.getHtmlByteArray(base + "/missing"));
        } finally {
            // Stopping in finally with delay 0 frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void fileMd5KeepsLeadingZeroAndIsNullForMissingFile() throws Exception {
        File file = new File(dir, "md5.txt");
        Files.write(file.toPath(), "renju-22".getBytes());
        // The expected digest starts with 0, so the 32-character hex string must keep its leading
        // zero.
        assertEquals("01ba529889dea0bfe706515b54b23b63", Utils.getFileMd5(file.getPath()));
        assertNull(Utils.getFileMd5(new File(dir, "none").getPath()));
    }

    @Test
    public void readFromFileReadsRangeOrNull() throws Exception {
        File file = new File(dir, "data.bin");
        Files.write(file.toPath(), "0123456789".getBytes());
        // Arguments are offset and length: offset 2 and length 3 of 0123456789 give 234, and
        // length -1 reads the whole file. A negative offset, a range past the end (8 + 5 > 10) or
        // a missing file gives null.
        assertEquals("234", new String(Utils.readFromFile(file.getPath(), 2, 3)));
        assertEquals("0123456789", new String(Utils.readFromFile(file.getPath(), 0, -1)));
        assertNull(Utils.readFromFile(file.getPath(), -1, 3));
        assertNull(Utils.readFromFile(file.getPath(), 8, 5));
        assertNull(Utils.readFromFile(new File(dir, "none").getPath(), 0, 1));
    }

    @Test
    public void permissionChecksFollowWhatIsGranted() {
        setAllFilesAccess(true);
        assertTrue(Utils.haveWritePermission());
        setAllFilesAccess(false);
        assertFalse(Utils.haveWritePermission());

        // Each media permission is checked on its own, so granting only images leaves audio and
        // video false.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        assertTrue(Utils.havePermissionImage());
        assertFalse(Utils.havePermissionAudio());
        assertFalse(Utils.havePermissionVideo());
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO);
        assertTrue(Utils.havePermissionAudio());
        assertTrue(Utils.havePermissionVideo());

        assertTrue(Utils.haveRecordPermission());
    }
}
