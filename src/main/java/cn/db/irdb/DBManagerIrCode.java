/*
 * Reads and writes rows of an IR code table whose name the caller supplies, using the database
 * handle cached by AssetsDatabaseManager. Each instance fetches that handle once in its
 * constructor, so AssetsDatabaseManager.initManager must have run first. Writes go in as one
 * transaction over a list or as a single ContentValues insert. Reads map each cursor row to an
 * IrCode through getIrCode.
 */
package cn.db.irdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.db.irdb.bean.IrCode;

import java.util.ArrayList;
import java.util.List;

/**
 * 操作数据库中的红外码表表
 * 
 * 
 */
public class DBManagerIrCode {

	private SQLiteDatabase db;
	/**
	 * Placed directly into SQL text rather than bound as a parameter, so it must be an exact table
	 * name.
	 */
	private String tableName;

	/**
	 * 
	 * @param context 会话activity
	 * @param tableName 表名
	 */
	public DBManagerIrCode(Context context, String tableName) {
		// Null when the manager could not copy or open the database; every later call on db then
		// fails.
		this.db = AssetsDatabaseManager.getManager().getDatabase();// 得到一个可写的数据库
		this.tableName = tableName;
	}

	/**
	 * 批量写入 IrCode红外码库
	 * 
	 * @param irCodes 要写入的bean
	 */
	public void add(List<IrCode> irCodes) {
		// 开启事务；
		db.beginTransaction();
		try {
			for (IrCode irCode : irCodes) {
				// Positional insert: the first column gets null and the six values must follow the
				// table's remaining column order. An exception on any row skips
				// setTransactionSuccessful, so endTransaction rolls back the whole list.
				db.execSQL(
						"INSERT INTO " + tableName + " VALUES(null,?, ?, ?, ?, ?, ?)",
						new Object[] {
								irCode.getPreInst(),
								irCode.getTypeID(),
								irCode.getInst(),
								irCode.getDelay(),
								irCode.getSendCount(),
								irCode.geteLevel()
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
	 * 写入一条红外码
	 * 
	 * @param irCode 要写入的bean
	 */
	public void add(IrCode irCode) {
		ContentValues values = new ContentValues();

		values.put(AssetsDatabaseManager.PERINST, irCode.getPreInst());
		values.put(AssetsDatabaseManager.TYPEID, irCode.getTypeID());
		values.put(AssetsDatabaseManager.INST, irCode.getInst());
		values.put(AssetsDatabaseManager.DELAY, irCode.getDelay());
		values.put(AssetsDatabaseManager.SENDCOUNT, irCode.getSendCount());
		values.put(AssetsDatabaseManager.ELEVEL, irCode.geteLevel());

		// INST is passed as the null-column hack, which SQLite uses only when values is empty.
		db.insert(tableName, AssetsDatabaseManager.INST, values);
	}

	/**
	 * 
	 * @return 所有数据
	 */
	public List<IrCode> queryAll() {
		ArrayList<IrCode> irCodes = new ArrayList<IrCode>();
		Cursor c = queryTheCursor();
		IrCode irCode;
		while (c.moveToNext()) {
			irCode = getIrCode(c);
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
		Cursor c = db.rawQuery(
				"SELECT * FROM " + tableName, null);
		return c;
	}

	/**
	 * 查询操作
	 * 
	 * @return 查询到的红外码，没有时为null
	 */
	public IrCode queryIrCode(String inst) {
		IrCode irCode = null;
		// Only the first matching row is returned, even when several rows share the same inst.
		Cursor c = db.query(tableName, null, AssetsDatabaseManager.INST + " = ? ", new String[] { inst }, null, null, null);
		if (c.moveToNext()) {
			irCode = getIrCode(c);
		}
		c.close();
		return irCode;
	}
	public IrCode getIrCode(Cursor c){
		IrCode irCode = new IrCode();
		// Columns are looked up by name, so their order in the table does not matter here, unlike
		// in the batch insert.
		irCode.setPreInst(  c.getString(c.getColumnIndex(AssetsDatabaseManager.PERINST)));
		irCode.setTypeID(  c.getString(c.getColumnIndex(AssetsDatabaseManager.TYPEID)));
		irCode.setInst( c.getString(c.getColumnIndex(AssetsDatabaseManager.INST)));
		irCode.setDelay( c.getString(c.getColumnIndex(AssetsDatabaseManager.DELAY)));
		irCode.setSendCount( c.getString(c.getColumnIndex(AssetsDatabaseManager.SENDCOUNT)));
		irCode.seteLevel( c.getString(c.getColumnIndex(AssetsDatabaseManager.ELEVEL)));
		return irCode;
	}
	/**
	 * 关闭数据库
	 */
	public void closeDB() {
		// Closes the handle cached by AssetsDatabaseManager, so the manager and every other helper
		// holding it see it closed too.
		db.close();
	}
}
