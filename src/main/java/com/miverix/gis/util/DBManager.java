package com.miverix.gis.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.miverix.gis.R;

/**
 * 省市区数据库：首次使用时把 res/raw/area（SQLite 文件，表 area(code, name, parentid)，省份的 parentid 为 '0'）
 * 复制到应用的数据库目录，再以只读方式打开。调用者用完后自行 close。
 */
public class DBManager {

	public static final String DB_NAME = "area.db";

	private Context context;
	private SQLiteDatabase database;

	public DBManager(Context context) {
		this.context = context;
	}

	public void openDatabase() {
		File file = context.getDatabasePath(DB_NAME);
		if (!file.exists()) {
			copyDatabase(file);
		}
		database = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	/** 先写入临时文件，完整后再改名，避免留下半个数据库 */
	private void copyDatabase(File file) {
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		File temp = new File(file.getPath() + ".tmp");
		InputStream in = context.getResources().openRawResource(R.raw.area);
		try {
			OutputStream out = new FileOutputStream(temp);
			try {
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
			}
			if (!temp.renameTo(file)) {
				throw new IOException("cannot rename " + temp);
			}
		} catch (IOException e) {
			temp.delete();
			throw new RuntimeException("cannot copy area database", e);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				LogUtils.e("DBManager", e.toString());
			}
		}
	}
}
