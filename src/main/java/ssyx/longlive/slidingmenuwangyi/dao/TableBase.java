/*
 * Gives each table dao one lazily opened SQLite handle plus query, insert, delete and transaction
 * helpers for the table the subclass names. The constructor calls _init before any subclass field
 * initializer runs, so _init must only assign tableKey and tableName. Every operation reaches the
 * database through db(), which opens the default file on first use. rawQuery hands its cursor to
 * _queryList, while the single-value helpers read one column of the first row.
 */
package ssyx.longlive.slidingmenuwangyi.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;

import ssyx.longlive.slidingmenuwangyi.util.PublicFinals;

/**
 * Base of the table daos: one SQLite file under SD_PATH + DB_HOME, one table (tableName) and its
 * key column (tableKey), both set by the subclass in _init(). Queries that fail (a missing table
 * or column) are logged and give null, like the subclasses' _queryList.
 */
public abstract class TableBase {

	/**
	 * Both names are spliced directly into SQL text by queryString and queryStringByWhere.
	 */
	protected String tableKey;
	protected String tableName;
	/**
	 * Null until init or the first db() call, and null again after Release.
	 */
	private SQLiteDatabase db;

	public TableBase() {
		_init();
	}

	/** Sets tableKey and tableName. */
	protected abstract void _init();

	/** Turns the rows of a query into the dao's list (null when there are none). */
	protected abstract Object _queryList(Cursor c);

	/** Opens (and creates if missing) SD_PATH + DB_HOME + "/" + dbName. */
	public void init(String dbName) {
		// Closes any handle already open, so a second init switches files without leaving the
		// first one open.
		Release();
		File file = new File(PublicFinals.SD_PATH + PublicFinals.DB_HOME + "/" + dbName);
		// Creates any missing folders so that openDatabase can create the file.
		file.getParentFile().mkdirs();
		// With CREATE_IF_NECESSARY a new file is an empty database, and every table query then
		// fails into the catch blocks and returns null.
		db = SQLiteDatabase.openDatabase(file.getPath(), null,
				SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.CREATE_IF_NECESSARY);
	}

	public void openDefaultDatabase() {
		init(PublicFinals.DB_SIXTY);
	}

	/** Some callers use a dao without opening it first: they get the default database. */
	private SQLiteDatabase db() {
		if (db == null) {
			openDefaultDatabase();
		}
		return db;
	}

	public void Release() {
		if (db != null) {
			db.close();
			db = null;
		}
	}

	public Object rawQuery(String sql, String[] args) {
		Cursor c = null;
		try {
			// _queryList may close the cursor itself; the finally closes it in every case, even
			// after an exception.
			c = db().rawQuery(sql, args);
			return _queryList(c);
		} catch (Exception e) {
			Log.e("查询异常：" + getClass(), e.toString() + "_");
			return null;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/** Column col of the row whose tableKey is key. */
	public String queryString(String col, String key) {
		// Only key is bound; col and tableName become SQL text. For example, with tableKey tid,
		// queryString("answer", "7") runs select answer from the table where tid=? with 7 bound.
		return firstValue("select " + col + " from " + tableName + " where " + tableKey + "=?",
				new String[] { key }, col);
	}

	/** Column col of the first row matching where. */
	public String queryStringByWhere(String where, String col) {
		// where is inserted as raw SQL and no arguments are bound.
		return firstValue("select " + col + " from " + tableName + " where " + where, null, col);
	}

	/** Column col of the first row of sql. */
	public String queryColValue(String sql, String col) {
		return firstValue(sql, null, col);
	}

	private String firstValue(String sql, String[] args, String col) {
		Cursor c = null;
		try {
			c = db().rawQuery(sql, args);
			// Only the first row counts, and no rows gives null. A column not in the result makes
			// getColumnIndexOrThrow throw, which the catch also turns into null.
			return c.moveToFirst() ? c.getString(c.getColumnIndexOrThrow(col)) : null;
		} catch (Exception e) {
			Log.e("查询异常：" + getClass(), e.toString() + "_");
			return null;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/** Deletes the rows matching where; "" deletes every row. */
	public void delete(String where) {
		// Passes no arguments, so where must not contain ? marks.
		deleteAndGetDelTotal(where);
	}

	/** Deletes the rows matching where, whose ? marks take args, and counts them. */
	public int deleteAndGetDelTotal(String where, String... args) {
		// Returns the number of rows removed.
		return db().delete(tableName, where, args);
	}

	/** Inserts a row; a row with the same unique key is replaced. */
	public long insert(ContentValues values) {
		// CONFLICT_REPLACE removes any row clashing on a unique or primary key before inserting;
		// the result is the new row id, or -1 on error.
		return db().insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void execSQL(String sql) {
		db().execSQL(sql);
	}

	public void beginTransaction() {
		// Opens the database if needed, and must be paired with endTransaction on the same dao.
		db().beginTransaction();
	}

	/** Commits the transaction begun by beginTransaction. */
	public void endTransaction() {
		// Marks success unconditionally, so everything since beginTransaction commits. It uses the
		// field directly, so beginTransaction must have opened the handle first.
		db.setTransactionSuccessful();
		db.endTransaction();
	}
}
