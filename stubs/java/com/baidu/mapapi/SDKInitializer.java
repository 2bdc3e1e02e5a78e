// Stand-in for the Baidu map SDK (a renderer; not rebuilt): initialisation only keeps the application context.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context appContext;

    public static void initialize(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
    }

    static Context getContext() {
        return appContext;
    }
}
