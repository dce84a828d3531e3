/*
 * Maps rows of the levels table to Level objects and back, keyed by level number, with the level's
 * saved JSON, star count and unlock value.
 */
package de.belrivex.eastereggseeking.android.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.belrivex.eastereggseeking.android.AndroidLauncher;
import de.belrivex.eastereggseeking.pojo.Level;

import org.json.JSONException;
import org.json.JSONObject;

public class LevelDAO extends GenericDAO<Level> {

	/**
	 * The order matches the indexes in cursorToObject: 0 is the id, 1 the json, 2 the stars and 3
	 * the unlock value.
	 */
	private String allColumns[] = { MBSQLiteHelper.COLUMN_ID, MBSQLiteHelper.COLUMN_JSON, MBSQLiteHelper.COLUMN_STARS, MBSQLiteHelper.COLUMN_UNLOCK };

	public LevelDAO(AndroidLauncher launcher) {
		super(launcher);
		this.tableName = MBSQLiteHelper.TABLE_LEVELS;
	}

	@Override
	public Level cursorToObject(Cursor c) {
		Level level = new Level();
		level.setNumber(c.getString(0));
		level.setJson(c.getString(1));
		level.setStars(c.getInt(2));
		level.setUnlock(c.getLong(3));
		parseJson(level);
		return level;
	}

	@Override
	public String[] getColumns() {
		return allColumns;
	}

	@Override
	public void store(Level object) {
		ContentValues values = new ContentValues();
		values.put(MBSQLiteHelper.COLUMN_ID, object.getNumber());
		values.put(MBSQLiteHelper.COLUMN_JSON, object.getJson());
		values.put(MBSQLiteHelper.COLUMN_STARS, object.getStars());
		values.put(MBSQLiteHelper.COLUMN_UNLOCK, object.getUnlock());
		// Storing the same level number a second time replaces the existing row.
		database.insertWithOnConflict(tableName, null,	values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * Only checks that the stored text parses as a JSON object, and the parsed result is not kept.
	 * On a parse failure it prints a stack trace and returns without changing the level.
	 */
	public void parseJson(Level object) {
		try {
			new JSONObject(object.getJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
