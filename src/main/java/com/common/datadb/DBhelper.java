/*
 * Opens the app's single SQLite file and, on first creation, builds every table from the
 * createTable strings the managers expose. All managers share the one helper returned by
 * newInstance and call getWritableDatabase on it.
 */
package com.common.datadb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The app's one database; each table's manager gives the statement that creates its table. */
public class DBhelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "lija.db";
    private static DBhelper instance;
    private final Context appContext;

    private DBhelper(Context context) {
        // Uses the application context so the helper never holds on to an Activity. The schema
        // version is fixed at 1.
        super(context.getApplicationContext(), DB_NAME, null, 1);
        appContext = context.getApplicationContext();
    }

    /** One helper for the application. */
    public static synchronized DBhelper newInstance(Context context) {
        // A new helper is made only when none exists or the application context has changed.
        // Otherwise every caller gets the same one.
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new DBhelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DBDeviceListManager.createTable);
        db.execSQL(DBAreaOpen.createTable);
        db.execSQL(DBGoodsCartManager.createTable);
        db.execSQL(DBDeviceErrManager.createTable);
        db.execSQL(DBManager_MyRc.createTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
