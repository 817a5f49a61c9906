/*
 * Stores dated weight entries in one SQLite table through SQLiteOpenHelper; each entry holds
 * height, a note, three photo strings and a favourite flag. Every write method opens a writable
 * handle into the shared database field, does one insert, update or delete, and closes the handle
 * in finally. Success is reported as a boolean, and any exception becomes false. GetAllWeights
 * reads every row, newest first, into WeightData objects.
 */
package com.apps.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.format.DateUtils;

import com.apps.utility.GestDate;

public class DatabaseConnector extends SQLiteOpenHelper {

    /**
     * STRING and BIT are not among SQLite's recognised type names, so those columns get numeric
     * affinity. The favourite flag is stored as 1 or 0, and GetAllWeights reads it back as text.
     */
    private static final String WEIGHT_TABLE_CREATE =
            "CREATE TABLE IF NOT EXISTS " + DatabaseConstants.TABLE_WEIGHT + " ("
                    + DatabaseConstants.WEIGHT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + DatabaseConstants.WEIGHT_DATE  + " INTEGER NOT NULL, "
                    + DatabaseConstants.WEIGHT_PESO + " REAL NOT NULL, "
                    + DatabaseConstants.WEIGHT_ALTEZZA  + " REAL, "
                    + DatabaseConstants.WEIGHT_NOTE  + " STRING, "
                    + DatabaseConstants.WEIGHT_PHOTO1 + " STRING, "
                    + DatabaseConstants.WEIGHT_PHOTO2 + " STRING, "
                    + DatabaseConstants.WEIGHT_PHOTO3 + " STRING, "
                    + DatabaseConstants.WEIGHT_PREFERITI + " BIT"
            + ")";

    /**
     * Retention window in days: 1000 × 86,400,000 = 86,400,000,000 ms, which the long
     * DateUtils.DAY_IN_MILLIS below keeps from int overflow.
     */
    private static final int MAX_DAYS_NUMBER = 1000;
    /**
     * The helper receives this as the schema version. Raising it runs onUpgrade, which drops the
     * table and every stored entry before recreating it.
     */
    private static int databaseVersion = 1;
    private SQLiteDatabase database;
    /**
     * Scratch values for the insert and update methods; each call replaces them with a new
     * ContentValues before filling it.
     */
    private ContentValues row;
    private Context context;

    public DatabaseConnector(Context context) {
        super(context, DatabaseConstants.DATABASE_NAME, null, databaseVersion);
        this.context = context;
    }

    public void onCreate(SQLiteDatabase db) {
        db.execSQL(WEIGHT_TABLE_CREATE);
    }

    public void open() throws SQLException {
        database = this.getWritableDatabase();
    }

    public void close() {
        if (database != null)
            database.close();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	db.execSQL("DROP TABLE IF EXISTS " + DatabaseConstants.TABLE_WEIGHT);
        onCreate(db);
    }

    public boolean InsertWeight(long Timestamp, float peso, float altezza, String Note,
                                String Photo1, String Photo2, String Photo3, Boolean Preferiti, int MaxId) {

        try {
            open();
            row = new ContentValues();
            row.put(DatabaseConstants.WEIGHT_DATE, Timestamp);
            row.put(DatabaseConstants.WEIGHT_PESO, peso);
            row.put(DatabaseConstants.WEIGHT_ALTEZZA, altezza);
            row.put(DatabaseConstants.WEIGHT_NOTE, Note);
            row.put(DatabaseConstants.WEIGHT_PHOTO1, Photo1);
            row.put(DatabaseConstants.WEIGHT_PHOTO2, Photo2);
            row.put(DatabaseConstants.WEIGHT_PHOTO3, Photo3);
            row.put(DatabaseConstants.WEIGHT_PREFERITI, Preferiti);
            // SQLiteDatabase.insert returns -1 on failure, which becomes false. The timestamp is
            // stored as given, and it is the value that ordering, retention and DeleteAllWeight
            // compare.
            long insert = database.insert(DatabaseConstants.TABLE_WEIGHT, null,  row);
            if (insert == - 1) {
                return false;
            }
            return true;
        } catch (Exception ex) {
            return false;
        } finally {
            close();
        }
    }

