/*
 * Shows and edits the SOS settings of one tracker device, which is picked by the "position" intent
 * extra from the device list loaded out of the local database. Each switch change goes three ways
 * at once: it updates the in-memory Device entry, passes the new value to the smartTracker object,
 * and writes the whole device row back through db_setting. When the screen stops, the row is saved
 * again and HttpTask_setting posts the SOS fields to the server, unless the device was deleted.
 * Deletion starts from a confirmation popup. A local broadcast carrying a boolean "flag" then
 * tells this screen to drop the row, notify MainActivity and close.
 */
package com.zallavio;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import ehi.ehiapp_library.SmartTracker;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.apache.http.message.BasicNameValuePair;

/**
 * onCreate must finish before any handler runs, because every handler indexes device_array with
 * position.
 */
public class Detail_Krunk_Setting extends AppCompatActivity {

    private int tab_page_flag = 0;

    /**
     * Holds "" until the delete broadcast succeeds and then "delete". It is passed to
     * MainActivity.setting_reload on every exit path, and it makes onStop skip its save and
     * upload, since the row is already gone.
     */
    private String callback_kind = "";

    private DBHelper dbHelper;

    /**
     * Index into the reversed device_array, read from the launching intent. It defaults to -1 when
     * the extra is missing, and then each device_array.get(position) throws
     * IndexOutOfBoundsException, so callers must supply a valid index.
     */
    private int position;
    /**
     * Only element 0 is used; it picks the identity passed to SmartTracker, so the user table must
     * hold at least one row.
     */
    private ArrayList<User> user_array;
    /**
     * Loaded from the database and then reversed, so its order is the reverse of
     * getAllDeviceData's order.
     */
    private ArrayList<Device> device_array;

    /**
     * Set to this activity in onCreate, so static code elsewhere can reach the live screen.
     */
    static Context detail_krunk_setting_context;
    private TextView device_name;

    private Switch sos_device_sound_switch;
    private Switch sos_phone_sound_switch;
    private Switch sos_recording_switch;
    private Switch sos_video_recording_switch;

    /**
     * Action name of the local broadcast that reports the result of the delete confirmation.
     */
    public static final String mBroadcastDelete = "mBroadcastDelete";
    private IntentFilter mIntentFilter;
    private GlobalApplication applicationClass;

    private int current_sos_phone_volume;

    SmartTracker smartTracker;

