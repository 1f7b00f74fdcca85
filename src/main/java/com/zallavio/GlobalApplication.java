/*
 * Keeps two in-memory lists on the Application object, so every activity in the process sees the
 * same devices and users until the process ends. device_add and user_add only append a new Device
 * or User built from their arguments. Nothing here saves the lists or checks for duplicates.
 */
package com.zallavio;

import android.app.Application;

import java.util.ArrayList;

/**
 * The application object: holds the shared device list the screens read, and the signed-in users.
 */
public class GlobalApplication extends Application {

    /**
     * Public and not synchronized, so screens read and change this list directly.
     */
    public ArrayList<Device> device_array = new ArrayList<Device>();
    public ArrayList<User> user_array = new ArrayList<User>();

    /**
     * The arguments go to the Device constructor in the same order. Adding a mac that is already
     * present gives a second entry.
     */
    public void device_add(String mac, String macname, String devicename, int kind, int used, int location_check,
                           int alarm_from_phone, int alarm_from_tracker, int range_entry_alarm, int phone_finding_alarm,
                           int vibration_mode, int alarm_from_phone_volume, int range_entry_alarm_volume,
                           int phone_finding_alarm_volume, int sos_device_sound, int sos_phone_sound,
                           int sos_location_tracking, int sos_recording, int sos_video_recording, int sos_phone_sound_volume,
                           String firmware, int safe_zone) {
        device_array.add(new Device(mac, macname, devicename, kind, used, location_check, alarm_from_phone,
                alarm_from_tracker, range_entry_alarm, phone_finding_alarm, vibration_mode, alarm_from_phone_volume,
                range_entry_alarm_volume, phone_finding_alarm_volume, sos_device_sound, sos_phone_sound,
                sos_location_tracking, sos_recording, sos_video_recording, sos_phone_sound_volume, firmware, safe_zone));
    }

    /**
     * The arguments go to the User constructor in the same order, appended without checking for an
     * existing email.
     */
    public void user_add(String email, String password, String name, String unique_id, String social_login, int login_flag,
                         String version, String device_info, String sms_message, String app_id) {
        user_array.add(new User(email, password, name, unique_id, social_login, login_flag, version, device_info, sms_message, app_id));
    }
}
