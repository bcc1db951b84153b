/*
 * Stores saved videos in two tables with the same columns, favourite and history, chosen by an int
 * type code: 1 for favourites, 2 for history. Each public method passes its code to a private
 * helper. Before use, each of these private helpers except createTable reopens the shared static
 * handle from the helper singleton if it is null or closed, so callers need no setup call. Inserts
 * skip a video whose id is already in the target table. Reads map every row into a LocalVideo in
 * _id order.
 */
package com.obvovex.qvod.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvovex.qvod.domain.LocalVideo;
import com.obvovex.qvod.domain.VideoDetail;

import java.util.ArrayList;
import java.util.List;

public class IseQvodDbUtils {

	/**
	 * A writable handle shared by all static calls and opened lazily; it is replaced whenever it
	 * is found null or closed.
	 */
	private static SQLiteDatabase db;
	private static String tag = "IseQvodDbUtils";

	// type: 1 = favourite table, 2 = history table
	private static boolean exists(Context context, int vid, int type) {
		if (db == null || !db.isOpen()) {
			db = IseQvodDBOpenHelper.getInstance(context).getWritableDatabase();
		}
		Cursor cursor = null;
		String selection = "id=?";
		String[] selectionArgs = { String.valueOf(vid) };
		String orderBy = "_id asc ";
		// Any type other than 1 or 2 leaves cursor null, so the method reports false.
		if (type == 1) {
			cursor = db.query(TableFavourite.TABLE_NAME, null, selection, selectionArgs, null, null, orderBy);
		} else if (type == 2) {
			cursor = db.query(TableHistory.TABLE_NAME, null, selection, selectionArgs, null, null, orderBy);
		}
		// A row is read only to test presence; any row with this id means the video is already
		// stored.
		boolean found = cursor != null && cursor.moveToNext();
		if (cursor != null) {
			cursor.close();
		}
		return found;
	}

	/**
	 * Unlike the other public entry points this is an instance method, so callers need an
	 * IseQvodDbUtils object.
	 */
	public boolean isFaveourited(Context context, int vid) {
		return exists(context, vid, 1);
	}

	private static long insert(Context context, VideoDetail videoDetail, int type) {
		if (db == null || !db.isOpen()) {
			db = IseQvodDBOpenHelper.getInstance(context).getWritableDatabase();
		}
		// The duplicate check runs first. Inserting the same id twice adds a row the first time
		// and returns 0 the second, so the table keeps a single row for that id.
		boolean exists = false;
		if (type == 1) {
			exists = exists(context, videoDetail.id, 1);
		} else if (type == 2) {
			exists = exists(context, videoDetail.id, 2);
		}
		if (!exists) {
			ContentValues values = new ContentValues();
			values.put("id", videoDetail.id);
			values.put("tid", videoDetail.tid);
			values.put("name", videoDetail.name);
			// getPic returns a full URL, so the stored pic already carries the host prefix.
			values.put("pic", videoDetail.getPic());
			values.put("type", videoDetail.type);
			values.put("area", videoDetail.area);
			values.put("year", videoDetail.year);
			values.put("actor", videoDetail.actor);
			values.put("director", videoDetail.director);
			// Stays 0 for an unknown type; otherwise it takes the result of SQLiteDatabase.insert,
			// which is the new _id or -1 on failure.
			long lastInsertRowId = 0;
			if (type == 1) {
				lastInsertRowId = db.insert(TableFavourite.TABLE_NAME, null, values);
			} else if (type == 2) {
				lastInsertRowId = db.insert(TableHistory.TABLE_NAME, null, values);
			}
			return lastInsertRowId;
		}
		return 0;
	}

	public static long insertFavourite(Context context, VideoDetail videoDetail) {
		return insert(context, videoDetail, 1);
	}

	public static long insertHistory(Context context, VideoDetail videoDetail) {
		return insert(context, videoDetail, 2);
	}

	private static int delete(Context context, int vid, int type) {
		if (db == null || !db.isOpen()) {
			db = IseQvodDBOpenHelper.getInstance(context).getWritableDatabase();
		}
		int ret = 0;
		if (type == 1) {
			// Removes every row with this id and returns how many were removed. The id is written
			// as a quoted literal; SQLite applies the INTEGER column's affinity to it, so 42 still
			// matches a stored 42.
			ret = db.delete(TableFavourite.TABLE_NAME, "id = '" + vid + "'", null);
		} else if (type == 2) {
			ret = db.delete(TableHistory.TABLE_NAME, "id = '" + vid + "'", null);
		}
		return ret;
	}

