/*
 * Shows and edits the alarm settings of one tracker device, and shows an About tab with app,
 * device, phone and network details. onCreate picks the UI language, loads the device and user
 * lists from DBHelper, sets each switch and seek bar from the selected Device, and only then
 * attaches the listeners. Each user change updates the in-memory Device, sends the new value to
 * the tracker through smartTracker, and saves it with db_setting. onStop saves again and posts all
 * settings to the server unless callback_kind is "delete". Deletion is confirmed through a popup
 * and finished in mReceiver, which removes the local row and returns to MainActivity.
 */
package com.zallavio;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TabHost;
import android.widget.TabWidget;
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

public class Detail_Tag_Setting extends AppCompatActivity {

    /**
     * Index of the edited device in device_array, taken from the "position" intent extra. Every
     * read and write goes through device_array.get(position), so it must stay a valid index into
     * the reversed list.
     */
    private int position;

    /**
     * Holds the rows from getAllDeviceData in reversed order. onResume reloads and reverses the
     * list the same way, so position points at the same device after a reload.
     */
    private ArrayList<Device> device_array;
    private ArrayList<User> user_array;

    /**
     * Main device and user database, named "db" at schema version 2. db_setting and onStop write
     * the edited Device back to it by MAC.
     */
    private DBHelper dbHelper;
    /**
     * Safe-zone database. Its rows for a device are removed only when the server confirms a
     * delete.
     */
    private DBHelper_safezone dbHelper_safezone;
    /**
     * After each local save, receives a fresh copy of the device list, not reversed, so other
     * screens read the stored settings.
     */
    private GlobalApplication applicationClass;

    private Switch location_check_switch, alarm_from_phone_switch, alarm_from_tracker_switch, phone_finding_alarm_switch, vibration_mode_switch;

    private SeekBar alarm_from_phone_seekbar, phone_finding_seekbar;

    private TextView about_version_text,about_build_text,about_macaddress_text,about_firmware_text,about_devicename_text,about_os_text,about_network_text;

    /**
     * 0 while the first tab is shown and 1 while the second is shown. The tab click handlers use
     * it to play the slide animation only when the tab really changes.
     */
    private int tab_page_flag=0;
    private ImageView alarm_from_phone_sound_img, phone_finding_alarm_sound_img;

    /**
     * Stays empty until a delete is confirmed, then becomes "delete". It is passed to
     * MainActivity.setting_reload, and while it is "delete" onStop neither saves nor syncs.
     */
    private String callback_kind="";

    /**
     * Built in onCreate from the first stored user and unbound in onDestroy. Every setting change
     * is pushed to the device through it, keyed by MAC.
     */
    SmartTracker smartTracker;

    /**
     * Last known alarm volume. The seek bar listener compares it with the new progress to see when
     * the value falls from 70 or above to below 70.
     */
    private int current_alarm_from_phone_volume;
    /**
     * Same role as current_alarm_from_phone_volume, for the phone-finding alarm seek bar.
     */
    private int current_phone_finding_alarm_volume;

    /**
     * Static reference to the running instance, assigned in onCreate after the layout is set.
     */
    static Context detail_tag_setting_context;
    private TextView device_name;

