package com.zallavio.host.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for one account record of the app's remote server (see StandInServer): the member and
 * all the server keeps for it. Fields are public so tests can read or seed them.
 */
public class Member {
    public String email = "", password = "", phone = "", name = "", socialLogin = "local", uniqueId = "";
    public String appId, version = "", deviceInfo = "", checked = "", smsContent = "";
    /** The push token of the signed-in phone; null when signed out (logout_android). */
    public String token;
    /** emergencysetting.php fields (name, address, blood, allergies, medications, organ, notes), or null. */
    public Map<String, String> medical;
    /** Devices, newest registered first, each the deviceadd.php/devicesetting.php fields by name. */
    public final List<Map<String, String>> devices = new ArrayList<>();
    public final List<Contact> contacts = new ArrayList<>();
    public final List<EmergencyContact> emergencyContacts = new ArrayList<>();
    public final List<Zone> safezones = new ArrayList<>();

    public boolean local() {
        return socialLogin.equals("local");
    }

    /** An SOS contact; its app_id is looked up among the members when listed. */
    public static class Contact {
        public String phone, name;
        public int alarmFlag = 1, smsFlag = 1;

        public Contact(String phone, String name) {
            this.phone = phone;
            this.name = name;
        }
    }

    /** An emergency contact; image is its picture's file name under emergency_img/, "" without one. */
    public static class EmergencyContact {
        private static int count;
        public final String name, phone, image;
        public final byte[] picture;

        public EmergencyContact(String name, String phone, byte[] picture) {
            this.name = name;
            this.phone = phone;
            this.picture = picture;
            image = picture == null ? "" : "contact" + (++count) + ".png";
        }
    }

    /** A safe zone; mac is the device key "macname-mac". */
    public static class Zone {
        public String name, lat, lng, mac;

        public Zone(String name, String lat, String lng, String mac) {
            this.name = name;
            this.lat = lat;
            this.lng = lng;
            this.mac = mac;
        }
    }

    /** Adds a device as deviceadd.php would for a new tracker of this kind; returns its fields. */
    public Map<String, String> addDevice(String mac, String devicename, int kind) {
        Map<String, String> d = new LinkedHashMap<>();
        d.put("mac", mac);
        d.put("devicename", devicename);
        d.put("kind", "" + kind);
        for (String k : new String[] {"used", "location_check", "alarm_from_phone", "alarm_from_tracker",
                "range_entry_alarm", "phone_finding_alarm"})
            d.put(k, "1");
        d.put("vibration_mode", "0");
        for (String k : new String[] {"alarm_from_phone_volume", "range_entry_alarm_volume", "phone_finding_alarm_volume"})
            d.put(k, "70");
        if (kind >= 3) {
            d.put("sos_phone_alarm", "1");
            d.put("sos_device_alarm", "1");
            d.put("sos_alarm_volume", "100");
            d.put("sos_location_check", "1");
            d.put("sos_record_check", "0");
            d.put("sos_video_record_check", "1");
        }
        d.put("firmware", "1");
        devices.add(0, d);
        return d;
    }
}
