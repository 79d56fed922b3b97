/*
 * Keeps a log of UserAction records in a local SQLite table, one JSON string per row. Callers must
 * call open() before use and close() afterwards, and every data method goes through the mDb handle
 * that open() sets. fetchAllActions returns rows newest first and, unlike MatchDb, keeps a null
 * entry for each row that fails to parse. Callers must therefore check each element for null.
 */
package com.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.prisavex.Statics;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class UserActionDb {

    public static final String KEY_DATA = "Data";
    public static final String KEY_ROWID = "_id";

    private static final String TAG = "RestCallLogs";

    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;

	public SQLiteDatabase getMainDb() {
		return mDb;
	}

	/** Database creation sql statement */

    private static final String DATABASE_NAME = "UserActionDb";
    private static final String DATABASE_TABLE = "UserActions";
    private static final int DATABASE_VERSION = 1;

    private static final String DATABASE_CREATE =
        "create table " + DATABASE_TABLE + " (" + KEY_ROWID + " integer primary key autoincrement, "
        + KEY_DATA + " text not null "
        + ");";

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(DATABASE_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any version change logs this warning, then drops every stored action before
            // recreating the table.
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            
            // Drop the old table.
        	db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
            // Create a new one.
            onCreate(db);
        }
    }

    private final Context mCtx;
    
	public UserActionDb(Context ctx) {
        this.mCtx = ctx;
    }

	/**
	 * Required before addAction, fetchAllActions or deleteAllActions, since mDb is null until this
	 * runs.
	 */
	public UserActionDb open() throws SQLException {
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

	public void close() {
        mDbHelper.close();
    }

	/**
     * Store the given action. Returns the new rowId, or -1 to indicate
     * failure.
     * 
     */
    public long addAction(UserAction action) {
        ContentValues initialValues = new ContentValues();
        // If serialisation fails, toString returns null, the not-null column rejects it, and
        // insert returns -1.
        initialValues.put(KEY_DATA, action.toString());
        
        return mDb.insert(DATABASE_TABLE, null, initialValues);
    }

	/** Return all stored actions, newest first
     * 
     * @return list of actions; rows that fail to parse appear as null
     */
	public List<UserAction> fetchAllActions()
    {
		List<UserAction> likes = new LinkedList<>();
		// Ordered by _id descending, so the most recently inserted action comes first.
		Cursor mCursor = mDb.query(true, DATABASE_TABLE, null, null, null, null, null, KEY_ROWID + " DESC", null);
		if (mCursor != null && mCursor.moveToFirst()) {
			while (!mCursor.isAfterLast()) {
				UserAction action = null;
	        	try {
					action = Statics.mapper.readValue(mCursor.getString(mCursor.getColumnIndexOrThrow(KEY_DATA)), UserAction.class);
				} catch (IOException e) {
					e.printStackTrace();
				}
		      	// action is still null after a parse failure and is added anyway, so the list size
		      	// always equals the row count.
		      	likes.add(action);
				mCursor.moveToNext();
			}
		}
		if (mCursor != null)
			mCursor.close();
		
		return likes;
    }
	
	public boolean deleteAllActions() {
		// Returns false when the table was already empty.
		return mDb.delete(DATABASE_TABLE, null, null) > 0;
	}
}
