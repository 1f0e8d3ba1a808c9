/*
 * Static helpers for the Android host: decoding and cropping image thumbnails, reporting
 * data-partition sizes, turning streams, bitmaps, URLs and file ranges into byte arrays, hashing a
 * file with MD5, and probing microphone, storage and media permissions. init stores an Activity
 * that getAppContext and the three media permission checks read, so init must run before them. The
 * public audio fields configure the AudioRecord that haveRecordPermission opens, and that method
 * writes the computed buffer size back into bufferSizeInBytes. Many helpers log a failure and
 * return null or false instead of throwing.
 */
package com.teltevan.renjuworld.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;

public class Utils {
    private static final String TAG = "utils.Utils";

    /**
     * These public fields configure the probe in haveRecordPermission; changing any of them
     * changes the minimum buffer size computed there.
     */
    public static int audioSource = MediaRecorder.AudioSource.MIC;
    /*
    在音频采样率中，用于“广播品质”的常用采样率有：44.1 kHz、48 kHz
     */
    public static int sampleRateInHz = 44100;

    /*    单声道  AudioFormat.CHANNEL_IN_MONO
        双声道：AudioFormat.CHANNEL_CONFIGURATION_STEREO*/
    public static int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_STEREO;

    public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Written by haveRecordPermission; stays 0 until that runs.
     */
    public static int bufferSizeInBytes = 0;


    /**
     * Pixel budget for a decode, 1920*1440 = 2764800; extractThumbNail raises the sample size
     * until its estimate fits under it.
     */
    private static final int MAX_DECODE_PICTURE_SIZE = 1920 * 1440;

    static Activity mContext;

    /**
     * 初始化。在Activity中调用；
     */
    public static void init(Activity activity) {
        mContext = activity;
    }

    /**
     * Function for thumb img get && other img extraction
     */
    public static Bitmap extractThumbNail(String originalImagePath, int round_height, int round_width, boolean crop) {
        // Decodes only the bounds first, picks a sample size from the ratio of original to target,
        // decodes at that size, scales keeping the aspect ratio and, when crop is set, cuts the
        // centred round_width x round_height region; with crop the scaled image covers the box,
        // without it the image fits inside.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds the decoder fills only outWidth and outHeight and returns no
            // pixels.
            Bitmap bitmap = BitmapFactory.decodeFile(originalImagePath, options);
            if (bitmap != null) bitmap.recycle();

            // Calculate inSampleSize
            Log.d(TAG, "extractThumbNail: round=" + round_width
                    + "x" + round_height + ", crop=" + crop);
            final double beY = options.outHeight * 1.0 / round_height;
            final double beX = options.outWidth * 1.0 / round_width;
            Log.d(TAG, "extractThumbNail: extract beX = " + beX + ", beY = " + beY);
            // For 4000x3000 into 200x200 with crop, beY = 15 and beX = 20; beY > beX is false, so
            // the smaller ratio 15 is used and the image still covers the box. Without crop, beY <
            // beX holds and 20 is used.
            options.inSampleSize = (crop ? (beY > beX) : (beY < beX)) ? (int) beX : (int) beY;

            // Covers images smaller than the target, where the ratio is below 1 and the cast gives
            // 0.
            if (options.inSampleSize <= 1) {
                options.inSampleSize = 1;
            }

            // NOTE: out of memory error
            while (options.outHeight * options.outWidth / options.inSampleSize > MAX_DECODE_PICTURE_SIZE) {
                // The estimate divides the pixel count by inSampleSize once: 4000x3000 at 15 gives
                // 800000, under 2764800, so nothing changes, while 5000x4000 at 1 rises to 8.
                options.inSampleSize++;
            }

            int desWidth = round_width;
            int desHeight = round_height;
            // Continuing the example, crop with beY <= beX sets desWidth to 200*4000/3000 = 266
            // and keeps desHeight 200, so the image is scaled to 266x200 before the cut.
            if (crop) {
                if (beY > beX) {
                    desHeight = (int) (1.0 * round_width * options.outHeight / options.outWidth);
                } else {
                    desWidth = (int) (1.0 * round_height * options.outWidth / options.outHeight);
                }
            } else {
                if (beY < beX) {
                    desHeight = (int) (1.0 * round_width * options.outHeight / options.outWidth);
                } else {
                    desWidth = (int) (1.0 * round_height * options.outWidth / options.outHeight);
                }
            }

            // Must be cleared, or the second decode would again return no pixels.
            options.inJustDecodeBounds = false;

            Log.i(TAG, "bitmap required size=" + desWidth + "x" + desHeight
                    + ", orig=" + options.outWidth + "x" + options.outHeight
                    + ", sample=" + options.inSampleSize);
            bitmap = BitmapFactory.decodeFile(originalImagePath, options);
            if (bitmap == null) {
                Log.e(TAG, "bitmap decode failed");
                return null;
            }
            Log.i(TAG, "bitmap decoded size=" + bitmap.getWidth() + "x" + bitmap.getHeight());
            final Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, desWidth, desHeight, true);
            if (scaledBitmap != null) {
                bitmap.recycle();
                bitmap = scaledBitmap;
            }
            if (crop) {
                // The offsets centre the cut: for 266x200 into 200x200 the x offset is
                // (266-200)>>1 = 33 and y is 0.
                final Bitmap cropedBitmap = Bitmap.createBitmap(
                        bitmap, (bitmap.getWidth() - round_width) >> 1,
                        (bitmap.getHeight() - round_height) >> 1, round_width, round_height);
                if (cropedBitmap == null) return bitmap;
                bitmap.recycle();
                Log.i(TAG, "bitmap croped size=" + cropedBitmap.getWidth() + "x" + cropedBitmap.getHeight());
                bitmap = cropedBitmap;
            }

