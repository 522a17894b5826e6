package com.velterel.business.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens one of the city databases shipped in the assets. The asset is copied to the app's
 * database path the first time, and the database is open as soon as the manager is made.
 */
public class DataBaseManager {
	private final File path;
	private SQLiteDatabase database;

	public DataBaseManager(Context context, String name) {
		path = context.getDatabasePath(name);
		if (!path.exists()) {
			copyAsset(context, name);
		}
		openDataBase();
	}

	private void copyAsset(Context context, String name) {
		path.getParentFile().mkdirs();
		try (InputStream in = context.getAssets().open(name);
				OutputStream out = new FileOutputStream(path)) {
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}
		} catch (IOException e) {
			throw new IllegalStateException("cannot copy database " + name, e);
		}
	}

	public void openDataBase() {
		if (database == null || !database.isOpen()) {
			database = SQLiteDatabase.openDatabase(path.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		}
	}

	public Cursor selectAllRaw(String table, String orderBy) {
		return database.query(table, null, null, null, null, null, orderBy);
	}

	public Cursor selectAllRawWithConditionAndOrdered(String table, String column, String value, String orderBy) {
		return database.query(table, null, column + " = ?", new String[] { value }, null, null, orderBy);
	}

	public void close() {
		database.close();
	}
}
