/*
 * Stores RemoteControl records in the SQLite table "myremote_control", using one writable database
 * that is opened in the constructor and kept for every call. add writes a record's four fields as
 * one row, qureyAll reads every row back into a list through getRemoteControl, and the two delete
 * methods remove rows by IR code or all at once.
 */
package com.common.datadb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.jalvatra.bean.RemoteControl;

import com.common.app.degexce.L;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存设备库内状态下的遥控器实例数据
 */
public class DBManager_MyRc {
    public static final String TABLE = "myremote_control";
    public static final String IR_CODE = "typeID";
    public static final String NAME = "name";
    public static final String DEVTYPE = "devType";
    public static final String DEVICON = "icon";

    private SQLiteDatabase db;

    /**
     * IR_CODE is the primary key, so a second add with an existing code fails instead of creating
     * a duplicate row.
     */
    public static final String createTable = "CREATE TABLE " + TABLE + "(" +
            IR_CODE + " TEXT PRIMARY KEY , " +
            NAME + " INTEGER, " +
            DEVTYPE + " TEXT, " +
            DEVICON + " INTEGER " +
            ");";

    private DBhelper dBhelper;
    private Context mContext;

    public DBManager_MyRc(Context context) {
        this.mContext = context;
        dBhelper = DBhelper.newInstance(mContext);
        db = dBhelper.getWritableDatabase();
    }

    public long add(RemoteControl remoteControl) {
        ContentValues values = new ContentValues();
        values.put(IR_CODE, remoteControl.getIrCode());
        values.put(NAME, remoteControl.getName());
        values.put(DEVTYPE, remoteControl.getDevType());
        values.put(DEVICON, remoteControl.getDevIcon());
        // insert returns the new row id, or -1 when the row is rejected, for example on a
        // duplicate IR code; the value is logged and returned.
        long insN = db.insert(TABLE, NAME, values);
        L.MyLog(TABLE, "insert:" + insN);
        return insN;
    }

    public List<RemoteControl> qureyAll() {
        List<RemoteControl> remoteControls = new ArrayList<RemoteControl>();

        // Null arguments select every column of every row, with no ordering.
        Cursor c = db.query(TABLE, null, null, null, null, null, null);

        while (c.moveToNext()) {
            remoteControls.add(getRemoteControl(c));
        }

        // An empty table gives an empty list, not null.
        c.close();
        return remoteControls;
    }

    private RemoteControl getRemoteControl(Cursor c) {
        RemoteControl remoteControl = new RemoteControl();

        // Columns are looked up by name, so their order in the table does not matter.
        remoteControl.setIrCode(c.getString(c.getColumnIndex(IR_CODE)));
        remoteControl.setName(c.getString(c.getColumnIndex(NAME)));
        remoteControl.setDevType(c.getString(c.getColumnIndex(DEVTYPE)));
        remoteControl.setDevIcon(c.getInt(c.getColumnIndex(DEVICON)));
        return remoteControl;
    }

    /**
     * 根据ircode删除记录
     *
     * @param irCode
     * @return
     */
    public int delRemoteControl(String irCode) {
        // The code is bound as a parameter; the result is the number of rows removed, 0 if none
        // matched.
        return db.delete(TABLE, IR_CODE + " = ?", new String[]{irCode});
    }

    public int delAll() {
        // A null where clause removes every row and returns their count.
        return db.delete(TABLE, null, null);
    }
}
