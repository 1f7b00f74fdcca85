/*
 * Stores safe zones in one SQLite table: a name, latitude and longitude kept as text, and a MAC
 * address. onCreate builds the full table on the first open. onUpgrade brings a version 1 table
 * forward by adding the macaddress column and then wiping the old rows. Rows have no key that
 * callers use. Updates and deletes match the exact name, latitude and longitude strings, or the
 * macaddress alone. getAllSafezone returns every row as SafeZone objects.
 */
package com.zallavio;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DBHelper_safezone extends SQLiteOpenHelper {
    private Context context;

    /**
     * The version passed here controls when onUpgrade runs, and onUpgrade acts only on an old
     * version of 1.
     */
    public DBHelper_safezone(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuffer sb_safezone_table = new StringBuffer();
        sb_safezone_table.append(" CREATE TABLE SAFEZONE ( ");
        sb_safezone_table.append(" _ID INTEGER PRIMARY KEY AUTOINCREMENT, ");
        sb_safezone_table.append(" name TEXT, ");
        sb_safezone_table.append(" latitude TEXT, ");
        sb_safezone_table.append(" longitude TEXT, ");
        // Latitude and longitude are TEXT, so matches below compare strings exactly: "37.5" and
        // "37.50" count as different zones.
        sb_safezone_table.append(" macaddress TEXT ) ");
        db.execSQL(sb_safezone_table.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 tables have no macaddress column
        if (oldVersion == 1) {
            // Only an old version of exactly 1 takes this path. For example, an upgrade from 2 to
            // 3 skips it entirely.
            StringBuffer sb = new StringBuffer();
            sb.append("ALTER TABLE SAFEZONE ");
            sb.append("ADD COLUMN macaddress TEXT ");

            // ADD COLUMN gives the existing rows NULL in macaddress.
            db.execSQL(sb.toString());

            // Any failure of the delete is swallowed, so the upgrade still completes with the old
            // rows left in place.
            try {
                db.execSQL("delete from SAFEZONE");
            } catch(Exception e) {}
        }
    }

    // Opens the database so that it gets created if it does not exist yet
    public void getDB(){
        SQLiteDatabase db = getReadableDatabase();
    }

    public void addSafezone(String name, String latitude, String longitude, String macaddress){
        SQLiteDatabase db = getWritableDatabase();
        StringBuffer sb = new StringBuffer();
        sb.append(" INSERT INTO SAFEZONE ( ");
        sb.append(" name, latitude, longitude, macaddress ) ");
        sb.append(" VALUES (?, ?, ?, ? ) ");

        // Values bind in column order. Inserting the same zone twice creates two identical rows.
        db.execSQL(sb.toString(), new Object[] {name, latitude, longitude, macaddress});
    }


    public ArrayList<SafeZone> getAllSafezone() {
        StringBuffer querysb = new StringBuffer();
        // Index 0 (_ID) is skipped, and SafeZone gets name, latitude, longitude and macaddress
        // from indexes 1 to 4.
        querysb.append(" SELECT _ID, name, latitude, longitude, macaddress FROM SAFEZONE");

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(querysb.toString(), null);

        ArrayList<SafeZone> list = new ArrayList<SafeZone>();

        while (cursor.moveToNext()) {
            list.add(new SafeZone(
                            cursor.getString(1),
                            cursor.getString(2),
                            cursor.getString(3),
                            cursor.getString(4)
                    )
            );
        }
        cursor.close();
        return list;
    }


    /**
     * Every row matching the old name, latitude and longitude triple is rewritten, and macaddress
     * is left as it was.
     */
    public void updateSafezone(String newNAME, String newLATITUDE,String newLONGITUDE, String oldNAME, String oldLATITUDE,String oldLONGITUDE){
        SQLiteDatabase db = getWritableDatabase();
        String sql = "update SAFEZONE set name=?, latitude=?, longitude=? where name = ? and latitude = ? and longitude = ?";

        db.execSQL(sql, new Object[] {newNAME, newLATITUDE, newLONGITUDE, oldNAME, oldLATITUDE, oldLONGITUDE});
    }

    /**
     * Removes every row whose three strings all match exactly, so duplicate rows go together.
     */
    public void safezone_delete(String name, String latitude, String longitude){
        SQLiteDatabase db = getWritableDatabase();
        String sql = "delete from SAFEZONE where name = ? and latitude = ? and longitude = ?";

        db.execSQL(sql, new Object[] {name, latitude, longitude});
    }

    /**
     * With a null mac, "= ?" compares against NULL and matches no rows, including rows whose
     * macaddress is NULL.
     */
    public void safezone_mac_delete(String mac){
        SQLiteDatabase db = getWritableDatabase();
        String sql = "delete from SAFEZONE where macaddress = ?";

        db.execSQL(sql, new Object[] {mac});
    }

    public void safezone_all_delete(){
        SQLiteDatabase db = getWritableDatabase();
        String sql = "delete from SAFEZONE";

        db.execSQL(sql);
    }

}
