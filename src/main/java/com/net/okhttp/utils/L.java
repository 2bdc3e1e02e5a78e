/*
 * Logs a message at error level under the tag "OkHttp".
 */
package com.net.okhttp.utils;

import android.util.Log;

public class L {
    public static void e(String msg) {
        // A null message is logged as the text "null" instead of failing.
        Log.e("OkHttp", String.valueOf(msg));
    }
}
