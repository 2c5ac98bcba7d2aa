/*
 * Shares one read-only SQLite connection through a lazily created singleton; rawQuery opens it on
 * demand and close drops it, so the next query opens it again.
 */
package com.jalnefen.checkupservice;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 안내 데이터베이스 (BasicInfo.DATABASE_PATH2, 읽기 전용).
 * close() 후에도 다음 조회 때 다시 연다.
 */
public class GuideDatabase {

	private static GuideDatabase instance;
	private SQLiteDatabase db;

	public static synchronized GuideDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new GuideDatabase();
		}
		return instance;
	}

	public synchronized Cursor rawQuery(String sql) {
		if (db == null || !db.isOpen()) {
			db = SQLiteDatabase.openDatabase(BasicInfo.DATABASE_PATH2, null,
					SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		}
		return db.rawQuery(sql, null);
	}

	public synchronized void close() {
		if (db != null) {
			db.close();
			// Clearing the field as well as closing lets rawQuery's null check see that a new
			// connection is needed; a second close does nothing.
			db = null;
		}
	}
}
