/*
 * Opens the SQLite file picture_matching.db at schema version 1. The first open creates a table
 * with one integer level column, and upgrades leave that table as it is.
 */
package atam.sahin.resimeslestirme;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the table picture_matching_statistics, whose single row keeps the challenge level.
 */
public class PictureMatchingDB extends SQLiteOpenHelper {

	public PictureMatchingDB(Context context) {
		super(context, "picture_matching.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE picture_matching_statistics (level INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
