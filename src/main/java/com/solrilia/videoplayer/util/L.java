/*
 * Forwards debug and error messages to Android's log, all under the single tag DCPlayer.
 */
package com.solrilia.videoplayer.util;

import android.util.Log;

public class L {

    private static final String TAG = "DCPlayer";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
