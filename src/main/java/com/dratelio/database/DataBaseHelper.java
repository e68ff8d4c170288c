package com.dratelio.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens a database file packaged in the assets, copied once to the app's database path. One static
 * handle is shared by all instances.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	// The Android's default system path of your application database, set from the context.
	public static String DATABASE_PATH = "/data/data/com.dratelio/databases/";

	public static final String DATABASE_NAME = "insignia.db";


	 /**
	  * Static, so every DataBaseHelper and Database instance uses the same handle. close() through
	  * any of them closes it for all.
	  */
	 protected static SQLiteDatabase database;
	private final Context myContext;

	// ---------------------------------------------------------------------------------------
	// ---- Call super class constructor with specified context

	public DataBaseHelper(Context context) {

		super(context, DATABASE_NAME, null, 1);
		this.myContext = context;
		DATABASE_PATH = context.getDatabasePath(DATABASE_NAME).getParent() + "/";
	}
	// ---------------------------------------------------------------------------------------
	// ---- Create the database on the system, copying it from the assets if it is missing

	public boolean createDatabase() {

		boolean dbExist = checkDatabase();

		if (!dbExist) {
			// Opening here makes the helper create the file and run onCreate. The copy then
			// overwrites that file with the asset's contents.
			this.getReadableDatabase();

			try {
				copyDataBase();
			} catch (IOException e) {
				e.printStackTrace();
			}

		} else {
			this.getWritableDatabase();
		}

		return true;
	}

	// ---------------------------------------------------------------------------------------
	// ---- Check if the database already exist to avoid re-copying the file each time you open
	// ---- the application.

	private boolean checkDatabase() {

		File dbFile = new File(DATABASE_PATH + DATABASE_NAME);
		if (dbFile.exists()) {
			return true;
		} else {
			// Creates the databases directory so the FileOutputStream in copyDataBase can open its
			// path.
			dbFile.getParentFile().mkdirs();
			return false;
		}

	}
	// ---------------------------------------------------------------------------------------
	// ---- Copies your database from your local assets-folder to the just created empty
	// ---- database

	private boolean copyDataBase() throws IOException {

		// ---- Open your local db as the input stream
		InputStream myInput = myContext.getAssets().open(DATABASE_NAME);

		// ---- Path to the just created empty db
		String outFileName = DATABASE_PATH + DATABASE_NAME;

		// ---- Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);

		// ---- transfer bytes from the input file to the output file
		byte[] buffer = new byte[1024];
		int length;

		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}

		// ---- Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();

		return true;

	}

	public void openDataBase() throws SQLException {

		try {
			// The first call may create the file. A later call reopens a closed handle with flags
			// 0, which is read-write without creation. An open handle is reused as is.
			if (database == null)
				database = SQLiteDatabase.openDatabase(DATABASE_PATH
						+ DATABASE_NAME, null,
						SQLiteDatabase.CREATE_IF_NECESSARY);

			else if (!database.isOpen())
				database = SQLiteDatabase.openDatabase(DATABASE_PATH
						+ DATABASE_NAME, null, SQLiteDatabase.OPEN_READWRITE);

		} catch (Exception e) {
			// Failures are only logged, so the handle may stay null or closed when the caller
			// queries next.
			Log.w("DataBaseHelper", "error in openDataBase()");
		}
	}

	@Override
	public synchronized void close() {

		try {

			if (database != null)
				database.close();

			// Also closes the connection the helper opened in createDatabase.
			super.close();

		} catch (Exception e) {
			Log.w("DataBaseHelper", "error in close()");
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// This column order fixes the indexes 0 to 12 that getNotificationsList reads.
		db.execSQL("CREATE TABLE "
				+ Database.TABLE_NOTIFICATION
				+ "("+Database.COLUMN_NOTI_ID+" INTEGER PRIMARY KEY ,"
				+ Database.COLUMN_NOTI_TYPE +" TEXT, "
				+ Database.COLUMN_NOTI_MSG  +" TEXT , "
				+ Database.COLUMN_NOTI_IMAGE + " TEXT , "
				+ Database.COLUMN_NOTI_ISPAST + " INTEGER , "
				+ Database.COLUMN_NOTI_KEY  + " INTEGER , "
				+ Database.COLUMN_CALL_ID + " INTEGER , "
				+ Database.COLUMN_NEWS_ID + " INTEGER , "
				+ Database.COLUMN_IS_READ + " INTEGER , "
				+ Database.COLUMN_DATE + " TEXT, "
				+ Database.COLUMN_IS_REPORT + " INTEGER, "
				+ Database.COLUMNWEBSITE_URL + " TEXT, "
				+ Database.COLUMNISWEBSITE + " INTEGER" +")");

	}

	/**
	 * The version is fixed at 1 in the constructor, so this runs only if that number is raised.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