	private static int deleteAll(Context context, int type) {
		if (db == null || !db.isOpen()) {
			db = IseQvodDBOpenHelper.getInstance(context).getWritableDatabase();
		}
		int ret = 0;
		if (type == 1) {
			// A null where clause deletes all rows in the table; the return value is the number
			// removed.
			ret = db.delete(TableFavourite.TABLE_NAME, null, null);
		} else if (type == 2) {
			ret = db.delete(TableHistory.TABLE_NAME, null, null);
		}
		return ret;
	}

	public static int deleteAllFavourites(Context context) {
		return deleteAll(context, 1);
	}

	public static int deleteAllHistroies(Context context) {
		return deleteAll(context, 2);
	}

	public static int deleteFavourite(Context context, int vid) {
		return delete(context, vid, 1);
	}

	public static int deleteHistory(Context context, int vid) {
		return delete(context, vid, 2);
	}

	public static void onCreate(SQLiteDatabase db) {
		createTable(db);
	}

	/**
	 * Returns null for an unknown type and an empty list when the table has no rows.
	 */
	private static List<LocalVideo> getAll(Context context, int type) {
		LocalVideo bean = null;
		if (db == null || !db.isOpen()) {
			db = IseQvodDBOpenHelper.getInstance(context).getWritableDatabase();
		}
		Cursor cursor = null;
		String orderBy = "_id asc ";
		if (type == 1) {
			cursor = db.query(TableFavourite.TABLE_NAME, null, null, null, null, null, orderBy);
		} else if (type == 2) {
			cursor = db.query(TableHistory.TABLE_NAME, null, null, null, null, null, orderBy);
		}
		List<LocalVideo> list = null;
		if (cursor != null) {
			list = new ArrayList<LocalVideo>();
			while (cursor.moveToNext()) {
				bean = new LocalVideo();
				// Each column index is looked up by name on each row, so the mapping does not rely
				// on column order.
				bean.id = cursor.getInt(cursor.getColumnIndex("id"));
				bean.tid = cursor.getInt(cursor.getColumnIndex("tid"));
				bean.name = cursor.getString(cursor.getColumnIndex("name"));
				bean.pic = cursor.getString(cursor.getColumnIndex("pic"));
				bean.type = cursor.getString(cursor.getColumnIndex("type"));
				bean.area = cursor.getString(cursor.getColumnIndex("area"));
				bean.year = cursor.getString(cursor.getColumnIndex("year"));
				bean.actor = cursor.getString(cursor.getColumnIndex("actor"));
				bean.director = cursor.getString(cursor.getColumnIndex("director"));

				list.add(bean);
			}
			cursor.close();
		}
		return list;
	}

	public static List<LocalVideo> getAllFavourites(Context context) {
		return getAll(context, 1);
	}

	public static List<LocalVideo> getAllHistories(Context context) {
		return getAll(context, 2);
	}

	/**
	 * Both tables share one schema. _id is the autoincrement key used for ordering, while id holds
	 * the video id without a unique constraint, so only the exists check in insert prevents
	 * duplicates. IF NOT EXISTS makes repeated calls harmless.
	 */
	private static void createTable(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS " + TableFavourite.TABLE_NAME
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT," + "id INTEGER," + "tid INTEGER," + "name "
				+ "varchar(100) ," + "pic " + "varchar(200) ," + "type " + "varchar(30) ," + "area " + "varchar(30) ,"
				+ "year " + "varchar(30) ," + "actor " + "varchar(200) ," + "director " + "varchar(100))";
		db.execSQL(sql);
		sql = "CREATE TABLE IF NOT EXISTS " + TableHistory.TABLE_NAME + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "id INTEGER," + "tid INTEGER," + "name " + "varchar(100) ," + "pic " + "varchar(200) ," + "type "
				+ "varchar(30) ," + "area " + "varchar(30) ," + "year " + "varchar(30) ," + "actor " + "varchar(200) ,"
				+ "director " + "varchar(100))";
		db.execSQL(sql);
	}

}
