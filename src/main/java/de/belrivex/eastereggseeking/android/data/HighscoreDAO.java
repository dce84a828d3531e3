/*
 * Maps rows of the highscore table to Highscore objects and back, keyed by level name.
 */
package de.belrivex.eastereggseeking.android.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import de.belrivex.eastereggseeking.android.AndroidLauncher;
import de.belrivex.eastereggseeking.pojo.Highscore;

public class HighscoreDAO extends GenericDAO<Highscore> {

	/**
	 * The column order must match the indexes read in cursorToObject: 0 is the level, 1 the score
	 * and 2 the timestamp.
	 */
	private String allColumns[] = { MBSQLiteHelper.COLUMN_ID, MBSQLiteHelper.COLUMN_SCORE, MBSQLiteHelper.COLUMN_TIMESTAMP };

	public HighscoreDAO(AndroidLauncher launcher) {
		super(launcher);
		this.tableName = MBSQLiteHelper.TABLE_HIGHSCORE;
	}

	@Override
	public Highscore cursorToObject(Cursor c) {
		Highscore highscore = new Highscore();
		highscore.setLevel(c.getString(0));
		highscore.setScore(c.getLong(1));
		highscore.setTimestamp(c.getLong(2));
		return highscore;
	}

	@Override
	public String[] getColumns() {
		return allColumns;
	}

	@Override
	public void store(Highscore object) {
		ContentValues values = new ContentValues();
		values.put(MBSQLiteHelper.COLUMN_ID, object.getLevel());
		values.put(MBSQLiteHelper.COLUMN_SCORE, object.getScore());
		values.put(MBSQLiteHelper.COLUMN_TIMESTAMP, object.getTimestamp());
		// With REPLACE on conflict, storing a level that already has a row overwrites that row
		// instead of failing on the primary key, so each level keeps a single score.
		database.insertWithOnConflict(tableName, null,	values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
