/*
 * Writes info-level log lines only while the static isPrint switch is true.
 */
package com.sellatix.cn.tools;

import android.util.Log;

public class Llog {
    public static boolean isPrint = true;

    public static void print(String TAG, String str) {
        if (isPrint) {
            Log.i(TAG, str);
        }
    }
}
