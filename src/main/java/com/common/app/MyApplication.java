/*
 * Keeps process-wide state in static fields: the Application instance, the user id cached from
 * preferences, and the list of bound devices. onCreate sets instance first, because
 * SharePreferenceUtil reaches preferences through getInstance, and then sets up toasts, the image
 * loader and the cart database.
 */
package com.common.app;

import android.app.Application;

import cn.renmeto.ToastUtil;

import com.common.datadb.DBGoodsCartManager;
import com.demo.smarthome.device.Dev;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the signed-in user's id (stored, "0" when signed out) and the bound devices.
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    private static String uid;
    private static final List<Dev> devsBind = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Clearing the cache makes the first getUid read the stored id again.
        uid = null;
        ToastUtil.setmContext(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        DBGoodsCartManager.dbGoodsCartManager = new DBGoodsCartManager(this);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static String getUid() {
        if (uid == null) {
            // Read once and then cached, and it is "0" when nothing is stored.
            uid = SharePreferenceUtil.getString("KEY_uid", "0");
        }
        return uid;
    }

    /** Stores the user's id; null signs out. */
    public void setUid(String id) {
        uid = id == null ? "0" : id;
        SharePreferenceUtil.putString("KEY_uid", uid);
    }

    public static void devBindClean() {
        devsBind.clear();
    }

    public static void putDevsBind(List<Dev> devs) {
        // Appends without clearing, so call devBindClean first to replace the list instead of
        // adding duplicates.
        devsBind.addAll(devs);
    }

    public static List<Dev> getDevsBind() {
        // Returns the live list, not a copy.
        return devsBind;
    }
}
