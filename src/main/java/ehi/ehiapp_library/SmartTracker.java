/*
 * Gives client code one object for working with the BLEservice background service. Constructing a
 * SmartTracker either binds to an instance that is already running, or starts one with its initial
 * data in intent extras and then binds. The binder arrives later in srvConn and is kept in mBind,
 * which almost every public method forwards to. srvConn sends a local broadcast with the action
 * mBroadcastBind once mBind is set, so callers should wait for it before using the forwarding
 * methods. Each forwarding method catches every exception, so a call made before binding or after
 * a disconnect fails quietly with a fallback value or no effect.
 */
package ehi.ehiapp_library;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.util.ArrayList;

public class SmartTracker
{
    /**
     * Kept from construction because srvConn uses it to send the ready broadcast and logout uses
     * it to unbind and stop the service; holding an Activity here keeps it alive as long as this
     * object is.
     */
    Context _context;
    /**
     * Action of the local broadcast sent once mBind is set; a receiver registered for it with
     * LocalBroadcastManager learns when the getters and setters below start reaching the service.
     */
    public static final String mBroadcastBind = "mBroadcastBind";

    /**
     * Binder proxy to the service; it is null until onServiceConnected runs and again after
     * onServiceDisconnected. Each forwarding method uses it inside a try block, so a null value
     * ends in that method's catch branch rather than crashing the caller.
     */
    Bind mBind;


    /**
     * Starts or reuses the service with only the package name and the two identity strings as
     * extras, unlike the larger constructor, which also sends the whole per-tracker settings
     * table.
     */
    public SmartTracker(final Context _context, final String unique_id, final String social_login)
    {

        this._context = _context;

        // If the service already runs, this branch only binds, and unique_id and social_login are
        // not delivered; update_deviceinfo forwards them to a running service.
        if(isServiceRunningCheck(_context))
        {
            if(mBind == null)
                _context.bindService(new Intent(_context,BLEservice.class), srvConn, Context.BIND_AUTO_CREATE);
        }
        else
        {
            // Extra keys here are the names the service has to read; a renamed key on either side
            // silently drops that value.
            Intent serviceIntent = new Intent(_context, BLEservice.class);

            serviceIntent.putExtra("packagename", _context.getPackageName());
            serviceIntent.putExtra("unique_id", unique_id);
            serviceIntent.putExtra("social_login", social_login);

            // From Android 8.0 (API 26) a background app cannot simply call startService, so
            // startForegroundService is used; the platform then expects the started service to
            // call startForeground within a short time.
            if (Build.VERSION.SDK_INT >= 26) {
                _context.startForegroundService(serviceIntent);
            } else {
                _context.startService(serviceIntent);
            }
            // Binding straight after the start request attaches to that same service instance. The
            // binder is delivered asynchronously through srvConn, so mBind is still null when the
            // constructor returns.
            _context.bindService(serviceIntent, srvConn, Context.BIND_AUTO_CREATE);
        }

    }

    /**
     * Connection callback used by both constructors and by logout and unbind; besides storing the
     * proxy it sends the ready signal.
     */
    ServiceConnection srvConn = new ServiceConnection()
    {
        public void onServiceConnected(ComponentName arg0, IBinder arg1)
        {

            // Bind.Stub.asInterface wraps the raw IBinder in the typed Bind proxy, or returns the
            // service's own object directly when the service runs in the same process.
            mBind = Bind.Stub.asInterface(arg1);

            Intent intent = new Intent();

            // Sent through LocalBroadcastManager, so only receivers registered in this process for
            // the same action see it; it carries no extras and only signals that mBind is now
            // usable.
            intent.setAction(mBroadcastBind);
             LocalBroadcastManager.getInstance(_context).sendBroadcast(intent);


            // 서비스와 연결되었을 때 호출되는 메서드
            // 서비스 객체를 전역변수로 저장

        }

        // The platform calls this when the service's process stops unexpectedly; an explicit
        // unbindService does not trigger it.
        public void onServiceDisconnected(ComponentName arg0)
        { // 서비스와 연결이 끊겼을 때 호출되는 메서드
            mBind = null; // 서비스 객체를 null
        }
    };

