/*
 * Keeps a local SQLite call-log table. The helper creates the table on first open, putInformation
 * writes one call per row and getInformation returns a cursor over all rows, both opening the
 * database through the helper passed in.
 */
package com.misalix.se.theapp.Halper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseOperations extends SQLiteOpenHelper {

    public static final int database_version = 1;
    public String CREATE_QUERY = "CREATE TABLE callLog_table (number VARCHAR(255), duration VARCHAR(255), date VARCHAR(255), type VARCHAR(255))";

    public DatabaseOperations(Context context) {
        super(context, "callLog_db", null, database_version);
        Log.d("Database Operations", "Database successfully created");
    }

    /**
     * Runs only when the database file does not yet exist, on the first getWritableDatabase or
     * getReadableDatabase call, not in the constructor.
     */
    @Override
    public void onCreate(SQLiteDatabase sdb) {
        sdb.execSQL(CREATE_QUERY);
        Log.d("Database Operations", "Table successfully created");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void putInformation(DatabaseOperations dop, String number,String duration, String type, String date){
        SQLiteDatabase SQ = dop.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("number", number);
        cv.put("duration", duration);
        // type must be non-null; "1" stores "Incoming", "2" stores "Outgoing", and any other code
        // leaves that column null.
        if (type.equals("1")){

            cv.put("date", "Incoming");
        }
        if (type.equals("2")){

            cv.put("date", "Outgoing");
        }

        cv.put("type", date);
        SQ.insert("callLog_table", null, cv);
        Log.d("Database operations", "One row inserted");

    }

    public Cursor getInformation(DatabaseOperations dop){
        SQLiteDatabase SQ = dop.getReadableDatabase();
        String[] coloumns = {"number", "duration", "date", "type"};
        // No selection or order, so every row comes back in storage order; the caller owns the
        // cursor and must close it.
        Cursor CR = SQ.query("callLog_table",coloumns,null, null, null, null,null);
        return CR;
    }
}
