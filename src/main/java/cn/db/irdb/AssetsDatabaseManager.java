/*
 * Copies a prebuilt SQLite database out of the app's assets into the app's databases directory,
 * opens it, and hands the open handle to callers through a process-wide singleton. initManager
 * must run first, because getManager returns null until it does. A listener, if wanted, must be
 * set before getDatabase, which reports success or failure through it on every call. getDatabase
 * caches the opened handle by file name, and a SharedPreferences flag records a finished copy, so
 * the assets are merged again only when the flag is unset or the file is gone.
 */
package cn.db.irdb;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

/**
 * 启动App时要首先对AssetsDatabaseManager进行初始化，并且调用设置初始化完成的监听器。
 * 
 * 注意实现 if (mInstance == null) { mInstance = new AssetsDatabaseManager(context); }代码，
 * 这会保存创建数据库后的上下文环境的引用，获得的单例来访问。
 */
public class AssetsDatabaseManager {
	/**
	 * Set once by initManager; later calls keep the first instance and the context it was created
	 * with.
	 */
	private static AssetsDatabaseManager mInstance = null;
	private InitDoneListener initDoneListener;
	/**
	 * Format template with one %s slot, filled with the package name in getDatabaseFilepath; it is
	 * static and is assigned by the constructor.
	 */
	private static String databasepath = null;

	/**
	 * Cache of opened handles keyed by file name; getDatabase only ever stores under
	 * DATABASE_NAME, so every helper class shares one handle.
	 */
	private Map<String, SQLiteDatabase> databases = new HashMap<String, SQLiteDatabase>();
	public static final int DATABASE_VERSION = 1;

	public static final String DATABASE_NAME = "irCode.db";

	/**
	 * Column names shared by the three table helper classes for ContentValues keys, selections and
	 * cursor reads.
	 */
	public static final String IR_NUMBER = "ir_number";
	public static final String TYPE_IR = "type_ir";
	public static final String VERSION = "version";

	public static final String PERINST = "preInst";
	public static final String TYPEID = "typeID";
	public static final String INST = "inst";
	public static final String DELAY = "delay";

	public static final String SENDCOUNT = "sendCount";
	public static final String ELEVEL = "eLevel";

	public static final String DEVTYPE = "devType";
	public static final String BRAND = "brand";

	private Context context = null;
	private static String tag = "AssetsDatabase";// 提示信息

	/**
	 * 初始化方法。
	 * 
	 * 
	 * @param context 上下文环境
	 */
	public static void initManager(Context context) {
		if (mInstance == null) {
			mInstance = new AssetsDatabaseManager(context);
		}
	}

	/**
	 * 返回本类的实例。
	 * 
	 * 
	 */
	public static AssetsDatabaseManager getManager() {
		return mInstance;
	}

	private AssetsDatabaseManager(Context context) {
		this.context = context;
		// /data/data/%s/databases
		databasepath = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/%s/databases";
	}