    /**
     * Second connection callback that only stores the proxy and sends no broadcast, so binding
     * through it gives callers no ready signal.
     */
    ServiceConnection srvConn2 = new ServiceConnection()
    {
        public void onServiceConnected(ComponentName arg0, IBinder arg1)
        {
            // 서비스와 연결되었을 때 호출되는 메서드
            // 서비스 객체를 전역변수로 저장
            mBind = Bind.Stub.asInterface(arg1);
        }

        public void onServiceDisconnected(ComponentName arg0)
        { // 서비스와 연결이 끊겼을 때 호출되는 메서드
            mBind = null; // 서비스 객체를 null
        }
    };


    /**
     * Starts the service with one parallel list per setting. Every list is indexed the same way as
     * macaddress, so the entries at index i all describe the tracker at macaddress.get(i).
     */
    public SmartTracker(Context context, ArrayList<String> macaddress, ArrayList<String> macname, ArrayList<String> trackername, ArrayList<Integer> kind, ArrayList<Boolean> used,
                        ArrayList<Boolean> location_check, ArrayList<Boolean> alarm_from_phone, ArrayList<Boolean> alarm_from_tracker, ArrayList<Boolean> range_entry_alarm, ArrayList<Boolean> phone_finding_alarm,
                        ArrayList<Boolean> vibration_mode, ArrayList<Integer> alarm_from_phone_volume, ArrayList<Integer> range_entry_volume, ArrayList<Integer> phone_finding_volume,
                        ArrayList<Boolean> sos_phone_sound, ArrayList<Boolean> sos_device_sound, ArrayList<Integer> sos_phone_sound_volume, ArrayList<Boolean> sos_location_tracking,
                        ArrayList<Boolean> sos_recording, ArrayList<Boolean> sos_recording_video, String unique_id, String social_login, ArrayList<Boolean> safe_zone, ArrayList<String> safe_zone_name,
                        ArrayList<String> safe_zone_latitude, ArrayList<String> safe_zone_longitude, ArrayList<String> safe_zone_macaddress)
    {

       this._context = context;

       // When the service already runs, none of the lists are delivered and only a binding is
       // made.
       if(isServiceRunningCheck(context)) {

           if(mBind == null)
               context.bindService(new Intent(context,BLEservice.class), srvConn, Context.BIND_AUTO_CREATE);
       }
        else
       {

        Intent serviceIntent = new Intent(context, BLEservice.class);

        // Boolean settings are rewritten as lists of the strings "true" and "false", one list per
        // setting, so the service receives them as string lists; the Integer and String lists are
        // forwarded unchanged.
        ArrayList<String> _use = new ArrayList<>();
        ArrayList<String>_location_check= new ArrayList<>();
        ArrayList<String> _phone_finding_alarm= new ArrayList<>();
        ArrayList<String> _range_entry_alarm= new ArrayList<>();
        ArrayList<String> _alarm_from_phone= new ArrayList<>();
        ArrayList<String> _alarm_from_tracker= new ArrayList<>();
        ArrayList<String> _vibration_mode= new ArrayList<>();
        ArrayList<String>_sos_phone_sound= new ArrayList<>();
        ArrayList<String>_sos_device_sound= new ArrayList<>();
        ArrayList<String>_sos_location_tracking= new ArrayList<>();
        ArrayList<String>_sos_recording= new ArrayList<>();
        ArrayList<String>_sos_recording_video= new ArrayList<>();
        ArrayList<String>_safe_zone= new ArrayList<>();

        // Runs to macaddress.size(), so each Boolean list needs at least that many elements and no
        // null entries; otherwise IndexOutOfBoundsException or an unboxing NullPointerException
        // leaves the constructor. Extra elements are ignored. Example: two addresses and used =
        // [true, false, true] give _use = ["true", "false"].
        for(int i=0; i<macaddress.size(); i++)
        {

            if (used.get(i)) _use.add("true");
            else _use.add("false");

            if (location_check.get(i)) _location_check.add("true");
            else _location_check.add("false");

            if (phone_finding_alarm.get(i)) _phone_finding_alarm.add("true");
            else _phone_finding_alarm.add("false");

            if (range_entry_alarm.get(i)) _range_entry_alarm.add("true");
            else _range_entry_alarm.add("false");

            if (alarm_from_phone.get(i)) _alarm_from_phone.add("true");
            else _alarm_from_phone.add("false");

            if (alarm_from_tracker.get(i)) _alarm_from_tracker.add("true");
            else _alarm_from_tracker.add("false");

            if (vibration_mode.get(i)) _vibration_mode.add("true");
            else _vibration_mode.add("false");

            if (sos_phone_sound.get(i)) _sos_phone_sound.add("true");
            else _sos_phone_sound.add("false");

            if (sos_device_sound.get(i)) _sos_device_sound.add("true");
            else _sos_device_sound.add("false");

            if (sos_location_tracking.get(i)) _sos_location_tracking.add("true");
            else _sos_location_tracking.add("false");

            if (sos_recording.get(i)) _sos_recording.add("true");
            else _sos_recording.add("false");

            if (sos_recording_video.get(i)) _sos_recording_video.add("true");
            else _sos_recording_video.add("false");

            if (safe_zone.get(i)) _safe_zone.add("true");
            else _safe_zone.add("false");

        }

        // Intent has no putExtra overload for ArrayList and ArrayList is not Parcelable, so each
        // list is stored as a Serializable extra.
        serviceIntent.putExtra("macaddress", macaddress);
        serviceIntent.putExtra("macname", macname);
        serviceIntent.putExtra("trackername", trackername);
        serviceIntent.putExtra("kind", kind);
        serviceIntent.putExtra("used", _use);
        serviceIntent.putExtra("location_check",_location_check);
        serviceIntent.putExtra("phone_finding_alarm", _phone_finding_alarm);
        serviceIntent.putExtra("range_entry_alarm", _range_entry_alarm);
        serviceIntent.putExtra("alarm_from_phone", _alarm_from_phone);
        serviceIntent.putExtra("alarm_from_tracker", _alarm_from_tracker);
        serviceIntent.putExtra("vibration_mode", _vibration_mode);
        serviceIntent.putExtra("alarm_from_phone_volume", alarm_from_phone_volume);
        serviceIntent.putExtra("range_entry_volume", range_entry_volume);
        serviceIntent.putExtra("phone_finding_volume", phone_finding_volume);
        // Several extra keys differ from the parameter names: sos_phone_sound goes out as
        // sos_phone_alarm, sos_device_sound as sos_device_alarm, sos_location_tracking as
        // sos_location_check, sos_recording as sos_record_check, sos_recording_video as
        // sos_video_check and sos_phone_sound_volume as sos_alarm_volume.
        serviceIntent.putExtra("sos_phone_alarm", _sos_phone_sound);
        serviceIntent.putExtra("sos_device_alarm", _sos_device_sound);
        serviceIntent.putExtra("sos_location_check", _sos_location_tracking);
        serviceIntent.putExtra("sos_record_check", _sos_recording);
        serviceIntent.putExtra("sos_video_check", _sos_recording_video);
        serviceIntent.putExtra("sos_alarm_volume", sos_phone_sound_volume);
        serviceIntent.putExtra("unique_id", unique_id);
        serviceIntent.putExtra("social_login", social_login);
        serviceIntent.putExtra("safe_zone", _safe_zone);
        serviceIntent.putExtra("safe_zone_name", safe_zone_name);
        serviceIntent.putExtra("safe_zone_latitude", safe_zone_latitude);
        serviceIntent.putExtra("safe_zone_longitude", safe_zone_longitude);
        serviceIntent.putExtra("safe_zone_macaddress", safe_zone_macaddress);
        serviceIntent.putExtra("packagename", context.getPackageName());

        if (Build.VERSION.SDK_INT >= 26) {
            context.startForegroundService(serviceIntent);
        } else {
            context.startService(serviceIntent);
        }
        // Binds with the same intent, extras included; extras play no part in choosing which
        // service is bound, only the component does.
        context.bindService(serviceIntent, srvConn, Context.BIND_AUTO_CREATE);
    }



    }

