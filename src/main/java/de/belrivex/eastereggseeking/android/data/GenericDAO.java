/*
 * Provides the shared SQLite query logic behind the highscore and level stores. A subclass
 * supplies the table name, its column list and the mapping from one cursor row to an object. The
 * queries here pass those columns to SQLite and hand each row to cursorToObject. open must be
 * called before any query, because the database field stays null until then, and close releases
 * the helper's connection.
 */
package de.belrivex.eastereggseeking.android.data;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import de.belrivex.eastereggseeking.EasterEggSeeking;
import de.belrivex.eastereggseeking.android.AndroidLauncher;
import de.belrivex.eastereggseeking.pojo.Database;

import java.util.LinkedList;
import java.util.List;

public abstract class GenericDAO<T> implements Database<T> {
	// Database fields
	protected SQLiteDatabase database;
	protected AndroidLauncher launcher;
	protected String tableName;
	protected MBSQLiteHelper dbHelper;

	public GenericDAO(AndroidLauncher launcher) {
		dbHelper = new MBSQLiteHelper(launcher);
		this.launcher = launcher;
	}

	public void close() {
		dbHelper.close();
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public abstract String[] getColumns();

	public abstract T cursorToObject(Cursor c);

	/**
	 * Returns the first matching row as an object, or null when nothing matches. Any further rows
	 * are ignored.
	 */
	public T findObjectByQuery(String where, String... args) {
		Cursor c = database.query(tableName, getColumns(), where, args,
				null, null, null, null);
		c.moveToFirst();
		if (c.isAfterLast()) {
			c.close();
			return null;
		}
		T t = cursorToObject(c);
		c.close();
		return t;
	}

	@Override
	public List<T> findListByQuery(String where, String... args) {
		Log.i(EasterEggSeeking.TAG, "Querying: select from " + tableName + " where " + where);
		Cursor c = database.query(tableName, getColumns(), where, args,
				null, null, null, null);
		c.moveToFirst();
		List<T> resultList = new LinkedList<T>();
		// On an empty result the cursor is already past the last row, so an empty list is
		// returned.
		while (!c.isAfterLast()) {
			T t = cursorToObject(c);
			resultList.add(t);
			c.moveToNext();
		}
		c.close();
		return resultList;
	}

	@Override
	public T load(String id) {
		return findObjectByQuery(MBSQLiteHelper.COLUMN_ID + " = ?", id);
	}
}
