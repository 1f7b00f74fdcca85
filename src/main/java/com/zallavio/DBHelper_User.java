/*
 * Keeps user contact details (email, phone and name) in a single SQLite table through
 * SQLiteOpenHelper. The table is built in onCreate the first time the database is opened, and
 * getDB exists only to force that open. adduserinfo appends a row, getAlluserinfo copies every row
 * into User2 objects, and userinfo_all_delete empties the table. Each method gets its own database
 * handle from getWritableDatabase or getReadableDatabase rather than keeping one in a field.
 */
package com.zallavio;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DBHelper_User extends SQLiteOpenHelper {
    private Context context;

    /**
     * The name and version go straight to SQLiteOpenHelper. Because onUpgrade is empty, raising
     * the version leaves the existing table unchanged.
     */
    public DBHelper_User(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuffer sb_alarm_table = new StringBuffer();
        sb_alarm_table.append(" CREATE TABLE USERINFO_TABLE ( ");
        sb_alarm_table.append(" _ID INTEGER PRIMARY KEY AUTOINCREMENT, ");
        sb_alarm_table.append(" email TEXT, ");
        sb_alarm_table.append(" phone TEXT, ");
        sb_alarm_table.append(" name TEXT ) ");
        // Runs only when the database file is first created, so later changes to this schema never
        // reach existing installs.
        db.execSQL(sb_alarm_table.toString());
    }


    // Opens the database so that it gets created if it does not exist yet
    public void getDB(){
        SQLiteDatabase db = getReadableDatabase();

    }

    public void adduserinfo(String email, String phone, String name){
        SQLiteDatabase db = getWritableDatabase();
        StringBuffer sb = new StringBuffer();
        sb.append(" INSERT INTO USERINFO_TABLE ( ");
        sb.append(" email, phone, name) ");
        sb.append(" VALUES ( ?, ?, ? ) ");
        // The values are bound to the ? placeholders in order email, phone, name, so they are
        // never spliced into the SQL text.
        db.execSQL(sb.toString(), new Object[] {email, phone, name});
    }






    public ArrayList<User2> getAlluserinfo() {
        StringBuffer querysb = new StringBuffer();
        // Column 0 is _ID, which User2 does not take, so the loop below reads from index 1.
        querysb.append(" SELECT _ID, email, phone, name FROM USERINFO_TABLE");

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(querysb.toString(), null);

        ArrayList<User2> list = new ArrayList<User2>();

        // The finally block closes the cursor even if building a User2 throws partway through.
        try {
        while (cursor.moveToNext()) {
            list.add(new User2(
                            cursor.getString(1),
                            cursor.getString(2),
                            cursor.getString(3)
                    )
            );
        }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Removes every row but keeps the table. AUTOINCREMENT still carries on from the highest _ID
     * used before.
     */
    public void userinfo_all_delete(){
        SQLiteDatabase db = getWritableDatabase();
        String sql = "delete from USERINFO_TABLE";

        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