	/**
	 * 返回数据库的SQLiteDatabase对象
	 * 
	 * 
	 */
	public SQLiteDatabase getDatabase() {
		// 定义返回对象
		SQLiteDatabase db = null;
		// 默认名
		String dbfile = DATABASE_NAME;

		// On a cache hit the listener is still told true, so a registered listener gets a callback
		// on every getDatabase call, not only the first.
		if (databases.get(dbfile) != null) {
			Log.i(tag, String.format("Return a database copy of %s", dbfile));
			if (this.initDoneListener != null) {
				// 初始化完成
				this.initDoneListener.doneInit(true);
			}
			db = databases.get(dbfile);
			return db;
		}

		// Without a context neither the path nor the preferences can be resolved, so this reports
		// failure and returns null.
		if (this.context == null) {
			// 初始化失败
			if (this.initDoneListener != null) {
				this.initDoneListener.doneInit(false);
			}
			return db;
		}
		Log.i(tag, String.format("Create database %s", dbfile));

		// 数据库所在目录
		String spath = this.getDatabaseFilepath();
		// 数据库文件完整路径
		String sfile = this.getDatabaseFile(dbfile);

		// 获得File对象
		File dir = new File(spath);
		// 根据目录和文件名构造文件
		File file = new File(spath, dbfile);

		// SharedPreferences　是 android 平台上非常轻量级的存储类
		SharedPreferences dbs = this.context.getSharedPreferences(AssetsDatabaseManager.class.toString(), Context.MODE_PRIVATE);
		// Becomes true only after a full merge succeeds, so it is false on first run and after any
		// earlier merge that failed before the commit below.
		boolean flag = dbs.getBoolean(dbfile, false);
		// 尚未复制过或文件不存在时重新生成
		if (!flag || !file.exists()) {
			// 判断目录不存在
			if (!dir.exists()) {
				// 判断不能创建文件夹
				if (!dir.mkdirs()) {
					Log.i(tag, "Create \"" + spath + "\" fail!");
					// 初始化失败
					if (this.initDoneListener != null) {
						this.initDoneListener.doneInit(false);
					}
					return db;
				}
			}

			// 文件不存在时先创建空文件
			Log.i(tag, sfile + ":exists:" + file.exists());
			// An IOException here is only logged; the merge still opens the file in rw mode, which
			// creates it if absent.
			if (!file.exists()) {
				try {
					new FileWriter(file.getAbsoluteFile()).close();
					Log.i(tag, sfile + ":FileWriter:" + file.exists());
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
			// A failed merge leaves the flag unset, so the next getDatabase call retries the whole
			// copy.
			if (!this.copyAssetsToFilesystem(dbfile, file)) {
				Log.i(tag, String.format("Copy %s to %s fail!", dbfile, sfile));
				// 初始化失败
				if (this.initDoneListener != null) {
					this.initDoneListener.doneInit(false);
				}
				return db;
			}

			// commit writes synchronously, so the flag is stored before the database is opened.
			dbs.edit().putBoolean(dbfile, true).commit();
		}

		// Reached after a fresh copy and also when the flag is set and the file already exists.
		db = SQLiteDatabase.openOrCreateDatabase(file, null);

		if (db != null) {
			databases.put(dbfile, db);
		}

		// 初始化结束
		if (this.initDoneListener != null) {
			this.initDoneListener.doneInit(true);
		}
		return db;
	}

	private String getDatabaseFilepath() {
		// A failure of mkdirs is ignored here; getDatabase checks the directory itself and reports
		// that case.
		String path = String.format(databasepath, context.getApplicationInfo().packageName);
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return path;
	}

	private String getDatabaseFile(String dbfile) {
		return this.getDatabaseFilepath() + "/" + dbfile;
	}

	/**
	 * 获取assets资源目录的db文件拷贝到文件系统。
	 * 
	 * @param assetsSrc 文件名
	 * @param dest 目标文件
	 * @return 返回是否执行成功。
	 * 
	 */
	private boolean copyAssetsToFilesystem(String assetsSrc, File dest) {
		// Any IOException from opening a part, reading or writing becomes false; the next attempt
		// writes again from offset 0.
		boolean success = true;
		try {
			mergeAssetDatabaseParts(dest);
		} catch (IOException ex) {
			ex.printStackTrace();
			success = false;
		}
		return success;
	}

	/**
	 * 将assets中分段存放的 db/irCode_0 至 db/irCode_343 依次拼接写入目标文件。
	 */
	private void mergeAssetDatabaseParts(File file) throws IOException {
		final int MAX_BUFFER_SIZE = 1024;
		byte[] buffer = new byte[MAX_BUFFER_SIZE];
		// Running total of bytes written, used as the next write offset; e.g. parts of 1024 and
		// 300 bytes leave it at 1324, where the next part starts.
		int seekLength = 0;

		RandomAccessFile saveFile = new RandomAccessFile(file, "rw");
		saveFile.seek(0);

		AssetManager assetManager = context.getAssets();

		// Parts 0 through 343, 344 in all, are appended in numeric order; a part that cannot be
		// opened throws IOException and stops the merge.
		for (int i = 0; i <= 343; i++) {
			InputStream in = assetManager.open("db/irCode_" + i);

			while (true) {
				int length = in.read(buffer);
				if (length == -1)
					break;
				saveFile.write(buffer, 0, length);
				seekLength += length;
				saveFile.seek(seekLength);
			}
			in.close();
		}
		saveFile.close();
		Log.i(tag, "红外数据库合并完成： Copy to： " + file.getAbsolutePath());
	}

	/**
	 * 注销数据库。
	 * 
	 * @param dbfile 名字
	 */
	public boolean closeDatabase(String dbfile) {
		boolean success = true;
		// Returns false when no handle is cached under that name, including names never opened.
		if (databases.get(dbfile) != null) {
			SQLiteDatabase db = databases.get(dbfile);
			db.close();
			databases.remove(dbfile);
		} else {
			success = false;
		}
		return success;
	}

	/**
	 * 注销所有数据库。
	 * 
	 */
	public static void closeAllDatabase() {
		Log.i(tag, "closeAllDatabase");
		// Does nothing before initManager; after the clear, the next getDatabase reopens the file
		// without copying again if the flag is set and the file still exists.
		if (mInstance != null) {
			for (SQLiteDatabase db : mInstance.databases.values()) {
				if (db != null) {
					db.close();
				}
			}
			mInstance.databases.clear();
		}
	}

	/**
	 * 监听器，在初始化注册时使用。
	 * 
	 */
	public void setInitDoneListener(InitDoneListener initDoneListener) {
		// Replaces any earlier listener; only one is held at a time.
		this.initDoneListener = initDoneListener;
	}

	/**
	 * 数据库初始化完成的监听接口。
	 * 
	 */
	public interface InitDoneListener {
		// 初始化完成
		public void doneInit(boolean isSuccess);
	}

}