    /**
     * Forwards the popup configuration in the same argument order. Any failure, including a null
     * mBind before the ready broadcast, is only logged under the SmartTracker tag.
     */
    public void PopupSetting(int non_motion_mode, int motion_mode, String motion_time, String msg, String word, String language, int speed, int _volume, int precision, int delay, int displayed)
    {
        try {
            mBind.PopupSetting(non_motion_mode, motion_mode, motion_time, msg, word, language, speed, _volume, precision, delay, displayed);
        } catch (Exception e) {
            Log.d("SmartTracker"," popupsetting:"+e);
        }
    }

    /**
     * Same pattern as PopupSetting, with two command strings in place of the speed, volume,
     * precision, delay and display values.
     */
    public void notificationSetting(int non_motion_mode, int motion_mode, String motion_time, String msg, String word, String language, String command, String command2) {
        try {
            mBind.notificationSetting(non_motion_mode, motion_mode, motion_time, msg, word, language, command, command2);
        } catch (Exception e) {
            Log.d("SmartTracker"," notisetting:"+e);
        }
    }

            /**
             * Walks every running service that ActivityManager reports (Integer.MAX_VALUE sets no
             * limit) and returns true on the first exact class-name match, false if none matches.
             * From Android 8.0 the platform lists only the caller's own services here.
             */
            public boolean isServiceRunningCheck(Context context) {

            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            // The literal has to stay equal to BLEservice's fully qualified name; a package or
            // class rename would make this check always return false, and the constructors would
            // then start the service again.
            if ("ehi.ehiapp_library.BLEservice".equals(service.service.getClassName())) { return true; }
        }
        return false;
    }

    /**
     * Returns the address at position in the service's tracker list, or the string "fail" if the
     * call throws, for example while mBind is still null; check for "fail" before treating the
     * result as an address.
     */
    public String getTrackers_macaddress(int position) {
        try {
            return mBind.getTracker_macaddress(position);
        } catch (Exception e) {
            return "fail";
        }
    }

    /**
     * Same "fail" fallback, but looked up by address instead of by position.
     */
    public String getTrackers_name(String macaddress) {
        try {
            return mBind.getTrackers_name(macaddress);
        } catch (Exception e) {
            return "fail";
        }
    }

    /**
     * Returns 0 when the call throws or the service is not bound yet, so a result of 0 alone does
     * not show that the call succeeded.
     */
    public int getTrackers_kind(String macaddress) {
        try {
            return mBind.getTrackers_kind(macaddress);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Each Boolean getter from here on returns false on failure, which reads the same as a setting
     * that is switched off.
     */
    public boolean getTrackers_used(String macaddress) {
        try {
            return mBind.getTrackers_used(macaddress);
        } catch (Exception e) {
            return false;
        }
    }

    public boolean getTrackers_find_phone(String macaddress) {
        try {
            return mBind.getTrackers_find_phone(macaddress);
        } catch (Exception e) {
            return false;
        }
    }

    public boolean getTrackers_connect_phone(String macaddress) {
        try {
            return mBind.getTrackers_connect_phone(macaddress);
        } catch (Exception e) {
            return false;
        }
    }

    public boolean getTrackers_disconnect_phone(String macaddress) {
        try {
            return mBind.getTrackers_disconnect_phone(macaddress);
        } catch (Exception e) {
            return false;
        }
    }

    public boolean getTrackers_disconnect_tracker(String macaddress) {
        try {
            return mBind.getTrackers_disconnect_tracker(macaddress);
        } catch (Exception e) {
            return false;
        }
    }

    public boolean getTrackers_vibrationmode(String macaddress) {
        try {
            return mBind.getTrackers_vibrationmode(macaddress);
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Falls back to 0 like getTrackers_kind, but also logs the exception under the
     * getTrackers_state tag.
     */
    public int getTrackers_state(String macaddress) {
        try {
            return mBind.getTrackers_state(macaddress);
        } catch (Exception e) {
            Log.d("getTrackers_state"," error:"+e);
            return 0;
        }
    }

    /**
     * Each setter from here on forwards to the service and discards any failure, so a call made
     * before the ready broadcast or after a disconnect has no effect and gives no signal.
     */
    public void setTrackers_name(String macaddress, String name) {
        try {
            mBind.setTrackers_name(macaddress, name);
        } catch (Exception e) {
            return ;
        }
    }

    public void setTrackers_used(String macaddress, boolean flag) {
        try {
            mBind.setTrackers_used(macaddress, flag);
        } catch (Exception e) {
            return ;
        }
    }

    public void setTrackers_location_check(String macaddress, boolean flag) {
        try {
            mBind.setTrackers_location_check(macaddress, flag);
        } catch (Exception e) {
            return ;
        }
    }

    public void setTrackers_find_phone(String macaddress, boolean flag) {
        try {
            mBind.setTrackers_find_phone(macaddress, flag);
        } catch (Exception e) {

            return ;
        }
    }

    public void setTrackers_connect_phone(String macaddress, boolean flag) {
        try {
            mBind.setTrackers_connect_phone(macaddress, flag);
        } catch (Exception e) {
            return ;
        }
    }

    public void setTrackers_disconnect_phone(String macaddress, boolean flag) {
        try {
            mBind.setTrackers_disconnect_phone(macaddress, flag);
        } catch (Exception e) {

            return ;
        }
    }

    public void setTrackers_disconnect_tracker(String macaddress, boolean flag) {
        try {
            mBind.setTrackers_disconnect_tracker(macaddress, flag);
        } catch (Exception e) {
            return ;
        }
    }



    public void setTrackers_vibrationmode(String macaddress, boolean flag) {
        try {
            mBind.setTrackers_vibrationmode(macaddress, flag);
        } catch (Exception e) {

            return ;
        }
    }
    public void setTrackers_deleteflag(String macaddress, boolean flag) {
        try {
            mBind.setTrackers_deleteflag(macaddress, flag);
        } catch (Exception e) {

            return ;
        }
    }
    public void Trackers_delete(String macaddress) {
        try {
            mBind.deletemac(macaddress);
        } catch (Exception e) {

            return ;
        }
    }
    public void setSos_device_sound(String macaddress, boolean flag) {
        try {
            mBind.setSos_device_sound(macaddress,  flag);
        } catch (Exception e) {

            return ;
        }
    }
    public void setSos_phone_sound(String macaddress, boolean flag) {
        try {
            mBind.setSos_phone_sound(macaddress,  flag);
        } catch (Exception e) {

            return ;
        }
    }
    public void setSos_location_tracking(String macaddress, boolean flag) {
        try {
            mBind.setSos_location_tracking(macaddress, flag);
        } catch (Exception e) {

            return ;
        }
    }
    public void setSos_recording(String macaddress, boolean flag) {
        try {
            mBind.setSos_recording(macaddress, flag);
        } catch (Exception e) {

            return ;
        }
    }
    public void setSos_video_recording(String macaddress, boolean flag) {
        try {
            mBind.setSos_video_recording(macaddress, flag);
        } catch (Exception e) {

            return ;
        }
    }
    /**
     * The volume is passed through without a range check here, for this and the following volume
     * setters.
     */
    public void setSos_phone_sound_volume(String macaddress, int volume) {
        try {
            mBind.setSos_phone_sound_volume(macaddress,volume);
        } catch (Exception e) {

            return ;
        }
    }
    public void setTrackers_disconnect_phone_volume(String macaddress, int volume) {
        try {
            mBind.setTrackers_disconnect_phone_volume(macaddress,volume);
        } catch (Exception e) {

            return ;
        }
    }
     public void setTrackers_connect_phone_volume(String macaddress, int volume) {
        try {
            mBind.setTrackers_connect_phone_volume(macaddress,volume);
        } catch (Exception e) {

            return ;
        }
    }
    public void setTrackers_find_phone_volume(String macaddress, int volume) {
        try {
            mBind.setTrackers_find_phone_volume(macaddress,volume);
        } catch (Exception e) {

            return ;
        }
    }
    public void setTrackers_safe_zone(String macaddress,boolean flag) {
        try {
            mBind.setTrackers_safe_zone(macaddress, flag);
        } catch (Exception e) {

            return ;
        }
    }
    /**
     * Passes the existing entry's name, coordinates and address, and only a new name; no new
     * coordinates are sent.
     */
    public void updateTrackers_safe_zone_location(String macaddress, String old_safe_zone_name, String old_safe_zone_latitude, String old_safe_zone_longitude, String old_safe_zone_macaddress, String new_safe_zone_name) {
        try {
            mBind.updateTrackers_safe_zone_location(macaddress, old_safe_zone_name, old_safe_zone_latitude, old_safe_zone_longitude, old_safe_zone_macaddress, new_safe_zone_name);
        } catch (Exception e) {

            return ;
        }
    }
    /**
     * Coordinates travel as strings, in the same form as the safe_zone_latitude and
     * safe_zone_longitude lists sent when the service starts.
     */
    public void addTrackers_safe_zone_location(String macaddress, String safe_zone_name, String safe_zone_latitude, String safe_zone_longitude) {
        try {
            mBind.addTrackers_safe_zone_location(macaddress, safe_zone_name, safe_zone_latitude, safe_zone_longitude);
        } catch (Exception e) {

            return ;
        }
    }
    public void deleteTrackers_safe_zone_location(String macaddress, String safe_zone_name, String safe_zone_latitude, String safe_zone_longitude) {
        try {
            mBind.deleteTrackers_safe_zone_location(macaddress, safe_zone_name, safe_zone_latitude, safe_zone_longitude);
        } catch (Exception e) {
            return ;
        }
    }
    /**
     * Delivers the identity strings to a service that is already running; the constructors send
     * them only when they start the service themselves.
     */
    public void update_deviceinfo(String unique_id, String social_login) {
        try {
            mBind.update_deviceinfo(unique_id, social_login);
        } catch (Exception e) {

            return ;
        }
    }
    /**
     * Nothing here tracks whether a scan is active, so repeated or unmatched scan_start and
     * scan_stop calls reach the service exactly as made.
     */
    public void scan_start() {
        try {
            mBind.scan_start();
        } catch (Exception e) {

            return ;
        }
    }
    public void scan_stop() {
        try {
            mBind.scan_stop();
        } catch (Exception e) {

            return ;
        }
    }

    /**
     * Forwards the address and kind to the service's addmac call.
     */
    public void add_tracker(String macaddress_,int kind) {
        try {
            mBind.addmac(macaddress_, kind);
        } catch (Exception e) {

            return ;
        }
    }
    public void add_cancel() {
        try {
            mBind.add_cancel();
        } catch (Exception e) {

            return ;
        }
    }

    /**
     * Tells the service to log out before unbinding, while mBind is still usable. A failure of the
     * logout call, including mBind being null, or of unbinding does not skip the remaining steps.
     */
    public void logout() {
        try {

            try {
                mBind.logout();
            } catch (Exception e) {
                Log.d("SmartTracker"," logout:"+e);
            }
            // Unbinding before stopService matters: the platform does not destroy a service that
            // still has a BIND_AUTO_CREATE binding, even after stopService.
            try {
                _context.unbindService(srvConn);
            } catch (Exception e) {
                Log.d("SmartTracker"," unbind:"+e);
            }

            // stopService runs only when the service is found running; the outer catch swallows
            // any failure of the check or of the stop.
            if(isServiceRunningCheck(_context)) {

                final Intent serviceIntent = new Intent(_context, BLEservice.class);
                _context.stopService(serviceIntent);
            }
        } catch (Exception e) {

            return ;
        }
    }

    /**
     * Unbinds srvConn from the given context and ignores failures, such as the connection not
     * being bound; mBind is left as it was, since an explicit unbind does not call
     * onServiceDisconnected.
     */
    public void unbind(Context context) {
        try {
            context.unbindService(srvConn);
        } catch (Exception e) {

        }
        // While mBind is still set, the same unbind is attempted a second time, with any exception
        // again ignored.
        if (mBind != null) {

            try {
                context.unbindService(srvConn);
            } catch (Exception e) {

            }

        }
    }

    /**
     * Returns -1 on failure, which is distinct from a real count of 0, so a loop from 0 up to the
     * result simply runs no times when the service is not bound.
     */
    public int getTrackers_count()
    {
        try {
            return mBind.getMacaddress_count();
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Forwards token to the service's sound call; failures here and in the methods below are
     * dropped without logging.
     */
    public void send_dd(String token) {
        try {
            mBind.sound(token);
        } catch (Exception e) {
        }
    }

    /**
     * Forwards refresh_token to the service's soundexit call.
     */
    public void send_ee(String refresh_token) {
        try {
            mBind.soundexit(refresh_token);
        } catch (Exception e) {
        }
    }

    public void send_fcm() {
        try {
            mBind.send_fcm();
        } catch (Exception e) {
        }
    }

    public void tracker_registration() {
        try {
            mBind.addmac_connect();
        } catch (Exception e) {
        }
    }

    public void buzzer_change(String macaddress_, int kind) {
        try {
            mBind.tracker_sound_change(macaddress_,  kind);
        } catch (Exception e) {
        }
    }

    /**
     * Arguments reach the service's setSos_array in the same order; _type and _order pass through
     * unchecked.
     */
    public void setSos_array(String _social_login, String _unique_id, String _safety_name, String _safety_latitude, String _safety_longitude, String _address, int _type, int _order) {
        try {
            mBind.setSos_array( _social_login, _unique_id, _safety_name, _safety_latitude, _safety_longitude, _address, _type, _order);
        } catch (Exception e) {
        }
    }


    /**
     * Argument order differs from setSos_array: _address and _phone_number come before
     * _safety_name and _safety_latitude, and _id is added at the end, so positions must match the
     * service's editSos_array.
     */
    public void editSos_array(String _social_login, String _unique_id, String _address, String _phone_number, String _safety_name, String _safety_latitude, int _type, int _order, String _id) {
        try {
            mBind.editSos_array( _social_login, _unique_id, _address, _phone_number, _safety_name, _safety_latitude, _type, _order, _id);
        } catch (Exception e) {
        }
    }

    public void sos_message_setting(String _set_value) {
        try {
            mBind.sos_message_setting(_set_value);
        } catch (Exception e) {
        }
    }

    public void sos_array_delete( String _social_login, String _unique_id, String _id) {
        try {
            mBind.sos_array_delete( _social_login, _unique_id, _id);
        } catch (Exception e) {
        }
    }

    /**
     * Adds _message between _phone_number and _safety_name, in contrast to editSos_array; the
     * String arguments are easy to swap without any compile error.
     */
    public void sos_array_setting_change( String _social_login, String _unique_id, String _address, String _phone_number, String _message, String _safety_name, int _type, int _order, String _id) {
        try {
            mBind.sos_array_setting_change( _social_login, _unique_id, _address, _phone_number, _message, _safety_name, _type, _order, _id);
        } catch (Exception e) {
        }
    }

    public void setEmergencyInfo_flag(boolean _set_value) {
        try {
            mBind.setEmergencyInfo_flag( _set_value);
        } catch (Exception e) {
        }
    }

    /**
     * Nine flags go to the service's popup_flag in exactly this order; because all are boolean,
     * swapping two of them still compiles.
     */
    public void Popup_used(boolean min, boolean highpriority,boolean call_stop,boolean call_short_time,boolean call_long_time,boolean disconnect,boolean reconnect,boolean sleep_mode,boolean find_phone) {
        try {
            mBind.popup_flag( min,  highpriority, call_stop, call_short_time, call_long_time, disconnect, reconnect, sleep_mode, find_phone);
        } catch (Exception e) {
        }
    }
}
