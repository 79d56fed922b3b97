/*
 * Keeps matched profiles in a local SQLite table, each row holding a profile and its visit as JSON
 * text. A caller builds it with a Context, calls open() before any insert, query or delete, and
 * calls close() when done. open() stores a writable handle in mDb, which every data method uses.
 * addProfile writes each object's toString output, and fetchAllProfiles parses the text back with
 * the shared mapper in Statics.
 */
package com.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.model.UserStats.Visit;
import com.prisavex.Statics;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class MatchDb {

    public static final String KEY_DATA = "Data";
    public static final String KEY_ROWID = "_id";
    public static final String KEY_VISIT = "Visit";

    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;

	public SQLiteDatabase getMainDb() {
		return mDb;
	}

	/** Database creation sql statement */

    private static final String DATABASE_NAME = "MatchDb2";
    private static final String DATABASE_TABLE = "Matches2";
    /**
     * Raising this number makes onUpgrade run, which drops every stored match.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String DATABASE_CREATE =
        "create table " + DATABASE_TABLE + " (" + KEY_ROWID + " integer primary key autoincrement, "
        + KEY_VISIT + " text not null, "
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

        /**
         * Any version change, in either direction, deletes all rows and then rebuilds the empty
         * table through onCreate.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Drop the old table.
        	db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
            // Create a new one.
            onCreate(db);
        }
    }

    private final Context mCtx;
    
	public MatchDb(Context ctx) {
        this.mCtx = ctx;
    }

	/**
	 * Must be called before any other data method, because mDb and mDbHelper stay null until here.
	 * The first call on a device creates the database file and runs onCreate.
	 */
	public MatchDb open() throws SQLException {
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

	/**
	 * Valid only after open(), which is where mDbHelper is set.
	 */
	public void close() {
        mDbHelper.close();
    }

	/**
     * Store a matched profile together with its visit. Returns the new rowId,
     * or -1 to indicate failure.
     * 
     */
    public long addProfile(UserProfile profile, Visit visit) {
        ContentValues initialValues = new ContentValues();
        // toString yields null when serialisation fails; both columns are not null, so the insert
        // then fails and returns -1.
        initialValues.put(KEY_DATA, profile.toString());
        initialValues.put(KEY_VISIT, visit.toString());
        
        return mDb.insert(DATABASE_TABLE, null, initialValues);
    }

	/** Return all stored profiles with their visits, newest first
     * 
     * @return map of profile to visit; rows that fail to parse are skipped
     */
	public Map<UserProfile, Visit> fetchAllProfiles() {
		// LinkedHashMap keeps the cursor's newest-first order when the map is iterated.
		Map<UserProfile, Visit> profiles = new LinkedHashMap<>();
		// Distinct query over all columns, ordered by _id descending; autoincrement ids rise with
		// each insert, so the newest rows come first.
		Cursor mCursor = mDb.query(true, DATABASE_TABLE, null, null, null, null, null, KEY_ROWID + " DESC", null);
		if (mCursor != null && mCursor.moveToFirst()) {
			while (!mCursor.isAfterLast()) {
				UserProfile userProfile = null;
				Visit visit = null;
	        	try {
	        		// If either column fails to parse, that variable stays null and the row is
	        		// skipped below. For example, a valid profile with a broken visit still yields
	        		// visit == null, so nothing is added.
	        		userProfile = Statics.mapper.readValue(mCursor.getString(mCursor.getColumnIndexOrThrow(KEY_DATA)), UserProfile.class);
	      	   		visit = Statics.mapper.readValue(mCursor.getString(mCursor.getColumnIndexOrThrow(KEY_VISIT)), Visit.class);
	        	} catch (IOException e) {
					e.printStackTrace();
				}
	        	// A profile stored twice keeps its newest visit, read first.
	        	if (userProfile != null && visit != null && !profiles.containsKey(userProfile))
	        		profiles.put(userProfile, visit);
				mCursor.moveToNext();
			}
		}
		// The cursor is closed whether or not any row was read.
		if (mCursor != null)
			mCursor.close();
		
		return profiles;
	}
	
	/**
	 * Returns true only if at least one row was removed, so an empty table gives false.
	 */
	public boolean deleteAllProfiles() {
		return mDb.delete(DATABASE_TABLE, null, null) > 0;
	}
}
