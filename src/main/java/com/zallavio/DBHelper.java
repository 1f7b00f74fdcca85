/*
 * Wraps the app's SQLite database, which has three tables: users, paired devices with their alarm
 * and SOS settings, and SOS contacts. Each write method runs one parameterized statement on the
 * writable database. Each read method selects every row of one table and maps the columns by
 * position into User, Device or SOS objects. Rows are matched by mac, email, phone number or the
 * unique_id and social_login pair rather than by _ID, and no column but _ID is declared unique, so
 * an update or delete hits every matching row. The schema is created or upgraded the first time
 * the database is opened.
 */
package com.zallavio;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DBHelper extends SQLiteOpenHelper {
    private Context context;


    /**
     * The version passed in decides whether onCreate or onUpgrade runs on first open; the
     * messaging service passes the name "db" and version 2.
     */
    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
    }
    // 최초에 db 생성시 한번만 호출됨
    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQL execution for create user table
        db.execSQL(
                new StringBuffer()
                        .append(" CREATE TABLE USER_TABLE ( ")
                        .append(" _ID INTEGER PRIMARY KEY AUTOINCREMENT, ")
                        .append(" email TEXT, ")
                        .append(" password TEXT, ")
                        .append(" name TEXT, ")
                        .append(" unique_id TEXT, ")
                        .append(" social_login TEXT, ")
                        .append(" login_flag INT, ")
                        .append(" version TEXT, ")
                        .append(" device_info TEXT, ")
                        .append(" sms_message TEXT, ")
                        .append(" app_id TEXT ) ")
                        .toString()
        );

        // SQL execution for create device table
        db.execSQL(
                new StringBuffer()
                        .append(" CREATE TABLE DEVICE_TABLE ( ")
                        .append(" _ID INTEGER PRIMARY KEY AUTOINCREMENT, ")
                        .append(" mac TEXT, ")
                        .append(" macname TEXT, ")
                        .append(" devicename TEXT, ")
                        .append(" kind INTEGER, ")
                        .append(" used INTEGER, ")
                        .append(" location_check INTEGER, ")
                        .append(" alarm_from_phone INTEGER, ")
                        .append(" alarm_from_tracker INTEGER, ")
                        .append(" range_entry_alarm INTEGER, ")
                        .append(" phone_finding_alarm INTEGER, ")
                        .append(" vibration_mode INTEGER, ")
                        .append(" alarm_from_phone_volume INTEGER, ")
                        .append(" range_entry_alarm_volume INTEGER, ")
                        .append(" phone_finding_alarm_volume INTEGER, ")
                        .append(" sos_device_sound INTEGER, ")
                        .append(" sos_phone_sound INTEGER, ")
                        .append(" sos_location_tracking INTEGER, ")
                        .append(" sos_recording INTEGER, ")
                        .append(" sos_video_recording INTEGER, ")
                        .append(" sos_phone_sound_volume INTEGER, ")
                        .append(" safe_zone TEXT, ")
                        .append(" firmware TEXT ) ")
                        .toString()
        );

        // SQL execution for create sos table
        db.execSQL(
                new StringBuffer()
                        .append(" CREATE TABLE SOS_TABLE ( ")
                        .append(" _ID INTEGER PRIMARY KEY AUTOINCREMENT, ")
                        .append(" unique_id TEXT, ")
                        .append(" social_login TEXT, ")
                        .append(" phone_number TEXT, ")
                        .append(" name TEXT, ")
                        .append(" app_id TEXT, ")
                        .append(" alarm_flag INTEGER, ")
                        .append(" sms_flag INTEGER ) ")
                        .toString()
        );


    }
    // 버전이 업 되었을 때 tabel alter sql excute
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only a version 1 database is altered: safe_zone is added with default 0, so existing
        // device rows read back 0 from getAllDeviceData, and any other old version runs no
        // statement. Databases created fresh get safe_zone from onCreate instead, where it is
        // declared TEXT.
        if (oldVersion == 1) {
            db.execSQL(
                    new StringBuffer()
                            .append("ALTER TABLE DEVICE_TABLE ADD COLUMN safe_zone INTEGER DEFAULT 0 ")
                            .toString()
            );
        }
    }


    // db를 열어 필요하면 생성/업그레이드
    public void getDB() {
        // The returned handle is not kept; every other method gets the database again through
        // getReadableDatabase or getWritableDatabase, which reuse the helper's open connection.
        getReadableDatabase();
    }

    //addUser
    public void addUser(String email, String password, String name, String unique_id, String social_login, int login_flag, String version, String device_info, String sms_message, String app_id){
        // The ten values are bound to the placeholders in the order of the column list, so both
        // must change together; login_flag is stored as an integer, and each call adds a new row,
        // even for an email that already exists.
        getWritableDatabase().execSQL(
                new StringBuffer()
                        .append(" INSERT INTO USER_TABLE ( ")
                        .append(" email, password, name, unique_id, social_login, login_flag, version, device_info, sms_message, app_id ) ")
                        .append(" VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ? ) ")
                        .toString(),
                new Object[] {email, password, name, unique_id, social_login, login_flag, version, device_info, sms_message, app_id}
        );
    }

    //addDevice
    public void addDevice(Device device) {
        // The twenty-two columns, placeholders and getter values line up by position and end with
        // firmware then safe_zone, which is the reverse of their order in the CREATE statement; a
        // column added here needs a placeholder and a value at the same index. The same mac can be
        // inserted twice, since mac has no unique constraint.
        getWritableDatabase().execSQL(
                new StringBuffer()
                        .append(" INSERT INTO DEVICE_TABLE ( ")
                        .append(" mac, macname, devicename, kind, used, location_check, alarm_from_phone, alarm_from_tracker, range_entry_alarm, phone_finding_alarm, vibration_mode,"+
                                "alarm_from_phone_volume, range_entry_alarm_volume, phone_finding_alarm_volume, sos_device_sound, sos_phone_sound, sos_location_tracking,"+
                                " sos_recording, sos_video_recording, sos_phone_sound_volume, firmware, safe_zone) ")
                        .append(" VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ")
                        .toString(),
                new Object[] {device.getMac(), device.getMacname(), device.getDevicename(), device.getKind(), device.getUsed(), device.getLocation_check(), device.getAlarm_from_phone(),
                        device.getAlarm_from_tracker(), device.getRange_entry_alarm(), device.getPhone_finding_alarm(), device.getVibration_mode(), device.getAlarm_from_phone_volume(),
                        device.getRange_entry_alarm_volume(), device.getPhone_finding_alarm_volume(), device.getSos_device_sound(), device.getSos_phone_sound(), device.getSos_location_tracking(),
                        device.getSos_recording(), device.getSos_video_recording(), device.getSos_phone_sound_volume(), device.getFirmware(), device.getSafe_zone()}
        );
    }

    //addSOS
    public void addSOS(SOS sos) {
        // The seven values bind in column order, and the new row gets its _ID from AUTOINCREMENT.
        getWritableDatabase().execSQL(
                new StringBuffer()
                        .append(" INSERT INTO SOS_TABLE ( ")
                        .append(" unique_id, social_login, phone_number, name, app_id, alarm_flag, sms_flag) ")
                        .append(" VALUES ( ?, ?, ?, ?, ?, ?, ?) ")
                        .toString(),
                new Object[] {sos.getUnique_id(), sos.getSocial_login(), sos.getPhone_number(), sos.getName(), sos.getApp_id(), sos.getAlarm_flag(), sos.getSms_flag()}
        );
    }

    // getAll User Data
    public ArrayList<User> getAllUserData() {
        // 모든 고객정보를 얻어오기 위해서 개발자가 쿼리문을 직접 작성하는 부분
        StringBuffer sb = new StringBuffer()
                .append(" SELECT _ID, email, password, name, unique_id, social_login, login_flag, version, device_info, sms_message, app_id FROM USER_TABLE");

        // 위에서 완성된 쿼리문을 실행하여 결과 행을 불러오는 부분
        // 파라미터 null -> 바인딩할 인자 없음
        Cursor results = getReadableDatabase().rawQuery(sb.toString(), null);

        // 실제 가져온 결과 데이터베이스 중 하나의 행을 의미하는 객체를 담을 list
        ArrayList<User> result = new ArrayList<>();

        // 이동식 : moveToNext() -> 다음으로 가리키는 행이 있으면, true, 없으면 false
        while(results.moveToNext()) {
            // Index 0 is the _ID, which is skipped, so indexes 1 to 10 follow the SELECT list and
            // must stay in step with it and with the User constructor's parameter order; an empty
            // table yields an empty list.
            result.add(new User(
                    results.getString(1),     //email
                    results.getString(2),       //password
                    results.getString(3),       //name
                    results.getString(4),       //unique_id
                    results.getString(5),       //social_login
                    results.getInt(6),          //login_flag
                    results.getString(7),       //version
                    results.getString(8),       //device_info
                    results.getString(9),       //sms_message
                    results.getString(10)       //app_id
            ));

        }
        // The cursor is closed before returning, so callers only get the built list.
        results.close();

        return result;

    }

    // getAll Device Data
    public ArrayList<Device> getAllDeviceData() {
        // 모든 기기정보를 얻어오기 위해서 개발자가 쿼리문을 직접 작성하는 부분
        StringBuffer sb = new StringBuffer()
                .append(" SELECT _ID, mac, macname, devicename, kind, used, location_check, alarm_from_phone, alarm_from_tracker, range_entry_alarm, phone_finding_alarm, vibration_mode, alarm_from_phone_volume, range_entry_alarm_volume, phone_finding_alarm_volume, sos_device_sound, sos_phone_sound, sos_location_tracking,"+
                        "sos_recording, sos_video_recording, sos_phone_sound_volume, firmware, safe_zone FROM DEVICE_TABLE");

        // 위에서 완성된 쿼리문을 실행하여 결과 행을 불러오는 부분
        // 파라미터 null -> 바인딩할 인자 없음
        Cursor results = getReadableDatabase().rawQuery(sb.toString(), null);

        // 실제 가져온 결과 데이터베이스 중 하나의 행을 의미하는 객체를 담을 list
        ArrayList<Device> result = new ArrayList<>();

        // 이동식 : moveToNext() -> 다음으로 가리키는 행이 있으면, true, 없으면 false
        while(results.moveToNext()) {
            // Indexes 1 to 22 follow the SELECT list, where firmware comes before safe_zone;
            // safe_zone is read with getInt although onCreate declares it TEXT, and the Device
            // constructor must take these 22 values in this order.
            result.add(new Device(
                    results.getString(1),       //mac
                    results.getString(2),       //macname
                    results.getString(3),       //devicename
                    results.getInt(4),          //kind
                    results.getInt(5),          //used
                    results.getInt(6),          //location_check
                    results.getInt(7),          //alarm_from_phone
                    results.getInt(8),          //alarm_from_tracker
                    results.getInt(9),          //range_entry_alarm
                    results.getInt(10),         //phone_finding_alarm
                    results.getInt(11),         //vibration_mode
                    results.getInt(12),         //alarm_from_phone_volume
                    results.getInt(13),         //range_entry_alarm_volume
                    results.getInt(14),         //phone_finding_alarm_volume
                    results.getInt(15),         //sos_device_sound
                    results.getInt(16),         //sos_phone_sound
                    results.getInt(17),         //sos_location_tracking
                    results.getInt(18),         //sos_recording
                    results.getInt(19),         //sos_video_recording
                    results.getInt(20),         //sos_phone_sound_volume
                    results.getString(21),      //firmware
                    results.getInt(22)          //safe_zone
            ));

        }
        // Rows come back in the table's default order, with no ORDER BY, and the cursor is closed
        // before the list is returned.
        results.close();

        return result;

    }

    // getAll SOS
    public ArrayList<SOS> getAllSOS() {
        // 모든 SOS 정보를 얻어오기 위해서 개발자가 쿼리문을 직접 작성하는 부분
        StringBuffer sb = new StringBuffer()
                .append(" SELECT _ID, unique_id, social_login, phone_number, name, app_id, alarm_flag, sms_flag FROM SOS_TABLE");

        // 위에서 완성된 쿼리문을 실행하여 결과 행을 불러오는 부분
        // 파라미터 null -> 바인딩할 인자 없음
        Cursor results = getReadableDatabase().rawQuery(sb.toString(), null);

        // 실제 가져온 결과 데이터베이스 중 하나의 행을 의미하는 객체를 담을 list
        ArrayList<SOS> result = new ArrayList<>();

        // 이동식 : moveToNext() -> 다음으로 가리키는 행이 있으면, true, 없으면 false
        while(results.moveToNext()) {
            // Indexes 1 to 7 map unique_id through sms_flag from the SELECT; the _ID at index 0 is
            // not passed to SOS.
            result.add(new SOS(
                    results.getString(1),     //unique_id
                    results.getString(2),       //social_login
                    results.getString(3),       //phone_number
                    results.getString(4),       //name
                    results.getString(5),       //app_id
                    results.getInt(6),          //alarm_flag
                    results.getInt(7)           //sms_flag
            ));

        }
        results.close();

        return result;

    }
