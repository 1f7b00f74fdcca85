/*
 * Holds the state of one Bluetooth tracker: its address and names, alarm and SOS settings,
 * volumes, connection states, owner identity and BluetoothGatt handle. It has only getters and
 * setters with no logic. The constructor fills the address, names, kind and used flag, so every
 * other field keeps its Java default (null, 0 or false) until its setter runs. Most getters for
 * Boolean fields return primitive boolean, so reading a setting that was never set throws
 * NullPointerException.
 */
package ehi.ehiapp_library;

import android.bluetooth.BluetoothGatt;

public class Trackers
{
    String macaddress;
    String macname;

    int kind;
    String trackername;
    /**
     * These Boolean wrappers start as null; each must be set through its setter before its boolean
     * getter is called, or unboxing throws.
     */
    Boolean location_check;
    Boolean phone_finding_alarm;
    Boolean range_entry_alarm;
    Boolean alarm_from_phone;
    Boolean alarm_from_tracker;
    Boolean vibration_mode;
    Boolean deleteflag;
    /**
     * Volumes are plain ints stored as given, 0 until set, with no range check in this class.
     */
    int alarm_from_phone_volume;
    int range_entry_volume;
    int phone_finding_volume;
    /**
     * Two separate states stored exactly as given; this class gives their values no meaning.
     */
    int state;
    int app_state;
    /**
     * The Gatt handle and its hash are set by separate setters; nothing here keeps
     * bluetoothGatt_hash equal to bluetoothGatt.hashCode().
     */
    BluetoothGatt bluetoothGatt;
    int bluetoothGatt_hash;
    Boolean used;

    Boolean sos_phone_sound;
    Boolean sos_device_sound;
    int sos_phone_sound_volume;
    Boolean sos_location_tracking;
    Boolean sos_recording;
    Boolean sos_recording_video;
    /**
     * The only Boolean field with an initial value, so its getter returns false rather than null
     * before any set.
     */
    Boolean inside_safezone_disconnect = false;
    String unique_id;
    String social_login;
    String firmware;
    /**
     * Primitive booleans default to false, so these getters are usable before any set.
     */
    boolean safe_zone;
    boolean safe_zone_flag;

    /**
     * The boolean used is autoboxed into the Boolean field, so getTrackers_used is always usable
     * right after construction.
     */
    public Trackers(String macaddress, String macname, String trackername, int kind, boolean used)
    {
        this.macaddress = macaddress;
        this.macname = macname;
        this.kind = kind;
        this.trackername = trackername;
        this.used = used;


    }
    public String getTracker_macaddress()
    {
        return this.macaddress;
    }

    public String getTracker_macname()
    {
        return this.macname;
    }

    public String getTrackers_name()
    {
        return trackername;
    }
    public int getTrackers_kind()
    {
        return kind;
    }
    public boolean getTrackers_used()
    {
        return used;
    }
    public boolean getTrackers_location_check()
    {
        return location_check;
    }
    /**
     * Getter names differ from the fields they read: find_phone reads phone_finding_alarm,
     * connect_phone reads range_entry_alarm, disconnect_phone reads alarm_from_phone and
     * disconnect_tracker reads alarm_from_tracker; the setters use the same pairing.
     */
    public boolean getTrackers_find_phone()
    {
        return phone_finding_alarm;
    }
    public boolean getTrackers_connect_phone()
    {
        return range_entry_alarm;
    }
    public boolean getTrackers_disconnect_phone()
    {
        return alarm_from_phone;
    }
    public boolean getTrackers_disconnect_tracker()
    {
        return alarm_from_tracker;
    }
    public boolean getTrackers_vibrationmode()
    {
        return vibration_mode;
    }
    public int getTrackers_state()
    {
        return state;
    }
    public int getTrackers_app_state()
    {
        return app_state;
    }
    public BluetoothGatt getBluetoothGatt()
    {
        return bluetoothGatt;
    }
    public int getBluetoothGatt_hash()
    {
        return bluetoothGatt_hash;
    }
    public int getAlarm_from_phone_volume()
    {
        return alarm_from_phone_volume;
    }
    public int getRange_entry_volume()
    {
        return range_entry_volume;
    }
    public int getPhone_finding_volume()
    {
        return phone_finding_volume;
    }
    public boolean getSos_device_sound()
    {
        return sos_device_sound;
    }
    public boolean getSos_phone_sound()
    {
        return sos_phone_sound;
    }
    public boolean getSos_location_tracking()
    {
        return sos_location_tracking;
    }
    public boolean getSos_recording()
    {
        return sos_recording;
    }
    /**
     * Returns the Boolean itself rather than unboxing it, so it yields null instead of throwing
     * when sos_recording_video was never set.
     */
    public Boolean getSos_recording_video()
    {
        return sos_recording_video;
    }
    public int getSos_phone_sound_volume()
    {
        return sos_phone_sound_volume;
    }
    public String getUnique_id()
    {

        return this.unique_id;
    }
    public String getSocial_login()
    {
        return this.social_login;
    }
    public String getFirmware()
    {
        return this.firmware;
    }
    /**
     * Returns the Boolean itself, which starts as false here.
     */
    public Boolean getInside_safezone_disconnect()
    {
        return this.inside_safezone_disconnect;
    }


