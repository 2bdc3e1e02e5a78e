/*
 * Keeps a local copy of the device list, with every row tagged with the uid from MyApplication at
 * the time of the call. Rows of different users share one table and are separated only by that
 * uid. Clearing with delUid and then calling addDev for each device refreshes the current user's
 * list.
 */
package com.common.datadb;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.common.app.MyApplication;
import com.demo.smarthome.device.Dev;

/** The signed-in user's bound devices, kept on the phone. */
public class DBDeviceListManager {
    public static final String TABLE = "device_list";

    /**
     * The table has no key, so adding the same device twice stores two rows. Only delUid removes
     * rows.
     */
    public static final String createTable = "CREATE TABLE " + TABLE + "("
            + "uid TEXT, recordId TEXT, id TEXT, idHex TEXT, nickName TEXT, devType TEXT, "
            + "devTypeName TEXT, master INTEGER, devPic TEXT, devVersion TEXT, pass TEXT, addtime TEXT)";

    private final SQLiteDatabase db;

    public DBDeviceListManager(Context context) {
        db = DBhelper.newInstance(context).getWritableDatabase();
    }

    /** Deletes the signed-in user's devices. */
    public void delUid() {
        // Removes only rows whose uid equals the current uid. Other users' rows stay.
        db.delete(TABLE, "uid = ?", new String[]{MyApplication.getUid()});
    }

    /**
     * Copies each Dev field into the column of the same name, adds the current uid, and returns
     * the row id or -1 on failure.
     */
    public long addDev(Dev dev) {
        ContentValues values = new ContentValues();
        values.put("uid", MyApplication.getUid());
        values.put("recordId", dev.getRecordId());
        values.put("id", dev.getId());
        values.put("idHex", dev.getIdHex());
        values.put("nickName", dev.getNickName());
        values.put("devType", dev.getDevType());
        values.put("devTypeName", dev.getDevTypeName());
        values.put("master", dev.getMaster());
        values.put("devPic", dev.getDevPic());
        values.put("devVersion", dev.getDevVersion());
        values.put("pass", dev.getPass());
        values.put("addtime", dev.getAddtime());
        return db.insert(TABLE, null, values);
    }
}
