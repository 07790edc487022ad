/*
 * Wraps an SQLite open helper that builds a six-table schema and offers thin insert, update,
 * delete and query helpers over it. onCreate stores the handle it is given, drops and recreates
 * each table, then calls Suggestion.addSuggestions; onUpgrade always takes that same rebuild path.
 * Every write goes through _getWriteable, which caches one handle in _db after the first open, and
 * reads reuse that handle when present. save picks insert or update from the row's id column,
 * treating 0 as a new row.
 */
package com.belrorix.shot.core;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import com.belrorix.shot.entities.Suggestion;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;

public class Database extends SQLiteOpenHelper {
	/**
	 * Shared by every helper method; set by onCreate, onUpgrade or the first _getWriteable call,
	 * and never cleared.
	 */
	private SQLiteDatabase _db;

	public Database(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		Log.i("debug", "DBHelper initiated; looking for DB " + name
				+ " with version " + version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Must come before the table calls: they go through _getWriteable, and without a cached
		// handle it would call getWritableDatabase, which the platform rejects while the helper is
		// still opening the database.
		_db = db;
		this.createSnapshotTable();
		this.createFavouritesTable();
		this.createFilesTable();
		this.createUrlsTable();
		this.createFavUrlsTable();
		this.createSuggestionsTable();
		// Runs last so the suggestions table already exists when it is called.
		Suggestion.addSuggestions();
	}
	
	/**
	 * Public, and drops first, so calling it again discards every stored suggestion and leaves an
	 * empty table.
	 */
	public void createSuggestionsTable() {
		_getWriteable().execSQL("DROP TABLE IF EXISTS suggestions");
		_getWriteable()
				.execSQL(
						"CREATE TABLE 'suggestions' ( id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
								+ "  'name' TEXT NOT NULL,"
								+ "  'url' TEXT NOT NULL,"
								+ "  'image' TEXT DEFAULT '',"
								+ "  'type' INTEGER NULL,"
								+ "  'weight' INTEGER NOT NULL DEFAULT '1')");
	}

	private void createSnapshotTable() {
		_getWriteable().execSQL("DROP TABLE IF EXISTS snapshots");
		_getWriteable()
				.execSQL(
						"CREATE TABLE 'snapshots' ( id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
								+ "  'name' TEXT DEFAULT 'Name',"
								+ "  'url' TEXT DEFAULT '',"
								+ "  'imageFile' TEXT DEFAULT '',"
								+ "  'baseFile' TEXT DEFAULT 'base',"
								+ "  'wifiOnly' TINYINT(1) NOT NULL DEFAULT '0',"
								+ "  'onCharge' TINYINT(1) NOT NULL DEFAULT '0',"
								+ "  'notify' TINYINT(1) NOT NULL DEFAULT '0',"
								+ "  'enabled' TINYINT(1) NOT NULL DEFAULT '1',"
								+ "  'updated' TINYINT(1) NOT NULL DEFAULT '1',"
								+ "  'lastRun' LONG NULL,"
								+ "  'next' LONG NULL,"
								+ "  'maxDepth' INTEGER NULL,"
								+ "  'intervalid' INTEGER NULL,"
								+ "  'cron' TEXT NULL)");

	}

	private void createFavouritesTable() {
		_getWriteable().execSQL("DROP TABLE IF EXISTS favourites");
		_getWriteable()
				.execSQL(
						"CREATE TABLE 'favourites' ( id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
								+ "  'url' TEXT NOT NULL,"
								+ "  'name' TEXT NOT NULL,"
								+ "  'imageFile' TEXT DEFAULT '',"
								+ "  'baseFile' TEXT NOT NULL,"
								+ "  'time' LONG NOT NULL)");
	}

	private void createFilesTable() {
		_getWriteable().execSQL("DROP TABLE IF EXISTS files");
		_getWriteable()
				.execSQL(
						"CREATE TABLE 'files' ( id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
								+ "  'filename' TEXT NOT NULL,"
								+ "  'snapshotId' INTEGER NOT NULL)");
	}

	private void createUrlsTable() {
		_getWriteable().execSQL("DROP TABLE IF EXISTS urls");
		_getWriteable()
				.execSQL(
						"CREATE TABLE 'urls' ( id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
								+ "  'url' TEXT NOT NULL,"
								+ "  'snapshotId' INTEGER NOT NULL,"
								+ "  'views' INTEGER DEFAULT 0)");
	}

	private void createFavUrlsTable() {
		_getWriteable().execSQL("DROP TABLE IF EXISTS favUrls");
		_getWriteable()
				.execSQL(
						"CREATE TABLE 'favUrls' ( id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
								+ "  'url' TEXT NOT NULL,"
								+ "  'favId' INTEGER NOT NULL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i("debug", "DBHelper upgrading DB from " + oldVersion + " to "
				+ newVersion);
		_db = db;

		try {
			// If we don't have a migration for the requested upgrade fall back
			// to dropping and recreating all tables
			Log.i("debug", "No upgrade path found for " + oldVersion + " to "
					+ newVersion
					+ ". Falling back to DROPing and re-CREATEing the schema");
			// Any version change rebuilds the schema, so every stored row is discarded.
			this.onCreate(db);
		} catch (SQLException e) {
			Log.i("debug",
					"An exception occured whilst upgrading the Database from "
							+ oldVersion + " to " + newVersion);
			e.printStackTrace();
			// A second full rebuild; an SQLException thrown here propagates out of onUpgrade.
			this.onCreate(db);
		}
	}

	public Cursor queryDB(String sql, String[] bindings) {
		return _getReadable().rawQuery(sql, bindings);
	}

	/**
	 * Returns the number of changed rows, or -1 if the update throws; the exception is only
	 * logged, and the transaction ends without being marked successful, so it rolls back.
	 */
	public int update(String table, ContentValues values, String where,
			String[] bindings) {
		int rows = -1;
		_getWriteable().beginTransaction();

		try {
			rows = _getWriteable().update(table, values, where, bindings);
			_getWriteable().setTransactionSuccessful();
		} catch (Exception r) {
			Log.e("ERROR", r.toString());
		} finally {
			_getWriteable().endTransaction();
		}

		return rows;
	}

	/**
	 * Removes id from the caller's values so SQLite assigns the AUTOINCREMENT key; returns the new
	 * row id, or -1 if the insert fails.
	 */
	public long insert(String table, ContentValues values) {
		values.remove("id");
		return _getWriteable().insert(table, null, values);
	}

	/**
	 * Keeps any id in the values, so the caller chooses the primary key.
	 */
	public long insertWithId(String table, ContentValues values) {
		return _getWriteable().insert(table, null, values);
	}

	/**
	 * method is one of the SQLiteDatabase CONFLICT_ constants, which decides what happens when a
	 * row collides with an existing key.
	 */
	@SuppressLint("NewApi")
	public long insertWithConflict(String table, ContentValues values, int method) {
		return _getWriteable().insertWithOnConflict(table, null, values,
				method);
	}

	/**
	 * Both strings are spliced into the SQL text as given, so values must already be SQL literals,
	 * for example columns "url, views" with values "'a', 0".
	 */
	public void insertOrReplace(String table, String columns, String values) {
		_getWriteable().execSQL(
				"INSERT OR REPLACE INTO " + table + " ( " + columns
						+ " ) VALUES( " + values + " )");
	}

	public int delete(String table, String where, String[] bindings) {
		return _getWriteable().delete(table, where, bindings);
	}

	/**
	 * The where clause "1" matches every row, so the table is emptied but its schema stays.
	 */
	public void truncate(String table) {
		_getWriteable().delete(table, "1", new String[] {});
	}

	/**
	 * Selects every column through the writable handle; a null limit passes a null limit string,
	 * which means no row limit.
	 */
	public Cursor query(String table, String where, String[] bindings,
			String orderBy, Integer limit) {
		String _limit = null;
		if (limit != null) _limit = limit.toString();

		return _getWriteable().query(table, new String[] { "*" }, where,
				bindings, null, null, orderBy, _limit);
	}

	public Cursor query(String table, String where, String[] bindings,
			Integer limit) {
		return query(table, where, bindings, null, limit);
	}

	/**
	 * cols must hold an integer id; a missing one makes getAsInteger return null, which throws
	 * when unboxed. With id 0 the row is inserted and the new id (or -1 on failure) is returned;
	 * with id 7 the row matching id '7' is updated and 7 is returned whether or not a row changed.
	 */
	public int save(String table, ContentValues cols) {
		int id = cols.getAsInteger("id");

		// An id of 0 means a new row: insert, otherwise update
		if (id == 0) id = (int) insert(table, cols);
		else
			update(table, cols, "id = ?",
					new String[] { cols.getAsString("id") });

		return id;
	}

	/**
	 * Maps each column name to its index; if two columns share a name, the later index wins.
	 */
	public HashMap<String, Integer> nameColumns(Cursor c) {
		String[] colNames = c.getColumnNames();
		HashMap<String, Integer> idMap = new HashMap<String, Integer>();

		for (int i = 0; i < colNames.length; i++)
			idMap.put(colNames[i], i);

		return idMap;
	}

	public void execQuery(String query) {
		_getWriteable().execSQL(query);
	}

	/**
	 * Walks every row from the first, padding each value to 50 characters, then closes the cursor
	 * so the caller cannot reuse it. The text overwrites dump.txt at the external storage root and
	 * is returned even if writing the file fails.
	 */
	public String dump(Cursor c) {
		StringBuilder s = new StringBuilder();
		Log.i("debug", "Dump of cursor has " + c.getCount() + " rows");
		c.moveToFirst();
		String[] columnNames = c.getColumnNames();

		for (int i = 0; i < columnNames.length; i++)
			s.append(String.format("%-50s", columnNames[i]));

		s.append("\n");

		while (!c.isAfterLast()) {
			for (int i = 0; i < columnNames.length; i++)
				s.append(String.format("%-50s", c.getString(i)));

			s.append("\n");
			c.moveToNext();
		}

		c.close();

		try {
			File root = Environment.getExternalStorageDirectory();
			File file = new File(root, "dump.txt");
			FileWriter fstream = new FileWriter(file);
			BufferedWriter out = new BufferedWriter(fstream);
			out.write(s.toString());
			out.close();
		} catch (IOException e) {
			Log.i("debug", "Exception whilst writing dump to file");
			e.printStackTrace();
		}

		return s.toString();
	}

	private SQLiteDatabase _getWriteable() {
		if (_db == null) _db = this.getWritableDatabase();
		return _db;
	}

	/**
	 * Unlike _getWriteable, this does not cache the handle it opens, so _db stays null until a
	 * write happens.
	 */
	private SQLiteDatabase _getReadable() {
		return (_db != null) ? _db : this.getReadableDatabase();
	}
}
