package ehi.ehiapp_library;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Keeps the user's trackers (Trackers) and their Bluetooth LE links, and answers the app through
 * Bind and local broadcasts. SmartTracker starts it as a foreground service with the tracker list
 * as extras and binds to it.
 *
 * Everything that touches the trackers runs under the lock of the binder (bind): Bind calls come
 * from the main thread and from AsyncTask threads, and the Bluetooth callbacks are handed to the
 * main thread through the handler.
 */
public class BLEservice extends Service
{
    /**
     * The tracker protocol. A tracker offers TRACKER_SERVICE with TRACKER_WRITE, where the phone
     * writes one command byte, and TRACKER_NOTIFY, where the tracker answers each command with the
     * same byte once notifications are on (CCCD). The answer to CMD_F0 carries the firmware version
     * in ASCII after the byte. CMD_01 and CMD_A1 are the registration steps, CMD_DD starts the
     * beeper, CMD_EE stops it; the tracker also sends CMD_EE by itself whenever its beeping ends.
     * The tracker sends by itself CMD_B1 when its button is pressed (to find the phone), CMD_C1
     * when its SOS button is pressed (SOS and Krunk), and CMD_BA followed by its battery level in
     * percent. A tracker advertises its kind as its name (KIND_NAMES[kind]).
     */
    public static final UUID TRACKER_SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID TRACKER_WRITE = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    public static final UUID TRACKER_NOTIFY = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public static final byte CMD_01 = 0x01;
    public static final byte CMD_A1 = (byte) 0xA1;
    public static final byte CMD_F0 = (byte) 0xF0;
    public static final byte CMD_DD = (byte) 0xDD;
    public static final byte CMD_EE = (byte) 0xEE;
    public static final byte CMD_B1 = (byte) 0xB1;
    public static final byte CMD_C1 = (byte) 0xC1;
    public static final byte CMD_BA = (byte) 0xBA;
    public static final String[] KIND_NAMES = {"", "EHITAG", "EHICARD", "SOS", "EHICOPS"};

    /** How long addmac looks for a new tracker; Registration_scan shows ten seconds of progress. */
    static final long ADD_SCAN_TIME = 10000;
    /** An SOS recording's length. */
    static final long RECORD_TIME = 30000;
    /** How often the phone's place is taken for the location history and the safe zones. */
    static final long LOCATION_TIME = 60000;
    /** A safe zone is a point; the phone within this many metres of it is inside. */
    static final float SAFE_ZONE_RADIUS = 100;
    static final int LOW_BATTERY = 20;
    static final int NOTIFICATION_ID = 1;
    static final String CHANNEL = "BLEservice";

    static final int MSG_SCAN = 1;
    static final int MSG_CONNECTION = 2;
    static final int MSG_DISCOVERED = 3;
    static final int MSG_NOTIFYING = 4;
    static final int MSG_ANSWER = 5;
    static final int MSG_ADD_TIMEOUT = 6;
    static final int MSG_RECORD_END = 7;

    final ArrayList<Trackers> trackers = new ArrayList<>();
    final ArrayList<SafeZone> safe_zones = new ArrayList<>();
    String packagename;
    String unique_id;
    String social_login;
    int notification_icon = android.R.drawable.stat_sys_data_bluetooth;

    // SOS: the contacts MainActivity sends on each bind (SOS, one per phone number), the alert
    // text the contacts get ("" gives SOS's default text) and whether the user keeps medical data.
    final ArrayList<SOS> sos_array = new ArrayList<>();
    String sos_message = "";
    boolean emergencyinfo_flag;
    /**
     * popup_flag's nine flags, in its order: SOS popups, GPS (location) popup, safe zone popups,
     * disconnect, reconnect, device warnings (low battery, Bluetooth off, airplane mode), two
     * unused, and the find-phone popup (SmartTracker.Popup_used names the last one find_phone).
     */
    final boolean[] popups = {true, true, true, true, true, true, true, true, true};

    // Registration: addmac looks for a tracker of add_kind; add_tracker is the one found, kept
    // until the next addmac (add_cancel drops it, also after it joined the list at f0).
    int add_kind;
    String add_nickname;
    Trackers add_tracker;

    // Alarms and SOS: the trackers whose link dropped (for the reconnect alarm), the tracker in SOS
    // (null when none), the siren the service plays and the SOS recording.
    final ArrayList<String> lost = new ArrayList<>();
    String sos_macaddress;
    MediaPlayer siren;
    MediaRecorder recorder;

    BluetoothAdapter adapter;
    LocationManager locationManager;
    boolean scanning;
    final BindImpl bind = new BindImpl();

