/*
 * Keeps area rows in the SQLite table AreaOpen, keyed by a text id, each with a parent id, name,
 * price, sale flag and sort order. The constructor opens a writable database through DBhelper, and
 * every method uses that handle. Rows are upserted one at a time, isArea checks whether any of
 * three ids is stored, and getAreaServerMoney walks province, city and area by name to find a
 * price. delAll empties the table.
 */
package com.common.datadb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.common.app.degexce.L;

import java.util.List;

public class DBAreaOpen {
    private Context mContext;
    private DBhelper dBhelper;
    private SQLiteDatabase db;

    public static final String TB_name = "AreaOpen";
        
    public static final String KEY_id = "_id";
    public static final String KEY_pid = "pid";
    public static final String KEY_name = "name";
    public static final String KEY_price = "price";
    public static final String KEY_sale = "sale";
    public static final String KEY_sort = "sort";

    /**
     * The id column is a TEXT primary key, so ids are matched as strings.
     */
    public static final String createTable = "CREATE TABLE " + TB_name + "("
            + KEY_id + " TEXT PRIMARY KEY , "
            + KEY_pid + " TEXT, "
            + KEY_name + " TEXT, "
            + KEY_price + " TEXT, "
            + KEY_sale + " INTEGER, "
            + KEY_sort + " INTEGER)";

    public DBAreaOpen(Context mContext) {
        this.mContext = mContext;
        this.dBhelper = DBhelper.newInstance(mContext);
        db = dBhelper.getWritableDatabase();
    }

    /**
     * Tries an update by id first and inserts only when no row changed. It returns the updated row
     * count, or after an insert the new row id cast to int, which SQLiteDatabase gives as -1 on
     * failure.
     */
    public long addOrUpdate(ContentValues cValue) {
        String where = KEY_id + " = ? ";
        int ret = db.update(TB_name, cValue, where, new String[]{cValue.getAsString(DBAreaOpen.KEY_id)});
        if (ret < 1) {
            // SQLite writes NULL into KEY_id if cValue is empty, so the insert still has a column
            // to fill.
            ret = (int) db.insert(TB_name, KEY_id, cValue);
            L.MyLog(TB_name, "insert:" + ret);
        } else {
            L.MyLog(TB_name, "update:" + ret);
        }
        return ret;
    }

    /**
     * Upserts each entry separately with no surrounding transaction. An empty list changes
     * nothing.
     */
    public void insertData(List<ContentValues> listdata) {
        for (ContentValues cv : listdata) {
            addOrUpdate(cv);
        }
    }

    /**
     * 根据 城市 区域 检测是否在地址区域内
     * @param area
     * @param city
     * @param province
     */
    public boolean isArea(String area, String city, String province) {
        boolean isIn = false;
        // All three arguments are compared against _id, not name. The method is true if any one of
        // them is stored, for example when only the province id is present.
        String sql = "SELECT * FROM " + TB_name + " WHERE " + KEY_id + " in ( ?, ?, ? );";
        Cursor cs = db.rawQuery(sql, new String[]{
                String.valueOf(area), String.valueOf(city), String.valueOf(province)});
        if (0 < cs.getCount()) {
            isIn = true;
            while (cs.moveToNext()) {
                L.MyLog(TB_name, cs.getString(cs.getColumnIndex(KEY_name)) + "---在地址区域");
            }
            cs.close();
        }else {
            cs.close();
            isIn = false;
        }
        return isIn;
    }

    /**
     * 根据 城市 区域 获取 配送费
     * @param area
     * @param city
     * @param province
     * @return 区县的配送费, 省、市或区县在表中没有配置时返回-1
     */
    public double getAreaServerMoney(String area, String city, String province) {
        // Matches on the name column. The same statement is reused for province, then city, then
        // area.
        String sql = "SELECT * FROM " + TB_name + " WHERE " + KEY_name + " in ( ? );";
        Cursor cs = db.rawQuery(sql, new String[]{province});
        double money = -1;
        if (0 < cs.getCount()) {
            money = -1;
            cs.moveToFirst();
            // Each deeper match overwrites money, so the result is the area's price. For example,
            // province 5, city 8 and area 10 gives 10. If the area name is absent, the result is
            // -1 even though the province and city matched.
            money = cs.getDouble(cs.getColumnIndex(KEY_price));
            cs.close();
            cs = db.rawQuery(sql, new String[]{city});
            if (0 < cs.getCount()) {
                money = -1;
                cs.moveToFirst();
                money = cs.getDouble(cs.getColumnIndex(KEY_price));
                cs.close();
                cs = db.rawQuery(sql, new String[]{area});
                if (0 < cs.getCount()) {
                    money = -1;
                    cs.moveToFirst();
                    money = cs.getDouble(cs.getColumnIndex(KEY_price));
                }else {
                    money = -1;
                }
            }else {
                money = -1;
            }
        }else {
            money = -1;
        }
        cs.close();
        return money;
    }

    /**
     * 清空表中的数据
     */
    public int delAll() {
        // A null where clause deletes every row. The method returns how many rows were removed.
        return db.delete(TB_name, null, null);
    }
}
