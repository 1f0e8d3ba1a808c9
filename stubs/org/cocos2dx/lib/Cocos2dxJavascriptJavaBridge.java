/*
 * Stand-in for the Cocos2d-x engine's JavaScript bridge (the engine is not rebuilt here): no JS
 * engine runs, so each script is logged, showing what the game would receive.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "Cocos2dxJavascriptJavaBridge";

    public static int evalString(String value) {
        Log.i(TAG, value);
        return 0;
    }
}