// delete device
    public void device_delete(String mac){



        // Removes every row with this mac; a mac with no row changes nothing and raises no error.
        getWritableDatabase().execSQL("delete from DEVICE_TABLE where mac = ?", new Object[] {mac});

    }

    // delete sos
    public void sos_delete(String unique_id, String social_login, String phone_number) {

        // All three values must match, so the same phone number stays listed under other unique_id
        // and social_login pairs.
        getWritableDatabase().execSQL("delete from SOS_TABLE where unique_id = ? and social_login = ? and phone_number = ?",
                new Object[] {unique_id, social_login, phone_number});

    }

    //Change Device Tracker Setting Info
    public void device_tracker_setting(String mac, String devicename, String location_check, String alarm_from_phone, String alarm_from_tracker, String range_entry_alarm, String phone_finding_alarm, String vibration_mode, String alarm_from_phone_volume,String range_entry_alarm_volume,String phone_finding_alarm_volume){
        // The setting values arrive as strings and are bound to INTEGER columns; SQLite's integer
        // affinity stores numeric text such as "1" as the integer 1. The mac is bound last to
        // match the WHERE placeholder after the ten SET placeholders, and the SOS fields and used
        // are left untouched.
        getWritableDatabase().execSQL("update DEVICE_TABLE set devicename=?, location_check=?, alarm_from_phone=?,alarm_from_tracker=?, range_entry_alarm=?, phone_finding_alarm=?,vibration_mode=?, alarm_from_phone_volume=?, range_entry_alarm_volume=?,phone_finding_alarm_volume=? where mac = ?",
                new Object[] {devicename, location_check, alarm_from_phone, alarm_from_tracker, range_entry_alarm, phone_finding_alarm, vibration_mode, alarm_from_phone_volume, range_entry_alarm_volume, phone_finding_alarm_volume, mac});
    }

    //Change Device SOS Setting Info
    public void device_sos_setting(String mac, String devicename, String location_check, String alarm_from_phone, String alarm_from_tracker, String range_entry_alarm, String phone_finding_alarm, String vibration_mode, String alarm_from_phone_volume,String range_entry_alarm_volume,String phone_finding_alarm_volume,String sos_device_sound,String sos_phone_sound,String sos_location_tracking,String sos_recording,String sos_video_recording,String sos_phone_sound_volume,String safe_zone){
        // Same as device_tracker_setting plus six SOS fields and safe_zone: seventeen SET values,
        // then the mac, eighteen arguments in all, in placeholder order.
        getWritableDatabase().execSQL("update DEVICE_TABLE set devicename=?, location_check=?, alarm_from_phone=?,alarm_from_tracker=?, range_entry_alarm=?, phone_finding_alarm=?,vibration_mode=?, alarm_from_phone_volume=?, range_entry_alarm_volume=?,phone_finding_alarm_volume=?, sos_device_sound=?,sos_phone_sound=?, sos_location_tracking=?, sos_recording=?, sos_video_recording=?,sos_phone_sound_volume=?, safe_zone=? where mac = ?",
                new Object[] {devicename, location_check, alarm_from_phone, alarm_from_tracker, range_entry_alarm, phone_finding_alarm, vibration_mode, alarm_from_phone_volume, range_entry_alarm_volume, phone_finding_alarm_volume, sos_device_sound, sos_phone_sound, sos_location_tracking, sos_recording, sos_video_recording, sos_phone_sound_volume, safe_zone, mac});
    }

    // update device used -> 0: unused, 1: used
    public void device_used_setting(String mac, int used){
        SQLiteDatabase db = getWritableDatabase(); // 현재 db 가져옴
        // Any value but 1 stores 0, so passing 2 or -1 marks the device unused; the literal 0 or 1
        // is written into the SQL, so only the mac is bound.
        if(used == 1){ // 1일경우 사용 그 외는 미사용
            db.execSQL("update DEVICE_TABLE set used=1 where mac = ?", new Object[] {mac});
        }else{
            db.execSQL("update DEVICE_TABLE set used=0 where mac = ?", new Object[] {mac});
        }
    }

    //update user
    public void user_update(String email, String name, String sms_message, String unique_id, String social_login){
        SQLiteDatabase db = getWritableDatabase();
        // A null social_login throws NullPointerException here. For local logins the row is found
        // by the email passed in, the same value written to email, so this branch only changes the
        // name and sms_message of a row that already has that email. Other logins match on
        // unique_id, which lets the email change too.
        if(social_login.equals("local"))
            db.execSQL("update USER_TABLE set email=?, name=?, sms_message=? where email = ? AND social_login = ?",
                    new Object[] {email, name, sms_message, email, social_login});
        else
            db.execSQL("update USER_TABLE set email=?, name=?, sms_message=? where unique_id = ? AND social_login = ?",
                    new Object[] {email, name, sms_message, unique_id, social_login});

    }

    //email change
    public void user_email_change(String old_email, String new_email){
        // Every user row with old_email gets the new email; if no row matches, the table is
        // unchanged.
        getWritableDatabase().execSQL("update USER_TABLE set email=? where email = ?", new Object[] {new_email, old_email});
    }

    // Password change
    public void user_password_change(String email, String new_password){
        // Matches by email alone, so all rows that share an email, whatever their login type, get
        // the new password.
        getWritableDatabase().execSQL("update USER_TABLE set password=? where email = ?", new Object[] {new_password, email});
    }

    // update sos
    public void sos_update(String unique_id, String social_login, String new_phone_number, String name, String app_id, int alarm_flag, int sms_flag, String old_phone_number){

        // The row is found by the old phone number together with unique_id and social_login, so
        // the number itself can be replaced in the same statement that updates name, app_id and
        // both flags.
        getWritableDatabase().execSQL("update SOS_TABLE set phone_number=?, name=?, app_id=?,alarm_flag=?,sms_flag=? where unique_id = ? AND social_login = ? AND phone_number = ?",
                new Object[] {new_phone_number, name, app_id, alarm_flag, sms_flag, unique_id, social_login, old_phone_number});
    }

    //updat sos app id
    public void sos_appid_update(String phone_number, String app_id){
        // Keyed on phone_number alone, so every SOS row with that number gets the app_id,
        // whichever user it belongs to.
        getWritableDatabase().execSQL("update SOS_TABLE set app_id=? where phone_number = ?", new Object[] {app_id, phone_number});
    }

    // delete all device
    public void device_all_delete(){
        // Clears the table but keeps it; AUTOINCREMENT keeps counting, so new rows do not reuse
        // earlier _ID values.
        getWritableDatabase().execSQL("delete from DEVICE_TABLE");
    }

    // delete all user
    public void user_delete(){
        // Removes every user row, including any for other login types.
        getWritableDatabase().execSQL("delete from USER_TABLE");
    }

    // delete all sos
    public void sos_all_delete(){
        // Empties the SOS contact list for every user.
        getWritableDatabase().execSQL("delete from SOS_TABLE");
    }


}