            return bitmap;
        } catch (OutOfMemoryError e) {
            Log.e(TAG, "decode bitmap failed: " + e.getMessage());
            return null;
        }
    }


    /**
     * Available bytes on the data partition divided by 1024 three times, so 32212254720 bytes
     * gives 30.0; getAvailableBytes needs API 18.
     */
    public static float getFreeDiskSize() {

        File data = Environment.getDataDirectory();
        StatFs sf = new StatFs(data.getPath());
        float size = sf.getAvailableBytes();
        return size / 1024 / 1024 / 1024; // GB
    }

    /**
     * Same conversion as getFreeDiskSize, over the partition's total bytes.
     */
    public static float getTotalDiskSize() {

        File data = Environment.getDataDirectory();
        StatFs sf = new StatFs(data.getPath());
        float size = sf.getTotalBytes();
        return size / 1024 / 1024 / 1024; // GB
    }

    /**
     * Copies the stream one byte at a time until read returns -1 and leaves the stream open for
     * the caller; any exception, including a NullPointerException for a null stream, returns null.
     */
    public static byte[] inputStreamToByte(InputStream is) {


        try {
            ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
            int ch;
            while ((ch = is.read()) != -1) {
                bytestream.write(ch);
            }
            byte imgdata[] = bytestream.toByteArray();
            bytestream.close();
            return imgdata;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Context getAppContext() {

        return mContext;
    }


    /**
     * PNG is lossless, so the quality value 100 has no effect; with needRecycle true the caller
     * must not use the bitmap afterwards.
     */
    public static byte[] bmpToByteArray(final Bitmap bitmap, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bitmap.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }


    /**
     * Only an HTTP 200 opens the input stream; for other codes or connection errors it stays null
     * and inputStreamToByte turns that into a null result. The connection is disconnected after
     * reading whenever one was opened.
     */
    public static byte[] getHtmlByteArray(String url) {
        InputStream is = null;
        HttpURLConnection conn = null;
        try {
            URL myFileUrl = new URL(url);
            conn = (HttpURLConnection) myFileUrl
                    .openConnection();
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                is = conn.getInputStream();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        byte[] data = inputStreamToByte(is);
        if (conn != null) {
            conn.disconnect();
        }
        return data;

    }


    /**
     * Streams the file through MD5 in 2048-byte chunks and formats the 16-byte digest as 32
     * lowercase hex digits; BigInteger drops leading zero bytes, so %032x pads them back, and a
     * digest starting 0x0a prints as 0a rather than a. Returns null if the file cannot be opened
     * or a read fails.
     */
    public static String getFileMd5(String path) {
        int BUFFER_SIZE = 2048; // 缓冲区大小
        String resultString = null;
        InputStream is = null;

        File file = new File(path);
        try {
            is = new FileInputStream(file);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
        if (null == is) {
            return null;
        }


        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[BUFFER_SIZE];
            int len = -1;

            while (true) {
                len = is.read(buf);
                // read returns -1 at end of file, which ends the loop.
                if (len <= 0) {
                    break;
                }
                md.update(buf, 0, len); // 添加要进行计算摘要的信息
            }

            BigInteger bigInt = new BigInteger(1, md.digest());
            resultString = String.format("%032x", bigInt); // 16进制数字，保留前导零
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return resultString;
    }

    /**
     * Probes microphone access by actually starting a recording with the configured fields; if
     * startRecording throws or the state never becomes RECORDSTATE_RECORDING, access counts as
     * missing. The AudioRecord is released on both paths so the microphone is not left held.
     */
    public static boolean haveRecordPermission() {
        //用于麦克风采样声音数据
        bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
        //创建AudioRecord对象进行录音
        AudioRecord audioRecord = new AudioRecord(audioSource, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes);

        try {
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord.release();
            return false;
        }

        audioRecord.stop();
        audioRecord.release();

        return true;
    }


    /**
     * On R and later the answer is isExternalStorageManager, meaning all-files access; earlier
     * versions try writing y to test.txt at the external storage root, and an exception there,
     * such as a denied write, returns false.
     */
    public static boolean haveWritePermission() {
        /** 第一方案，检测文件读写权限 */
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                return Environment.isExternalStorageManager();
            }

            File sdFile = new File(Environment.getExternalStorageDirectory(), "test.txt");
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                FileOutputStream fos = new FileOutputStream(sdFile);
                fos.write("y".getBytes());
                fos.close();
            }

        } catch (Exception e) {
            Log.d(TAG, e.toString());
            return false;
        }
        Log.d(TAG, "haveWritePermission true");

        return true;
    }

    // 获取音频权限结果
    public static boolean havePermissionAudio() {
        // READ_MEDIA_AUDIO and its image and video counterparts exist from API 33; these checks
        // read mContext, so init must have run.
        return ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_MEDIA_AUDIO) ==
                PackageManager.PERMISSION_GRANTED;
    }
    // 获取照片权限结果
    public static boolean havePermissionImage() {
        return ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_MEDIA_IMAGES) ==
                PackageManager.PERMISSION_GRANTED;
    }
    //获取视频权限结果
    public static boolean havePermissionVideo() {
        return ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_MEDIA_VIDEO) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns len bytes from offset, or the whole file when len is -1; a null path, missing file,
     * negative offset, non-positive len, range past the end or read error gives null. For a
     * 100-byte file, offset 90 with len 20 reaches 110 and returns null, while len 10 returns the
     * last ten bytes.
     */
    public static byte[] readFromFile(String path, int offset, int len) {
        if (path == null) {
            return null;
        }

        File file = new File(path);
        if (file.exists() == false) {
            Log.i(TAG, "readFromFile: file not found");
            return null;
        }


        if (len == -1) {
            len = (int) file.length();
        }

        Log.d(TAG, "readFromFile : offset = " + offset + " len = " + len + " offset + len = " + (offset + len));

        if (offset < 0) {
            Log.e(TAG, "readFromFile invalid offset:" + offset);
            return null;
        }
        if (len <= 0) {
            Log.e(TAG, "readFromFile invalid len:" + len);
            return null;
        }
        if (offset + len > (int) file.length()) {
            Log.e(TAG, "readFromFile invalid file len:" + file.length());
            return null;
        }

        byte[] b = null;
        try (RandomAccessFile in = new RandomAccessFile(path, "r")) {
            b = new byte[len]; // 创建合适文件大小的数组
            in.seek(offset);
            // readFully throws EOFException if the file ends before the array is filled, which
            // turns a short read into a null result.
            in.readFully(b); // 按offset读取

        } catch (Exception e) {
            Log.e(TAG, "readFromFile : errMsg = " + e.getMessage());
            e.printStackTrace();
            b = null;
        }
        return b;
    }
}
