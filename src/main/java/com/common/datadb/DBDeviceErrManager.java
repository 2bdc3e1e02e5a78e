/*
 * Stores device fault records in the shared database opened through DBhelper. Each record is keyed
 * by device hex id and fault code. A fault is first added with addErr, looked up with getErr, and
 * later closed with setErrDone, which only touches rows that already exist.
 */
package com.common.datadb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.cyladex.lija.model.M_Dev_Err;

/**
 * The faults the devices reported, one row per device and code, in the app's database.
 */
public class DBDeviceErrManager {
    private static final String TABLE = "dev_err";

    /**
     * The composite primary key allows one row per device and code. Adding the same pair a second
     * time makes insert return -1 and leaves the first row unchanged.
     */
    public static final String createTable = "CREATE TABLE " + TABLE + " (errDevIdHex TEXT, errCode TEXT,"
            + " errTime INTEGER, errDoneTime INTEGER, PRIMARY KEY (errDevIdHex, errCode))";

    private SQLiteDatabase db;

    public DBDeviceErrManager(Context context) {
        db = DBhelper.newInstance(context).getWritableDatabase();
    }

    /** The fault of the device with the code, or null. */
    public M_Dev_Err getErr(String devIdHex, String errCode) {
        // All columns are read (null projection). The key means at most one row can match.
        Cursor c = db.query(TABLE, null, "errDevIdHex = ? AND errCode = ?", new String[]{devIdHex, errCode},
                null, null, null);
        M_Dev_Err err = null;
        // With no match, moveToFirst is false and null is returned. The cursor is closed on both
        // paths.
        if (c.moveToFirst()) {
            err = new M_Dev_Err();
            err.setErrDevIdHex(c.getString(c.getColumnIndex("errDevIdHex")));
            err.setErrCode(c.getString(c.getColumnIndex("errCode")));
            err.setErrTime(c.getLong(c.getColumnIndex("errTime")));
            err.setErrDoneTime(c.getLong(c.getColumnIndex("errDoneTime")));
        }
        c.close();
        return err;
    }

    /**
     * Returns the new row id, or -1 when the insert fails, for example on a duplicate key.
     */
    public long addErr(M_Dev_Err err) {
        ContentValues values = new ContentValues();
        values.put("errDevIdHex", err.getErrDevIdHex());
        values.put("errCode", err.getErrCode());
        values.put("errTime", err.getErrTime());
        values.put("errDoneTime", err.getErrDoneTime());
        return db.insert(TABLE, null, values);
    }

    /** Records when the fault of the device with the code was handled. */
    public void setErrDone(String devIdHex, String errCode, long doneTime) {
        ContentValues values = new ContentValues();
        values.put("errDoneTime", doneTime);
        // Only the done time changes. When no row matches, nothing is written and no row is
        // created.
        db.update(TABLE, values, "errDevIdHex = ? AND errCode = ?", new String[]{devIdHex, errCode});
    }
}
