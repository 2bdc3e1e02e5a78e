/*
 * Keeps the cart in the shared database, one row per user and goods id, with a running count.
 * addCartGoods merges repeat additions into that row. queryUserCartGoods rebuilds the cart as
 * groups keyed by the goods' userid. delCartGoods clears the current user's rows. Every method
 * scopes its work to MyApplication.getUid() at the moment of the call.
 */
package com.common.datadb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.cyladex.com.lija.R;
import cn.cyladex.lija.model.M_cart_goods;
import cn.landerix.BeanCartGoods;

import com.common.app.MyApplication;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The signed-in user's shopping cart, kept on the phone; set up at application start. */
public class DBGoodsCartManager {
    /**
     * Public and static, assigned by outside code. It is null until that code runs.
     */
    public static DBGoodsCartManager dbGoodsCartManager;

    public static final String TABLE = "goods_cart";

    /**
     * The table has no key. One row per (uid, id) is kept only because addCartGoods updates an
     * existing row instead of inserting.
     */
    public static final String createTable = "CREATE TABLE " + TABLE + "(uid TEXT, id INTEGER, goodsname TEXT, "
            + "price REAL, cover TEXT, userid INTEGER, count INTEGER)";

    private final SQLiteDatabase db;
    private final String storeName;

    public DBGoodsCartManager(Context context) {
        db = DBhelper.newInstance(context).getWritableDatabase();
        // Read once from the app name resource. Every group built by queryUserCartGoods gets this
        // same name.
        storeName = context.getString(R.string.app_name);
    }

    /** Adds the goods' count to the cart, to the line of the same goods when there is one. */
    public void addCartGoods(BeanCartGoods goods) {
        // Selection arguments must be strings. The id is concatenated, for example 42 becomes
        // "42", and SQLite compares it with the INTEGER column as a number.
        String[] args = {MyApplication.getUid(), "" + goods.getId()};
        Cursor cursor = db.query(TABLE, new String[]{"count"}, "uid = ? AND id = ?", args, null, null, null);
        ContentValues values = new ContentValues();
        if (cursor.moveToFirst()) {
            // Existing line: the stored count plus the new count. For example, 2 in the cart plus
            // 3 added stores 5.
            values.put("count", cursor.getInt(0) + goods.getGoodsCount());
            // Only count is updated. Name, price and cover keep the values from the first
            // addition.
            db.update(TABLE, values, "uid = ? AND id = ?", args);
        } else {
            values.put("uid", MyApplication.getUid());
            values.put("id", goods.getId());
            values.put("goodsname", goods.getGoodsname());
            values.put("price", goods.getPrice());
            values.put("cover", goods.getCover());
            values.put("userid", goods.getUserid());
            values.put("count", goods.getGoodsCount());
            db.insert(TABLE, null, values);
        }
        cursor.close();
    }

    /** The cart grouped by store, in the order the goods were added. */
    public List<M_cart_goods> queryUserCartGoods() {
        // LinkedHashMap keeps the groups in the order each userid first appears among the rows.
        Map<Integer, M_cart_goods> groups = new LinkedHashMap<>();
        Cursor cursor = db.query(TABLE, new String[]{"id", "goodsname", "price", "cover", "userid", "count"},
                "uid = ?", new String[]{MyApplication.getUid()}, null, null, "rowid");
        while (cursor.moveToNext()) {
            BeanCartGoods goods = new BeanCartGoods();
            goods.setId(cursor.getInt(0));
            goods.setGoodsname(cursor.getString(1));
            goods.setPrice(cursor.getDouble(2));
            goods.setCover(cursor.getString(3));
            goods.setUserid(cursor.getInt(4));
            goods.setGoodsCount(cursor.getInt(5));
            // Goods are grouped by userid, used as the store id. For example, rows with userids 7,
            // 3, 7 give a group 7 holding the first and third goods, then a group 3 holding the
            // second.
            M_cart_goods group = groups.get(goods.getUserid());
            if (group == null) {
                group = new M_cart_goods();
                group.setStoreId(goods.getUserid());
                group.setStoreName(storeName);
                group.setGoodsList(new ArrayList<BeanCartGoods>());
                groups.put(goods.getUserid(), group);
            }
            group.getGoodsList().add(goods);
        }
        cursor.close();
        // An empty cart gives an empty list, not null.
        return new ArrayList<>(groups.values());
    }

    /** Empties the user's cart. */
    public void delCartGoods() {
        db.delete(TABLE, "uid = ?", new String[]{MyApplication.getUid()});
    }
}
