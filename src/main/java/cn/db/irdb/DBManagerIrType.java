/*
 * Reads and writes the IrType table, which links brands, IR types and versions, using the database
 * handle cached by AssetsDatabaseManager and fetched once in the constructor. Lists go in under
 * one transaction, single rows through ContentValues, and every read maps a cursor row to IrType
 * via getIrType. queryGroupBrand and queryBrandIrType narrow the table to one row per brand, or to
 * one row per version of a given brand.
 */
package cn.db.irdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.db.irdb.bean.IrType;

import java.util.ArrayList;
import java.util.List;

/**
 * 操作程序数据库中的表
 * 
 * 
 */
public class DBManagerIrType {

	private SQLiteDatabase db;// 数据库操作类

	public static final String tableName = "IrType";
	/**
	* 
	* @param context 会话activity
	*/
	public DBManagerIrType(Context context) {
		// Requires AssetsDatabaseManager.initManager beforehand, since getManager returns null
		// otherwise.
		this.db = AssetsDatabaseManager.getManager().getDatabase();// 得到一个可写的数据库
	}

	/**
	 * 批量写入 IrType红外码库版本
	 * 
	 * @param irTypes 要写入的bean
	 */
	public void add(List<IrType> irTypes) {
		// 开启事务；
		db.beginTransaction();
		try {
			for (IrType irType : irTypes) {
				// Brand, type_ir and version follow a null first column in table order; a failure
				// on any row rolls back every row of the list.
				db.execSQL(
						"INSERT INTO " + tableName + " VALUES(null,?, ?, ?)",
						new Object[] {
								irType.getBrand(),
								irType.getType_ir(),
								irType.getVersion()
								});
			}
			// 设置事务成功完成；
			db.setTransactionSuccessful();
		} finally {
			// 结束事务；
			db.endTransaction();
		}
	}

	/**
	 * 写入一条 IrType红外码库版本
	 * 
	 * @param irType 要写入的bean
	 */
	public void add(IrType irType) {
		ContentValues values = new ContentValues();
		values.put(AssetsDatabaseManager.BRAND, irType.getBrand());
		values.put(AssetsDatabaseManager.TYPE_IR, irType.getType_ir());
		values.put(AssetsDatabaseManager.VERSION, irType.getVersion());
		// INST is only the null-column hack for an empty insert and is not one of the values set
		// here.
		db.insert(tableName, AssetsDatabaseManager.INST, values);
	}

	/**
	 * 
	 * @return 所有数据
	 */
	public List<IrType> queryAll() {
		ArrayList<IrType> irCodes = new ArrayList<IrType>();
		Cursor c = queryTheCursor();
		IrType irCode;
		while (c.moveToNext()) {
			irCode = getIrType(c);
			irCodes.add(irCode);
		}
		c.close();
		return irCodes;
	}

	/**
	 * 查询操作
	 * 
	 * @return 返回的游标
	 */
	public Cursor queryTheCursor() {
		// The caller owns the returned cursor and must close it, as queryAll does.
		Cursor c = db.rawQuery(
				"SELECT * FROM " + tableName, null);
		return c;
	}

	/**
	 * 查询操作
	 * 
	 * @return 查询到的记录，没有时为null
	 */
	public IrType queryIrCode(String version) {
		IrType irCode = null;
		// This matches on the version column and returns only the first row, or null when none
		// matches.
		Cursor c = db.query(tableName, null, AssetsDatabaseManager.VERSION + " = ? ", new String[] { version }, null, null, null);
		if (c.moveToNext()) {
			irCode = getIrType(c);
		}
		c.close();
		return irCode;
	}

	/**
	 * 查询所有品牌
	 * 
	 * @return 品牌列表
	 */
	public List<IrType> queryGroupBrand() {
		List<IrType> list = new ArrayList<IrType>();
		// Grouping by brand gives one row per distinct brand; e.g. ten rows for one brand and
		// three for another give two results.
		Cursor c = db.query(tableName, null, null, null, AssetsDatabaseManager.BRAND, null, null);
		while (c.moveToNext()) {
			list.add(getIrType(c));
		}
		c.close();
		return list;
	}

	/**
	 * 查询品牌具体型号
	 * 
	 * @param brand 品牌
	 * @return 型号列表
	 */
	public List<IrType> queryBrandIrType(String brand) {
		List<IrType> list = new ArrayList<IrType>();
		// Filters to the given brand, then groups by version, so each version of that brand
		// appears once.
		Cursor c = db.query(tableName, null, AssetsDatabaseManager.BRAND+" = ?", new String [] {brand}, AssetsDatabaseManager.VERSION, null, null);
		while (c.moveToNext()) {
			list.add(getIrType(c));
		}
		c.close();
		return list;
	}

	public IrType getIrType(Cursor c) {
		IrType irType = new IrType(
				c.getString(c.getColumnIndex(AssetsDatabaseManager.BRAND)), 
				c.getString(c.getColumnIndex(AssetsDatabaseManager.TYPE_IR)),
				c.getString(c.getColumnIndex(AssetsDatabaseManager.VERSION)));
		return irType;
	}


	/**
	 * 关闭数据库
	 */
	public void closeDB() {
		// Closes the handle cached by AssetsDatabaseManager, so the manager and the other helpers
		// see it closed too.
		db.close();
	}
}
