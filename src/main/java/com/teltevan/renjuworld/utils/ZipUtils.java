/*
 * Extracts a zip archive into a folder on a background thread and reports progress to the
 * Cocos2d-x JavaScript side. UnZipFolder first calls getAll, which reads the whole archive once to
 * count file entries, then doUnZipFolder reads it again, writing each file and calling
 * onCompleteCallback when the share of files written reaches the next multiple of ten percent.
 * Directory entries are created but not counted. An IOException in either pass ends the thread
 * after printing it, with no event sent.
 */
package com.teltevan.renjuworld.utils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class ZipUtils {
    private static String TAG =  "ZipUtils: ";
    private static ZipUtils mInstance;

    public static void init(){
    }


    /**
     * Returns at once; both passes run on a new thread, so callers learn of progress only through
     * the unZipComplete events.
     */
    public static void UnZipFolder(final String zipPath, final String targetPath) {
        //解压文件

        new Thread(new Runnable(){
            @Override
            public void run(){
                try {

                    int all = getAll(zipPath);

                    doUnZipFolder(zipPath, targetPath, all);
                } catch (IOException e) {
                    e.printStackTrace();
                }}
        }).start();
    }

    /**
     * all must be the file count from getAll: each file's share is compared with part, which
     * starts at 10 and rises by 10 each time it fires. With all = 4 the shares 25, 50, 75 and 100
     * meet parts 10, 20, 30 and 40, so every file fires; with all = 25 it fires at files 3, 5, 8,
     * 10, 13, 15, 18, 20, 23 and 25.
     */
    public static void doUnZipFolder(String zipPath, String targetPath, int all) throws IOException {

        int unzippedCount = 0;

        ZipInputStream zipInput;

        String fileName;
        Log.i(TAG, "开始解压的文件： " +zipPath+
                "\n解压的目标路径：" + targetPath);
        // 输出文件路径信息

        File folder = new File(targetPath);
        if (!folder.exists()){
            folder.mkdirs();
        }


        FileInputStream fileIn = new FileInputStream(zipPath);


        zipInput = new ZipInputStream(fileIn);
        ZipEntry zipEntry;

        try {
            zipEntry = zipInput.getNextEntry();

            // One 1 MiB buffer is reused for every entry; read returns -1 at the end of each
            // entry, ending its copy loop.
            byte[] data = new byte[1024*1024];
            int count; // 写出长度
            int part = 10;
            while (zipEntry != null) {
                Log.i(TAG, "解压文件 入口 1： " + zipEntry);

                if (! zipEntry.isDirectory()){

                    unzippedCount ++;
                    fileName = zipEntry.getName();

                    Log.i(TAG, "解压文件 原来 文件的位置： " + fileName);
                    Log.i(TAG, "解压文件 的名字： " + fileName);
                    File file = new File(targetPath  + File.separator +fileName);
                    // The entry keeps its folders, and may not lead out of the target folder.
                    if (!file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
                        throw new IOException("zip entry outside the target folder: " + fileName);
                    }
                    file.getParentFile().mkdirs();
                    Log.i(TAG, "输出路径" + targetPath  + File.separator +fileName);
                    // createNewFile does nothing if the file exists; the FileOutputStream below
                    // truncates it either way.
                    file.createNewFile();

                    FileOutputStream fileOut = new FileOutputStream(file);

                    try {
                        while ((count = zipInput.read(data)) > 0){

                            fileOut.write(data,0, count);
                        }
                    } finally {
                        fileOut.close();
                    }
                    // Part rises only 10 per event and the share reaches 100 only at the last
                    // file, so when all matches the archive the final file always fires with count
                    // equal to max_count.
                    if (part <= (unzippedCount * 100) / all) {
                        part += 10;
                        Log.i(TAG, "onCompleteCallback d_count" + unzippedCount);
                        onCompleteCallback(unzippedCount, all);
                    }

                } else {
                    fileName = zipEntry.getName();

                    // Directory entries only create folders; they add nothing to the count or the
                    // progress.
                    File file = new File(targetPath  +File.separator + fileName +File.separator);
                    if (!file.exists()){
                        Log.i(TAG, "创建路径"+ targetPath  +File.separator + fileName);
                        file.mkdirs();
                    }
                }


                zipEntry = zipInput.getNextEntry();
                Log.i(TAG, "解压文件 入口 2： " + zipEntry);
            }
        } finally {
            zipInput.close();
        }
        Log.i(TAG, "解压完成");
    }

    /**
     * Counts non-directory entries only; getNextEntry reads through each entry's data, so this
     * costs a full pass over the archive.
     */
    public static  int getAll(String zipPath) throws IOException {

        FileInputStream fileIn = new FileInputStream(zipPath);

        ZipInputStream zipInput = new ZipInputStream(fileIn);
        ZipEntry zipEntry = null;

        int fileCount = 0;

        try {
            zipEntry = zipInput.getNextEntry();

            while (zipEntry !=null) {
                Log.i(TAG, "解压文件 入口 1： " +zipEntry);

                if (! zipEntry.isDirectory()){

                    fileCount ++;
                }
                zipEntry = zipInput.getNextEntry();
            }
        } finally {
            zipInput.close();
        }
        return fileCount;

    }

    public static ZipUtils getInstance() {
        if (mInstance == null) {
            mInstance = new ZipUtils();
        }

        return mInstance;
    }

    /**
     * Emits unZipComplete with an object such as {count:3,max_count:25}, queued with runOnGLThread
     * so evalString runs on the engine thread rather than the unzip thread.
     */
    public static void onCompleteCallback(final int count, final int maxCount) {
        Cocos2dxActivity context = (Cocos2dxActivity) Cocos2dxActivity.getContext();
        context.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String event = String.format("cc.director.emit('unZipComplete',{count:%d,max_count:%d})", count , maxCount);

                Cocos2dxJavascriptJavaBridge.evalString(event);
            }
        });
    }

}
