/*
 * Handles the result of an image pick. Other request codes, non-OK results and results without a
 * URI are ignored. Otherwise the chosen content is copied into one cache file, and an imagePicked
 * script event carrying that file's absolute path is posted to the Cocos2d-x GL thread. init must
 * already have been given a Cocos2dxActivity, because the method reads through that activity and
 * casts it.
 */
package com.teltevan.renjuworld.utils;

import android.app.Activity;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * Reads back the image that a pick of REQUEST_CODE_PICK_IMAGE returned, saves it in the app's
 * cache and tells the script its path.
 */
public class ImagePicker {
    public static final int REQUEST_CODE_PICK_IMAGE = 0x1001;

    private static ImagePicker instance;

    private Activity activity;

    public static ImagePicker getInstance() {
        if (instance == null) {
            instance = new ImagePicker();
        }
        return instance;
    }

    public void init(Activity activity) {
        this.activity = activity;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) throws IOException {
        if (requestCode != REQUEST_CODE_PICK_IMAGE || resultCode != Activity.RESULT_OK
                || data == null || data.getData() == null) {
            return;
        }
        // Every pick uses the same file name, so each new image overwrites the previous copy.
        File file = new File(activity.getCacheDir(), "picked_image");
        // Try-with-resources closes both streams even if the copy throws, and the IOException then
        // propagates to the caller.
        try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(file)) {
            in.transferTo(out);
        }
        final String path = file.getAbsolutePath();
        ((Cocos2dxActivity) activity).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // The path is the event's only argument; AppActivityTest pulls it back out with a
                // regex to compare the bytes.
                Cocos2dxJavascriptJavaBridge.evalString("cc.director.emit('imagePicked','" + path + "')");
            }
        });
    }
}
