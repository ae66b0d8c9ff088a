/*
 * Stores heart measurement sessions and user profiles in a local SQLite database through one
 * shared helper instance. Each row in the measurement table can have companion rows in the mode
 * table that its usemode names (heartrate, stress, color, music, sayings or loveindex), linked by
 * measurement_idx, and deleteRecord uses that link to remove both. Each query or update method
 * opens the database, runs its SQL, closes the database on success, and on a SQLiteException logs
 * it and returns false, 0 or a default-filled object instead of throwing. List data such as sample
 * points and notes is stored as Java-serialized blobs through serializeObject and read back with
 * deserializeObject. Most nested classes are plain holders that mirror one table row each.
 */
package com.dalnevel.refitcardsenior.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.os.Environment;
import android.util.Log;

import com.dalnevel.chart.Entry;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class DatabaseManager extends SQLiteOpenHelper {
	/**
	 * Shared helper created lazily by getInstance; it holds no database handle of its own beyond
	 * what SQLiteOpenHelper keeps.
	 */
	private static DatabaseManager instance = null;

	/**
	 * The first call builds the helper with the path from getDBPath; later calls return that same
	 * object and ignore the context they are given.
	 */
	public static DatabaseManager getInstance(Context context) {
		if(instance == null)
			instance = new DatabaseManager(context, getDBPath(context));
		
		return instance;
	}
	/**
	 * Passing a full path as the name makes SQLiteOpenHelper open exactly that file; VERSION
	 * drives onCreate and onUpgrade.
	 */
	public DatabaseManager(Context context, String dbpath) {
		super(context, dbpath, null, VERSION);
	}

	// App path
	public static final String APP_PATH = "/Android/data/com.dalnevel.refitcardsenior";
	public static final String DB_NAME = "RefitCardSeniorV1.db";
	/**
	 * SQLiteOpenHelper compares this with the version stored in the file, so raising it runs
	 * onUpgrade on existing databases.
	 */
	public static final int VERSION = 1;
	
	// measurement table column indexes
	private static final int INDEX = 0;
	/**
	 * These values serve both as 0-based cursor column positions and as 1-based bind positions,
	 * which line up because the insert passes null for column 0 (idx); so bind 1 fills savetime,
	 * column 1, and bind 6 fills raw, column 6.
	 */
	private static final int SAVE_TIME = 1;
	private static final int PROFILE = 2;
	private static final int HR = 3;
	private static final int STRESS = 4;
	private static final int USE_MODE = 5;
	private static final int RAW = 6;	
	
	// profile table column indexes
	private static final int PROFILE_NAME = 1;
	/**
	 * Same double use as the measurement indexes: the profile insert also passes null for idx, so
	 * bind 2 lands in column 2 (email).
	 */
	private static final int PROFILE_EMAIL = 2;
	private static final int PROFILE_GENDER = 3;	
	private static final int PROFILE_BIRTH = 4;	
	
	// use modes, also indexes into TABLE_NAMES
	public static final int HEART_MODE = 0;
	/**
	 * deleteRecord uses the stored usemode directly as an index into TABLE_NAMES, so these values
	 * must stay equal to their table's position there.
	 */
	public static final int STRESS_MODE = 1;
	public static final int COLOR_MODE = 2;
	public static final int MUSIC_MODE = 3;
	public static final int SAYINGS_MODE = 4;
	public static final int LOVEINDEX_MODE = 5;
	/**
	 * Positions 0 to 5 match the mode constants; profile and measurement sit at 6 and 7 and have
	 * no mode constant.
	 */
	public static final String[] TABLE_NAMES = { 
		"heartrate",
		"stress",
		"color",
		"music",
		"sayings",
		"loveindex",
		"profile",
		"measurement"
	};	
	
	public static final String getDBPath(Context context) {
		// The database stays in the app's private storage, out of reach of other apps.
		return context.getDatabasePath(DB_NAME).getAbsolutePath();
	}

	/**
	 * Builds the app folder under external storage and returns it with a trailing slash, so
	 * callers can append a file name directly.
	 */
	public static final String getAppPath() {
		File sdCard = Environment.getExternalStorageDirectory();
		File fDir = new File(sdCard.getAbsolutePath() + APP_PATH);
		// The folder is created only when it does not exist and the external storage state is
		// MEDIA_MOUNTED; otherwise the path is still returned even though the folder may be
		// absent.
		if (!fDir.exists() && (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))) {
			fDir.mkdirs();
		}
		return fDir.getAbsolutePath() + "/";
	}	
	
	/**
	 * Runs once when the database file has no schema yet and creates all eight tables named in
	 * TABLE_NAMES.
	 */
	public void onCreate(SQLiteDatabase db) {
		try {
			// idx is the first column of every table, so reads take a row's id with getInt(0) and
			// inserts pass null there to let AUTOINCREMENT assign it.
			db.execSQL("CREATE TABLE measurement (idx INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , "
					+ "savetime DATETIME NOT NULL, profile VARCHAR, hr INTEGER, stress FLOAT, usemode INTEGER, raw BLOB)");
			// name is UNIQUE, so inserting a second profile with an existing name fails with a
			// constraint error.
			db.execSQL("CREATE TABLE profile (idx INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL UNIQUE , "
					+ "name VARCHAR NOT NULL UNIQUE , email VARCHAR, gender INTEGER, brithday DATETIME)");
			// Each mode table ties back to a measurement only through measurement_idx; there is no
			// foreign key, so removing linked rows is left to deleteRecord.
			db.execSQL("CREATE TABLE heartrate (idx INTEGER PRIMARY KEY  AUTOINCREMENT  "
					+ "NOT NULL UNIQUE , measurement_idx INTEGER NOT NULL, graph_mode INTEGER, raw BLOB)");
			db.execSQL("CREATE TABLE stress (idx INTEGER PRIMARY KEY  AUTOINCREMENT  "
					+ "NOT NULL UNIQUE , measurement_idx INTEGER NOT NULL, raw BLOB)");
			db.execSQL("CREATE TABLE color (idx INTEGER PRIMARY KEY  AUTOINCREMENT  "
					+ "NOT NULL UNIQUE , measurement_idx INTEGER NOT NULL, color VARCHAR)");
			db.execSQL("CREATE TABLE music (idx INTEGER PRIMARY KEY  AUTOINCREMENT  "
					+ "NOT NULL UNIQUE , measurement_idx INTEGER NOT NULL, notes BLOB)");
			db.execSQL("CREATE TABLE sayings (idx INTEGER PRIMARY KEY  AUTOINCREMENT  "
					+ "NOT NULL UNIQUE , measurement_idx INTEGER NOT NULL, sayingsidx INTEGER)");
			db.execSQL("CREATE TABLE loveindex (idx INTEGER PRIMARY KEY  AUTOINCREMENT  "
					+ "NOT NULL UNIQUE , measurement_idx INTEGER NOT NULL, manlove FLOAT, womanlove FLOAT)");
		} catch (SQLException e) {
			// A failed CREATE skips every statement after it, and because the exception is caught
			// here the helper still records the database as created.
			Log.e(getClass().getName(), e.getMessage());
		}				
	}

	/**
	 * Empty body: with VERSION at 1 this never runs, and raising VERSION would leave the existing
	 * schema unchanged.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Writes one measurement row from separate values and returns true once the insert has
	 * executed; the samples in raw go into the blob column after serialization.
	 */
	public boolean insertRecord(
			String startTime, 
			String profileName, 
			int hr, 
			float stress,
			int useMode,
			ArrayList<Entry> raw) {

		boolean bResult = false;
		try {
			SQLiteDatabase dbHandle = getWritableDatabase();

			// insert data
			String sql = "insert into measurement " + "values(null,?,?,?,?,?,?)";

			// Declared outside the inner try so the finally block can close it even when compiling
			// or binding throws.
			SQLiteStatement insertStmt = null;
			try {
				insertStmt = dbHandle.compileStatement(sql);

				// The six bindings match the six placeholders in order, savetime through raw.
				insertStmt.clearBindings();
				insertStmt.bindString(SAVE_TIME, startTime);
				insertStmt.bindString(PROFILE, profileName);
				insertStmt.bindLong(HR, hr);
				insertStmt.bindDouble(STRESS, stress);
				insertStmt.bindLong(USE_MODE, useMode);
				// serializeObject returns null if writing the object stream fails, and that null
				// is passed to bindBlob as is.
				insertStmt.bindBlob(RAW, serializeObject(raw));
				insertStmt.execute();
			
				bResult = true;
			} finally {
				if (insertStmt != null)
					insertStmt.close();
				// Closing here releases the helper's shared database; the next getWritableDatabase
				// or getReadableDatabase call reopens it.
				dbHandle.close();
			}
			
		} catch (SQLiteException e) {
			Log.e(getClass().getName(), e.getMessage());
		}

		return bResult;
	}

	/**
	 * Same insert as the overload above, taking its values from a MeasureRecord; index,
	 * sayingsIndex and isLastSelected are not written.
	 */
	public boolean insertRecord(MeasureRecord record) {

		boolean bResult = false;
		try {
			SQLiteDatabase dbHandle = getWritableDatabase();

			// insert data
			String sql = "insert into measurement " + "values(null,?,?,?,?,?,?)";

			// Unlike the other overload there is no finally here, so the statement and database
			// are closed only when every step before them succeeds.
			SQLiteStatement insertStmt = dbHandle.compileStatement(sql);

			insertStmt.clearBindings();
			insertStmt.bindString(SAVE_TIME, record.saveTime);
			insertStmt.bindString(PROFILE, record.profileName);
			insertStmt.bindLong(HR, record.hr);
			insertStmt.bindDouble(STRESS, record.stress);
			insertStmt.bindLong(USE_MODE, record.useMode);
			insertStmt.bindBlob(RAW, serializeObject(record.raw));
			insertStmt.execute();
			insertStmt.close();
			
			bResult = true;

			dbHandle.close();
			
		} catch (SQLiteException e) {
			Log.e(getClass().getName(), e.getMessage());
		}

		return bResult;
	}
	
	/**
	 * Returns the largest idx in the named table, or 0 when the table is empty or the query fails.
	 */
	public int getLastRecordIndex(String tableName){
		int lastIdx = 0;
		try {
			SQLiteDatabase dbHandle = getReadableDatabase();

			// The table name is joined into the SQL text, so it must be a real table name such as
			// an entry of TABLE_NAMES.
			String strQuery = String.format("select * from " + tableName + " ORDER BY idx DESC");
			Cursor cursor = dbHandle.rawQuery(strQuery, null);

			// Rows are sorted by idx descending, so the first row holds the highest id and column
			// 0 is idx.
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				lastIdx = cursor.getInt(0);
			}

			cursor.close();

			dbHandle.close();

		} catch (SQLiteException e) {
			Log.e(getClass().getName(), e.getMessage());
		}

		return lastIdx;
	}	
	
	/**
	 * Returns the largest idx among rows whose column query[0] equals query[1], or 0 when none
	 * match; query needs at least two elements.
	 */
	public int getLastRecordIndex(String tableName, String[] query) {
		int lastIdx = 0;
		try {
			SQLiteDatabase dbHandle = getReadableDatabase();

			// query[1] is inserted without quotes, so a text value must already carry its own
			// quotes; for example {"measurement_idx", "5"} produces "where measurement_idx = 5".
			String strQuery = String.format("select * from " + tableName + " where "
					+ query[0] + " = " + query[1] + " ORDER BY idx DESC");
			Cursor cursor = dbHandle.rawQuery(strQuery, null);

			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				lastIdx = cursor.getInt(0);
			}

			cursor.close();

			dbHandle.close();

		} catch (SQLiteException e) {
			Log.e(getClass().getName(), e.getMessage());
		}

		return lastIdx;
	}	

	/**
	 * Returns every measurement, newest first, without the raw blob, so each record keeps its
	 * empty default sample list.
	 */
	public ArrayList<MeasureRecord> loadRecordSummary() {
		ArrayList<MeasureRecord> summarys = new ArrayList<MeasureRecord>();
		try {
			SQLiteDatabase dbHandle = getReadableDatabase();

			String strQuery = String.format("select * from measurement ORDER BY idx DESC");
			Cursor cursor = dbHandle.rawQuery(strQuery, null);

			if (cursor.getCount() > 0) {
				// moveToNext from the starting position before the first row visits each row once,
				// starting with the first.
				while (cursor.moveToNext()) {
					MeasureRecord record = new MeasureRecord();
					record.index = cursor.getInt(INDEX);
					record.saveTime = cursor.getString(SAVE_TIME);
					record.profileName = cursor.getString(PROFILE);
					record.hr = cursor.getInt(HR);
					record.stress = cursor.getFloat(STRESS);
					record.useMode = cursor.getInt(USE_MODE);
					summarys.add(record);
				}
			}

			cursor.close();

			dbHandle.close();

		} catch (SQLiteException e) {
			Log.e(getClass().getName(), e.getMessage());
		}

		return summarys;
	}	
	
	/**
	 * Loads one measurement including its samples; when no row has this idx the result is a record
	 * with Java default fields and an empty sample list.
	 */
	public MeasureRecord loadRecord(int idx) {
		MeasureRecord record = new MeasureRecord();
		try {
			SQLiteDatabase dbHandle = getReadableDatabase();

			String strQuery = String.format("select * from measurement WHERE idx = " + idx + ";");
			Cursor cursor = dbHandle.rawQuery(strQuery, null);

			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				record.index = cursor.getInt(INDEX);
				record.saveTime = cursor.getString(SAVE_TIME);
				record.profileName = cursor.getString(PROFILE);
				record.hr = cursor.getInt(HR);
				record.stress = cursor.getFloat(STRESS);
				record.useMode = cursor.getInt(USE_MODE);
				// The cast is unchecked, and raw becomes null if the blob cannot be deserialized.
				record.raw = (ArrayList<Entry>)deserializeObject(cursor.getBlob(RAW));
			}

			cursor.close();

			dbHandle.close();

		} catch (SQLiteException e) {
			Log.e(getClass().getName(), e.getMessage());
		}

		return record;
	}		
	
	/**
	 * Reads only the raw column, so the blob is at cursor column 0; returns an empty list when no
	 * row matches.
	 */
	public ArrayList<Entry> load_ecgraw(int idx){
		ArrayList<Entry> raws = new ArrayList<Entry>();
		try {
			SQLiteDatabase dbHandle = getReadableDatabase();

			String strQuery = String.format("select raw from measurement WHERE idx = " + idx + ";");
			Cursor cursor = dbHandle.rawQuery(strQuery, null);

			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				raws = (ArrayList<Entry>) deserializeObject(cursor.getBlob(0));
			}

			cursor.close();

			dbHandle.close();

		} catch (SQLiteException e) {
			Log.e(getClass().getName(), e.getMessage());
		}

		return raws;				
	}
	
	/**
	 * Deletes a measurement and its linked mode rows, returning true only if a measurement with
	 * this idx existed.
	 */
	public boolean deleteRecord(int idx) {
		boolean bResult = false;
		try {
			SQLiteDatabase dbHandle = getWritableDatabase();

			String strQuery = String.format("select * from measurement WHERE idx = " + idx + ";");
			Cursor cursor = dbHandle.rawQuery(strQuery, null);

			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				// usemode picks which mode table holds the linked rows; for example usemode 1
				// gives TABLE_NAMES[1], "stress".
				int tableId = cursor.getInt(USE_MODE);
				
				// The usemode is read before this delete because the row is gone afterwards.
				strQuery = String.format("delete from measurement WHERE idx = " + idx + ";");
		        dbHandle.execSQL(strQuery);
				
				// Removes every row in that one mode table whose measurement_idx matches, so
				// linked rows in other mode tables are left in place.
				strQuery = String.format("delete from " + TABLE_NAMES[tableId] 
						+ " WHERE measurement_idx = " + idx + ";");
		        dbHandle.execSQL(strQuery);
		        
		        bResult = true;		        
			}

			cursor.close();

			dbHandle.close();

		} catch (SQLiteException e) {
			Log.e(getClass().getName(), e.getMessage());
		}

		return bResult;	
	}
	
	/**
	 * Inserts a profile and returns true on success; a duplicate name breaks the UNIQUE
	 * constraint, whose exception is a SQLiteException, so the method logs it and returns false.
	 */
	public boolean insertProfile(Profile profile) {

		boolean bResult = false;
		try {
			SQLiteDatabase dbHandle = getWritableDatabase();

			// insert data
			String sql = "insert into profile " + "values(null,?,?,?,?)";

			// Binds positions 1 to 4 match PROFILE_NAME through PROFILE_BIRTH, with idx filled by
			// the null in the VALUES list.
			SQLiteStatement insertStmt = dbHandle.compileStatement(sql);

			insertStmt.clearBindings();
			insertStmt.bindString(PROFILE_NAME, profile.name);
			insertStmt.bindString(PROFILE_EMAIL, profile.email);		
			insertStmt.bindLong(PROFILE_GENDER, profile.gender);	
			insertStmt.bindString(PROFILE_BIRTH, profile.birthday);
			insertStmt.execute();
			insertStmt.close();
			
			bResult = true;

			dbHandle.close();
			
		} catch (SQLiteException e) {
			Log.e(getClass().getName(), e.getMessage());
		}

		return bResult;
	}	
	
	/**
	 * Removes the profile with this exact name through a bound parameter, so quotes in the name
	 * need no escaping.
	 */
	public boolean deleteProfile(String userName) {
		try {
			SQLiteDatabase dbHandle = getWritableDatabase();

			String sql = "delete from profile" + " where name=?" + ";";

			dbHandle.execSQL(sql, new Object[] { String.valueOf(userName) });

		} catch (SQLiteException e) {
			Log.e(getClass().getName(), e.getMessage());
			return false;
		}

		// Also returns true when no profile had that name, since the delete runs without error.
		return true;
	}	
	
	/**
	 * Looks up a profile by name; when none matches, the result keeps the placeholder values set
	 * by Profile's no-argument constructor.
	 */
	public Profile loadProfile(String profileName) {
		Profile profile = new Profile();
		try {
			SQLiteDatabase dbHandle = getReadableDatabase();

			String strQuery = String.format("select * from profile where name = ?;");
			Cursor cursor = dbHandle.rawQuery(strQuery, new String[] { String.valueOf(profileName) });

			if (cursor.getCount() > 0) {
				// The loop keeps the values of the last row read, but with name UNIQUE at most one
				// row can match.
				while (cursor.moveToNext()) {
					profile.name = cursor.getString(PROFILE_NAME);
					profile.email = cursor.getString(PROFILE_EMAIL);
					profile.gender = cursor.getInt(PROFILE_GENDER);
					profile.birthday = cursor.getString(PROFILE_BIRTH);					
				}
			}

			cursor.close();

			dbHandle.close();

		} catch (SQLiteException e) {
			Log.e(getClass().getName(), e.getMessage());
		}

		return profile;
	}
	
	/**
	 * Returns all profiles, most recently added first; idx is not copied because Profile has no
	 * field for it.
	 */
	public ArrayList<Profile> loadProfiles() {
		ArrayList<Profile> profiles = new ArrayList<Profile>();
		try {
			SQLiteDatabase dbHandle = getReadableDatabase();

			String strQuery = String.format("select * from profile ORDER BY idx DESC");
			Cursor cursor = dbHandle.rawQuery(strQuery, null);

			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					Profile profile = new Profile();
					profile.name = cursor.getString(PROFILE_NAME);
					profile.email = cursor.getString(PROFILE_EMAIL);
					profile.gender = cursor.getInt(PROFILE_GENDER);
					profile.birthday = cursor.getString(PROFILE_BIRTH);					
					profiles.add(profile);
				}
			}

			cursor.close();

			dbHandle.close();

		} catch (SQLiteException e) {
			Log.e(getClass().getName(), e.getMessage());
		}

		return profiles;
	}	

	/**
	 * Adds one heartrate row for a measurement; bind positions 1 to 3 fill measurement_idx,
	 * graph_mode and raw.
	 */
	public boolean insertHeartrateRecord(HeartrateRecord record) {

		boolean bResult = false;
		try {
			SQLiteDatabase dbHandle = getWritableDatabase();

			// insert data
			String sql = "insert into heartrate " + "values(null,?,?,?)";

			SQLiteStatement insertStmt = dbHandle.compileStatement(sql);

			insertStmt.clearBindings();
			insertStmt.bindLong(1, record.measureIndex);
			insertStmt.bindLong(2, record.graphMode);
			insertStmt.bindBlob(3, serializeObject(record.raw));
			insertStmt.execute();
			insertStmt.close();
			
			bResult = true;

			dbHandle.close();
			
		} catch (SQLiteException e) {
			Log.e(getClass().getName(), e.getMessage());
		}

		return bResult;
	}	
	
	/**
	 * Matches on the heartrate row's own idx and its graph_mode together, so a row with the right
	 * idx but another graph mode gives a default record.
	 */
	public HeartrateRecord loadHeartrateRecord(int index, int graphMode) {
		HeartrateRecord record = new HeartrateRecord();
		try {
			SQLiteDatabase dbHandle = getReadableDatabase();

			String strQuery = String.format("select * from heartrate WHERE idx = " + index 
					+ " and graph_mode = " + graphMode + " ;");
			Cursor cursor = dbHandle.rawQuery(strQuery, null);

			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				record.index = cursor.getInt(0);
				record.measureIndex = cursor.getInt(1);
				record.graphMode = cursor.getInt(2);
				record.raw = (ArrayList<Integer>)deserializeObject(cursor.getBlob(3));
			}

			cursor.close();

			dbHandle.close();

		} catch (SQLiteException e) {
			Log.e(getClass().getName(), e.getMessage());
		}

		return record;
	}
	
	/**
	 * Takes the first heartrate row linked to the measurement; with no ORDER BY, which row comes
	 * first among several matches is not fixed.
	 */
	public HeartrateRecord loadHeartrateRecordByMeasurementIndex(int index) {
		HeartrateRecord record = new HeartrateRecord();
		try {
			SQLiteDatabase dbHandle = getReadableDatabase();

			String strQuery = String.format("select * from heartrate WHERE measurement_idx = " 
					+ index + ";");
			Cursor cursor = dbHandle.rawQuery(strQuery, null);

			if (cursor.getCount() > 0) {
				// Column positions follow the heartrate table: 0 idx, 1 measurement_idx, 2
				// graph_mode, 3 raw.
				cursor.moveToFirst();
				record.index = cursor.getInt(0);
				record.measureIndex = cursor.getInt(1);
				record.graphMode = cursor.getInt(2);
				record.raw = (ArrayList<Integer>)deserializeObject(cursor.getBlob(3));
			}

			cursor.close();

			dbHandle.close();

		} catch (SQLiteException e) {
			Log.e(getClass().getName(), e.getMessage());
		}

		return record;
	}	
	
	/**
	 * Adds one stress row; bind 1 is measurement_idx and bind 2 the serialized list of values.
	 */
	public boolean insertStressRecord(StressRecord record) {

		boolean bResult = false;
		try {
			SQLiteDatabase dbHandle = getWritableDatabase();

			// insert data
			String sql = "insert into stress " + "values(null,?,?)";

			SQLiteStatement insertStmt = dbHandle.compileStatement(sql);

			insertStmt.clearBindings();
			insertStmt.bindLong(1, record.measureIndex);
			insertStmt.bindBlob(2, serializeObject(record.raw));
			insertStmt.execute();
			insertStmt.close();
			
			bResult = true;

			dbHandle.close();
			
		} catch (SQLiteException e) {
			Log.e(getClass().getName(), e.getMessage());
		}

		return bResult;
	}	
	
	/**
	 * Finds a stress row by its own idx; with no match the record keeps index 0 and an empty list.
	 */
	public StressRecord loadStressRecord(int index) {
		StressRecord record = new StressRecord();
		try {
			SQLiteDatabase dbHandle = getReadableDatabase();

			String strQuery = String.format("select * from stress WHERE idx = " + index
					+ ";");
			Cursor cursor = dbHandle.rawQuery(strQuery, null);

			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				record.index = cursor.getInt(0);
				record.measureIndex = cursor.getInt(1);
				record.raw = (ArrayList<Float>)deserializeObject(cursor.getBlob(2));
			}

			cursor.close();

			dbHandle.close();

		} catch (SQLiteException e) {
			Log.e(getClass().getName(), e.getMessage());
		}

		return record;
	}
	
	/**
	 * Takes the first stress row linked to the measurement index, in the order SQLite returns it.
	 */
	public StressRecord loadStressRecordByMeasurementIndex(int index) {
		StressRecord record = new StressRecord();
		try {
			SQLiteDatabase dbHandle = getReadableDatabase();

			String strQuery = String.format("select * from stress WHERE measurement_idx = "
					+ index + ";");
			Cursor cursor = dbHandle.rawQuery(strQuery, null);

			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				record.index = cursor.getInt(0);
				record.measureIndex = cursor.getInt(1);
				record.raw = (ArrayList<Float>)deserializeObject(cursor.getBlob(2));
			}

			cursor.close();

			dbHandle.close();

		} catch (SQLiteException e) {
			Log.e(getClass().getName(), e.getMessage());
		}

		return record;
	}		
	
	/**
	 * Adds one color row; the color is stored as plain text, not serialized.
	 */
	public boolean insertColorRecord(ColorRecord record) {

		boolean bResult = false;
		try {
			SQLiteDatabase dbHandle = getWritableDatabase();

			// insert data
			String sql = "insert into color " + "values(null,?,?)";

			SQLiteStatement insertStmt = dbHandle.compileStatement(sql);

			insertStmt.clearBindings();
			insertStmt.bindLong(1, record.measureIndex);
			insertStmt.bindString(2, record.color);
			insertStmt.execute();
			insertStmt.close();
			
			bResult = true;

			dbHandle.close();
			
		} catch (SQLiteException e) {
			Log.e(getClass().getName(), e.getMessage());
		}

		return bResult;
	}	
	
	/**
	 * Finds a color row by its own idx; with no match color stays at its default string.
	 */
	public ColorRecord loadColorRecord(int index) {
		ColorRecord record = new ColorRecord();
		try {
			SQLiteDatabase dbHandle = getReadableDatabase();

			String strQuery = String.format("select * from color WHERE idx = " + index
					+ ";");
			Cursor cursor = dbHandle.rawQuery(strQuery, null);

			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				record.index = cursor.getInt(0);
				record.measureIndex = cursor.getInt(1);
				record.color = cursor.getString(2);
			}

			cursor.close();

			dbHandle.close();

		} catch (SQLiteException e) {
			Log.e(getClass().getName(), e.getMessage());
		}

		return record;
	}	
	
	/**
	 * Takes the first color row linked to the measurement index, in the order SQLite returns it.
	 */
	public ColorRecord loadColorRecordByMeasurementIndex(int index) {
		ColorRecord record = new ColorRecord();
		try {
			SQLiteDatabase dbHandle = getReadableDatabase();

			String strQuery = String.format("select * from color WHERE measurement_idx = " 
					+ index + ";");
			Cursor cursor = dbHandle.rawQuery(strQuery, null);

			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				record.index = cursor.getInt(0);
				record.measureIndex = cursor.getInt(1);
				record.color = cursor.getString(2);
			}

			cursor.close();

			dbHandle.close();

		} catch (SQLiteException e) {
			Log.e(getClass().getName(), e.getMessage());
		}

		return record;
	}			
	
	/**
	 * Adds one music row whose notes are stored as a serialized list of MusicNote.
	 */
	public boolean insertMusicRecord(MusicRecord record) {

		boolean bResult = false;
		try {
			SQLiteDatabase dbHandle = getWritableDatabase();

			// insert data
			String sql = "insert into music " + "values(null,?,?)";

			SQLiteStatement insertStmt = dbHandle.compileStatement(sql);

			insertStmt.clearBindings();
			insertStmt.bindLong(1, record.measureIndex);
			insertStmt.bindBlob(2, serializeObject(record.raw));
			insertStmt.execute();
			insertStmt.close();
			
			bResult = true;

			dbHandle.close();
			
		} catch (SQLiteException e) {
			Log.e(getClass().getName(), e.getMessage());
		}

		return bResult;
	}	
	
	/**
	 * Finds a music row by its own idx and deserializes column 2 back into a note list.
	 */
	public MusicRecord loadMusicRecord(int index) {
		MusicRecord record = new MusicRecord();
		try {
			SQLiteDatabase dbHandle = getReadableDatabase();

			String strQuery = String.format("select * from music WHERE idx = " + index
					+ ";");
			Cursor cursor = dbHandle.rawQuery(strQuery, null);

			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				record.index = cursor.getInt(0);
				record.measureIndex = cursor.getInt(1);
				record.raw = (ArrayList<MusicNote>)deserializeObject(cursor.getBlob(2));
			}

			cursor.close();

			dbHandle.close();

		} catch (SQLiteException e) {
			Log.e(getClass().getName(), e.getMessage());
		}

		return record;
	}	
	
	/**
	 * Takes the first music row linked to the measurement index, in the order SQLite returns it.
	 */
	public MusicRecord loadMusicRecordByMeasurementIndex(int index) {
		MusicRecord record = new MusicRecord();
		try {
			SQLiteDatabase dbHandle = getReadableDatabase();

			String strQuery = String.format("select * from music WHERE measurement_idx = " 
					+ index + ";");
			Cursor cursor = dbHandle.rawQuery(strQuery, null);

			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				record.index = cursor.getInt(0);
				record.measureIndex = cursor.getInt(1);
				record.raw = (ArrayList<MusicNote>)deserializeObject(cursor.getBlob(2));
			}

			cursor.close();

			dbHandle.close();

		} catch (SQLiteException e) {
			Log.e(getClass().getName(), e.getMessage());
		}

		return record;
	}			
	
	/**
	 * Adds one sayings row storing the measurement link and the chosen saying number.
	 */
	public boolean insertSayingsRecord(SayingsRecord record) {

		boolean bResult = false;
		try {
			SQLiteDatabase dbHandle = getWritableDatabase();

			// insert data
			String sql = "insert into sayings " + "values(null,?,?)";

			SQLiteStatement insertStmt = dbHandle.compileStatement(sql);

			insertStmt.clearBindings();
			insertStmt.bindLong(1, record.measureIndex);
			insertStmt.bindLong(2, record.sayingsId);
			insertStmt.execute();
			insertStmt.close();
			
			bResult = true;

			dbHandle.close();
			
		} catch (SQLiteException e) {
			Log.e(getClass().getName(), e.getMessage());
		}

		return bResult;
	}	
	
	/**
	 * Finds a sayings row by its own idx; with no match sayingsId stays 0.
	 */
	public SayingsRecord loadSayingsRecord(int index) {
		SayingsRecord record = new SayingsRecord();
		try {
			SQLiteDatabase dbHandle = getReadableDatabase();

			String strQuery = String.format("select * from sayings WHERE idx = " + index
					+ ";");
			Cursor cursor = dbHandle.rawQuery(strQuery, null);

			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				record.index = cursor.getInt(0);
				record.measureIndex = cursor.getInt(1);
				record.sayingsId = cursor.getInt(2);
			}

			cursor.close();

			dbHandle.close();

		} catch (SQLiteException e) {
			Log.e(getClass().getName(), e.getMessage());
		}

		return record;
	}	
	
	/**
	 * Takes the first sayings row linked to the measurement index, in the order SQLite returns it.
	 */
	public SayingsRecord loadSayingsRecordByMeasurementIndex(int index) {
		SayingsRecord record = new SayingsRecord();
		try {
			SQLiteDatabase dbHandle = getReadableDatabase();

			String strQuery = String.format("select * from sayings WHERE measurement_idx = " 
					+ index + ";");
			Cursor cursor = dbHandle.rawQuery(strQuery, null);

			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				record.index = cursor.getInt(0);
				record.measureIndex = cursor.getInt(1);
				record.sayingsId = cursor.getInt(2);
			}

			cursor.close();

			dbHandle.close();

		} catch (SQLiteException e) {
			Log.e(getClass().getName(), e.getMessage());
		}

		return record;
	}	
	
	/**
	 * Counts how many different saying numbers have been stored, whatever the number of rows.
	 */
	public int totalSayingsCount() {
		int totalConut = 0;
		try {
			SQLiteDatabase dbHandle = getReadableDatabase();

			String strCountQuery = String.format("select count(distinct sayingsidx) from sayings;");
			Cursor cursor = dbHandle.rawQuery(strCountQuery, null);

			// An aggregate query always yields exactly one row, so moving to it needs no count
			// check; an empty table gives 0.
			cursor.moveToFirst();
			totalConut = cursor.getInt(0);			
			
			cursor.close();

			dbHandle.close();

		} catch (SQLiteException e) {
			Log.e(getClass().getName(), e.getMessage());
		}

		return totalConut;
	}	
	
	/**
	 * Picks a saying number in the range 0 to maxSize - 1, preferring one not yet stored in the
	 * sayings table; -1 is returned only if a query fails before a number is chosen.
	 */
	public int randomSayingsIndex(int maxSize) {
		int returnIdx = -1;
		try {
			SQLiteDatabase dbHandle = getReadableDatabase();
			
			// The count of distinct stored numbers decides between choosing freely and searching
			// for an unused number.
			String strCountQuery = String.format("select count(distinct sayingsidx) from sayings;");
			Cursor cursor = dbHandle.rawQuery(strCountQuery, null);

			cursor.moveToFirst();
			int count = cursor.getInt(0);
			cursor.close();
			
			// all sayings used: pick any, otherwise pick one not used yet
			if( count == maxSize )
				returnIdx = (int)(Math.random() * maxSize);
			else {
				// Draws random numbers until one has no sayings row; for example with maxSize 10
				// and numbers 2 and 5 already stored, a draw of 5 is rejected and a draw of 7 is
				// returned.
				while(returnIdx == -1) {
					// Math.random() is below 1, so the cast gives 0 to maxSize - 1; for example
					// 0.73 * 10 gives 7.
					int index = (int)(Math.random() * maxSize);
					String strQuery = String.format("select * from sayings WHERE sayingsidx = " + index
							+ ";");

					Cursor cursor1 = dbHandle.rawQuery(strQuery, null);

					// A number is accepted only when no sayings row uses it yet.
					if( cursor1.getCount() == 0) {
						 returnIdx = index; 
					}
					
					cursor1.close();
				}
			}			

			dbHandle.close();

		} catch (SQLiteException e) {
			Log.e(getClass().getName(), e.getMessage());
		}

		return returnIdx;
	}	
	
	/**
	 * Adds one loveindex row; binds 2 and 3 store the two float values as doubles.
	 */
	public boolean insertLoveIndexRecord(LoveIndexRecord record) {

		boolean bResult = false;
		try {
			SQLiteDatabase dbHandle = getWritableDatabase();

			// insert data
			String sql = "insert into loveindex " + "values(null,?,?,?)";

			SQLiteStatement insertStmt = dbHandle.compileStatement(sql);

			insertStmt.clearBindings();
			insertStmt.bindLong(1, record.measureIndex);
			insertStmt.bindDouble(2, record.manLoveIndex);
			insertStmt.bindDouble(3, record.womanLoveIndex);
			insertStmt.execute();
			insertStmt.close();
			
			bResult = true;

			dbHandle.close();
			
		} catch (SQLiteException e) {
			Log.e(getClass().getName(), e.getMessage());
		}

		return bResult;
	}	
	
	/**
	 * Finds a loveindex row by its own idx; with no match both values stay 0.0.
	 */
	public LoveIndexRecord loadLoveIndexRecord(int index) {
		LoveIndexRecord record = new LoveIndexRecord();
		try {
			SQLiteDatabase dbHandle = getReadableDatabase();

			String strQuery = String.format("select * from loveindex WHERE idx = " + index
					+ ";");
			Cursor cursor = dbHandle.rawQuery(strQuery, null);

			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				record.index = cursor.getInt(0);
				record.measureIndex = cursor.getInt(1);
				record.manLoveIndex = cursor.getFloat(2);
				record.womanLoveIndex = cursor.getFloat(3);
			}

			cursor.close();

			dbHandle.close();

		} catch (SQLiteException e) {
			Log.e(getClass().getName(), e.getMessage());
		}

		return record;
	}
	
	/**
	 * Takes the first loveindex row linked to the measurement index, in the order SQLite returns
	 * it.
	 */
	public LoveIndexRecord loadLoveIndexRecordByMeasurementIndex(int index) {
		LoveIndexRecord record = new LoveIndexRecord();
		try {
			SQLiteDatabase dbHandle = getReadableDatabase();

			String strQuery = String.format("select * from loveindex WHERE measurement_idx = " 
					+ index + ";");
			Cursor cursor = dbHandle.rawQuery(strQuery, null);

			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				record.index = cursor.getInt(0);
				record.measureIndex = cursor.getInt(1);
				record.manLoveIndex = cursor.getFloat(2);
				record.womanLoveIndex = cursor.getFloat(3);
			}

			cursor.close();

			dbHandle.close();

		} catch (SQLiteException e) {
			Log.e(getClass().getName(), e.getMessage());
		}

		return record;
	}			
	
	/**
	 * Turns an object into bytes with Java serialization, which needs the object and everything it
	 * holds to be Serializable; returns null when writing fails.
	 */
	public static byte[] serializeObject(Object o) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			// Closing the object stream flushes its buffered bytes into bos, so toByteArray must
			// come after close.
			ObjectOutput out = new ObjectOutputStream(bos);
			out.writeObject(o);
			out.close(); 

			return bos.toByteArray();
		} catch (IOException ioe) {
			Log.e("serializeObject", "error", ioe);
			return null;
		}
	}

	/**
	 * Rebuilds an object from bytes made by serializeObject; returns null on a missing class or a
	 * stream error, and callers cast the result without a check.
	 */
	public static Object deserializeObject(byte[] b) {
		try {
			// A null array makes the ByteArrayInputStream constructor throw, which is not caught
			// here.
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(b));
			Object object = in.readObject();
			in.close();
			return object;
		} catch (ClassNotFoundException cnfe) {
			Log.e("deserializeObject", "class not found error", cnfe);
			return null;
		} catch (IOException ioe) {
			Log.e("deserializeObject", "io error", ioe);
			return null;
		}
	}			
	
	/**
	 * Row holder for the heartrate table; index stays 0 until the record is loaded from the
	 * database.
	 */
	public static class HeartrateRecord {
		public int index = 0;
		public int measureIndex = 0;
		/**
		 * Defaults to STRESS_MODE, value 1, when the record is built without a graph mode.
		 */
		public int graphMode = STRESS_MODE;
		public ArrayList<Integer> raw = new ArrayList<Integer>();
		
		public HeartrateRecord(){}
		public HeartrateRecord(int measureidx, int graphmode, ArrayList<Integer> datas){
			measureIndex = measureidx;
			graphMode = graphmode;
			raw = datas;
		}		
	}
	
	/**
	 * Row holder for the stress table, carrying the stress values as a float list.
	 */
	public static class StressRecord {
		public int index = 0;
		public int measureIndex = 0;
		public ArrayList<Float> raw = new ArrayList<Float>();
		
		public StressRecord(){}
		public StressRecord(int measureidx, ArrayList<Float> datas){
			measureIndex = measureidx;
			raw = datas;
		}		
	}
	
	/**
	 * Row holder for the color table; the color is kept as text.
	 */
	public static class ColorRecord {
		public int index = 0;
		public int measureIndex = 0;
		/**
		 * Default color used for new records and for lookups that find no row.
		 */
		public String color = "WHITE";
		
		public ColorRecord(){}
		public ColorRecord(int measureidx, String color){
			measureIndex = measureidx;
			this.color = color;
		}		
	}
	
	/**
	 * Row holder for the music table, carrying an ordered list of notes.
	 */
	public static class MusicRecord {
		public int index = 0;
		public int measureIndex = 0;
		public ArrayList<MusicNote> raw = new ArrayList<MusicNote>();
		
		public MusicRecord(){}
		public MusicRecord(int measureidx, ArrayList<MusicNote> datas){
			measureIndex = measureidx;
			raw = datas;
		}		
	}		
	
	/**
	 * Row holder for the sayings table; sayingsId is the saying number that randomSayingsIndex
	 * chooses from.
	 */
	public static class SayingsRecord {
		public int index = 0;
		public int measureIndex = 0;
		public int sayingsId = 0;
		
		public SayingsRecord(){}
		public SayingsRecord(int measureidx, int sayingsId){
			measureIndex = measureidx;
			this.sayingsId = sayingsId;				
		}		
	}	
	
	/**
	 * Row holder for the loveindex table with two float values.
	 */
	public static class LoveIndexRecord {
		public int index = 0;
		public int measureIndex = 0;
		public float manLoveIndex = 0.0f;
		public float womanLoveIndex = 0.0f;
		
		public LoveIndexRecord(){}
		public LoveIndexRecord(int measureidx, float manLove, float womanLove){
			measureIndex = measureidx;
			manLoveIndex = manLove;
			womanLoveIndex = womanLove;				
		}		
	}	
	
	/**
	 * Row holder for the profile table without its idx; name is the key used to look profiles up
	 * and delete them.
	 */
	public static class Profile {
		public String name;
		public String email;
		public int gender;
		public String birthday;
		
		/**
		 * A profile built this way starts with placeholder values, which loadProfile returns when
		 * no row matches.
		 */
		public Profile(){
			init();
		}
		
		public Profile(String name, String email, int gender, String birthday) {
			this.name = name;
			this.email = email;
			this.gender = gender;
			this.birthday = birthday;
		}

		/**
		 * Overwrites all four fields with fixed placeholder values.
		 */
		public void init() {
			name = "Jhon Silver";
			email = "js@abc.com";
			gender = 1;
			birthday = "1980.01.01";
		}	
	}
	
	/**
	 * Single note stored inside the music blob; it must be Serializable because whole lists of
	 * notes are written with serializeObject.
	 */
	public static class MusicNote implements Serializable {
		/**
		 * Stored blobs record this id, so changing it makes older music rows fail to deserialize
		 * and load as null.
		 */
		private static final long serialVersionUID = -8881846022266073359L;
		
		public String note;		
		public int rate;
		public MusicNote(String note, int rate) {
			this.note = note;
			this.rate = rate;
		}
	}
	
	/**
	 * In-memory form of one measurement; isLastSelected and sayingsIndex are never written to or
	 * read from the measurement table.
	 */
	public static class MeasureRecord {
		public boolean isLastSelected;
		public int index;
		public String saveTime;
		public String profileName;
		public int hr;
		public float stress;
		public int useMode;
		public int sayingsIndex;
		public ArrayList<Entry> raw = new ArrayList<Entry>();
		
		public MeasureRecord(){
		}

		/**
		 * Resets the record for reuse: index -1, stress 100.0, placeholder profile name and an
		 * empty sample list.
		 */
		public void init() {
			index = -1;
			saveTime = "";
			profileName = "John Silver";
			hr = 0;
			stress = 100.0f;
			useMode = 0;
			sayingsIndex = 0;
			raw.clear();
			isLastSelected = false;
		}
		
		public void add(float x, float y) {
			raw.add(new Entry(x, y));
		}
		
		/**
		 * Uses the current list size as x, so successive calls give x values 0, 1, 2 and so on.
		 */
		public void add(float y) {
			raw.add(new Entry(raw.size(), y));
		}	
		
		/**
		 * Same x numbering as add(float), also passing the code byte to the new Entry.
		 */
		public void add(float y, byte code) {
			raw.add(new Entry(raw.size(), y, code));
		}		

		public void clearRawdata() {
			raw.clear();
		}

		/**
		 * Lists every scalar field in one line for logging; the sample list and isLastSelected are
		 * left out.
		 */
		public String toString() {
			return String.format(
					"index - [%d] time - [%s] name - [%s] hr - [%d] stress - [%f] mode - [%d] sayingsIndex - [%d]",
					index, saveTime, profileName, hr, stress, useMode, sayingsIndex);
		}
	}
}