    /**
     * Two-letter language code used for the locale. It comes from the saved language file, or from
     * the system locale when that file is empty or missing.
     */
    String languageToLoad="";
    /**
     * Private app file whose first line holds the chosen language code.
     */
    static final String FILE_LANGUAGE = "trackerlanguage.dat";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads only the first line. A missing file or any read error is swallowed and leaves
        // languageToLoad empty, so the system language is used instead.
        try {
            FileInputStream fis;
            fis = openFileInput(FILE_LANGUAGE);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fis));
            String str_language = bufferedReader.readLine();
            if (str_language != null)
                languageToLoad = str_language;
            fis.close();
        }
        catch (Exception e) { }

        // When no saved choice exists, the current configuration's language is used, for example
        // "ta" on a phone set to Tamil.
        if(languageToLoad.equals("")){
            Configuration config = getResources().getConfiguration();
            languageToLoad = config.locale.getLanguage();
        }

        // Only five languages are supported, and anything else falls back to English. For example,
        // a saved or system value of "fr" fails all five checks and becomes "en".
        if(!languageToLoad.equals("en") && !languageToLoad.equals("hi") && !languageToLoad.equals("bn") && !languageToLoad.equals("ta") && !languageToLoad.equals("th"))
            languageToLoad = "en";

        // The default locale and the base resources must be updated before setContentView, so that
        // the inflated layout and later getString calls use the chosen language.
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.activity_detail_tag_setting);
        detail_tag_setting_context = this;

        Typeface typeface_regular = Typeface.createFromAsset(getAssets(), "NotoSans-Regular.ttf");
        Typeface typeface_medium = Typeface.createFromAsset(getAssets(), "NotoSans-Medium.ttf");

        TextView Header_text = (TextView)findViewById(R.id.detail_tag_setting_title_text);
        device_name = (TextView)findViewById(R.id.detail_tag_setting_name_text);
        TextView Alarm_From_Tracker_text1 = (TextView)findViewById(R.id.alarm_from_tracker_text1);
        TextView Alarm_From_Tracker_text2 = (TextView)findViewById(R.id.alarm_from_tracker_text2);
        TextView Alarm_From_Phone_text1 = (TextView)findViewById(R.id.alarm_from_phone_text1);
        TextView Alarm_From_Phone_text2 = (TextView)findViewById(R.id.alarm_from_phone_text2);
        TextView Finding_Phone_text1 = (TextView)findViewById(R.id.phone_finding_alarm_text1);
        TextView Finding_Phone_text2 = (TextView)findViewById(R.id.phone_finding_alarm_text2);
        Button Delete_Btn = (Button)findViewById(R.id.detail_tag_setting_delete_btn);

        about_version_text = (TextView)findViewById(R.id.about_version_text);
        about_build_text = (TextView)findViewById(R.id.about_build_text);
        about_macaddress_text = (TextView)findViewById(R.id.about_macaddress_text);
        about_firmware_text = (TextView)findViewById(R.id.about_firmware_text);
        about_devicename_text = (TextView)findViewById(R.id.about_devicename_text);
        about_os_text = (TextView)findViewById(R.id.about_os_text);
        about_network_text = (TextView)findViewById(R.id.about_network_text);
        TextView about_bottom_text = (TextView)findViewById(R.id.about_bottom_text);

        // For Tamil the bundled fonts are not applied, and the views keep the font set in the
        // layout. Every other language gets the medium face for titles and the regular face for
        // descriptions.
        if(languageToLoad.equals("ta"))
        {}
        else
        {
            Header_text.setTypeface(typeface_medium);
            device_name.setTypeface(typeface_medium);
            Alarm_From_Phone_text1.setTypeface(typeface_medium);
            Alarm_From_Phone_text2.setTypeface(typeface_regular);
            Alarm_From_Tracker_text1.setTypeface(typeface_medium);
            Alarm_From_Tracker_text2.setTypeface(typeface_regular);
            Finding_Phone_text1.setTypeface(typeface_medium);
            Finding_Phone_text2.setTypeface(typeface_regular);
            Delete_Btn.setTypeface(typeface_medium);

            about_version_text.setTypeface(typeface_medium);
            about_build_text.setTypeface(typeface_medium);
            about_macaddress_text.setTypeface(typeface_medium);
            about_firmware_text.setTypeface(typeface_medium);
            about_devicename_text.setTypeface(typeface_medium);
            about_os_text.setTypeface(typeface_medium);
            about_network_text.setTypeface(typeface_medium);
            about_bottom_text.setTypeface(typeface_regular);
        }

        // The default is -1 when the extra is absent. The value is used directly as a list index
        // below.
        position = getIntent().getIntExtra("position",-1);
        PackageInfo packageInfo = null;

        // A missing package only prints a stack trace here. versionName is then read from
        // packageInfo.
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The same version name fills both the version line and the build line of the About tab.
        String myVersionName =  packageInfo.versionName;

        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        WifiManager mainWifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        NetworkInfo info = cm.getActiveNetworkInfo();
        String Network_Name = new String();

        // -1 stands for "no active network", and it leads to the final branch, which leaves the
        // network name empty.
        int mNetworkType = (info != null) ? info.getType() : -1;

        // On Wi-Fi the SSID reported by WifiManager is shown. On mobile data the NetworkInfo extra
        // info is shown. Any other network type shows nothing.
        if( ConnectivityManager.TYPE_WIFI == mNetworkType ) {

            WifiInfo wifiInfo = mainWifi.getConnectionInfo();
            Network_Name = wifiInfo.getSSID();

        } else if( ConnectivityManager.TYPE_MOBILE == mNetworkType ) {

            Network_Name = info.getExtraInfo();
        }
        else Network_Name ="";

        // getDB is called before any query on each helper. The device list is reversed right after
        // loading, and position indexes that reversed order.
        dbHelper = new DBHelper(getApplicationContext(), "db", null, 2);
        dbHelper.getDB();
        device_array = dbHelper.getAllDeviceData();
        Collections.reverse(device_array);
        // Later code reads user_array.get(0), so at least one user row must exist.
        user_array = dbHelper.getAllUserData();

        dbHelper_safezone = new DBHelper_safezone(getApplicationContext(), "db_safezone.db", null, 2);
        dbHelper_safezone.getDB();

        applicationClass = (GlobalApplication)getApplicationContext();

        device_name.setText(device_array.get(position).getDevicename());
        alarm_from_phone_seekbar = (SeekBar)findViewById(R.id.alarm_from_phone_seekbar);
        phone_finding_seekbar = (SeekBar)findViewById(R.id.phone_finding_alarm_seekbar);

        alarm_from_phone_sound_img = (ImageView)findViewById(R.id.alarm_from_phone_sound_img);
        phone_finding_alarm_sound_img = (ImageView)findViewById(R.id.phone_finding_alarm_sound_img);

        alarm_from_phone_switch = ((Switch)findViewById(R.id.alarm_from_phone_switch));
        alarm_from_tracker_switch = ((Switch)findViewById(R.id.alarm_from_tracker_switch));
        phone_finding_alarm_switch = ((Switch)findViewById(R.id.phone_finding_alarm_switch));

        // Progress is set before any listener is attached, so filling the controls from stored
        // values does not trigger the save-and-push path.
        alarm_from_phone_seekbar.setProgress(device_array.get(position).getAlarm_from_phone_volume());
        phone_finding_seekbar.setProgress(device_array.get(position).getPhone_finding_alarm_volume());

        // The receiver is registered on the local broadcast manager for both action names.
        // onReceive acts only on mBroadcastDelete. It is unregistered in onDestroy.
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(mBroadcastDelete);
        mIntentFilter.addAction(mBroadcast_setting_change);
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mReceiver, mIntentFilter);

        about_version_text.setText(getString(R.string.detail_sos_about_version)+" "+myVersionName);
        about_build_text.setText(getString(R.string.detail_sos_about_build)+" "+myVersionName);
        about_macaddress_text.setText(getString(R.string.detail_sos_about_macaddress)+" = "+device_array.get(position).getMac());
        // The stored firmware value is appended after a fixed "v1.0." prefix, so a stored 7 is
        // shown as "v1.0.7".
        about_firmware_text.setText(getString(R.string.detail_sos_about_firmware)+" = v1.0."+device_array.get(position).getFirmware());
        // Shows the device identifier as macname-MAC. HttpTask_delete and the safe-zone delete use
        // the same joined form.
        about_devicename_text.setText(getString(R.string.detail_sos_about_devicename)+" = "+device_array.get(position).getMacname()+"-"+device_array.get(position).getMac());
        about_os_text.setText(getString(R.string.detail_sos_about_os)+" = "+Build.MODEL +", Android "+ Build.VERSION.RELEASE);
        about_network_text.setText(getString(R.string.detail_sos_about_network)+" = "+Network_Name);

        // setup() is required before tabs can be added to a TabHost taken from the layout. Tab
        // indicators use localized strings, which is why the locale is applied first.
        final TabHost tabs = (TabHost)findViewById(R.id.tab_host);
        tabs.setup();

        // Tab1
        TabHost.TabSpec ts1 = tabs.newTabSpec("Tab1");
        ts1.setIndicator(getString(R.string.detail_sos_setting_tab2));
        ts1.setContent(R.id.tab_view1);
        tabs.addTab(ts1);

        // Tab2
        TabHost.TabSpec ts2 = tabs.newTabSpec("Tab2");
        ts2.setIndicator(getString(R.string.detail_sos_setting_tab3));
        ts2.setContent(R.id.tab_view2);
        tabs.addTab(ts2);

        tabs.setCurrentTab(0);

        // The tab title TextViews are fetched from the widget's children so they can be restyled.
        // The selected tab is blue and the other tab is dark gray. Tab 0 starts selected, so its
        // title starts blue.
        TabWidget tabWidget = tabs.getTabWidget();
        final View tabView1 = tabWidget.getChildAt(0);
        final View tabView2 = tabWidget.getChildAt(1);

        final TextView text_host1 = (TextView) tabView1.findViewById(android.R.id.title);
        final TextView text_host2 = (TextView) tabView2.findViewById(android.R.id.title);

        text_host1.setTextColor(Color.parseColor("#2f6fd1"));
        text_host2.setTextColor(Color.parseColor("#333333"));

        text_host1.setTypeface(typeface_medium);
        text_host2.setTypeface(typeface_medium);

        text_host1.setAllCaps(false);
        text_host2.setAllCaps(false);

        // These click listeners replace the TabWidget's own tab switching. They must call
        // setCurrentTab and update tab_page_flag themselves, or the flag and the shown page drift
        // apart.
        tabView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(tab_page_flag==1)
                {
                    Animation slide_left_instead = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.sos_setting_right_to_left);
                    ImageView tag_anim_bar = (ImageView)findViewById(R.id.tag_anim_bar);
                    tag_anim_bar.startAnimation(slide_left_instead);
                }

                text_host1.setTextColor(Color.parseColor("#2f6fd1"));
                text_host2.setTextColor(Color.parseColor("#333333"));
                tabs.setCurrentTab(0);
                tab_page_flag=0;
           }
        });

        // Plays the left-to-right slide only when coming from tab 0. A repeated click on an
        // already selected tab just re-applies the colors.
        tabView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(tab_page_flag==0)
                {
                    Animation slide_right_instead = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.sos_setting_left_to_right);
                    ImageView tab_anim_bar = (ImageView)findViewById(R.id.tag_anim_bar);
                    tab_anim_bar.startAnimation(slide_right_instead);
                }

                text_host1.setTextColor(Color.parseColor("#333333"));
                text_host2.setTextColor(Color.parseColor("#2f6fd1"));
                tabs.setCurrentTab(1);
                tab_page_flag = 1;
           }
        });


        findViewById(R.id.detail_tag_setting_delete_btn).setOnClickListener(delete_btn_click);
        findViewById(R.id.detail_tag_setting_back_btn).setOnClickListener(back_btn_click);

        // A local account identifies the user to SmartTracker by email with the "local" type. A
        // social account uses its unique id with the provider name from getSocial_login.
        if(user_array.get(0).getSocial_login().equals("local"))
            smartTracker = new SmartTracker(getApplicationContext(), user_array.get(0).getEmail(), "local");
        else
            smartTracker = new SmartTracker(getApplicationContext(), user_array.get(0).getUnique_id(), user_array.get(0).getSocial_login());

        // A stored flag of any nonzero value counts as on. The seek bar is enabled and the sound
        // icon matches only when the alarm is on, so a disabled alarm's volume cannot be dragged.
        if(device_array.get(position).getAlarm_from_phone() != 0){
            alarm_from_phone_switch.setChecked(true);
            alarm_from_phone_seekbar.setEnabled(true);
            alarm_from_phone_sound_img.setImageResource(R.drawable.list_sound);
        }else{
            alarm_from_phone_switch.setChecked(false);
            alarm_from_phone_seekbar.setEnabled(false);
            alarm_from_phone_sound_img.setImageResource(R.drawable.list_sound_off);
        }

        if(device_array.get(position).getAlarm_from_tracker() != 0){
            alarm_from_tracker_switch.setChecked(true);

        }else{
            alarm_from_tracker_switch.setChecked(false);
        }

        // Same nonzero rule for the phone-finding alarm. Every switch is set here before its
        // listener exists, so setChecked does not send anything to the tracker or the database.
        if(device_array.get(position).getPhone_finding_alarm() != 0){
            phone_finding_alarm_switch.setChecked(true);
            phone_finding_seekbar.setEnabled(true);
            phone_finding_alarm_sound_img.setImageResource(R.drawable.list_sound);
        }else{
            phone_finding_alarm_switch.setChecked(false);
            phone_finding_seekbar.setEnabled(false);
            phone_finding_alarm_sound_img.setImageResource(R.drawable.list_sound_off);
        }

        // Baselines for the drop-below-70 warning in the seek bar listeners, taken from the stored
        // volumes.
        current_alarm_from_phone_volume = device_array.get(position).getAlarm_from_phone_volume();
        current_phone_finding_alarm_volume = device_array.get(position).getPhone_finding_alarm_volume();

        // Each toggle stores 1 or 0 in the Device, updates the icon and seek bar, sends the on or
        // off state to the tracker by MAC, and then persists the Device through db_setting.
        alarm_from_phone_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                    if(b)
                    {
                        device_array.get(position).setAlarm_from_phone(1);
                        alarm_from_phone_sound_img.setImageResource(R.drawable.list_sound);
                        alarm_from_phone_seekbar.setEnabled(true);
                        smartTracker.setTrackers_disconnect_phone(device_array.get(position).getMac(), true);
                    }
                    else
                    {
                        device_array.get(position).setAlarm_from_phone(0);
                        alarm_from_phone_sound_img.setImageResource(R.drawable.list_sound_off);
                        alarm_from_phone_seekbar.setEnabled(false);
                        smartTracker.setTrackers_disconnect_phone(device_array.get(position).getMac(), false);
                    }

                    db_setting();
                }
        });

        // Only the Device flag and the tracker are updated here. This alarm has no volume control
        // or icon on this screen.
        alarm_from_tracker_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if(b)
                {
                    device_array.get(position).setAlarm_from_tracker(1);
                    smartTracker.setTrackers_disconnect_tracker(device_array.get(position).getMac(), true);
                }
                else
                {
                    device_array.get(position).setAlarm_from_tracker(0);
                    smartTracker.setTrackers_disconnect_tracker(device_array.get(position).getMac(), false);
                }
                db_setting();
            }
        });

        phone_finding_alarm_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if(b)
                {
                    device_array.get(position).setPhone_finding_alarm(1);
                    phone_finding_alarm_sound_img.setImageResource(R.drawable.list_sound);
                    phone_finding_seekbar.setEnabled(true);
                    smartTracker.setTrackers_find_phone(device_array.get(position).getMac(), true);
                }
                else
                {
                    device_array.get(position).setPhone_finding_alarm(0);
                    phone_finding_alarm_sound_img.setImageResource(R.drawable.list_sound_off);
                    phone_finding_seekbar.setEnabled(false);
                    smartTracker.setTrackers_find_phone(device_array.get(position).getMac(), false);
                }
                db_setting();
            }
        });

        // Every progress change, whether from the user or from code, since fromUser is not
        // checked, stores the volume, pushes it to the tracker and writes the database.
        alarm_from_phone_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // A warning popup opens only on the change that crosses from 70 or more to below
                // 70. For example, from 75 to 65 the popup opens and the baseline becomes 65, so a
                // later move from 65 to 60 shows nothing.
                if(current_alarm_from_phone_volume >= 70)
                {
                    if(progress < 70) {

                        Bundle bundle = new Bundle();
                        bundle.putString("Message","sound_volume_popup");

                        Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                        intent.putExtras(bundle);

                        // Opening the popup through a one-shot PendingIntent sent at once starts
                        // PopupActivity_onebtn from the application context. A CanceledException
                        // is ignored.
                        PendingIntent pending_intent = PendingIntent.getActivity(getApplicationContext(), 0, intent,  PendingIntent.FLAG_ONE_SHOT);
                        try {
                            pending_intent.send();
                        } catch (PendingIntent.CanceledException e) { }

                    }
                }

                device_array.get(position).setAlarm_from_phone_volume(progress);
                current_alarm_from_phone_volume = progress;
                smartTracker.setTrackers_disconnect_phone_volume(device_array.get(position).getMac(),progress);
                db_setting();

            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }

        });

        // Same flow as the first seek bar, for the phone-finding volume: warn when it drops below
        // 70, then store it, push it to the tracker and save.
        phone_finding_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if(current_phone_finding_alarm_volume >= 70)
                {
                    if(progress < 70) {

                        Bundle bundle = new Bundle();
                        bundle.putString("Message","sound_volume_popup");

                        Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                        intent.putExtras(bundle);

                        PendingIntent pending_intent = PendingIntent.getActivity(getApplicationContext(), 0, intent,  PendingIntent.FLAG_ONE_SHOT);
                        try {
                            pending_intent.send();
                        } catch (PendingIntent.CanceledException e) { }

                    }
                }

                device_array.get(position).setPhone_finding_alarm_volume(progress);
                current_phone_finding_alarm_volume = progress;
                smartTracker.setTrackers_find_phone_volume(device_array.get(position).getMac(),progress);
                db_setting();

            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }

        });

    }


    /**
     * Opens the system location settings only when the GPS provider is off. It does nothing if GPS
     * is already enabled, and it does not wait for a result.
     */
    public void gps_on(){
        LocationManager manager = (LocationManager) getSystemService( Context.LOCATION_SERVICE );
        if( !manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);
        }
    }

    //기기 삭제
    View.OnClickListener delete_btn_click = new View.OnClickListener(){
        // Only asks for confirmation in a two-button popup. The local row is removed later, in
        // mReceiver, when an mBroadcastDelete broadcast with flag true arrives.
        public void onClick(View v){
            Bundle bundle = new Bundle();
            bundle.putString("Message","device_delete_popup_tag");

            Intent intent = new Intent(getApplicationContext(), PopupActivity_twobtn.class);
            intent.putExtras(bundle);

            PendingIntent pending_intent = PendingIntent.getActivity(getApplicationContext(), 0, intent,  PendingIntent.FLAG_ONE_SHOT);
            try {
                pending_intent.send();
            } catch (PendingIntent.CanceledException e) { }
        }
    };

    /**
     * Starts the server delete on a background thread. Any exception from starting the task is
     * swallowed.
     */
    public void device_delete(){
        try{
            HttpTask_delete mT = new HttpTask_delete();
            mT.execute();
        }catch(Exception e){}
    }

    /**
     * Posts the device's macname-MAC identifier to the delete endpoint. Only a body of exactly
     * "success" removes the device from the tracker service and from the safe-zone database. Any
     * other reply, and any URL or I/O error, opens the "internet_disable" popup. The local device
     * row is not touched here.
     */
    class HttpTask_delete extends AsyncTask<Void, Void, String> {
        String urlString = "https://tracker-server.example/devicedelete.php";

        String response = "";

        @Override
        protected String doInBackground(Void... unused) {

            HttpsURLConnection httpUrlConnection = null;

            try {


                URL url = new URL(urlString);
                httpUrlConnection = (HttpsURLConnection) url.openConnection();
                HostnameVerifier hostnameVerifier = new HostnameVerifier() {

                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
                        return hv.verify("tracker-server.example", session);
                    }
                };
                httpUrlConnection.setHostnameVerifier(hostnameVerifier);
                httpUrlConnection.setRequestMethod("POST");
                httpUrlConnection.setDoInput(true);
                httpUrlConnection.setDoOutput(true);

                // The list's capacity is only an initial size. This request sends a single
                // parameter.
                List<BasicNameValuePair> params1 = new ArrayList<BasicNameValuePair>(2);
                params1.add(new BasicNameValuePair("mac", device_array.get(position).getMacname()+"-"+device_array.get(position).getMac()));

                OutputStream os = httpUrlConnection.getOutputStream();

                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));

                // The body is an application/x-www-form-urlencoded string built by getURLQuery,
                // written as UTF-8.
                writer.write(getURLQuery(params1));

                writer.flush();
                writer.close();
                os.close();

                httpUrlConnection.connect();

                StringBuilder sb = new StringBuilder();

                // The body is read only on HTTP 200. Any other status leaves sb empty, which fails
                // the "success" test below and shows the popup.
                if (httpUrlConnection.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(httpUrlConnection.getInputStream()));

                    String line = null;
                    while ((line = br.readLine()) != null) {
                        sb.append(line + "\n");
                    }

                    br.close();
                }

                httpUrlConnection.disconnect();

                    // trim() removes the newline added after each line, so a single-line reply
                    // "success" becomes "success\n" and still matches.
                    boolean success_fail = sb.toString().trim().equals("success");

                    if(success_fail){

                        smartTracker.Trackers_delete(device_array.get(position).getMac());
                        dbHelper_safezone.safezone_mac_delete(device_array.get(position).getMacname() + "-" + device_array.get(position).getMac());

                    }else{
                        Bundle bundle = new Bundle();
                        bundle.putString("Message","internet_disable");

                        Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                        intent.putExtras(bundle);

                        PendingIntent pending_intent = PendingIntent.getActivity(getApplicationContext(), 0, intent,  PendingIntent.FLAG_ONE_SHOT);
                        try {
                            pending_intent.send();
                        } catch (PendingIntent.CanceledException e) { }
                    }

            } catch (MalformedURLException e) {
                // A malformed URL and an I/O failure both lead to the same "internet_disable"
                // popup. The finally block disconnects the connection in every case.
                e.printStackTrace();

                Bundle bundle = new Bundle();
                bundle.putString("Message","internet_disable");

                Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                intent.putExtras(bundle);

                PendingIntent pending_intent = PendingIntent.getActivity(getApplicationContext(), 0, intent,  PendingIntent.FLAG_ONE_SHOT);
                try {
                    pending_intent.send();
                } catch (PendingIntent.CanceledException e1) { }

            } catch (IOException e) {
                e.printStackTrace();
                Bundle bundle = new Bundle();
                bundle.putString("Message","internet_disable");

                Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                intent.putExtras(bundle);

                PendingIntent pending_intent = PendingIntent.getActivity(getApplicationContext(), 0, intent,  PendingIntent.FLAG_ONE_SHOT);
                try {
                    pending_intent.send();
                } catch (PendingIntent.CanceledException e1) { }
            } finally {
                if (httpUrlConnection != null) httpUrlConnection.disconnect();
            }
            // response is never assigned in this task, so the empty string is returned.
            // onPostExecute only calls the superclass.
            return response;
        }

        @Override
        protected void onPostExecute(String modelDtoList) {
            super.onPostExecute(modelDtoList);
        }
    }

    /**
     * Posts every alarm and safe-zone setting of the selected device to the settings endpoint,
     * reading the values as they are in device_array at the time the task runs. Only URL and I/O
     * failures show a popup to the user.
     */
    class HttpTask_setting extends AsyncTask<Void, Void, String> {
        String urlString = "https://tracker-server.example/devicesetting.php";

        String response = "";

        @Override
        protected String doInBackground(Void... unused) {

            HttpsURLConnection httpUrlConnection = null;

            try {


                URL url = new URL(urlString);
                httpUrlConnection = (HttpsURLConnection) url.openConnection();
                HostnameVerifier hostnameVerifier = new HostnameVerifier() {

                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
                        return hv.verify("tracker-server.example", session);
                    }
                };
                httpUrlConnection.setHostnameVerifier(hostnameVerifier);
                httpUrlConnection.setRequestMethod("POST");
                httpUrlConnection.setDoInput(true);
                httpUrlConnection.setDoOutput(true);

                List<BasicNameValuePair> params1 = new ArrayList<BasicNameValuePair>(2);
                // The MAC is sent behind a fixed literal prefix instead of getMacname, unlike in
                // the delete request. The values that follow are the stored integers as decimal
                // strings.
                params1.add(new BasicNameValuePair("mac", "EHITAG-" + device_array.get(position).getMac()));
                params1.add(new BasicNameValuePair("devicename", device_array.get(position).getDevicename()));
                params1.add(new BasicNameValuePair("location_check", Integer.toString(device_array.get(position).getLocation_check())));
                params1.add(new BasicNameValuePair("alarm_from_phone", Integer.toString(device_array.get(position).getAlarm_from_phone())));
                params1.add(new BasicNameValuePair("alarm_from_tracker", Integer.toString(device_array.get(position).getAlarm_from_tracker())));
                params1.add(new BasicNameValuePair("range_entry_alarm", Integer.toString(device_array.get(position).getRange_entry_alarm())));
                params1.add(new BasicNameValuePair("phone_finding_alarm", Integer.toString(device_array.get(position).getPhone_finding_alarm())));
                params1.add(new BasicNameValuePair("vibration_mode", Integer.toString(device_array.get(position).getVibration_mode())));
                params1.add(new BasicNameValuePair("alarm_from_phone_volume", Integer.toString(device_array.get(position).getAlarm_from_phone_volume())));
                params1.add(new BasicNameValuePair("range_entry_alarm_volume", Integer.toString(device_array.get(position).getRange_entry_alarm_volume())));
                params1.add(new BasicNameValuePair("phone_finding_alarm_volume", Integer.toString(device_array.get(position).getPhone_finding_alarm_volume())));
                params1.add(new BasicNameValuePair("safezone", Integer.toString(device_array.get(position).getSafe_zone())));

                OutputStream os = httpUrlConnection.getOutputStream();

                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));

                writer.write(getURLQuery(params1));

                writer.flush();
                writer.close();
                os.close();

                httpUrlConnection.connect();

                StringBuilder sb = new StringBuilder();

                // As with the delete request, the body is collected only on HTTP 200 and trimmed
                // before it is compared with "success".
                if (httpUrlConnection.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(httpUrlConnection.getInputStream()));

                    String line = null;
                    while ((line = br.readLine()) != null) {
                        sb.append(line + "\n");
                    }

                    br.close();
                }

                httpUrlConnection.disconnect();

                sb.toString().trim().equals("success");

            } catch (MalformedURLException e) { e.printStackTrace();
                e.printStackTrace();
                Bundle bundle = new Bundle();
                bundle.putString("Message","internet_disable");

                Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                intent.putExtras(bundle);

                PendingIntent pending_intent = PendingIntent.getActivity(getApplicationContext(), 0, intent,  PendingIntent.FLAG_ONE_SHOT);
                try {
                    pending_intent.send();
                } catch (PendingIntent.CanceledException e1) { }

            } catch (IOException e) { e.printStackTrace();
                e.printStackTrace();
                Bundle bundle = new Bundle();
                bundle.putString("Message","internet_disable");

                Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                intent.putExtras(bundle);

                PendingIntent pending_intent = PendingIntent.getActivity(getApplicationContext(), 0, intent,  PendingIntent.FLAG_ONE_SHOT);
                try {
                    pending_intent.send();
                } catch (PendingIntent.CanceledException e1) { }

            } finally {
                if (httpUrlConnection != null) httpUrlConnection.disconnect();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String modelDtoList) {
            super.onPostExecute(modelDtoList);
        }
    }

    /**
     * Joins the pairs as name=value, separated by "&", with both sides URL-encoded as UTF-8. For
     * example, ("mac","A B") and ("x","1") give "mac=A+B&x=1", and an empty list gives "".
     */
    private String getURLQuery(List<BasicNameValuePair> params) {

        StringBuilder sbQuery = new StringBuilder();
        boolean first = true;
        for (BasicNameValuePair nvp : params) {
            if(first) { first = false; }
            else {
                sbQuery.append("&");
            }
            try{
                sbQuery.append(URLEncoder.encode(nvp.getName(), "UTF-8"))
                        .append("=")
                        .append(URLEncoder.encode(nvp.getValue(), "UTF-8"));
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return sbQuery.toString();
    }

    /**
     * Writes all eighteen stored fields of the selected Device to the database by MAC. It then
     * reloads the application's shared list so other screens see the change. It is called after
     * every switch or seek bar change. The device name is passed as read, with no escaping.
     */
    public void db_setting(){

        String device_name_escape = device_array.get(position).getDevicename();
        dbHelper.device_sos_setting(device_array.get(position).getMac(), device_name_escape, Integer.toString(device_array.get(position).getLocation_check()),
                Integer.toString(device_array.get(position).getAlarm_from_phone()), Integer.toString(device_array.get(position).getAlarm_from_tracker()),
                Integer.toString(device_array.get(position).getRange_entry_alarm()), Integer.toString(device_array.get(position).getPhone_finding_alarm()),
                Integer.toString(device_array.get(position).getVibration_mode()), Integer.toString(device_array.get(position).getAlarm_from_phone_volume()),
                Integer.toString(device_array.get(position).getRange_entry_alarm_volume()), Integer.toString(device_array.get(position).getPhone_finding_alarm_volume()),
                Integer.toString(device_array.get(position).getSos_device_sound()), Integer.toString(device_array.get(position).getSos_phone_sound()),
                Integer.toString(device_array.get(position).getSos_location_tracking()), Integer.toString(device_array.get(position).getSos_recording()),
                Integer.toString(device_array.get(position).getSos_video_recording()), Integer.toString(device_array.get(position).getSos_phone_sound_volume()),
                Integer.toString(device_array.get(position).getSafe_zone()));

        applicationClass.device_array = dbHelper.getAllDeviceData();
    }

    View.OnClickListener back_btn_click = new View.OnClickListener(){
        // Tells MainActivity which kind of return this is before closing. MainActivity.mainContext
        // must be a live MainActivity for the cast and the call to work.
        public void onClick(View v){

            ((MainActivity)MainActivity.mainContext).setting_reload(callback_kind);
            finish();
        }
    };

    /**
     * Runs whenever the activity stops, including when the user leaves the app. Unless the device
     * was deleted, it saves once more and starts the server sync, so the server gets the final
     * values. Any error while starting the task is swallowed.
     */
    @Override
    protected void onStop() {

        if(!callback_kind.equals("delete")){

            String device_name_escape = device_array.get(position).getDevicename();
            dbHelper.device_sos_setting(device_array.get(position).getMac(), device_name_escape, Integer.toString(device_array.get(position).getLocation_check()),
                    Integer.toString(device_array.get(position).getAlarm_from_phone()), Integer.toString(device_array.get(position).getAlarm_from_tracker()),
                    Integer.toString(device_array.get(position).getRange_entry_alarm()), Integer.toString(device_array.get(position).getPhone_finding_alarm()),
                    Integer.toString(device_array.get(position).getVibration_mode()), Integer.toString(device_array.get(position).getAlarm_from_phone_volume()),
                    Integer.toString(device_array.get(position).getRange_entry_alarm_volume()), Integer.toString(device_array.get(position).getPhone_finding_alarm_volume()),
                    Integer.toString(device_array.get(position).getSos_device_sound()), Integer.toString(device_array.get(position).getSos_phone_sound()),
                    Integer.toString(device_array.get(position).getSos_location_tracking()), Integer.toString(device_array.get(position).getSos_recording()),
                    Integer.toString(device_array.get(position).getSos_video_recording()), Integer.toString(device_array.get(position).getSos_phone_sound_volume()),
                    Integer.toString(device_array.get(position).getSafe_zone()));

            applicationClass.device_array = dbHelper.getAllDeviceData();
            // 서버 업데이트
            try{
                HttpTask_setting mT = new HttpTask_setting();
                mT.execute();
            }catch(Exception e){}
        }

        super.onStop();
    }

    /**
     * The hardware back key reports callback_kind to MainActivity the same way the on-screen back
     * button does, then lets the system finish the activity.
     */
    @Override
    public void onBackPressed() {

        ((MainActivity)MainActivity.mainContext).setting_reload(callback_kind);
        super.onBackPressed();
    }

    /**
     * When another app's activity is on top, this screen finishes and also tries to finish
     * MainActivity. Errors from finishing MainActivity are ignored.
     */
    @Override
    public void onPause() {
        if (isApplicationSentToBackground(this))
        {
            finish();
            try{
                ((MainActivity)MainActivity.mainContext).finish();
            }catch(Exception e){ }
        }
        super.onPause();
    }

    /**
     * Looks only at the most recent task. It returns true only when that task's top activity
     * belongs to a different package. An empty task list returns false.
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
     * Reloads the device list and reverses it again so that position still indexes the same order.
     * The controls are not refreshed from the reloaded data.
     */
    @Override
    protected void onResume() {
        super.onResume();
        device_array = dbHelper.getAllDeviceData();
        Collections.reverse(device_array);

    }

    /**
     * Action names used to build mIntentFilter in onCreate. A broadcast must use one of these
     * strings for mReceiver to see it.
     */
    public static final String mBroadcastDelete = "mBroadcastDelete";
    public static final String mBroadcast_setting_change = "mBroadcast_setting_change";
    private IntentFilter mIntentFilter;

    /**
     * On mBroadcastDelete with flag true, deletes the device row by MAC, ignoring errors, and sets
     * callback_kind to "delete". It then notifies MainActivity and finishes. Setting callback_kind
     * first keeps the onStop that follows from saving or syncing a device that was just removed. A
     * false flag is only logged.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(mBroadcastDelete)){
                boolean flag = intent.getBooleanExtra("flag",false);

                if(flag){

                    try{
                        //기기 삭제
                        dbHelper.device_delete(device_array.get(position).getMac());
                    }catch(Exception e){}
                    callback_kind = "delete";
                    ((MainActivity)MainActivity.mainContext).setting_reload(callback_kind);
                    finish();
                }else{ Log.d("기기삭제"," 실패");
                }
            }
        }
    };

    /**
     * The unregister and the unbind each have their own try block, so a failure in the first does
     * not skip the second.
     */
    @Override
    protected void onDestroy() {

        try {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mReceiver);
        } catch (Exception e) {}

        try {
            smartTracker.unbind(getApplicationContext());
        } catch (Exception e) {}

        super.onDestroy();
    }
}
