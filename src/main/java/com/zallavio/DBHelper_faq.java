/*
 * Stores FAQ entries in one SQLite table: two integers (version and kind) and three text fields
 * (language, question and answer). As with the other helpers, onCreate builds the table on the
 * first open and getDB only triggers that open. addFAQ appends one entry, getAllFAQ reads every
 * row back as FAQ_class objects, and faq_all_delete clears the table. Nothing in the code looks up
 * a single entry or filters by language, so callers get the whole table and pick from it.
 */
package com.zallavio;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DBHelper_faq extends SQLiteOpenHelper {
    private Context context;

    /**
     * Passes the name and version to SQLiteOpenHelper. Because onUpgrade is empty, a higher
     * version does not change the existing table.
     */
    public DBHelper_faq(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuffer sb_faq_table = new StringBuffer();
        sb_faq_table.append(" CREATE TABLE FAQ_TABLE ( ");
        sb_faq_table.append(" _ID INTEGER PRIMARY KEY AUTOINCREMENT, ");
        sb_faq_table.append(" version INTEGER, ");
        sb_faq_table.append(" kind INTEGER, ");
        sb_faq_table.append(" language TEXT, ");
        sb_faq_table.append(" question TEXT, ");
        sb_faq_table.append(" answer TEXT ) ");
        // Runs only when the database file is created, so an existing FAQ_TABLE keeps the columns
        // it was built with.
        db.execSQL(sb_faq_table.toString());
    }

    // Opens the database so that it gets created if it does not exist yet
    public void getDB(){
        SQLiteDatabase db = getReadableDatabase();
    }

    public void addFAQ(int version, int kind, String language, String question, String answer){
        SQLiteDatabase db = getWritableDatabase();
        StringBuffer sb = new StringBuffer();
        sb.append(" INSERT INTO FAQ_TABLE ( ");
        sb.append(" version, kind, language, question, answer) ");
        sb.append(" VALUES ( ?, ?, ?, ?, ?) ");
        // version and kind are autoboxed into the Object array and bound as integers, in the same
        // order as the column list above.
        db.execSQL(sb.toString(), new Object[] {version, kind, language, question, answer});
    }


    public ArrayList<FAQ_class> getAllFAQ() {
        StringBuffer querysb = new StringBuffer();
        // Index 0 is _ID, which FAQ_class does not receive, so reads start at index 1: two ints,
        // then three strings.
        querysb.append(" SELECT _ID, version, kind, language, question, answer FROM FAQ_TABLE");

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(querysb.toString(), null);

        ArrayList<FAQ_class> list = new ArrayList<FAQ_class>();

        // No ORDER BY is used, so the list follows whatever order SQLite returns.
        while (cursor.moveToNext()) {
            list.add(new FAQ_class(
                    cursor.getInt(1),
                    cursor.getInt(2),
                    cursor.getString(3),
                    cursor.getString(4),
                    cursor.getString(5)
                    )
            );
        }
        cursor.close();
        return list;
    }

    /**
     * Deletes every entry. This is the only removal the helper offers, so replacing the FAQ means
     * clearing it and then calling addFAQ for each entry.
     */
    public void faq_all_delete(){
        SQLiteDatabase db = getWritableDatabase();
        String sql = "delete from FAQ_TABLE";

        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
