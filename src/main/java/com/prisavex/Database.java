/*
 * Process-wide holder of the open UserActionDb and MatchDb, created on first use and replaced by
 * onCreate.
 */
package com.prisavex;

import android.app.Activity;

import com.model.MatchDb;
import com.model.UserActionDb;

public class Database
{
	private static Database mDatabase = null;
	public UserActionDb mUserActionDb;
	public MatchDb mMatchDb;

	/**
	 * Always builds a new instance and replaces any earlier one, whose databases are closed.
	 */
	public static void onCreate(Activity activity)
	{
		if (mDatabase != null) {
			mDatabase.mUserActionDb.close();
			mDatabase.mMatchDb.close();
		}
		mDatabase = new Database(activity);
	}

	private Database(Activity activity)
	{
		mUserActionDb = new UserActionDb(activity);
		mUserActionDb.open();
		
		mMatchDb = new MatchDb(activity);
		mMatchDb.open();
	}

	public static Database getInstance(Activity activity)
	{
		// The activity is used only when no instance exists yet; later calls return the current
		// one unchanged.
		if (mDatabase == null)
			mDatabase = new Database(activity);
		return mDatabase;
	}
}
