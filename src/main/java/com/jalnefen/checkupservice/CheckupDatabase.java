/*
 * Shares one read-write SQLite connection through a lazily created singleton. The database is
 * opened on the first query or statement, and opened again whenever the previous connection has
 * been closed.
 */
package com.jalnefen.checkupservice;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 사용자 데이터베이스 (BasicInfo.DATABASE_PATH, 읽기/쓰기). 처음 쓸 때 연다.
 */
public class CheckupDatabase {

	private static CheckupDatabase instance;
	private SQLiteDatabase db;

	public static synchronized CheckupDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new CheckupDatabase();
		}
		return instance;
	}

	/**
	 * Opens only when no connection exists or the last one was closed; only the synchronized
	 * methods below reach it, so two callers cannot both open a connection.
	 */
	private SQLiteDatabase open() {
		if (db == null || !db.isOpen()) {
			db = SQLiteDatabase.openDatabase(BasicInfo.DATABASE_PATH, null,
					SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		}
		return db;
	}

	/**
	 * The caller owns the returned Cursor and decides when to close it.
	 */
	public synchronized Cursor rawQuery(String sql) {
		return open().rawQuery(sql, null);
	}

	public synchronized void execSQL(String sql) {
		open().execSQL(sql);
	}
}