    @Override
    public void onCreate()
    {
        super.onCreate();
        adapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        registerReceiver(bluetoothState, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        IntentFilter phone = new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        phone.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        registerReceiver(phoneState, phone);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, LOCATION_TIME, 0, locationListener, Looper.getMainLooper());
        } catch (SecurityException e) {
            // Without the location permission there is no history and no safe zone alarm.
        }
    }

    /**
     * A start without "macaddress" (SmartTracker's first constructor) only updates the user; a
     * start with it loads the trackers and safe zones. After a sticky restart intent is null.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        synchronized (bind) {
            if (intent != null) {
                if (intent.getStringExtra("packagename") != null) packagename = intent.getStringExtra("packagename");
                if (intent.hasExtra("unique_id")) unique_id = intent.getStringExtra("unique_id");
                if (intent.hasExtra("social_login")) social_login = intent.getStringExtra("social_login");
                if (intent.getStringArrayListExtra("macaddress") != null) load(intent);
                for (Trackers t : trackers) {
                    t.setUnique_id(unique_id);
                    t.setSocial_login(social_login);
                }
                scan();
            }
            startForeground(NOTIFICATION_ID, notification());
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return bind;
    }

    @Override
    public void onDestroy()
    {
        synchronized (bind) {
            handler.removeCallbacksAndMessages(null);
            clear();
        }
        unregisterReceiver(bluetoothState);
        unregisterReceiver(phoneState);
        locationManager.removeUpdates(locationListener);
        super.onDestroy();
    }

    void load(Intent intent)
    {
        ArrayList<String> macaddress = intent.getStringArrayListExtra("macaddress");
        ArrayList<String> macname = intent.getStringArrayListExtra("macname");
        ArrayList<String> trackername = intent.getStringArrayListExtra("trackername");
        ArrayList<Integer> kind = intent.getIntegerArrayListExtra("kind");
        ArrayList<String> used = intent.getStringArrayListExtra("used");
        ArrayList<String> location_check = intent.getStringArrayListExtra("location_check");
        ArrayList<String> phone_finding_alarm = intent.getStringArrayListExtra("phone_finding_alarm");
        ArrayList<String> range_entry_alarm = intent.getStringArrayListExtra("range_entry_alarm");
        ArrayList<String> alarm_from_phone = intent.getStringArrayListExtra("alarm_from_phone");
        ArrayList<String> alarm_from_tracker = intent.getStringArrayListExtra("alarm_from_tracker");
        ArrayList<String> vibration_mode = intent.getStringArrayListExtra("vibration_mode");
        ArrayList<Integer> alarm_from_phone_volume = intent.getIntegerArrayListExtra("alarm_from_phone_volume");
        ArrayList<Integer> range_entry_volume = intent.getIntegerArrayListExtra("range_entry_volume");
        ArrayList<Integer> phone_finding_volume = intent.getIntegerArrayListExtra("phone_finding_volume");
        ArrayList<String> sos_phone_alarm = intent.getStringArrayListExtra("sos_phone_alarm");
        ArrayList<String> sos_device_alarm = intent.getStringArrayListExtra("sos_device_alarm");
        ArrayList<String> sos_location_check = intent.getStringArrayListExtra("sos_location_check");
        ArrayList<String> sos_record_check = intent.getStringArrayListExtra("sos_record_check");
        ArrayList<String> sos_video_check = intent.getStringArrayListExtra("sos_video_check");
        ArrayList<Integer> sos_alarm_volume = intent.getIntegerArrayListExtra("sos_alarm_volume");
        ArrayList<String> safe_zone = intent.getStringArrayListExtra("safe_zone");

        ArrayList<Trackers> list = new ArrayList<>();
        for (int i = 0; i < macaddress.size(); i++) {
            Trackers n = new Trackers(macaddress.get(i), at(macname, i), at(trackername, i), num(kind, i), flag(used, i));
            n.setTrackers_location_check(flag(location_check, i));
            n.setTrackers_find_phone(flag(phone_finding_alarm, i));
            n.setTrackers_connect_phone(flag(range_entry_alarm, i));
            n.setTrackers_disconnect_phone(flag(alarm_from_phone, i));
            n.setTrackers_disconnect_tracker(flag(alarm_from_tracker, i));
            n.setTrackers_vibrationmode(flag(vibration_mode, i));
            n.setTrackers_deleteflag(false);
            n.setAlarm_from_phone_volume(num(alarm_from_phone_volume, i));
            n.setRange_entry_volume(num(range_entry_volume, i));
            n.setPhone_finding_volume(num(phone_finding_volume, i));
            n.setSos_phone_sound(flag(sos_phone_alarm, i));
            n.setSos_device_sound(flag(sos_device_alarm, i));
            n.setSos_location_tracking(flag(sos_location_check, i));
            n.setSos_recording(flag(sos_record_check, i));
            n.setSos_recording_video(flag(sos_video_check, i));
            n.setSos_phone_sound_volume(num(sos_alarm_volume, i));
            n.setSafe_zone(flag(safe_zone, i));
            // A tracker already known keeps its link.
            Trackers t = find(n.getTracker_macaddress());
            if (t != null) {
                n.setBluetoothGatt(t.getBluetoothGatt());
                n.setTrackers_state(t.getTrackers_state());
                n.setFirmware(t.getFirmware());
                n.setSafe_zone_flag(t.getSafe_zone_flag());
                trackers.remove(t);
                if (t == add_tracker) add_tracker = n;
            }
            if (!n.getTrackers_used()) disconnect(n);
            list.add(n);
        }
        for (Trackers t : trackers) disconnect(t);
        trackers.clear();
        trackers.addAll(list);

        ArrayList<String> names = intent.getStringArrayListExtra("safe_zone_name");
        ArrayList<String> latitudes = intent.getStringArrayListExtra("safe_zone_latitude");
        ArrayList<String> longitudes = intent.getStringArrayListExtra("safe_zone_longitude");
        ArrayList<String> owners = intent.getStringArrayListExtra("safe_zone_macaddress");
        safe_zones.clear();
        for (int i = 0; names != null && i < names.size(); i++)
            safe_zones.add(new SafeZone(names.get(i), at(latitudes, i), at(longitudes, i), at(owners, i)));
    }

    static String at(ArrayList<String> list, int i)
    {
        return list != null && i < list.size() ? list.get(i) : "";
    }

    static int num(ArrayList<Integer> list, int i)
    {
        return list != null && i < list.size() && list.get(i) != null ? list.get(i) : 0;
    }

    static boolean flag(ArrayList<String> list, int i)
    {
        return Boolean.parseBoolean(at(list, i));
    }

    Trackers find(String macaddress)
    {
        for (Trackers t : trackers)
            if (t.getTracker_macaddress().equals(macaddress)) return t;
        return null;
    }

    Trackers find(BluetoothGatt gatt)
    {
        for (Trackers t : trackers)
            if (t.getBluetoothGatt() == gatt) return t;
        return add_tracker != null && add_tracker.getBluetoothGatt() == gatt ? add_tracker : null;
    }

    /** True while the registration's tracker has not joined the list (before its f0 answer). */
    boolean adding(Trackers t)
    {
        return t == add_tracker && !trackers.contains(t);
    }

    void send(Intent intent)
    {
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    Notification notification()
    {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, getApplicationInfo().loadLabel(getPackageManager()), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL);
        } else {
            builder = new Notification.Builder(this);
        }
        return builder.setSmallIcon(notification_icon).setContentTitle(getApplicationInfo().loadLabel(getPackageManager())).setOngoing(true).build();
    }

    /**
     * Scans while a registration looks for its tracker or a used tracker has no link; a tracker
     * seen while scanning gets connected (seen).
     */
    void scan()
    {
        boolean need = add_kind != 0 && add_tracker == null;
        for (Trackers t : trackers)
            if (t.getTrackers_used() && t.getBluetoothGatt() == null) need = true;
        if (adapter == null || !adapter.isEnabled()) {
            scanning = false;
        } else if (need && !scanning) {
            scanning = adapter.startLeScan(scanCallback);
        } else if (!need && scanning) {
            adapter.stopLeScan(scanCallback);
            scanning = false;
        }
    }

    void connect(Trackers t)
    {
        t.setBluetoothGatt(adapter.getRemoteDevice(t.getTracker_macaddress()).connectGatt(this, false, gattCallback));
    }

    /** Drops a tracker's link; the caller tells the app. */
    void disconnect(Trackers t)
    {
        BluetoothGatt gatt = t.getBluetoothGatt();
        t.setBluetoothGatt(null);
        t.setTrackers_state(0);
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }
    }

    /** Forgets everything: the links, the trackers, the zones, the contacts, an SOS and a registration. */
    void clear()
    {
        sos_stop();
        lost.clear();
        sos_array.clear();
        for (Trackers t : trackers) disconnect(t);
        if (add_tracker != null) disconnect(add_tracker);
        trackers.clear();
        safe_zones.clear();
        add_tracker = null;
        add_kind = 0;
        handler.removeMessages(MSG_ADD_TIMEOUT);
        scan();
    }

    boolean write(Trackers t, byte command)
    {
        BluetoothGatt gatt = t.getBluetoothGatt();
        BluetoothGattService service = gatt == null ? null : gatt.getService(TRACKER_SERVICE);
        BluetoothGattCharacteristic characteristic = service == null ? null : service.getCharacteristic(TRACKER_WRITE);
        if (characteristic == null) return false;
        characteristic.setValue(new byte[] {command});
        return gatt.writeCharacteristic(characteristic);
    }

    /** The name a tracker advertises (AD types 0x08/0x09 of its scan record). */
    static String advertised_name(BluetoothDevice device, byte[] record)
    {
        for (int i = 0; record != null && i + 1 < record.length && record[i] != 0; i += (record[i] & 0xff) + 1) {
            int length = record[i] & 0xff;
            if ((record[i + 1] == 0x08 || record[i + 1] == 0x09) && i + 1 + length <= record.length)
                return new String(record, i + 2, length - 1, Charset.forName("UTF-8"));
        }
        return device.getName();
    }

    void seen(BluetoothDevice device, byte[] record)
    {
        String macaddress = device.getAddress();
        Trackers t = find(macaddress);
        if (t != null) {
            if (t.getTrackers_used() && t.getBluetoothGatt() == null) {
                t.setTrackers_state(1);
                send(new Intent("mBroadcastSearchState").putExtra("macaddress", macaddress));
                connect(t);
                scan();
            }
        } else if (add_kind != 0 && add_tracker == null && KIND_NAMES[add_kind].equals(advertised_name(device, record))) {
            handler.removeMessages(MSG_ADD_TIMEOUT);
            add_tracker = registered(macaddress, KIND_NAMES[add_kind], add_nickname, add_kind);
            send(new Intent("mBroadcastSearchresult"));
            scan();
        }
    }

    /** A new tracker with the settings of the row the app stores for it (Registration_connect). */
    Trackers registered(String macaddress, String macname, String trackername, int kind)
    {
        boolean tracker = kind != 4;
        boolean sos = kind >= 3;
        Trackers t = new Trackers(macaddress, macname, trackername, kind, true);
        t.setTrackers_location_check(true);
        t.setTrackers_find_phone(tracker);
        t.setTrackers_connect_phone(tracker);
        t.setTrackers_disconnect_phone(tracker);
        t.setTrackers_disconnect_tracker(tracker);
        t.setTrackers_vibrationmode(false);
        t.setTrackers_deleteflag(false);
        t.setAlarm_from_phone_volume(tracker ? 70 : -1);
        t.setRange_entry_volume(tracker ? 70 : -1);
        t.setPhone_finding_volume(tracker ? 70 : -1);
        t.setSos_phone_sound(sos);
        t.setSos_device_sound(sos);
        t.setSos_location_tracking(sos);
        t.setSos_recording(kind == 4 && checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED);
        t.setSos_recording_video(kind == 3);
        t.setSos_phone_sound_volume(sos ? 100 : -1);
        t.setUnique_id(unique_id);
        t.setSocial_login(social_login);
        return t;
    }

    void connection(BluetoothGatt gatt, int state)
    {
        Trackers t = find(gatt);
        if (t == null) {
            gatt.close();
            return;
        }
        if (state == BluetoothProfile.STATE_CONNECTED) {
            t.setTrackers_state(2);
            if (lost.remove(t.getTracker_macaddress()) && t.getTrackers_connect_phone() && popups[4])
                popup(PopupActivity_one.class, "connect", t, t.getRange_entry_volume());
            if (adding(t))
                send(new Intent("mBroadcastaddtracker").putExtra("new_macaddress", t.getTracker_macaddress()).putExtra("new_macname", t.getTracker_macname())
                        .putExtra("new_trackername", t.getTrackers_name()).putExtra("new_kind", t.getTrackers_kind()));
            gatt.discoverServices();
        } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
            gatt.close();
            t.setBluetoothGatt(null);
            if (t.getTrackers_state() == 2 && trackers.contains(t)) lost(t);
            t.setTrackers_state(0);
        }
        if (trackers.contains(t)) send(new Intent("mBroadcastmConnectionState"));
        scan();
    }

    void discovered(BluetoothGatt gatt)
    {
        Trackers t = find(gatt);
        if (t == null) return;
        BluetoothGattService service = gatt.getService(TRACKER_SERVICE);
        BluetoothGattCharacteristic notify = service == null ? null : service.getCharacteristic(TRACKER_NOTIFY);
        if (adding(t)) send(new Intent("mBroadcastcharacter").putExtra("characteristic", notify != null));
        if (notify == null || notify.getDescriptor(CCCD) == null) return;
        gatt.setCharacteristicNotification(notify, true);
        BluetoothGattDescriptor descriptor = notify.getDescriptor(CCCD);
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        gatt.writeDescriptor(descriptor);
    }

    void notifying(BluetoothGatt gatt)
    {
        Trackers t = find(gatt);
        if (t != null && adding(t)) write(t, CMD_01);
    }

    void answer(BluetoothGatt gatt, byte[] value)
    {
        Trackers t = find(gatt);
        if (t == null || value == null || value.length == 0) return;
        switch (value[0]) {
            case CMD_01:
                if (!adding(t)) break;
                send(new Intent("mBroadcast01").putExtra("01", true));
                write(t, CMD_A1);
                break;
            case CMD_A1:
                if (!adding(t)) break;
                send(new Intent("mBroadcasta1").putExtra("a1", true));
                write(t, CMD_F0);
                break;
            case CMD_F0:
                t.setFirmware(new String(value, 1, value.length - 1, Charset.forName("US-ASCII")));
                if (!adding(t)) break;
                trackers.add(t);
                send(new Intent("mBroadcastf0").putExtra("f0", t.getFirmware()));
                send(new Intent("mBroadcastmConnectionState"));
                break;
            case CMD_EE:
                send(new Intent("mBroadcastbeepingexit"));
                break;
            case CMD_B1:
                if (trackers.contains(t) && t.getTrackers_find_phone() && popups[8])
                    popup(PopupActivity_one.class, "find_phone", t, t.getPhone_finding_volume());
                break;
            case CMD_C1:
                if (trackers.contains(t) && t.getTrackers_kind() >= 3) sos(t);
                break;
            case CMD_BA:
                // battery20 reads "volume" as the kind: 2 gives the card's text.
                if (trackers.contains(t) && value.length > 1 && value[1] <= LOW_BATTERY && popups[5])
                    popup(PopupActivity_one.class, "battery20", t, t.getTrackers_kind());
                break;
        }
    }

    /**
     * Starts an alarm popup with the extras PopupActivity_one and PopupActivity_two read ("pakagename"
     * as they spell it); position is the tracker's place in the app's device list, which the
     * disconnect popup hands to the map. t is null for the phone's own alarms.
     */
    void popup(Class<?> popup, String message, Trackers t, int volume)
    {
        startActivity(new Intent(this, popup).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("notiMessage", message).putExtra("pakagename", packagename)
                .putExtra("vibration_mode", t != null && t.getTrackers_vibrationmode()).putExtra("current_activity_check", true)
                .putExtra("devicename", t == null ? "" : t.getTrackers_name()).putExtra("volume", volume).putExtra("position", Math.max(trackers.indexOf(t), 0)));
    }

    /**
     * A tracker's link dropped: during its SOS the SOS popup asks whether to go on; else its
     * disconnect alarm, or the safe zone one when the phone was inside one of its zones. The
     * disconnect popup with the map button (PopupActivity_two) is for trackers with a location
     * history.
     */
    void lost(Trackers t)
    {
        lost.add(t.getTracker_macaddress());
        if (t.getTracker_macaddress().equals(sos_macaddress)) {
            if (popups[0]) popup(PopupActivity_two.class, "sos_playing_disconnect", t, t.getSos_phone_sound_volume());
        } else if (t.getTrackers_disconnect_phone()) {
            if (t.getSafe_zone() && t.getSafe_zone_flag()) {
                if (popups[2]) popup(PopupActivity_one.class, "disconnect_safezone", t, t.getAlarm_from_phone_volume());
            } else if (popups[3]) {
                popup(t.getTrackers_location_check() ? PopupActivity_two.class : PopupActivity_one.class, "disconnect", t, t.getAlarm_from_phone_volume());
            }
        }
    }

    /**
     * The SOS button: an SMS to each contact that takes them, the tracker's own siren, the
     * recording, and the siren on the phone at the tracker's volume with its popup. With medical
     * data kept, PopupActivity_two plays the siren itself and its OK shows the medical card;
     * else the service plays it and PopupActivity_one stops it (sos_popup_exit). The location is
     * kept in the history until the SOS is stopped.
     */
    void sos(Trackers t)
    {
        sos_macaddress = t.getTracker_macaddress();
        for (SOS contact : sos_array)
            if (contact.getSms_flag() == 1) SmsManager.getDefault().sendTextMessage(contact.getPhone_number(), null, contact.getMessage(), null, null);
        if (t.getSos_device_sound()) write(t, CMD_DD);
        if (t.getSos_recording() || t.getSos_recording_video()) record(t.getSos_recording_video());
        if (!t.getSos_phone_sound()) return;
        if (popups[0] && emergencyinfo_flag) {
            popup(PopupActivity_two.class, "sos_playing_siren_stop", t, t.getSos_phone_sound_volume());
            return;
        }
        siren_stop();
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, (int) (t.getSos_phone_sound_volume() * 0.15), 0);
        siren = MediaPlayer.create(this, R.raw.siren_bfirst);
        siren.setLooping(true);
        siren.start();
        if (popups[0]) popup(PopupActivity_one.class, "sos_playing_siren_stop", t, t.getSos_phone_sound_volume());
    }

    void siren_stop()
    {
        if (siren == null) return;
        siren.stop();
        siren.release();
        siren = null;
    }

    /** Ends an SOS: the siren, the recording, the tracker's own siren and the location. */
    void sos_stop()
    {
        siren_stop();
        record_stop();
        Trackers t = sos_macaddress == null ? null : find(sos_macaddress);
        if (t != null && t.getTrackers_state() == 2 && t.getSos_device_sound()) write(t, CMD_EE);
        sos_macaddress = null;
    }

    /**
     * Records RECORD_TIME of sound to ZALLAVIO/record_yyyyMMdd_HHmmss.m4a on the external storage,
     * or with video the camera's picture and sound to ZALLAVIO/video_yyyyMMdd_HHmmss.mp4 (VideoList's).
     */
    void record(boolean video)
    {
        if (recorder != null) return;
        File folder = new File(Environment.getExternalStorageDirectory(), "ZALLAVIO");
        folder.mkdirs();
        recorder = new MediaRecorder();
        try {
            if (video) recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            if (video) recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(new File(folder, (video ? "video_" : "record_") + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + (video ? ".mp4" : ".m4a")).getPath());
            recorder.prepare();
            recorder.start();
            handler.sendEmptyMessageDelayed(MSG_RECORD_END, RECORD_TIME);
        } catch (Exception e) {
            // No microphone or camera to be had (another app records, or no permission): no recording.
            recorder.release();
            recorder = null;
        }
    }

    void record_stop()
    {
        handler.removeMessages(MSG_RECORD_END);
        if (recorder == null) return;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // Stopped before any sound was taken: the recorder leaves no usable file.
        }
        recorder.release();
        recorder = null;
    }

    /**
     * A fix of the phone's place. A connected tracker is where the phone is: with location_check
     * on, the fix is put first in its history <mac>.dat as "lat/lon/MM월 dd일 HH:mm" (MapActivity's
     * form), and with safe zones its entering or leaving one raises the safe zone popup. The
     * tracker in SOS with sos_location_tracking keeps its history also while away.
     */
    void located(Location location)
    {
        String line = location.getLatitude() + "/" + location.getLongitude() + "/" + new SimpleDateFormat("MM월 dd일 HH:mm", Locale.US).format(new Date(location.getTime())) + "\n";
        for (Trackers t : trackers) {
            boolean connected = t.getTrackers_state() == 2;
            if (connected && t.getTrackers_location_check() || t.getTracker_macaddress().equals(sos_macaddress) && t.getSos_location_tracking()) {
                try {
                    RandomAccessFile history = new RandomAccessFile(new File(getFilesDir(), t.getTracker_macaddress() + ".dat"), "rw");
                    try {
                        byte[] older = new byte[(int) history.length()];
                        history.readFully(older);
                        history.seek(0);
                        history.write(line.getBytes("UTF-8"));
                        history.write(older);
                    } finally {
                        history.close();
                    }
                } catch (Exception e) {
                    // The app's own storage is full: this fix is not kept.
                }
            }
            if (connected && t.getSafe_zone()) {
                boolean inside = false;
                float[] distance = new float[1];
                for (SafeZone zone : safe_zones) {
                    if (!zone.getMacaddress().equalsIgnoreCase(t.getTracker_macname() + "-" + t.getTracker_macaddress())) continue;
                    Location.distanceBetween(location.getLatitude(), location.getLongitude(), Double.parseDouble(zone.getLatitude()), Double.parseDouble(zone.getLongitude()), distance);
                    if (distance[0] <= SAFE_ZONE_RADIUS) inside = true;
                }
                if (inside != t.getSafe_zone_flag()) {
                    t.setSafe_zone_flag(inside);
                    if (popups[2]) popup(PopupActivity_one.class, inside ? "safe_zone_true" : "safe_zone_false", t, t.getAlarm_from_phone_volume());
                }
            }
        }
    }

    final Handler handler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            synchronized (bind) {
                if (msg.what == MSG_SCAN) {
                    Object[] seen = (Object[]) msg.obj;
                    seen((BluetoothDevice) seen[0], (byte[]) seen[1]);
                } else if (msg.what == MSG_CONNECTION) {
                    connection((BluetoothGatt) msg.obj, msg.arg1);
                } else if (msg.what == MSG_DISCOVERED) {
                    discovered((BluetoothGatt) msg.obj);
                } else if (msg.what == MSG_NOTIFYING) {
                    notifying((BluetoothGatt) msg.obj);
                } else if (msg.what == MSG_ANSWER) {
                    Object[] answer = (Object[]) msg.obj;
                    answer((BluetoothGatt) answer[0], (byte[]) answer[1]);
                } else if (msg.what == MSG_RECORD_END) {
                    record_stop();
                } else if (msg.what == MSG_ADD_TIMEOUT) {
                    if (add_kind != 0 && add_tracker == null) {
                        add_kind = 0;
                        scan();
                        send(new Intent("mBroadcastaddmactimeout"));
                    }
                }
            }
        }
    };

    final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback()
    {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord)
        {
            handler.obtainMessage(MSG_SCAN, new Object[] {device, scanRecord}).sendToTarget();
        }
    };

    final BluetoothGattCallback gattCallback = new BluetoothGattCallback()
    {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState)
        {
            handler.obtainMessage(MSG_CONNECTION, newState, status, gatt).sendToTarget();
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status)
        {
            handler.obtainMessage(MSG_DISCOVERED, gatt).sendToTarget();
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status)
        {
            handler.obtainMessage(MSG_NOTIFYING, gatt).sendToTarget();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic)
        {
            handler.obtainMessage(MSG_ANSWER, new Object[] {gatt, characteristic.getValue()}).sendToTarget();
        }
    };

    /** The adapter turning off drops every link; turning on starts looking for the trackers again. */
    final BroadcastReceiver bluetoothState = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            synchronized (bind) {
                if (state == BluetoothAdapter.STATE_ON) {
                    send(new Intent("mBroadcastBluetoothOn"));
                    scan();
                } else if (state == BluetoothAdapter.STATE_OFF) {
                    boolean used = false;
                    for (Trackers t : trackers) used |= t.getTrackers_used();
                    if (used && popups[5]) popup(PopupActivity_one.class, "bluetoothx_service", null, 0);
                    for (Trackers t : trackers) disconnect(t);
                    if (add_tracker != null) disconnect(add_tracker);
                    scan();
                    send(new Intent("mBroadcastmConnectionState"));
                }
            }
        }
    };

    /** Airplane mode turned on, or GPS turned off while a tracker keeps its location (as MainActivity checks at start). */
    final BroadcastReceiver phoneState = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            synchronized (bind) {
                if (Intent.ACTION_AIRPLANE_MODE_CHANGED.equals(intent.getAction())) {
                    if (intent.getBooleanExtra("state", false) && popups[5]) popup(PopupActivity_one.class, "airplane_popup", null, 0);
                } else if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && popups[1]) {
                    boolean history = false;
                    for (Trackers t : trackers) history |= t.getTrackers_location_check() || t.getSos_location_tracking();
                    if (history) popup(PopupActivity_one.class, "gps_popup", null, 0);
                }
            }
        }
    };

    final LocationListener locationListener = new LocationListener()
    {
        @Override
        public void onLocationChanged(Location location)
        {
            synchronized (bind) {
                located(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) { }

        @Override
        public void onProviderEnabled(String provider) { }

        @Override
        public void onProviderDisabled(String provider) { }
    };

    /**
     * The binder. Parameter names come from Bind; several callers pass other values (see each
     * method). Methods with no caller in the app and nothing to keep stay empty.
     */
    class BindImpl extends Bind.Stub
    {
        /** macaddress is the nickname the user gave the new tracker. */
        public synchronized boolean addmac(String macaddress, int kind)
        {
            if (kind < 1 || kind >= KIND_NAMES.length) return false;
            // A tracker of an earlier registration stays in the list once it got there.
            handler.removeMessages(MSG_ADD_TIMEOUT);
            if (add_tracker != null && adding(add_tracker)) disconnect(add_tracker);
            add_tracker = null;
            add_kind = kind;
            add_nickname = macaddress;
            scan();
            handler.sendEmptyMessageDelayed(MSG_ADD_TIMEOUT, ADD_SCAN_TIME);
            return true;
        }

        public synchronized void addmac_connect() { if (add_tracker != null && add_tracker.getBluetoothGatt() == null) connect(add_tracker); }

        public synchronized void add_cancel()
        {
            handler.removeMessages(MSG_ADD_TIMEOUT);
            if (add_tracker != null) {
                disconnect(add_tracker);
                if (trackers.remove(add_tracker)) send(new Intent("mBroadcastmConnectionState"));
            }
            add_tracker = null;
            add_kind = 0;
            scan();
        }

        public synchronized boolean sound(String macaddress) { Trackers t = find(macaddress); return t != null && t.getTrackers_state() == 2 && write(t, CMD_DD); }

        public synchronized boolean soundexit(String macaddress) { Trackers t = find(macaddress); return t != null && t.getTrackers_state() == 2 && write(t, CMD_EE); }

        /** Answers CustomFirebaseMessagingService, which unbinds on it. */
        public synchronized void send_fcm() { send(new Intent("mBroadcastfcmtest")); }

        /** Silences the siren the service plays. */
        public synchronized void noti_soundexit(String macaddress) { siren_stop(); }

        public synchronized void deletemac(String macaddress)
        {
            Trackers t = find(macaddress);
            if (t != null) {
                disconnect(t);
                trackers.remove(t);
                if (t == add_tracker) add_tracker = null;
                for (int i = safe_zones.size() - 1; i >= 0; i--)
                    if (safe_zones.get(i).getMacaddress().equalsIgnoreCase(t.getTracker_macname() + "-" + macaddress)) safe_zones.remove(i);
                scan();
            }
            send(new Intent("mBroadcastDelete").putExtra("flag", true));
        }

        public synchronized String[] getmacaddress() { return new String[0]; }

        public synchronized int[] getmConnect() { return new int[0]; }

        public synchronized String[] getmacname() { return new String[0]; }

        public synchronized String[] getdevicename() { return new String[0]; }

        public synchronized void getmapconnectstate() { }

        public synchronized void oad() { }

        public synchronized String getId() { return unique_id; }

        public synchronized String getName() { return ""; }

        public synchronized String getPhone() { return ""; }

        public synchronized int getMacaddress_count() { return trackers.size(); }

        public synchronized int getMacname_count() { return trackers.size(); }

        public synchronized int getConnectionState_count() { return 0; }

        /** The service looks for its used trackers by itself, also while the app is closed. */
        public synchronized void scan_start() { scan(); }

        public synchronized void scan_stop() { scan(); }

        public synchronized void used_change(int index) { }

        public synchronized void detail_switch_change(int index, String kindlocid) { }

        public synchronized void rename_update(int index, String kindlocid) { }

        /** Logging out: forget everything and stop. */
        public synchronized void logout()
        {
            clear();
            unique_id = null;
            social_login = null;
            stopForeground(true);
            stopSelf();
        }

        public synchronized void re_login() { }

        /**
         * Called with (unique_id, social_login) after the app rebuilt its device table. The
         * running service gets no new list from SmartTracker, so it drops its own and stops; the
         * MainActivity relaunched on mBroadcastUpdate starts it again with the new list.
         */
        public synchronized void update_deviceinfo(String macaddress, String phone)
        {
            unique_id = macaddress;
            social_login = phone;
            clear();
            send(new Intent("mBroadcastUpdate"));
            stopForeground(true);
            stopSelf();
        }

        /**
         * MainActivity passes (unique_id, social_login, phone number, contact name, the user's own
         * name, app_id, alarm_flag, sms_flag) on every bind, so a contact already held is replaced.
         */
        public synchronized void setSos_array(String name, String phone, String email, String company, String ph_company, String address, int index, int lan)
        {
            sos_array_delete(name, phone, email);
            SOS sos = new SOS(BLEservice.this, name, phone, email, company, ph_company, address, index, lan);
            sos.setMessage(sos_message);
            sos_array.add(sos);
        }

        /** The text from MainActivity or SOS_Friend_sms; "" leaves each contact SOS's default. */
        public synchronized void sos_message_setting(String message)
        {
            sos_message = message;
            for (SOS sos : sos_array) sos.setMessage(message);
        }

        /** SOS_Friend passes (unique_id, social_login, phone number). */
        public synchronized void sos_array_delete(String message, String index, String phone)
        {
            for (int i = sos_array.size() - 1; i >= 0; i--) {
                SOS sos = sos_array.get(i);
                if (sos.getUnique_id().equals(message) && sos.getSocial_login().equals(index) && sos.getPhone_number().equals(phone)) sos_array.remove(i);
            }
        }

        /** The values of editSos_array, in the same order. */
        public synchronized void sos_array_setting_change(String sos_name, String sos_phone, String sos_email, String sos_company, String sos_ph_company, String sos_address, int index, int flag, String phone)
        {
            editSos_array(sos_name, sos_phone, sos_email, sos_company, sos_ph_company, sos_address, index, flag, phone);
        }

        /** The nine flags in the order of the popups field; MainActivity passes all true. */
        public synchronized void popup_flag(boolean SosPopupflag, boolean SosLocapopup_flag, boolean SafezonePopup_flag, boolean disconnect_popup_flag, boolean recon_popup_flag, boolean devicewarning_popup_flag, boolean long_disconnect_popup_flag, boolean allserver_poup_flag, boolean dialog_exit_popup_flag)
        {
            boolean[] flags = {SosPopupflag, SosLocapopup_flag, SafezonePopup_flag, disconnect_popup_flag, recon_popup_flag, devicewarning_popup_flag, long_disconnect_popup_flag, allserver_poup_flag, dialog_exit_popup_flag};
            System.arraycopy(flags, 0, popups, 0, popups.length);
        }

        public synchronized String getTracker_macaddress(int index) { return index >= 0 && index < trackers.size() ? trackers.get(index).getTracker_macaddress() : ""; }

        public synchronized String getTrackers_name(String macaddress) { Trackers t = find(macaddress); return t == null ? "" : t.getTrackers_name(); }

        public synchronized int getTrackers_kind(String macaddress) { Trackers t = find(macaddress); return t == null ? 0 : t.getTrackers_kind(); }

        public synchronized boolean getTrackers_used(String macaddress) { Trackers t = find(macaddress); return t != null && t.getTrackers_used(); }

        public synchronized boolean getTrackers_find_phone(String macaddress) { Trackers t = find(macaddress); return t != null && t.getTrackers_find_phone(); }

        public synchronized boolean getTrackers_connect_phone(String macaddress) { Trackers t = find(macaddress); return t != null && t.getTrackers_connect_phone(); }

        public synchronized boolean getTrackers_disconnect_phone(String macaddress) { Trackers t = find(macaddress); return t != null && t.getTrackers_disconnect_phone(); }

        public synchronized boolean getTrackers_disconnect_tracker(String macaddress) { Trackers t = find(macaddress); return t != null && t.getTrackers_disconnect_tracker(); }

        public synchronized boolean getTrackers_vibrationmode(String macaddress) { Trackers t = find(macaddress); return t != null && t.getTrackers_vibrationmode(); }

        /** 2 connected, 1 seen nearby (connecting), 0 otherwise. */
        public synchronized int getTrackers_state(String macaddress) { Trackers t = find(macaddress); return t == null ? 0 : t.getTrackers_state(); }

        /** SmartTracker.buzzer_change: the tracker's beeper on (value not 0) or off. */
        public synchronized void tracker_sound_change(String macaddress, int value) { Trackers t = find(macaddress); if (t != null && t.getTrackers_state() == 2) write(t, value != 0 ? CMD_DD : CMD_EE); }

        /** The SOS popups pass "sound_stop" (the siren), "stop" (the whole SOS) or "continue". */
        public synchronized void sos_popup_exit(String macaddress)
        {
            if (macaddress.equals("sound_stop")) siren_stop();
            else if (macaddress.equals("stop")) sos_stop();
        }

        /**
         * SOS_Friend_Registration passes setSos_array's values (the new phone number third) and
         * then the number the contact had; the contact keeps its place.
         */
        public synchronized void editSos_array(String macaddress, String name, String phone, String email, String company, String ph_company, int flag, int index, String nation)
        {
            for (int i = 0; i < sos_array.size(); i++) {
                SOS sos = sos_array.get(i);
                if (sos.getUnique_id().equals(macaddress) && sos.getSocial_login().equals(name) && sos.getPhone_number().equals(nation)) {
                    SOS edited = new SOS(BLEservice.this, macaddress, name, phone, email, company, ph_company, flag, index);
                    edited.setMessage(sos_message);
                    sos_array.set(i, edited);
                }
            }
        }

        public synchronized void setTrackers_name(String macaddress, String name) { Trackers t = find(macaddress); if (t != null) t.setTrackers_name(name); }

        /** Answers the app with one mBroadcast_setting_change; MainActivity then toggles its row. */
        public synchronized void setTrackers_used(String macaddress, boolean used)
        {
            Trackers t = find(macaddress);
            if (t != null) {
                t.setTrackers_used(used);
                if (!used && t.getBluetoothGatt() != null) {
                    disconnect(t);
                    send(new Intent("mBroadcastmConnectionState"));
                }
                scan();
            }
            send(new Intent("mBroadcast_setting_change").putExtra("flag", t != null));
        }

        public synchronized void setTrackers_location_check(String macaddress, boolean location_check) { Trackers t = find(macaddress); if (t != null) t.setTrackers_location_check(location_check); }

        public synchronized void setTrackers_find_phone(String macaddress, boolean find_phone) { Trackers t = find(macaddress); if (t != null) t.setTrackers_find_phone(find_phone); }

        public synchronized void setTrackers_connect_phone(String macaddress, boolean connect_phone) { Trackers t = find(macaddress); if (t != null) t.setTrackers_connect_phone(connect_phone); }

        public synchronized void setTrackers_disconnect_phone(String macaddress, boolean disconnect_phone) { Trackers t = find(macaddress); if (t != null) t.setTrackers_disconnect_phone(disconnect_phone); }

        public synchronized void setTrackers_disconnect_tracker(String macaddress, boolean disconnect_tracker) { Trackers t = find(macaddress); if (t != null) t.setTrackers_disconnect_tracker(disconnect_tracker); }

        public synchronized void setTrackers_vibrationmode(String macaddress, boolean vibrationmode) { Trackers t = find(macaddress); if (t != null) t.setTrackers_vibrationmode(vibrationmode); }

        public synchronized void setTrackers_deleteflag(String macaddress, boolean deleteflag) { Trackers t = find(macaddress); if (t != null) t.setTrackers_deleteflag(deleteflag); }

        public synchronized void PopupSetting(int i_type, int i_lang, String s_title, String s_subtitle, String s_content, String s_content2, int i_rbtn_type, int i_lbtn_type, int i_btnswitch_1, int i_btnswitch_2, int i_btnswitch_3) { }

        /** MainActivity passes its launcher icon first; it becomes the notification's icon. */
        public synchronized void notificationSetting(int i_noti_flag, int i_lang, String s_report_title, String s_report_cont, String s_kilop_title, String s_kilop_cont, String s_battery_title, String s_battery_cont)
        {
            if (i_noti_flag == 0) return;
            notification_icon = i_noti_flag;
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification());
        }

        /** name is the tracker's MAC address, here and in the other setSos_ setters. */
        public synchronized void setSos_device_sound(String name, boolean device_sound) { Trackers t = find(name); if (t != null) t.setSos_device_sound(device_sound); }

        public synchronized void setSos_phone_sound(String name, boolean phone_sound) { Trackers t = find(name); if (t != null) t.setSos_phone_sound(phone_sound); }

        public synchronized void setSos_location_tracking(String name, boolean location_tracking) { Trackers t = find(name); if (t != null) t.setSos_location_tracking(location_tracking); }

        public synchronized void setSos_recording(String name, boolean recording) { Trackers t = find(name); if (t != null) t.setSos_recording(recording); }

        public synchronized void setSos_video_recording(String name, boolean video_recording) { Trackers t = find(name); if (t != null) t.setSos_recording_video(video_recording); }

        public synchronized void setSos_phone_sound_volume(String name, int phone_sound_volume) { Trackers t = find(name); if (t != null) t.setSos_phone_sound_volume(phone_sound_volume); }

        public synchronized void setTrackers_disconnect_phone_volume(String macaddress, int disconnect_phone_volume) { Trackers t = find(macaddress); if (t != null) t.setAlarm_from_phone_volume(disconnect_phone_volume); }

        public synchronized void setTrackers_connect_phone_volume(String macaddress, int connect_phone_volume) { Trackers t = find(macaddress); if (t != null) t.setRange_entry_volume(connect_phone_volume); }

        public synchronized void setTrackers_find_phone_volume(String macaddress, int find_phone_volume) { Trackers t = find(macaddress); if (t != null) t.setPhone_finding_volume(find_phone_volume); }

        public synchronized void setTrackers_safe_zone(String macaddress, boolean safe_zone) { Trackers t = find(macaddress); if (t != null) t.setSafe_zone(safe_zone); }

        /** SafeZone_map passes (new name, new lat, new lng, old name, old lat, old lng). */
        public synchronized void updateTrackers_safe_zone_location(String new_name, String new_lat, String new_lng, String old_name, String old_lat, String old_lng)
        {
            for (SafeZone zone : safe_zones) {
                if (zone.getSafe_zone_name().equals(old_name) && zone.getLatitude().equals(old_lat) && zone.getLongitude().equals(old_lng)) {
                    zone.setSafe_zone_name(new_name);
                    zone.setLatitude(new_lat);
                    zone.setLongitude(new_lng);
                    break;
                }
            }
        }

        /** SafeZone_map passes (name, lat, lng, "macname-mac"). */
        public synchronized void addTrackers_safe_zone_location(String name, String lat, String lng, String mac) { safe_zones.add(new SafeZone(name, lat, lng, mac)); }

        /** SafeZoneActivity passes (name, lat, lng, "macname-mac"). */
        public synchronized void deleteTrackers_safe_zone_location(String name, String lat, String lng, String mac)
        {
            for (int i = 0; i < safe_zones.size(); i++) {
                SafeZone zone = safe_zones.get(i);
                if (zone.getSafe_zone_name().equals(name) && zone.getLatitude().equals(lat) && zone.getLongitude().equals(lng) && zone.getMacaddress().equalsIgnoreCase(mac)) {
                    safe_zones.remove(i);
                    break;
                }
            }
        }

        /** MainActivity: true when the user keeps medical data (Medical_popup shows it). */
        public synchronized void setEmergencyInfo_flag(boolean emergencyinfo_flag) { BLEservice.this.emergencyinfo_flag = emergencyinfo_flag; }
    }
}
