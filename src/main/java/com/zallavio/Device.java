/*
 * A Serializable data holder for one device's settings. It has four strings (mac, macname,
 * devicename and firmware) and a set of int flags and levels covering alarms, volumes, SOS
 * behaviour and the safe zone. The full constructor sets every field except connect_state, which
 * stays 0 until setConnect_state is called. The no-argument constructor leaves the strings null
 * and the ints 0, for filling through the setters. Getters and setters only read and write fields,
 * with no checking or derived values.
 */
package com.zallavio;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class's shape. Adding or removing
 * a field changes it, and previously serialized Device objects then fail to deserialize.
 */
public class Device implements Serializable {
    private String mac;
    private String macname;
    private String devicename;
    private int kind;
    /**
     * Not set by either constructor. It starts at 0 and changes only through setConnect_state.
     */
    private int connect_state;
    private int used;
    private int location_check;
    private int alarm_from_phone;
    private int alarm_from_tracker;
    private int range_entry_alarm;
    private int phone_finding_alarm;
    private int vibration_mode;
    /**
     * The three volume fields and sos_phone_sound_volume accept any int, since no range is
     * enforced anywhere in this class.
     */
    private int alarm_from_phone_volume;
    private int range_entry_alarm_volume;
    private int phone_finding_alarm_volume;
    private int sos_device_sound;
    private int sos_phone_sound;
    private int sos_location_tracking;
    private int sos_recording;
    private int sos_video_recording;
    private int sos_phone_sound_volume;
    private String firmware;
    /**
     * Stored as an int like the other options, not as a reference to a safe zone row.
     */
    private int safe_zone;

    /**
     * Leaves every field at its default: null for mac, macname, devicename and firmware, and 0 for
     * all ints.
     */
    public Device() {
    }

    /**
     * Takes 22 values, one for every field but connect_state. After the three leading strings come
     * 18 adjacent int parameters, so swapping two of them (for example used and location_check)
     * compiles without error and silently stores the wrong settings.
     */
    public Device(String mac, String macname, String devicename, int kind, int used, int location_check,
                  int alarm_from_phone, int alarm_from_tracker, int range_entry_alarm, int phone_finding_alarm,
                  int vibration_mode, int alarm_from_phone_volume, int range_entry_alarm_volume,
                  int phone_finding_alarm_volume, int sos_device_sound, int sos_phone_sound,
                  int sos_location_tracking, int sos_recording, int sos_video_recording, int sos_phone_sound_volume,
                  String firmware, int safe_zone) {
        this.mac = mac;
        this.macname = macname;
        this.devicename = devicename;
        // kind is taken as given. The class itself gives no meaning to any particular kind value.
        this.kind = kind;
        this.used = used;
        this.location_check = location_check;
        this.alarm_from_phone = alarm_from_phone;
        this.alarm_from_tracker = alarm_from_tracker;
        this.range_entry_alarm = range_entry_alarm;
        this.phone_finding_alarm = phone_finding_alarm;
        this.vibration_mode = vibration_mode;
        this.alarm_from_phone_volume = alarm_from_phone_volume;
        this.range_entry_alarm_volume = range_entry_alarm_volume;
        this.phone_finding_alarm_volume = phone_finding_alarm_volume;
        this.sos_device_sound = sos_device_sound;
        this.sos_phone_sound = sos_phone_sound;
        this.sos_location_tracking = sos_location_tracking;
        this.sos_recording = sos_recording;
        this.sos_video_recording = sos_video_recording;
        this.sos_phone_sound_volume = sos_phone_sound_volume;
        // firmware comes after all the int settings in the parameter list, not next to the other
        // strings.
        this.firmware = firmware;
        this.safe_zone = safe_zone;
    }

    public String getMac() {
        return mac;
    }

    public String getMacname() {
        return macname;
    }

    public String getDevicename() {
        return devicename;
    }

    public int getKind() {
        return kind;
    }

    public int getAlarm_from_phone() {
        return alarm_from_phone;
    }

    public int getAlarm_from_tracker() {
        return alarm_from_tracker;
    }