    public boolean UpdateWeight(String Id, float peso, float altezza, String Note,
                                String Photo1, String Photo2, String Photo3, Boolean Preferiti) {
        
        try {
            open();
            row = new ContentValues();
            row.put(DatabaseConstants.WEIGHT_PESO, peso);
            row.put(DatabaseConstants.WEIGHT_ALTEZZA, altezza);
            row.put(DatabaseConstants.WEIGHT_NOTE, Note);
            row.put(DatabaseConstants.WEIGHT_PHOTO1, Photo1);
            row.put(DatabaseConstants.WEIGHT_PHOTO2, Photo2);
            row.put(DatabaseConstants.WEIGHT_PHOTO3, Photo3);
            row.put(DatabaseConstants.WEIGHT_PREFERITI, Preferiti);
            // Matches the row by weight_id, with Id bound as an argument. The date column is not
            // among the values, so an edit keeps the entry's original timestamp.
            int insert = database.update(DatabaseConstants.TABLE_WEIGHT, row,
                    DatabaseConstants.WEIGHT_ID + "=?",
                    new String [] {Id});
            if (insert == - 1) {
                return false;
            }
            return true;
        } catch (Exception ex) {
            return false;
        } finally {
            close();
        }
    }

    public boolean DeleteWeight(String Id) {
        try {
            open();
            // Deletes at most the one row whose weight_id equals Id. An Id that matches nothing
            // still returns true.
            int delete = database.delete(DatabaseConstants.TABLE_WEIGHT,
                    DatabaseConstants.WEIGHT_ID + "=?",
                    new String [] {Id});
            if (delete == - 1) {
                return false;
            }

            return true;
        } catch (Exception ex) {
            return false;
        } finally {
            close();
        }
    }
	
	public boolean DeleteAllWeight() {
        try {
            open();
            // The bound text 0 is compared numerically against the integer date column. Every row
            // with a positive timestamp is deleted; rows dated 0 or earlier remain.
            int delete = database.delete(DatabaseConstants.TABLE_WEIGHT,
                    DatabaseConstants.WEIGHT_DATE + ">?",
                    new String [] {"0"});
            if (delete == - 1) {
                return false;
            }

            return true;
        } catch (Exception ex) {
            return false;
        } finally {
            close();
        }
    }

    /**
     * The cutoff is compared numerically against the date column, so an entry dated exactly at the
     * cutoff stays. Any exception, including a failed open, returns false.
     */
    public boolean DeleteObsoleteWeight(int MaxId) {
        try {
            open();
            // Removes entries older than MAX_DAYS_NUMBER days
            int delete = database.delete(DatabaseConstants.TABLE_WEIGHT,
                    DatabaseConstants.WEIGHT_DATE + "<?",
                    new String [] {Long.toString(GestDate.GetCurrentMilliseconds() - (MAX_DAYS_NUMBER * DateUtils.DAY_IN_MILLIS))});

            if (delete == - 1) {
                return false;
            }
            return true;
        } catch (Exception ex) {
            return false;
        } finally {
            close();
        }
    }

    public WeightData[] GetAllWeights() {
        Cursor cursor = null;
        try {
            open();
            // Sorting is by stored timestamp, not by weight_id.
            String query = "Select * FROM " + DatabaseConstants.TABLE_WEIGHT + " ORDER BY " + DatabaseConstants.WEIGHT_DATE + " DESC";
            cursor = database.rawQuery(query, null);

            // The array is sized from the row count before the loop, so an empty table returns a
            // zero-length array; null means an exception was caught.
            WeightData[] listWeights = new WeightData[cursor.getCount()];
            Integer cont = 0;
            // cont advances in the for header while moveToNext runs at the end of the body, which
            // keeps the array slot and the cursor row in step.
            for(cursor.moveToFirst(); !cursor.isAfterLast(); cont++) {
                // Every row needs a non-null favourite flag. getString returns null for a NULL
                // column, the equals call then throws, and the whole call returns null. Only the
                // text 1 counts as a favourite.
                listWeights[cont] = new WeightData(
                        context,
                        cursor.getInt(cursor.getColumnIndex(DatabaseConstants.WEIGHT_ID)),
                        cursor.getLong(cursor.getColumnIndex(DatabaseConstants.WEIGHT_DATE)),
                        cursor.getFloat(cursor.getColumnIndex(DatabaseConstants.WEIGHT_PESO)),
                        cursor.getFloat(cursor.getColumnIndex(DatabaseConstants.WEIGHT_ALTEZZA)),
                        cursor.getString(cursor.getColumnIndex(DatabaseConstants.WEIGHT_NOTE)),
                        cursor.getString(cursor.getColumnIndex(DatabaseConstants.WEIGHT_PHOTO1)),
                        cursor.getString(cursor.getColumnIndex(DatabaseConstants.WEIGHT_PHOTO2)),
                        cursor.getString(cursor.getColumnIndex(DatabaseConstants.WEIGHT_PHOTO3)),
                        cursor.getString(cursor.getColumnIndex(DatabaseConstants.WEIGHT_PREFERITI)).equals("1")
                );
                cursor.moveToNext();
            }

            return listWeights;
        } catch (Exception ex) {
            return null;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }
}