    /**
     * Replaces the stored handle only; the stored hash is not updated to match.
     */
    public void setBluetoothGatt(BluetoothGatt bluetoothGatt)
    {
        this.bluetoothGatt= bluetoothGatt;
    }

    public boolean getSafe_zone()
    {
        return this.safe_zone;
    }

    public boolean getSafe_zone_flag()
    {
        return this.safe_zone_flag;
    }

    public void setBluetoothGatt_hash(int bluetoothGatt_hash)
    {
        this.bluetoothGatt_hash= bluetoothGatt_hash;
    }
    public void setTrackers_state(int state) { this.state = state; }
    public void setTrackers_app_state(int app_state) { this.app_state = app_state; }
    public void setTrackers_name(String trackername)
    {
        this.trackername = trackername;
    }
    public void setTrackers_used(boolean used)
    {
        this.used = used;
    }
    /**
     * These setters take primitive boolean, so once a field is set it can never go back to null.
     */
    public void setTrackers_location_check(boolean location_check) {
        this.location_check = location_check;
    }
    public void setTrackers_find_phone(boolean phone_finding_alarm) {
        this.phone_finding_alarm = phone_finding_alarm;
    }
    public void setTrackers_connect_phone(boolean range_entry_alarm) {
        this.range_entry_alarm = range_entry_alarm;
    }
    public void setTrackers_disconnect_phone(boolean alarm_from_phone) {
        this.alarm_from_phone = alarm_from_phone;
    }
    public void setTrackers_disconnect_tracker(boolean alarm_from_tracker) {
        this.alarm_from_tracker = alarm_from_tracker;
    }
    public void setTrackers_vibrationmode(boolean vibration_mode) {
        this.vibration_mode = vibration_mode;
    }
    public void setTrackers_deleteflag(boolean deleteflag) {this.deleteflag = deleteflag; }
    /**
     * Volume setters store the value as given, with no clamping.
     */
    public void setAlarm_from_phone_volume(int alarm_from_phone_volume){this.alarm_from_phone_volume = alarm_from_phone_volume;}
    public void setRange_entry_volume(int range_entry_volume){this.range_entry_volume = range_entry_volume;}
    public void setPhone_finding_volume(int phone_finding_volume){this.phone_finding_volume = phone_finding_volume;}
    public void setSos_device_sound(boolean sos_device_sound){this.sos_device_sound= sos_device_sound;}
    public void setSos_phone_sound(boolean sos_phone_sound){this.sos_phone_sound= sos_phone_sound;}
    public void setSos_location_tracking(boolean sos_location_tracking){this.sos_location_tracking= sos_location_tracking;}
    public void setSos_recording(boolean sos_recording){this.sos_recording= sos_recording;}
    public void setSos_recording_video(boolean sos_recording_video){this.sos_recording_video= sos_recording_video;}
    public void setSos_phone_sound_volume(int sos_phone_sound_volume){this.sos_phone_sound_volume= sos_phone_sound_volume;}
    public void setUnique_id(String unique_id){ this.unique_id = unique_id; }
    public void setSocial_login(String social_login){ this.social_login = social_login; }
    public void setFirmware(String firmware){ this.firmware = firmware; }
    public void setSafe_zone(boolean safe_zone){ this.safe_zone = safe_zone; }
    public void setSafe_zone_flag(boolean safe_zone_flag){ this.safe_zone_flag = safe_zone_flag; }
    /**
     * Takes a Boolean, so unlike the setters above it can store null, after which
     * getInside_safezone_disconnect returns null.
     */
    public void setInside_safezone_disconnect(Boolean inside_safezone_disconnect) {this.inside_safezone_disconnect= inside_safezone_disconnect;}

}