    public int getRange_entry_alarm() {
        return range_entry_alarm;
    }

    public int getPhone_finding_alarm() {
        return phone_finding_alarm;
    }

    public int getVibration_mode() {
        return vibration_mode;
    }

    public int getUsed() {
        return used;
    }

    public int getLocation_check() {
        return location_check;
    }

    /**
     * Returns 0 for any Device built by a constructor until setConnect_state has been called.
     */
    public int getConnect_state() {
        return connect_state;
    }

    public int getAlarm_from_phone_volume() {
        return alarm_from_phone_volume;
    }

    public int getRange_entry_alarm_volume() {
        return range_entry_alarm_volume;
    }

    public int getPhone_finding_alarm_volume() {
        return phone_finding_alarm_volume;
    }

    public int getSos_device_sound() {
        return sos_device_sound;
    }

    public int getSos_phone_sound() {
        return sos_phone_sound;
    }

    public int getSos_location_tracking() {
        return sos_location_tracking;
    }

    public int getSos_recording() {
        return sos_recording;
    }

    public int getSos_video_recording() {
        return sos_video_recording;
    }

    public int getSos_phone_sound_volume() {
        return sos_phone_sound_volume;
    }

    public String getFirmware() {
        return firmware;
    }

    public int getSafe_zone() {
        return safe_zone;
    }

    /**
     * Setters store the value as given. A null mac or name is accepted and returned by the
     * matching getter.
     */
    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setMacname(String macname) {
        this.macname = macname;
    }

    public void setDevicename(String devicename) {
        this.devicename = devicename;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setAlarm_from_phone(int alarm_from_phone) {
        this.alarm_from_phone = alarm_from_phone;
    }

    public void setAlarm_from_tracker(int alarm_from_tracker) {
        this.alarm_from_tracker = alarm_from_tracker;
    }

    public void setRange_entry_alarm(int range_entry_alarm) {
        this.range_entry_alarm = range_entry_alarm;
    }

    public void setPhone_finding_alarm(int phone_finding_alarm) {
        this.phone_finding_alarm = phone_finding_alarm;
    }

    public void setVibration_mode(int vibration_mode) {
        this.vibration_mode = vibration_mode;
    }

    public void setUsed(int used) {
        this.used = used;
    }

    public void setLocation_check(int location_check) {
        this.location_check = location_check;
    }

    /**
     * The only way connect_state changes. It is separate from the constructors, so the connection
     * status can be updated without rebuilding the whole object.
     */
    public void setConnect_state(int connect_state) {
        this.connect_state = connect_state;
    }

    public void setAlarm_from_phone_volume(int alarm_from_phone_volume) {
        this.alarm_from_phone_volume = alarm_from_phone_volume;
    }

    public void setRange_entry_alarm_volume(int range_entry_alarm_volume) {
        this.range_entry_alarm_volume = range_entry_alarm_volume;
    }

    public void setPhone_finding_alarm_volume(int phone_finding_alarm_volume) {
        this.phone_finding_alarm_volume = phone_finding_alarm_volume;
    }

    public void setSos_device_sound(int sos_device_sound) {
        this.sos_device_sound = sos_device_sound;
    }

    public void setSos_phone_sound(int sos_phone_sound) {
        this.sos_phone_sound = sos_phone_sound;
    }

    public void setSos_location_tracking(int sos_location_tracking) {
        this.sos_location_tracking = sos_location_tracking;
    }

    public void setSos_recording(int sos_recording) {
        this.sos_recording = sos_recording;
    }

    public void setSos_video_recording(int sos_video_recording) {
        this.sos_video_recording = sos_video_recording;
    }

    public void setSos_phone_sound_volume(int sos_phone_sound_volume) {
        this.sos_phone_sound_volume = sos_phone_sound_volume;
    }

    public void setFirmware(String firmware) {
        this.firmware = firmware;
    }

    /**
     * Like every setter here, this accepts any int with no range check.
     */
    public void setSafe_zone(int safe_zone) {
        this.safe_zone = safe_zone;
    }
}
