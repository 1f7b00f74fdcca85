/*
 * Holds emergency medical data in one SQLite database with two tables. MEDICAL stores a person's
 * text profile (name, address, blood, allergies, medications, organ, note). MEDICAL_CONTACT stores
 * contacts, each with a picture blob, a name and a phone. onCreate builds both tables on the first
 * open, and getDB exists only to force that open. Profile rows go in through a bound-argument
 * INSERT, and contacts go in through ContentValues so the byte array is stored as a BLOB. The
 * getAll methods copy rows into Medical and Medical_contact lists. Contacts are deleted by phone
 * number or all at once, and the profile only all at once.
 */
package com.zallavio;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DBHelper_medical extends SQLiteOpenHelper {
    private Context context;

    /**
     * The version is handed to SQLiteOpenHelper. Because onUpgrade is empty, changing it leaves
     * both tables as they are.
     */
    public DBHelper_medical(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuffer sb_medical_table = new StringBuffer();
        sb_medical_table.append(" CREATE TABLE MEDICAL ( ");
        sb_medical_table.append(" _ID INTEGER PRIMARY KEY AUTOINCREMENT, ");
        sb_medical_table.append(" name TEXT, ");
        sb_medical_table.append(" address TEXT, ");
        sb_medical_table.append(" blood TEXT, ");
        sb_medical_table.append(" allergies TEXT, ");
        sb_medical_table.append(" medications TEXT, ");
        sb_medical_table.append(" organ TEXT, ");
        sb_medical_table.append(" note TEXT ) ");
        // Both tables are created in the same onCreate because they share one database file, which
        // is created once.
        db.execSQL(sb_medical_table.toString());

        StringBuffer sb_medicalcontact_table = new StringBuffer();
        sb_medicalcontact_table.append(" CREATE TABLE MEDICAL_CONTACT ( ");
        sb_medicalcontact_table.append(" _ID INTEGER PRIMARY KEY AUTOINCREMENT, ");
        sb_medicalcontact_table.append(" picture BLOB, ");
        sb_medicalcontact_table.append(" name TEXT, ");
        sb_medicalcontact_table.append(" phone TEXT ) ");
        // picture is a BLOB, so it holds raw bytes, which are read back with getBlob.
        db.execSQL(sb_medicalcontact_table.toString());
    }


    // Opens the database so that it gets created if it does not exist yet
    public void getDB(){
        SQLiteDatabase db = getReadableDatabase();

    }

    /**
     * Each call adds a new row and never replaces an earlier one. Keeping a single profile means
     * calling medical_all_delete first.
     */
    public void addMedical(String name, String address, String blood, String allergies, String medications, String organ, String note){
        SQLiteDatabase db = getWritableDatabase();
        StringBuffer sb = new StringBuffer();
        sb.append(" INSERT INTO MEDICAL ( ");
        sb.append(" name, address, blood, allergies, medications, organ, note ) ");
        sb.append(" VALUES ( ?, ?, ?, ?, ?, ?, ? ) ");

        // The seven values bind to the placeholders in the same order as the column list.
        db.execSQL(sb.toString(), new Object[] {name, address, blood, allergies, medications, organ, note});
    }

    /**
     * ContentValues keeps the byte[] as a BLOB. db.insert returns the new row id, or -1 on error,
     * instead of throwing.
     */
    public void addMedical_contact(byte[] picture, String name, String phone){
        SQLiteDatabase db = getWritableDatabase();

        ContentValues cValue = new ContentValues();
        cValue.put("picture", picture);
        cValue.put("name", name);
        cValue.put("phone", phone);
        db.insert("MEDICAL_CONTACT", null, cValue);
    }

    public ArrayList<Medical> getAllMedical() {
        StringBuffer querysb = new StringBuffer();
        // Indexes 1 to 7 map name through note in the order the Medical constructor takes them,
        // and index 0 (_ID) is skipped.
        querysb.append(" SELECT _ID, name, address, blood, allergies, medications, organ, note FROM MEDICAL");

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(querysb.toString(), null);

        ArrayList<Medical> list = new ArrayList<Medical>();

        while (cursor.moveToNext()) {
            list.add(new Medical(
                            cursor.getString(1),
                            cursor.getString(2),
                            cursor.getString(3),
                            cursor.getString(4),
                            cursor.getString(5),
                            cursor.getString(6),
                            cursor.getString(7)
                    )
            );
        }
        cursor.close();
        return list;
    }

    public ArrayList<Medical_contact> getAllMedical_contact() {
        StringBuffer querysb = new StringBuffer();
        // Index 1 is the picture blob, and names and phones follow at 2 and 3.
        querysb.append(" SELECT _ID, picture, name, phone FROM MEDICAL_CONTACT");

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(querysb.toString(), null);

        ArrayList<Medical_contact> list = new ArrayList<Medical_contact>();

        while (cursor.moveToNext()) {
            list.add(new Medical_contact(
                            cursor.getBlob(1),
                            cursor.getString(2),
                            cursor.getString(3)
                    )
            );
        }
        cursor.close();
        return list;
    }

    /**
     * The phone number is the only key used here, so every contact sharing that number is removed
     * together.
     */
    public void medical_contact_delete(String phone){
        SQLiteDatabase db = getWritableDatabase();
        String sql = "delete from MEDICAL_CONTACT where phone = ?";

        db.execSQL(sql, new Object[] {phone});
    }

    /**
     * Clears the profile table only. Contacts stay until medical_contact_all_delete is called.
     */
    public void medical_all_delete(){
        SQLiteDatabase db = getWritableDatabase();
        String sql = "delete from MEDICAL";

        db.execSQL(sql);
    }

    public void medical_contact_all_delete(){
        SQLiteDatabase db = getWritableDatabase();
        String sql = "delete from MEDICAL_CONTACT";

        db.execSQL(sql);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
