/*
 * Logs at info level, and String.valueOf turns a null message into the text null.
 */
package com.common.app.degexce;

import android.util.Log;

public class L {
    public static void MyLog(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
