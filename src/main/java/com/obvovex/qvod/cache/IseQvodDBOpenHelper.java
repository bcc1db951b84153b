/*
 * Supplies one process-wide SQLite helper for the database file ise_qvod.db at version 1, and
 * hands table creation to IseQvodDbUtils.onCreate.
 */
package com.obvovex.qvod.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class IseQvodDBOpenHelper extends SQLiteOpenHelper {

	public final static String DB_NAME = "ise_qvod.db";

	public final static int DB_VERSION = 1;
	private String tag = "IseQvodDBOpenHelper";
	private static IseQvodDBOpenHelper instance = null;

	private IseQvodDBOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Synchronized so that concurrent first calls build only one helper; later calls ignore the
	 * context passed in and return the first instance.
	 */
	public synchronized static IseQvodDBOpenHelper getInstance(Context context) {
		if (instance == null) {
			instance = new IseQvodDBOpenHelper(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		IseQvodDbUtils.onCreate(db);
	}

	/**
	 * The body is empty, so raising DB_VERSION leaves existing tables and their rows unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
