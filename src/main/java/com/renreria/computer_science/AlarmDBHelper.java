/*
 * Keeps opened topics as id and name rows in one SQLite table, history, which has no key or
 * uniqueness, so the same topic can be stored more than once. Each of the four data methods opens
 * the database itself and closes it before returning, so callers hold no connection between calls.
 * Rows go in through addHistory and come back from getAllHistory as maps keyed by the column
 * names. They leave either by topic id or all at once.
 */
package com.renreria.computer_science;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The app's database: table history holds the featured topics that were opened.
 */
public class AlarmDBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "computer_science.db";
    /**
     * Raising this number makes onUpgrade run on the next open, which drops the history table and
     * recreates it empty.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * These names serve as both the SQL columns and the keys of the maps that getAllHistory
     * returns, so callers read entries as "topic_id" and "topic_name".
     */
    static final String TABLE_HISTORY = "history";
    static final String TOPIC_ID = "topic_id";
    static final String TOPIC_NAME = "topic_name";

    public AlarmDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // There is no primary key or unique constraint, so adding the same topic twice yields two
        // rows, and deleteHistory removes both together.
        db.execSQL("CREATE TABLE " + TABLE_HISTORY + " (" + TOPIC_ID + " INTEGER, " + TOPIC_NAME + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Existing rows are discarded rather than migrated before onCreate builds the table again.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY);
        onCreate(db);
    }

    public void addHistory(String topicId, String topicName) {
        ContentValues values = new ContentValues();
        values.put(TOPIC_ID, topicId);
        values.put(TOPIC_NAME, topicName);
        // The first call creates the database file and runs onCreate, so the table exists before
        // the insert.
        SQLiteDatabase db = getWritableDatabase();
        db.insert(TABLE_HISTORY, null, values);
        db.close();
    }

    /**
     * Reads the first row without checking that there is one, so an empty table throws
     * CursorIndexOutOfBoundsException; HistoryFragment catches it to say that there is no history.
     */
    public ArrayList<HashMap<String, String>> getAllHistory(Context context) {
        ArrayList<HashMap<String, String>> history = new ArrayList<HashMap<String, String>>();
        SQLiteDatabase db = getReadableDatabase();
        // Null selection and ordering return every row in SQLite's own order; the column indexes 0
        // and 1 below follow this projection order.
        Cursor cursor = db.query(TABLE_HISTORY, new String[]{TOPIC_ID, TOPIC_NAME}, null, null, null, null, null);
        try {
            cursor.moveToFirst();
            do {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put(TOPIC_ID, cursor.getString(0));
                map.put(TOPIC_NAME, cursor.getString(1));
                history.add(map);
            } while (cursor.moveToNext());
        } finally {
            // Both closes run even when the empty-table exception propagates to the caller.
            cursor.close();
            db.close();
        }
        return history;
    }

    public void deleteHistory(int topicId) {
        SQLiteDatabase db = getWritableDatabase();
        // The int is bound as text, for example 102 as "102", and every row holding that topic id
        // is removed.
        db.delete(TABLE_HISTORY, TOPIC_ID + " = ?", new String[]{String.valueOf(topicId)});
        db.close();
    }

    /**
     * Deletes every row of the named table.
     */
    public void setSqlDeleteHistory(String table) {
        SQLiteDatabase db = getWritableDatabase();
        // A null where clause deletes every row but keeps the table and its columns.
        db.delete(table, null, null);
        db.close();
    }

}
