package com.common.datadb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The app's one database; each table's manager gives the statement that creates its table. */
public class DBhelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "lija.db";
    private static DBhelper instance;

    private DBhelper(Context context) {
        super(context.getApplicationContext(), DB_NAME, null, 1);
    }

    public static synchronized DBhelper newInstance(Context context) {
        if (instance == null) {
            instance = new DBhelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DBDeviceListManager.createTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
