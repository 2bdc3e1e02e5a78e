/*
 * Reads and writes the IrDev device table through the database handle cached by
 * AssetsDatabaseManager, which is fetched once at construction, so the manager must be initialised
 * first. Rows map to IrCodeDev through getIrCodeDev. Lookups return the first match by ir_number,
 * one row per devType, or the rows for a selection built by the caller.
 */
package cn.db.irdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.db.irdb.bean.IrCodeDev;

import java.util.ArrayList;
import java.util.List;

/**
 * 操作红外数据库中的表
 * 
 * 
 */
public class DBManagerIrDev {
	public static final String tableName = "IrDev";// 默认表名
	private SQLiteDatabase db;

	/**
	 * 
	 * @param context 会话activity
	 */
	public DBManagerIrDev(Context context) {
		// Null when the manager could not copy or open the database, in which case later calls
		// fail.
		this.db = AssetsDatabaseManager.getManager().getDatabase();// 得到一个可写的数据库
	}

	/**
	 * 批量写入 IrDev设备表
	 * 
	 * @param irCodes 要写入的bean
	 */
	public void add(List<IrCodeDev> irCodes) {
		// 开启事务；
		db.beginTransaction();
		try {
			for (IrCodeDev irCode : irCodes) {
				// Four positional values after a null first column, in table column order; an
				// exception on any row rolls back the whole list.
				db.execSQL(
						"INSERT INTO " + tableName + " VALUES(null,?, ?, ?, ?)",
						new Object[] {
								irCode.getTypeID(),
								irCode.getTypeName(),
								irCode.getDevType(),
								irCode.getBrand()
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
	 * 写入一条设备记录
	 * 
	 * @param irCodeDev 要写入的bean
	 */
	public void add(IrCodeDev irCodeDev) {
		ContentValues values = new ContentValues();
		// The bean's typeID goes to ir_number and its typeName to type_ir, the same columns
		// getIrCodeDev reads back.
		values.put(AssetsDatabaseManager.IR_NUMBER, irCodeDev.getTypeID());
		values.put(AssetsDatabaseManager.TYPE_IR, irCodeDev.getTypeName());
		values.put(AssetsDatabaseManager.DEVTYPE, irCodeDev.getDevType());
		values.put(AssetsDatabaseManager.BRAND, irCodeDev.getBrand());
		db.insert(tableName, AssetsDatabaseManager.INST, values);
	}

	/**
	 * 查询操作
	 * 
	 * @return 查询到的设备，没有时为null
	 */
	public IrCodeDev queryIrCode(String irNumber) {
		IrCodeDev irCode = null;
		// Only the first row with that ir_number is returned; null when none matches.
		Cursor c = db.query(tableName, null, AssetsDatabaseManager.IR_NUMBER + " = ? ", new String[] { irNumber }, null, null, null);
		if (c.moveToNext()) {
			irCode = getIrCodeDev(c);
		}
		c.close();
		return irCode;
	}

	/**
	 * 查询所有的有效设备类型该函数只获取设备类型的代表，不包括具体类型
	 * 
	 * @return List<IrCodeDev>
	 */
	public List<IrCodeDev> queryGroupDevType() {
		List<IrCodeDev> list = new ArrayList<IrCodeDev>();
		// GROUP BY devType with no aggregate gives one row per distinct devType, and SQLite fills
		// the other columns from one row of each group.
		Cursor c = db.query(tableName, null, null, null, AssetsDatabaseManager.DEVTYPE, null, null);
		while (c.moveToNext()) {
			list.add(getIrCodeDev(c));
		}
		c.close();
		return list;
	}

	/**
	 * selection is raw SQL with ? placeholders filled from selectionArgs; a null selection returns
	 * every row, and a null groupBy leaves rows ungrouped.
	 */
	public List<IrCodeDev> queryIrCode(String selection,String [] selectionArgs, String groupBy) {
		List<IrCodeDev> list = new ArrayList<IrCodeDev>();
		Cursor c = db.query(tableName, null, selection, selectionArgs, groupBy, null, null);
		while (c.moveToNext()) {
			list.add(getIrCodeDev(c));
		}
		c.close();
		return list;
	}

	public IrCodeDev getIrCodeDev(Cursor c) {
		IrCodeDev irCode = new IrCodeDev(
				c.getString(c.getColumnIndex(AssetsDatabaseManager.IR_NUMBER)),
				c.getString(c.getColumnIndex(AssetsDatabaseManager.TYPE_IR)),
				c.getString(c.getColumnIndex(AssetsDatabaseManager.DEVTYPE)),
				c.getString(c.getColumnIndex(AssetsDatabaseManager.BRAND))
				);
		return irCode;
	}

	/**
	 * 关闭数据库
	 */
	public void closeDB() {
		// Closes the handle shared through AssetsDatabaseManager's cache, so other holders see it
		// closed as well.
		db.close();
	}
}
