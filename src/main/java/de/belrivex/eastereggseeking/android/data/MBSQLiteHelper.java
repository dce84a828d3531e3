/*
 * Defines the on-device schema and opens the database shared by the highscore and level stores.
 * Android calls onCreate when the database file does not yet exist, and that creates both tables.
 * When an existing file carries a lower version than DATABASE_VERSION, onUpgrade runs instead. The
 * DAOs reuse the table and column name constants, so their queries and inserts name the same
 * columns the schema creates.
 */
package de.belrivex.eastereggseeking.android.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MBSQLiteHelper extends SQLiteOpenHelper {

	public static final String TABLE_HIGHSCORE = "highscore";
	public static final String TABLE_LEVELS = "levels";
	public static final String TABLE_FRIENDS = "friends";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_TIMESTAMP = "stamped";
	public static final String COLUMN_SCORE = "hscore";

	public static final String COLUMN_JSON = "json";
	public static final String COLUMN_STARS = "stars";
	public static final String COLUMN_UNLOCK = "unlock";

	private static final String DATABASE_NAME = "easteres.db";
	/**
	 * Raising this number makes onUpgrade run on existing installs, and that wipes both tables.
	 */
	private static final int DATABASE_VERSION = 2;

	// Database creation sql statement
	private static final String DATABASE_CREATE =
			"create table "
					+ TABLE_HIGHSCORE + "("
					+ COLUMN_ID + " varchar(5) primary key, " // level-name
					+ COLUMN_TIMESTAMP + " long not null, " // timestamp
					+ COLUMN_SCORE + " long default 0" // actual best score
					+ ");";

	// Database creation sql statement
	private static final String DATABASE_CREATE2 =
			"create table "
					+ TABLE_LEVELS + "("
					+ COLUMN_ID + " varchar(5) primary key, " // level-name
					+ COLUMN_JSON + " text not null, " // saved level as json
					+ COLUMN_STARS + " int default 0, " // how many stars?
					+ COLUMN_UNLOCK + " long not null"
					+ ");";

	public MBSQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
		database.execSQL(DATABASE_CREATE2);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(MBSQLiteHelper.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_HIGHSCORE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_LEVELS);
		// Both tables are dropped before they are recreated, so saved scores and levels are lost.
		// IF EXISTS keeps the drop from failing when a table is absent.
		onCreate(db);
	}

}