    String languageToLoad = "";
    /**
     * Private app file whose first line, if present, holds a language code chosen earlier.
     */
    static final String FILE_LANGUAGE = "trackerlanguage.dat";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Any failure here, such as the file not existing yet, is swallowed and leaves
        // languageToLoad empty, so the device locale is used next.
        try {
            FileInputStream fin = openFileInput(FILE_LANGUAGE);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fin));
            String file_check = bufferedReader.readLine();
            if(file_check != null){ languageToLoad = file_check; }
            fin.close();
        } catch (Exception e) { }

        // The saved choice wins; the system locale is only a fallback when the file gave nothing.
        if(languageToLoad.equals("")){ languageToLoad = getResources().getConfiguration().locale.getLanguage(); }

        // Only five language codes are supported. Anything else, for example a device set to "fr",
        // falls back to "en".
        if(!languageToLoad.equals("en") && !languageToLoad.equals("hi") && !languageToLoad.equals("bn") && !languageToLoad.equals("ta") && !languageToLoad.equals("th")){
            languageToLoad = "en";
        }

        // The locale is applied before setContentView so the layout inflates with strings for the
        // chosen language.
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.activity_detail_krunk_setting);

        detail_krunk_setting_context = Detail_Krunk_Setting.this;

        final Typeface font = Typeface.createFromAsset(getAssets(), "NotoSans-Regular.ttf");
        final Typeface fontBold = Typeface.createFromAsset(getAssets(), "NotoSans-Medium.ttf");

        TextView detail_krunk_setting_title_text = (TextView) findViewById(R.id.detail_krunk_setting_title_text);
        device_name = (TextView)findViewById(R.id.detail_krunk_setting_name_text);
        TextView sos_device_sound_text1 = (TextView)findViewById(R.id.sos_device_sound_text1);
        TextView sos_device_sound_text2 = (TextView)findViewById(R.id.sos_device_sound_text2);
        TextView sos_phone_sound_text1 = (TextView)findViewById(R.id.sos_phone_sound_text1);
        TextView sos_phone_sound_text2 = (TextView)findViewById(R.id.sos_phone_sound_text2);
        TextView sos_recording_text1 = (TextView)findViewById(R.id.sos_recording_text1);
        TextView sos_recording_text2 = (TextView)findViewById(R.id.sos_recording_text2);
        TextView sos_call_text1 = (TextView)findViewById(R.id.sos_call_text1);
        TextView sos_call_text2 = (TextView)findViewById(R.id.sos_call_text2);
        Button delete_btn = (Button)findViewById(R.id.detail_krunk_setting_delete_btn1);

        sos_device_sound_switch = (Switch)findViewById(R.id.sos_device_sound_switch);
        sos_phone_sound_switch = (Switch)findViewById(R.id.sos_phone_sound_switch);
        sos_recording_switch = (Switch)findViewById(R.id.sos_recording_switch);
        sos_video_recording_switch = (Switch)findViewById(R.id.sos_video_recording_switch);

        // Tamil text keeps the default typeface; the Noto fonts loaded above are applied only for
        // the other four languages.
        if(!languageToLoad.equals("ta")) {
            detail_krunk_setting_title_text.setTypeface(fontBold);
            device_name.setTypeface(fontBold);
            sos_device_sound_text1.setTypeface(fontBold);
            sos_device_sound_text2.setTypeface(font);
            sos_phone_sound_text1.setTypeface(fontBold);
            sos_phone_sound_text2.setTypeface(font);
            sos_recording_text1.setTypeface(fontBold);
            sos_recording_text2.setTypeface(font);
            sos_call_text1.setTypeface(fontBold);
            sos_call_text2.setTypeface(font);
            delete_btn.setTypeface(fontBold);
        }

        // The list is loaded once here, and all later edits go to these in-memory objects until
        // db_setting writes them back.
        dbHelper = new DBHelper(getApplicationContext(), "db", null, 2);
        dbHelper.getDB();
        device_array = dbHelper.getAllDeviceData();
        Collections.reverse(device_array);
        user_array = dbHelper.getAllUserData();

        applicationClass = (GlobalApplication)getApplicationContext();

        // Local accounts identify the tracker session by e-mail. Social logins use the unique id
        // together with the provider name stored in getSocial_login.
        if(user_array.get(0).getSocial_login().equals("local")) {
            smartTracker = new SmartTracker(getApplicationContext(), user_array.get(0).getEmail(), "local");
        }else{
            smartTracker = new SmartTracker(getApplicationContext(), user_array.get(0).getUnique_id(), user_array.get(0).getSocial_login());
        }

        position = this.getIntent().getIntExtra("position", -1);

        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(mBroadcastDelete);

        // Registered on the application context and removed in onDestroy; it stays active while
        // the activity is only paused or stopped.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mReceiver, mIntentFilter);

        // Each switch is set from the stored 1/0 value before any listener is attached, so this
        // initial setChecked does not trigger a database write or a smartTracker call.
        if(device_array.get(position).getSos_device_sound() == 1){
            sos_device_sound_switch.setChecked(true);
        }else{
            sos_device_sound_switch.setChecked(false);
        }

        if(device_array.get(position).getSos_phone_sound() == 1){
            sos_phone_sound_switch.setChecked(true);
        }else{
            sos_phone_sound_switch.setChecked(false);
        }

        if(device_array.get(position).getSos_recording() == 1){
            sos_recording_switch.setChecked(true);
        }else{
            sos_recording_switch.setChecked(false);
        }

        if(device_array.get(position).getSos_video_recording() == 1){
            sos_video_recording_switch.setChecked(true);
        }else{
            sos_video_recording_switch.setChecked(false);
        }


        // Each of the four switch listeners follows the same pattern: store 1 or 0 in the Device,
        // send the boolean to smartTracker keyed by the device MAC, then persist the full row
        // through db_setting.
        sos_device_sound_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    device_array.get(position).setSos_device_sound(1);
                    smartTracker.setSos_device_sound(device_array.get(position).getMac(), true);
                }else{
                    device_array.get(position).setSos_device_sound(0);
                    smartTracker.setSos_device_sound(device_array.get(position).getMac(), false);
                }
                db_setting();
            }
        });



        sos_phone_sound_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    device_array.get(position).setSos_phone_sound(1);
                    smartTracker.setSos_phone_sound(device_array.get(position).getMac(), true);
                }else{
                    device_array.get(position).setSos_phone_sound(0);
                    smartTracker.setSos_phone_sound(device_array.get(position).getMac(), false);
                }
                db_setting();
            }
        });

        sos_recording_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    device_array.get(position).setSos_recording(1);
                    smartTracker.setSos_recording(device_array.get(position).getMac(), true);
                }else{
                    device_array.get(position).setSos_recording(0);
                    smartTracker.setSos_recording(device_array.get(position).getMac(), false);
                }
                db_setting();
            }
        });

        sos_video_recording_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same effect as the if/else in the other listeners: a checked switch stores 1,
                // and an unchecked one stores 0.
                device_array.get(position).setSos_video_recording(isChecked ? 1 : 0);
                smartTracker.setSos_video_recording(device_array.get(position).getMac(), isChecked);
                db_setting();
            }
        });


        device_name.setText(device_array.get(position).getDevicename());

        findViewById(R.id.sos_record_list_btn).setOnClickListener(record_list_btn_click);
        findViewById(R.id.sos_call_btn).setOnClickListener(sos_friend_btn);
        findViewById(R.id.detail_krunk_setting_delete_btn1).setOnClickListener(delete_btn_click);
        findViewById(R.id.detail_krunk_setting_back_btn).setOnClickListener(back_btn_click);
    }


    /**
     * Reacts only to mBroadcastDelete. A true "flag" means deletion was confirmed; a false or
     * missing flag only logs a message and keeps the screen open.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(mBroadcastDelete)) {
                Boolean flag = intent.getBooleanExtra("flag", false);
                if(flag == true){
                    // The local row is removed by MAC. A failure here is ignored, and the screen
                    // still reports "delete" and closes.
                    try{ dbHelper.device_delete(device_array.get(position).getMac()); }catch(Exception e){ }
                    // Setting this before finish makes the following onStop skip the save and the
                    // server upload for the removed device.
                    callback_kind = "delete";
                    ((MainActivity) MainActivity.mainContext).setting_reload(callback_kind);
                    Detail_Krunk_Setting.this.finish();
                }else{
                    Log.d("기기삭제", " 실패");
                }
            }
        }
    };

    /**
     * Tells MainActivity what changed, either "" or "delete", before closing. onBackPressed does
     * the same for the system back key.
     */
    View.OnClickListener back_btn_click = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            ((MainActivity) MainActivity.mainContext).setting_reload(callback_kind);
            Detail_Krunk_Setting.this.finish();
        }
    };

    View.OnClickListener record_list_btn_click = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            Intent i = new Intent(getApplicationContext(), RecordList.class);
            startActivity(i);
        }
    };

    /**
     * The "activity" value of the "flag" extra tells SOS_Friend that it was opened from this
     * screen.
     */
    View.OnClickListener sos_friend_btn = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            Intent i = new Intent(getApplicationContext(), SOS_Friend.class);
            i.putExtra("flag", "activity");
            startActivity(i);
        }
    };

    /**
     * Only opens a two-button confirmation popup identified by the message key. The deletion
     * itself happens in mReceiver once the delete broadcast arrives with flag true.
     */
    View.OnClickListener delete_btn_click = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            Bundle data = new Bundle();
            data.putString("Message", "device_delete_popup_krunk");
            Intent i = new Intent(getApplicationContext(), PopupActivity_twobtn.class);
            i.putExtras(data);
            // The popup is started by sending a one-shot PendingIntent instead of calling
            // startActivity directly; a cancelled intent is ignored.
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, i, PendingIntent.FLAG_ONE_SHOT);
            try { pendingIntent.send(); } catch (PendingIntent.CanceledException e) { }
        }
    };

    /**
     * Builds an application/x-www-form-urlencoded body: pairs are joined with "&", and each name
     * and value is URL-encoded as UTF-8. For example, mac="A B" and devicename="x&y" give
     * "mac=A+B&devicename=x%26y". A null name or value makes URLEncoder throw
     * NullPointerException, which is not caught here.
     */
    private String getURLQuery(List<BasicNameValuePair> params){
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for(BasicNameValuePair pair: params){
            if(first){ first = false; }
            else{ result.append("&"); }
            try {
                result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
                result.append("=");
                result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) { e.printStackTrace(); }
        }
        return result.toString();
    }

    /**
     * Opens the system location settings only when the GPS provider is off; otherwise it does
     * nothing.
     */
    public void gps_on(){
        final LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if(!lm.isProviderEnabled(LocationManager.GPS_PROVIDER) ) {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);
        }
    }

    /**
     * Starts the server-side delete on a background thread; the local row is removed separately,
     * in mReceiver.
     */
    public void device_delete(){
        try{ new HttpTask_delete().execute(); }catch (Exception e){}
    }

    /**
     * Rewrites every stored field of the current device, 16 numeric settings converted to strings
     * plus MAC and name, so a change to one switch saves the whole row.
     */
    public void db_setting(){
        String glob_name = device_array.get(position).getDevicename();

        dbHelper.device_sos_setting(device_array.get(position).getMac(), glob_name,
                Integer.toString(device_array.get(position).getLocation_check()), Integer.toString(device_array.get(position).getAlarm_from_phone()),
                Integer.toString(device_array.get(position).getAlarm_from_tracker()), Integer.toString(device_array.get(position).getRange_entry_alarm()),
                Integer.toString(device_array.get(position).getPhone_finding_alarm()), Integer.toString(device_array.get(position).getVibration_mode()),
                Integer.toString(device_array.get(position).getAlarm_from_phone_volume()), Integer.toString(device_array.get(position).getRange_entry_alarm_volume()),
                Integer.toString(device_array.get(position).getPhone_finding_alarm_volume()), Integer.toString(device_array.get(position).getSos_device_sound()),
                Integer.toString(device_array.get(position).getSos_phone_sound()), Integer.toString(device_array.get(position).getSos_location_tracking()),
                Integer.toString(device_array.get(position).getSos_recording()), Integer.toString(device_array.get(position).getSos_video_recording()),
                Integer.toString(device_array.get(position).getSos_phone_sound_volume()), Integer.toString(device_array.get(position).getSafe_zone()));
        // Refreshes the shared application-wide list from the database so other screens see the
        // change. Unlike the local copy, this list is not reversed.
        applicationClass.device_array = dbHelper.getAllDeviceData();
    }


    /**
     * Saves the row again and then uploads the SOS settings, since onStop also runs when the user
     * leaves without pressing back. A deleted device is skipped because its entry no longer has a
     * database row.
     */
    @Override
    protected void onStop() {
        if(!callback_kind.equals("delete")){
            String glob_name = device_array.get(position).getDevicename();

            dbHelper.device_sos_setting(device_array.get(position).getMac(), glob_name,
                    Integer.toString(device_array.get(position).getLocation_check()), Integer.toString(device_array.get(position).getAlarm_from_phone()),
                    Integer.toString(device_array.get(position).getAlarm_from_tracker()), Integer.toString(device_array.get(position).getRange_entry_alarm()),
                    Integer.toString(device_array.get(position).getPhone_finding_alarm()), Integer.toString(device_array.get(position).getVibration_mode()),
                    Integer.toString(device_array.get(position).getAlarm_from_phone_volume()), Integer.toString(device_array.get(position).getRange_entry_alarm_volume()),
                    Integer.toString(device_array.get(position).getPhone_finding_alarm_volume()), Integer.toString(device_array.get(position).getSos_device_sound()),
                    Integer.toString(device_array.get(position).getSos_phone_sound()), Integer.toString(device_array.get(position).getSos_location_tracking()),
                    Integer.toString(device_array.get(position).getSos_recording()), Integer.toString(device_array.get(position).getSos_video_recording()),
                    Integer.toString(device_array.get(position).getSos_phone_sound_volume()), Integer.toString(device_array.get(position).getSafe_zone()));
            applicationClass.device_array = dbHelper.getAllDeviceData();

            // The upload runs asynchronously and may still be running after the activity has
            // stopped.
            try{ new HttpTask_setting().execute(); }catch (Exception e){}
        }
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Reports callback_kind to MainActivity before the default back handling finishes the
     * activity.
     */
    @Override
    public void onBackPressed() {
        ((MainActivity) MainActivity.mainContext).setting_reload(callback_kind);
        super.onBackPressed();
    }

    /**
     * When another app's task is on top, meaning the user left the app, both this screen and
     * MainActivity are finished so the app does not resume here.
     */
    @Override
    public void onPause() {
        if (isApplicationSentToBackground(this)){
            finish();
            try{ ((MainActivity)MainActivity.mainContext).finish(); }catch (Exception e){}
        }
        super.onPause();
    }

    /**
     * Looks at the single most recent task and compares the package of its top activity with this
     * app's package. An empty task list counts as still in the foreground.
     */
    public boolean isApplicationSentToBackground(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each cleanup step has its own try, so a failure to unregister the receiver does not stop the
     * tracker unbind.
     */
    @Override
    protected void onDestroy() {
        try{
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mReceiver);
        }catch (Exception e){}

        try{smartTracker.unbind(getApplicationContext());}catch(Exception e){}
        super.onDestroy();
    }

    /**
     * Posts the current device's SOS settings as a form body. A network or URL error shows the
     * "internet_disable" popup; the returned string is always the initial "".
     */
    class HttpTask_setting extends AsyncTask<Void, Void, String> {
        String response = "";
        String urlString = "https://tracker.example/devicesetting.php";
        @Override
        protected String doInBackground(Void... params) {
            HttpsURLConnection conn = null;
            try {
                conn = (HttpsURLConnection) (new URL(urlString).openConnection());
                conn.setHostnameVerifier(new HostnameVerifier(){
                    @Override
                    public boolean verify(String hostname, SSLSession session){
                        HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
                        return hv.verify("tracker.example", session);
                    }});
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                // The device MAC is sent with a fixed prefix, followed by the name and five SOS
                // values. The initial capacity of 2 is only a hint; the list grows to hold all
                // seven pairs.
                List<BasicNameValuePair> params_list = new ArrayList<BasicNameValuePair>(2);
                params_list.add(new BasicNameValuePair("mac", "EHICOPS-" + device_array.get(position).getMac()));
                params_list.add(new BasicNameValuePair("devicename", device_array.get(position).getDevicename()));
                params_list.add(new BasicNameValuePair("sos_phone_alarm", Integer.toString(device_array.get(position).getSos_phone_sound())));
                params_list.add(new BasicNameValuePair("sos_device_alarm", Integer.toString(device_array.get(position).getSos_device_sound())));
                params_list.add(new BasicNameValuePair("sos_alarm_volume", Integer.toString(device_array.get(position).getSos_phone_sound_volume())));
                params_list.add(new BasicNameValuePair("sos_location_check", Integer.toString(device_array.get(position).getSos_location_tracking())));
                params_list.add(new BasicNameValuePair("sos_record_check", Integer.toString(device_array.get(position).getSos_recording())));

                // Writing the body through getOutputStream already opens the connection, so the
                // connect call below has no further effect.
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getURLQuery(params_list));
                writer.flush();
                writer.close();
                os.close();

                conn.connect();

                StringBuilder sb = new StringBuilder();
                // The body is read only on HTTP 200. For any other status, sb stays empty and the
                // "success" check fails.
                if (conn.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                    BufferedReader breader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line=null;
                    while((line = breader.readLine()) != null){ sb.append(line + "\n"); }
                    breader.close();
                }
                conn.disconnect();

                if (sb.toString().trim().equals("success")){

                }
            } catch (MalformedURLException e) {
                // Both catch branches show the same one-button "internet_disable" popup, started
                // from the background thread through a one-shot PendingIntent.
                e.printStackTrace();
                e.printStackTrace();
                Bundle data = new Bundle();
                data.putString("Message", "internet_disable");
                Intent i = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                i.putExtras(data);
                PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, i, PendingIntent.FLAG_ONE_SHOT);
                try { pendingIntent.send(); } catch (PendingIntent.CanceledException ee) { }
            } catch (IOException e) {
                e.printStackTrace();

                Bundle data = new Bundle();
                data.putString("Message", "internet_disable");
                Intent i = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                i.putExtras(data);
                PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, i, PendingIntent.FLAG_ONE_SHOT);
                try { pendingIntent.send(); } catch (PendingIntent.CanceledException ee) { }
            } finally {
                if (conn != null) conn.disconnect();
            }
            return response;
        }
        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
        }
    }


    /**
     * Asks the server to delete the current device. Only a body that trims to exactly "success"
     * also removes the device from smartTracker; any other reply, status or I/O error shows the
     * "internet_disable" popup.
     */
    class HttpTask_delete extends AsyncTask<Void, Void, String> {
        String response = "";
        String urlString = "https://tracker.example/devicedelete.php";
        @Override
        protected String doInBackground(Void... params) {
            HttpsURLConnection conn = null;
            try {
                conn = (HttpsURLConnection) (new URL(urlString).openConnection());
                conn.setHostnameVerifier(new HostnameVerifier(){
                    @Override
                    public boolean verify(String hostname, SSLSession session){
                        HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
                        return hv.verify("tracker.example", session);
                    }});
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                List<BasicNameValuePair> params_list = new ArrayList<BasicNameValuePair>(2);
                // The same prefixed MAC key as in the settings upload, so both requests refer to
                // the same server record.
                params_list.add(new BasicNameValuePair("mac", "EHICOPS-" + device_array.get(position).getMac()));

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getURLQuery(params_list));
                writer.flush();
                writer.close();
                os.close();

                conn.connect();

                StringBuilder sb = new StringBuilder();
                if (conn.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                    BufferedReader breader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line=null;
                    while((line = breader.readLine()) != null){ sb.append(line + "\n"); }
                    breader.close();
                }
                conn.disconnect();

                // Trimming removes the trailing newline that the read loop adds after each line,
                // so a one-line "success" reply matches.
                if (sb.toString().trim().equals("success")){
                    smartTracker.Trackers_delete(device_array.get(position).getMac());
                }else{
                    // A reply that is not "success" is treated like a network failure and gets the
                    // same popup.
                    Bundle data = new Bundle();
                    data.putString("Message", "internet_disable");
                    Intent i = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                    i.putExtras(data);
                    PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, i, PendingIntent.FLAG_ONE_SHOT);
                    try { pendingIntent.send(); } catch (PendingIntent.CanceledException ee) { }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                Bundle data = new Bundle();
                data.putString("Message", "internet_disable");
                Intent i = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                i.putExtras(data);
                PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, i, PendingIntent.FLAG_ONE_SHOT);
                try { pendingIntent.send(); } catch (PendingIntent.CanceledException ee) { }
            } catch (IOException e) {
                e.printStackTrace();
                Bundle data = new Bundle();
                data.putString("Message", "internet_disable");
                Intent i = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                i.putExtras(data);
                PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, i, PendingIntent.FLAG_ONE_SHOT);
                try { pendingIntent.send(); } catch (PendingIntent.CanceledException ee) { }
            } finally {
                if (conn != null) conn.disconnect();
            }
            return response;
        }
        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
        }
    }

}
