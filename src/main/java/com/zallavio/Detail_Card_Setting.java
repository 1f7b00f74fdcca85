/*
 * Shows and edits the settings and an about page for one tracker, chosen by its index into the
 * locally stored device list. onCreate applies a saved or system language, loads devices and users
 * from the database and fills two tabs. It wires switches and seek bars so each change updates the
 * in-memory Device, pushes the value to SmartTracker and rewrites the row through db_setting.
 * Deletion runs through a two-button popup whose answer comes back as a local broadcast handled by
 * mReceiver, which removes the row, marks callback_kind as "delete" and tells MainActivity to
 * reload. Unless the device was deleted, onStop saves the Device again and posts its settings to
 * the server on a background task; HttpTask_delete posts a delete request and clears tracker and
 * safe-zone data when the server answers success.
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
import java.net.HttpURLConnection;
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

public class Detail_Card_Setting extends AppCompatActivity {
    /**
     * Index of the edited device in device_array after that list is reversed, so it counts from
     * the end of the order getAllDeviceData returns; every handler and both network tasks read the
     * device through this index.
     */
    private int position;
    private TextView device_name,about_version_text,about_build_text,about_macaddress_text,about_firmware_text,about_devicename_text,about_os_text,about_network_text;
    private Switch vibration_mode_switch, alarm_from_phone_switch, range_entry_alarm_switch, phone_finding_alarm_switch,location_check_switch;
    private SeekBar alarm_from_phone_seekbar, phone_finding_seekbar;
    private ImageView alarm_from_phone_sound_img, phone_finding_alarm_sound_img;
    /**
     * Device rows, reversed right after each load in onCreate and onResume so that position lines
     * up with them.
     */
    private ArrayList<Device> device_array;
    private ArrayList<User> user_array;
    private DBHelper dbHelper;
    private DBHelper_safezone dbHelper_safezone;
    private int tab_page_flag = 0; //0:setting 1:about
    /**
     * Last volume seen for each seek bar; the change listeners compare the new progress against it
     * to decide whether to show the volume popup.
     */
    private int current_alarm_from_phone_volume,current_phone_finding_alarm_volume;
    /**
     * Empty until a confirmed delete sets it to "delete"; it is passed to
     * MainActivity.setting_reload and it stops onStop from writing back a device that no longer
     * exists.
     */
    private String callback_kind = "";
    private GlobalApplication applicationClass;

    private IntentFilter mIntentFilter; // BroadcastReceiver 의 IntentFilter 변수 선언
    public static final String mBroadcastDelete = "mBroadcastDelete"; // 디바이스 삭제 팝업 결과 받기
    public static final String mBroadcast_setting_change = "mBroadcast_setting_change"; // 설정 변경 결과 받기

    /**
     * Static handle to the running screen so other classes can reach it; it is set in onCreate.
     */
    static Context detail_card_setting_context;
    /**
     * Private app file whose first line holds the chosen language code.
     */
    static final String FILE_LANGUAGE = "trackerlanguage.dat";
    String languageToLoad = "";
    /**
     * Created in onCreate from the first user row; every switch and volume change is forwarded to
     * it keyed by the device MAC.
     */
    SmartTracker smartTracker;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The language has to be applied before setContentView, otherwise the layout inflates with
        // strings from the previous locale.
        super.onCreate(savedInstanceState);

        //로컬 언어 데이터 가져오기
        try {
            // A missing or unreadable file is swallowed by the empty catch, leaving languageToLoad
            // empty so the system language is used instead.
            FileInputStream fis = openFileInput(FILE_LANGUAGE);
            BufferedReader buffer = new BufferedReader(new InputStreamReader(fis));
            String local_language_tmp = buffer.readLine();
            // Only the first line is read; a file with no lines keeps the empty default.
            if(local_language_tmp != null) languageToLoad = local_language_tmp;
            fis.close();
        } catch (Exception local_data_recevie_error) {
        }
        // Falls back to the device's current locale language, for example "ko" on a Korean phone,
        // which the next check then turns into "en".
        if(languageToLoad.equals("")){
            //언어 맞추기
            languageToLoad = getResources().getConfiguration().locale.getLanguage();
        }

        //언어별 종류는 5개국어 체크 나머지 광역어는 영어로 변경
        if(languageToLoad.equals("en")||languageToLoad.equals("hi")||languageToLoad.equals("bn")||languageToLoad.equals("ta")||languageToLoad.equals("th")){
        }else languageToLoad="en";

        // Only en, hi, bn, ta and th survive the check above, so the default locale set here is
        // always one of those five.
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale); //언어 맞추기
        Configuration config = new Configuration();
        config.locale = locale;
        // Updating the base context's resources makes later getString calls and the inflated
        // layout use the chosen language.
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.activity_detail_card_setting);

        // Exposed before the rest of setup so code elsewhere can reach this screen while it is
        // open.
        detail_card_setting_context=this;

        Typeface mrf_br = Typeface.createFromAsset(getAssets(), "NotoSans-Regular.ttf");
        Typeface mrf_md = Typeface.createFromAsset(getAssets(), "NotoSans-Medium.ttf");

        TextView detail_card_setting_title_text = (TextView) findViewById(R.id.detail_card_setting_title_text);
        device_name = (TextView) findViewById(R.id.detail_card_setting_name_text);

        TextView alarm_from_phone_text1 = (TextView) findViewById(R.id.alarm_from_phone_text1);
        TextView alarm_from_phone_text2 = (TextView) findViewById(R.id.alarm_from_phone_text2);
        TextView phone_finding_alarm_text1 = (TextView) findViewById(R.id.phone_finding_alarm_text1);
        TextView phone_finding_alarm_text2 = (TextView) findViewById(R.id.phone_finding_alarm_text2);
        Button detail_card_setting_delete_button = (Button) findViewById(R.id.detail_card_setting_delete_btn);

        about_version_text = (TextView) findViewById(R.id.about_version_text);
        about_build_text = (TextView) findViewById(R.id.about_build_text);
        about_macaddress_text = (TextView) findViewById(R.id.about_macaddress_text);
        about_firmware_text = (TextView) findViewById(R.id.about_firmware_text);
        about_devicename_text = (TextView) findViewById(R.id.about_devicename_text);
        about_os_text = (TextView) findViewById(R.id.about_os_text);
        about_network_text = (TextView) findViewById(R.id.about_network_text);

        TextView about_bottom_text = (TextView) findViewById(R.id.about_bottom_text);

        // Tamil keeps the layout's own fonts; every other language gets the bundled Noto medium
        // and regular faces on these views.
        if(!languageToLoad.equals("ta")) {
            detail_card_setting_title_text.setTypeface(mrf_md);
            device_name.setTypeface(mrf_md);
            alarm_from_phone_text1.setTypeface(mrf_md);
            alarm_from_phone_text2.setTypeface(mrf_br);
            phone_finding_alarm_text1.setTypeface(mrf_md);
            phone_finding_alarm_text2.setTypeface(mrf_br);
            detail_card_setting_delete_button.setTypeface(mrf_md);

            about_version_text.setTypeface(mrf_md);
            about_build_text.setTypeface(mrf_md);
            about_macaddress_text.setTypeface(mrf_md);
            about_firmware_text.setTypeface(mrf_md);
            about_devicename_text.setTypeface(mrf_md);
            about_os_text.setTypeface(mrf_md);
            about_network_text.setTypeface(mrf_md);

            about_bottom_text.setTypeface(mrf_br);
        }

        Intent intent = getIntent();
        // Defaults to -1 when the caller passes no extra; the value is used directly as a list
        // index below.
        position = intent.getIntExtra("position", -1);

        PackageInfo i = null;
        try {
            i = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // versionName feeds both the version and the build lines of the about tab.
        String app_build = i.versionName;

        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        String network_name = new String();
        // 연결된 네트워크가 없으면 이름은 빈 문자열
        int netType = activeNetwork != null ? activeNetwork.getType() : -1;
        // Wi-Fi shows the SSID from WifiManager, mobile shows the network's extra info, and any
        // other or absent connection leaves network_name empty.
        if (netType == ConnectivityManager.TYPE_WIFI) {
            network_name = wifiManager.getConnectionInfo().getSSID();
        } else if (netType == ConnectivityManager.TYPE_MOBILE) {
            network_name = activeNetwork.getExtraInfo();
        }

        // Both helpers call getDB before their data is read; the device list is reversed here so
        // position matches it.
        dbHelper = new DBHelper(getApplicationContext(), "db", null, 2);
        dbHelper.getDB();
        device_array = dbHelper.getAllDeviceData();
        Collections.reverse(device_array);
        user_array = dbHelper.getAllUserData();
        dbHelper_safezone = new DBHelper_safezone(getApplicationContext(), "db_safezone.db", null, 2);
        dbHelper_safezone.getDB();
        applicationClass = (GlobalApplication) getApplicationContext();

        // Fills the header from the selected Device; everything below reads the same element.
        device_name.setText(device_array.get(position).getDevicename());

        alarm_from_phone_seekbar = (SeekBar) findViewById(R.id.alarm_from_phone_seekbar);
        phone_finding_seekbar = (SeekBar) findViewById(R.id.phone_finding_alarm_seekbar);
        alarm_from_phone_sound_img = (ImageView) findViewById(R.id.alarm_from_phone_sound_img);
        phone_finding_alarm_sound_img = (ImageView) findViewById(R.id.phone_finding_alarm_sound_img);
        alarm_from_phone_switch = (Switch) findViewById(R.id.alarm_from_phone_switch);
        phone_finding_alarm_switch = (Switch) findViewById(R.id.phone_finding_alarm_switch);

        // Progress is set before any listener is attached, so loading the stored volume does not
        // fire onProgressChanged and write back to the database or tracker.
        alarm_from_phone_seekbar.setProgress(device_array.get(position).getAlarm_from_phone_volume());
        phone_finding_seekbar.setProgress(device_array.get(position).getPhone_finding_alarm_volume());

        // BroadcastReceiver로 받을 IntentFilter 정의
        // 필터에 추가한 것만 받을 수 있음 다른 생성된 값들은 BroadcastReceiver로 받지 않음
        mIntentFilter = new IntentFilter();
        // Only these two actions reach mReceiver; mReceiver is a field initializer, so it already
        // exists when it is registered here.
        mIntentFilter.addAction(mBroadcastDelete);
        mIntentFilter.addAction(mBroadcast_setting_change);

        // 수신 BroadcastReceiver 정의
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mReceiver, mIntentFilter);

        // Both lines show versionName; the firmware line below prefixes a fixed "v1.0." to the
        // stored firmware value, so firmware 3 shows as "v1.0.3".
        about_version_text.setText(getString(R.string.detail_sos_about_version) + " " + app_build);
        about_build_text.setText(getString(R.string.detail_sos_about_build) + " " + app_build);
        about_macaddress_text.setText(getString(R.string.detail_sos_about_macaddress) + " = " + device_array.get(position).getMac());
        about_firmware_text.setText(getString(R.string.detail_sos_about_firmware) + " = v1.0." + device_array.get(position).getFirmware());
        // The device name on the about tab is built as macname, a hyphen, then mac;
        // HttpTask_delete sends the same string and uses it as the safe-zone key.
        about_devicename_text.setText(getString(R.string.detail_sos_about_devicename) + " = " + device_array.get(position).getMacname() + "-" + device_array.get(position).getMac());
        about_os_text.setText(getString(R.string.detail_sos_about_os) + " = " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
        about_network_text.setText(getString(R.string.detail_sos_about_network) + " = " + network_name);

        // setup must run before tabs are added because the TabHost is taken from the layout rather
        // than from a TabActivity.
        final TabHost tabHost = (TabHost) findViewById(R.id.tab_host);
        tabHost.setup();

        TabHost.TabSpec spec1 = tabHost.newTabSpec("Tab1");
        spec1.setIndicator(getString(R.string.detail_sos_setting_tab2));
        spec1.setContent(R.id.tab_view1);
        tabHost.addTab(spec1);
        TabHost.TabSpec spec2 = tabHost.newTabSpec("Tab2");
        spec2.setIndicator(getString(R.string.detail_sos_setting_tab3));
        spec2.setContent(R.id.tab_view2);
        tabHost.addTab(spec2);
        // Tab 0 is the settings page, matching the initial tab_page_flag of 0.
        tabHost.setCurrentTab(0);

        final TabWidget tabWidget = tabHost.getTabWidget();
        final View tab_view1 = tabWidget.getChildAt(0);
        final View tab_view2 = tabWidget.getChildAt(1);
        final TextView text_host1 = (TextView) tab_view1.findViewById(android.R.id.title);
        final TextView text_host2 = (TextView) tab_view2.findViewById(android.R.id.title);
        // The selected tab title gets the highlight color and the other one the dark gray; the
        // click handlers swap these two colors.
        text_host1.setTextColor(Color.parseColor("#2f6fd1"));
        text_host2.setTextColor(Color.parseColor("#333333"));
        text_host1.setTypeface(mrf_md);
        text_host2.setTypeface(mrf_md);
        text_host1.setAllCaps(false);
        text_host2.setAllCaps(false);

        // Tab clicks are taken over on the indicator views so the sliding bar animation and the
        // title colors stay in step with tab_page_flag.
        tab_view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bar animation runs only when moving from the about tab; tapping the already
                // selected tab just reapplies colors and keeps the bar still.
                if(tab_page_flag==1){
                    Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.sos_setting_right_to_left);
                    ImageView tab_img = (ImageView) findViewById(R.id.card_anim_bar);
                    tab_img.startAnimation(animation);
                }
                text_host1.setTextColor(Color.parseColor("#2f6fd1"));
                text_host2.setTextColor(Color.parseColor("#333333"));
                tabHost.setCurrentTab(0);
                tab_page_flag=0;
            }
        });

        // Mirror of the first handler: the animation plays only when coming from the settings tab,
        // then the flag is set to 1.
        tab_view2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(tab_page_flag==0){
                    Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.sos_setting_left_to_right);
                    ImageView tab_img = (ImageView) findViewById(R.id.card_anim_bar);
                    tab_img.startAnimation(animation);
                }
                text_host1.setTextColor(Color.parseColor("#333333"));
                text_host2.setTextColor(Color.parseColor("#2f6fd1"));
                tabHost.setCurrentTab(1);
                tab_page_flag=1;
            }
        });

        // Delete opens the confirmation popup; the actual removal waits for the broadcast handled
        // by mReceiver.
        findViewById(R.id.detail_card_setting_delete_btn).setOnClickListener(delete_btn_click);
        findViewById(R.id.detail_card_setting_back_btn).setOnClickListener(back_btn_click);

        // Only the first user row is used: a "local" login identifies the tracker session by
        // email, any other login value by the unique id plus that login type.
        if(user_array.get(0).getSocial_login().equals("local")){
            smartTracker= new SmartTracker(getApplicationContext(),user_array.get(0).getEmail(),"local");
        }else{
            smartTracker= new SmartTracker(getApplicationContext(),user_array.get(0).getUnique_id(),user_array.get(0).getSocial_login());
        }

        // Any nonzero stored flag counts as on; off also disables the seek bar and shows the muted
        // sound icon.
        if (device_array.get(position).getAlarm_from_phone() != 0) {
            alarm_from_phone_switch.setChecked(true);
            alarm_from_phone_seekbar.setEnabled(true);
            alarm_from_phone_sound_img.setImageResource(R.drawable.list_sound);
        } else {
            alarm_from_phone_switch.setChecked(false);
            alarm_from_phone_seekbar.setEnabled(false);
            alarm_from_phone_sound_img.setImageResource(R.drawable.list_sound_off);
        }

        if (device_array.get(position).getPhone_finding_alarm() != 0) {
            phone_finding_alarm_switch.setChecked(true);
            phone_finding_seekbar.setEnabled(true);
            phone_finding_alarm_sound_img.setImageResource(R.drawable.list_sound);
        } else {
            phone_finding_alarm_switch.setChecked(false);
            phone_finding_seekbar.setEnabled(false);
            phone_finding_alarm_sound_img.setImageResource(R.drawable.list_sound_off);
        }

        // Seeds the last-seen volumes before the seek bar listeners are attached, so the first
        // drag compares against the stored value.
        current_alarm_from_phone_volume = device_array.get(position).getAlarm_from_phone_volume();
        current_phone_finding_alarm_volume = device_array.get(position).getPhone_finding_alarm_volume();

        // Attached after setChecked above, so restoring the stored state does not trigger a save
        // or tracker call.
        alarm_from_phone_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle writes 1 or 0 into the Device, switches the icon and seek bar, tells
                // SmartTracker for this MAC, then db_setting persists the whole row.
                if (isChecked) {
                    device_array.get(position).setAlarm_from_phone(1);
                    alarm_from_phone_sound_img.setImageResource(R.drawable.list_sound);
                    alarm_from_phone_seekbar.setEnabled(true);

                    // The tracker is told about the new state immediately; the server only hears
                    // about it later, when onStop posts the settings.
                    smartTracker.setTrackers_disconnect_phone(device_array.get(position).getMac(),true);
                } else {
                    device_array.get(position).setAlarm_from_phone(0);
                    alarm_from_phone_sound_img.setImageResource(R.drawable.list_sound_off);
                    alarm_from_phone_seekbar.setEnabled(false);
                    smartTracker.setTrackers_disconnect_phone(device_array.get(position).getMac(),false);
                }
                // Saving on each toggle keeps the database and the shared device list current even
                // if the screen is closed without onStop reaching the server post.
                db_setting();
            }
        });

        phone_finding_alarm_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    device_array.get(position).setPhone_finding_alarm(1);
                    phone_finding_alarm_sound_img.setImageResource(R.drawable.list_sound);
                    phone_finding_seekbar.setEnabled(true);
                    smartTracker.setTrackers_find_phone(device_array.get(position).getMac(),true);
                } else {
                    device_array.get(position).setPhone_finding_alarm(0);
                    phone_finding_alarm_sound_img.setImageResource(R.drawable.list_sound_off);
                    phone_finding_seekbar.setEnabled(false);
                    smartTracker.setTrackers_find_phone(device_array.get(position).getMac(),false);
                }
                db_setting();
            }
        });

        // Fires for every progress step, so one drag produces many tracker calls and database
        // writes.
        alarm_from_phone_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Shows the volume popup only when the level crosses from 70 or above to below 70:
                // 75 to 60 shows it, 60 to 50 or 50 to 80 does not.
                if(current_alarm_from_phone_volume>=70&&progress<70){
                    Bundle b = new Bundle();
                    b.putString("Message", "sound_volume_popup");
                    Intent mIntent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                    mIntent.putExtras(b);
                    // The popup is started through a one-shot PendingIntent; a cancelled intent is
                    // ignored and the volume is still saved.
                    PendingIntent pie = PendingIntent.getActivity(getApplicationContext(), 0, mIntent, PendingIntent.FLAG_ONE_SHOT);
                    try{
                        pie.send();
                    }catch (PendingIntent.CanceledException e){
                    }
                }

                // The new progress is also stored as the last-seen volume, so the next step is
                // compared against it.
                device_array.get(position).setAlarm_from_phone_volume(progress);
                current_alarm_from_phone_volume=progress;
                smartTracker.setTrackers_disconnect_phone_volume(device_array.get(position).getMac(),progress);
                db_setting();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Same crossing rule and save path as the other seek bar, applied to the phone-finding
        // alarm volume.
        phone_finding_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // For example dragging from 72 to 69 shows the popup once; the next step from 69
                // to 68 does not, because the stored value is then below 70.
                if(current_phone_finding_alarm_volume>=70&&progress<70){
                    Bundle b = new Bundle();
                    b.putString("Message", "sound_volume_popup");
                    Intent mIntent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                    mIntent.putExtras(b);
                    PendingIntent pie = PendingIntent.getActivity(getApplicationContext(), 0, mIntent, PendingIntent.FLAG_ONE_SHOT);
                    try{
                        pie.send();
                    }catch (PendingIntent.CanceledException e){
                    }
                }

                device_array.get(position).setPhone_finding_alarm_volume(progress);
                current_phone_finding_alarm_volume=progress;
                smartTracker.setTrackers_find_phone_volume(device_array.get(position).getMac(),progress);
                db_setting();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Opens the system location settings only when the GPS provider is off; when it is already on
     * nothing happens.
     */
    public void gps_on() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean isgps_enable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!isgps_enable) {
            Intent gps_intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(gps_intent);
        }
    }
    /**
     * Starts the server-side delete on a background task; any exception from starting the task is
     * swallowed.
     */
    public void device_delete() {
        try {
            HttpTask_delete httpTask = new HttpTask_delete();
            httpTask.execute();
        } catch (Exception e) {
        }
    }
    /**
     * Builds a form body by URL-encoding each name and value as UTF-8 and joining the pairs with
     * "&"; for ("mac","A B") and ("x","1") the result is "mac=A+B&x=1", and an empty list gives
     * "".
     */
    private String getURLQuery(List<BasicNameValuePair> params) {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        // The flag puts a separator before every pair except the first, so there is no leading or
        // trailing "&".
        for (BasicNameValuePair pair : params) {
            if (first)
                first = false;
            else
                result.append("&");
            try {
                result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
                result.append("=");
                result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // If encoding ever failed, the pair would be cut short after whatever was appended before
        // the exception.
        return result.toString();
    }

    /**
     * Writes every setting of the selected Device into its database row, keyed by MAC, then
     * reloads the shared device list so other screens see the change.
     */
    public void db_setting() {
        String db_devicename = device_array.get(position).getDevicename();
        // Each field is turned into a string for device_sos_setting; the sos fields are stored
        // locally here although HttpTask_setting never sends them.
        dbHelper.device_sos_setting(device_array.get(position).getMac(), db_devicename, Integer.toString(device_array.get(position).getLocation_check()), Integer.toString(device_array.get(position).getAlarm_from_phone()), Integer.toString(device_array.get(position).getAlarm_from_tracker()), Integer.toString(device_array.get(position).getRange_entry_alarm()), Integer.toString(device_array.get(position).getPhone_finding_alarm()), Integer.toString(device_array.get(position).getVibration_mode()), Integer.toString(device_array.get(position).getAlarm_from_phone_volume()), Integer.toString(device_array.get(position).getRange_entry_alarm_volume()), Integer.toString(device_array.get(position).getPhone_finding_alarm_volume()), Integer.toString(device_array.get(position).getSos_device_sound()), Integer.toString(device_array.get(position).getSos_phone_sound()), Integer.toString(device_array.get(position).getSos_location_tracking()), Integer.toString(device_array.get(position).getSos_recording()),Integer.toString(device_array.get(position).getSos_video_recording()),Integer.toString(device_array.get(position).getSos_phone_sound_volume()), Integer.toString(device_array.get(position).getSafe_zone()));

        // The shared list is taken straight from getAllDeviceData without the reverse applied to
        // this screen's own copy.
        applicationClass.device_array = dbHelper.getAllDeviceData();
    }

    /**
     * Only asks for confirmation; the two-button popup is expected to answer with a
     * mBroadcastDelete broadcast carrying a boolean "flag".
     */
    View.OnClickListener delete_btn_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle b = new Bundle();
            b.putString("Message", "device_delete_popup_card");
            Intent mIntent = new Intent(getApplicationContext(), PopupActivity_twobtn.class);
            mIntent.putExtras(b);
            // A cancelled PendingIntent just means no popup appears; the exception is dropped.
            PendingIntent pie = PendingIntent.getActivity(getApplicationContext(), 0, mIntent, PendingIntent.FLAG_ONE_SHOT);
            try{
                pie.send();
            }catch (PendingIntent.CanceledException e){
            }
        }
    };

    /**
     * Tells MainActivity how this screen ended before closing, so its list can refresh;
     * callback_kind is empty unless a delete happened.
     */
    View.OnClickListener back_btn_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // MainActivity.mainContext is cast and used directly, so the main screen must still
            // exist when this runs.
            MainActivity mainActivity = (MainActivity) MainActivity.mainContext;
            mainActivity.setting_reload(callback_kind);
            finish();
        }
    };

    /**
     * Posts the current settings of the selected device to the server; the reply is read but
     * nothing is done with it, and the task always returns an empty string.
     */
    class HttpTask_setting extends AsyncTask<Void, Void, String> {
        String response = "";
        String urlString = "https://tracker-server.example/devicesetting.php";

        @Override
        protected String doInBackground(Void... voids) {
            HttpsURLConnection conn = null;
            try {
                URL url = new URL(urlString);
                conn = (HttpsURLConnection) url.openConnection();
                HostnameVerifier hostnameVerifier = new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
                        return hv.verify("tracker-server.example", session);
                    }
                };
                conn.setHostnameVerifier(hostnameVerifier);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(2);
                // The server key for this request is a fixed prefix joined to the MAC, while the
                // delete request uses macname and MAC instead.
                params.add(new BasicNameValuePair("mac", "EHICARD-" + device_array.get(position).getMac()));
                params.add(new BasicNameValuePair("devicename", device_array.get(position).getDevicename()));
                params.add(new BasicNameValuePair("location_check", Integer.toString(device_array.get(position).getLocation_check())));
                params.add(new BasicNameValuePair("alarm_from_phone", Integer.toString(device_array.get(position).getAlarm_from_phone())));
                params.add(new BasicNameValuePair("alarm_from_tracker", Integer.toString(device_array.get(position).getAlarm_from_tracker())));
                params.add(new BasicNameValuePair("range_entry_alarm", Integer.toString(device_array.get(position).getRange_entry_alarm())));
                params.add(new BasicNameValuePair("phone_finding_alarm", Integer.toString(device_array.get(position).getPhone_finding_alarm())));
                params.add(new BasicNameValuePair("vibration_mode", Integer.toString(device_array.get(position).getVibration_mode())));
                params.add(new BasicNameValuePair("alarm_from_phone_volume", Integer.toString(device_array.get(position).getAlarm_from_phone_volume())));
                params.add(new BasicNameValuePair("range_entry_alarm_volume", Integer.toString(device_array.get(position).getRange_entry_alarm_volume())));
                params.add(new BasicNameValuePair("phone_finding_alarm_volume", Integer.toString(device_array.get(position).getPhone_finding_alarm_volume())));
                // Twelve fields are sent in all, ending with the safe-zone value; the sos settings
                // stay local.
                params.add(new BasicNameValuePair("safezone", Integer.toString(device_array.get(position).getSafe_zone())));
                // The body has to be written and the writer closed before connect and
                // getResponseCode, which send the request and wait for the reply.
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getURLQuery(params));
                writer.flush();
                writer.close();
                os.close();
                // Runs on the AsyncTask worker thread, so the blocking network calls keep the UI
                // responsive.
                conn.connect();
                StringBuilder sb = new StringBuilder();
                int http_response_code = conn.getResponseCode();
                // Any status other than 200 leaves the buffer empty, which is then treated the
                // same as a reply that is not "success".
                if (http_response_code == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        line = line + "\n";
                        sb.append(line);
                    }
                    br.close();
                }
                conn.disconnect();
                // Both branches are empty, so the server's answer has no effect on this screen.
                if(sb.toString().trim().equals("success")){

                }else{

                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                e.printStackTrace();
                // Starting the popup through a PendingIntent touches no views, so it can be done
                // from the worker thread.
                Bundle b = new Bundle();
                b.putString("Message", "internet_disable");
                Intent mIntent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                mIntent.putExtras(b);
                PendingIntent pie = PendingIntent.getActivity(getApplicationContext(), 0, mIntent, PendingIntent.FLAG_ONE_SHOT);
                try{
                    pie.send();
                }catch (PendingIntent.CanceledException e2){
                }
            } catch (IOException e) {
                e.printStackTrace();
                e.printStackTrace();
                Bundle b = new Bundle();
                b.putString("Message", "internet_disable");
                Intent mIntent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                mIntent.putExtras(b);
                PendingIntent pie = PendingIntent.getActivity(getApplicationContext(), 0, mIntent, PendingIntent.FLAG_ONE_SHOT);
                try{
                    pie.send();
                }catch (PendingIntent.CanceledException e2){
                }
            } finally {
                // The finally block makes sure the connection is released on every path, including
                // the error paths above.
                if (conn != null) conn.disconnect();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }

    /**
     * Asks the server to delete the device, then removes its tracker binding and its safe-zone
     * rows on a "success" reply and shows the connection popup otherwise.
     */
    class HttpTask_delete extends AsyncTask<Void, Void, String> {
        String response = "";
        String urlString = "https://tracker-server.example/devicedelete.php";

        @Override
        protected String doInBackground(Void... voids) {
            try {
                URL url = new URL(urlString);
                HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
                HostnameVerifier hostnameVerifier = new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
                        return hv.verify("tracker-server.example", session);
                    }
                };
                conn.setHostnameVerifier(hostnameVerifier);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(2);
                // The single parameter is macname, a hyphen and MAC, the same key that is later
                // used to delete the safe-zone rows.
                params.add(new BasicNameValuePair("mac", device_array.get(position).getMacname()+"-"+device_array.get(position).getMac()));
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getURLQuery(params));
                writer.flush();
                writer.close();
                os.close();
                conn.connect();
                StringBuilder sb = new StringBuilder();
                int http_response_code = conn.getResponseCode();
                if (http_response_code == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        line = line + "\n";
                        sb.append(line);
                    }
                    br.close();
                }
                conn.disconnect();
                // A non-200 reply or any body other than "success" after trimming falls to the
                // popup branch, and the local tracker and safe-zone data are left in place.
                if(sb.toString().trim().equals("success")){
                    // Device delete 되었으므로 리스너 해제
                    smartTracker.Trackers_delete(device_array.get(position).getMac());

                    // SafeZone Device delete 되었으므로 DB delete
                    dbHelper_safezone.safezone_mac_delete(device_array.get(position).getMacname() + "-" + device_array.get(position).getMac());
                }else{
                    // Any reply other than success is shown to the user as the connection problem
                    // popup.
                    Bundle b = new Bundle();
                    b.putString("Message", "internet_disable");
                    Intent mIntent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                    mIntent.putExtras(b);
                    PendingIntent pie = PendingIntent.getActivity(getApplicationContext(), 0, mIntent, PendingIntent.FLAG_ONE_SHOT);
                    try{
                        pie.send();
                    }catch (PendingIntent.CanceledException e){
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                Bundle b = new Bundle();
                b.putString("Message", "internet_disable");
                Intent mIntent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                mIntent.putExtras(b);
                PendingIntent pie = PendingIntent.getActivity(getApplicationContext(), 0, mIntent, PendingIntent.FLAG_ONE_SHOT);
                try{
                    pie.send();
                }catch (PendingIntent.CanceledException e2){
                }
            } catch (IOException e) {
                e.printStackTrace();
                Bundle b = new Bundle();
                b.putString("Message", "internet_disable");
                Intent mIntent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                mIntent.putExtras(b);
                PendingIntent pie = PendingIntent.getActivity(getApplicationContext(), 0, mIntent, PendingIntent.FLAG_ONE_SHOT);
                try{
                    pie.send();
                }catch (PendingIntent.CanceledException e2){
                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }

    /**
     * Skipped after a confirmed delete so the removed device is not written back; otherwise it
     * saves the Device, refreshes the shared list and posts to the server.
     */
    @Override
    protected void onStop() {
        // This repeats db_setting's write, so the row is stored one last time even if no control
        // was touched.
        if (!callback_kind.equals("delete")) {
            String db_devicename = device_array.get(position).getDevicename();
            dbHelper.device_sos_setting(device_array.get(position).getMac(), db_devicename, Integer.toString(device_array.get(position).getLocation_check()), Integer.toString(device_array.get(position).getAlarm_from_phone()), Integer.toString(device_array.get(position).getAlarm_from_tracker()), Integer.toString(device_array.get(position).getRange_entry_alarm()), Integer.toString(device_array.get(position).getPhone_finding_alarm()), Integer.toString(device_array.get(position).getVibration_mode()), Integer.toString(device_array.get(position).getAlarm_from_phone_volume()), Integer.toString(device_array.get(position).getRange_entry_alarm_volume()), Integer.toString(device_array.get(position).getPhone_finding_alarm_volume()), Integer.toString(device_array.get(position).getSos_device_sound()), Integer.toString(device_array.get(position).getSos_phone_sound()), Integer.toString(device_array.get(position).getSos_location_tracking()), Integer.toString(device_array.get(position).getSos_recording()),Integer.toString(device_array.get(position).getSos_video_recording()),Integer.toString(device_array.get(position).getSos_phone_sound_volume()), Integer.toString(device_array.get(position).getSafe_zone()));
            // The shared list gets the unreversed database order, as in db_setting.
            applicationClass.device_array = dbHelper.getAllDeviceData();
            // The server post runs every time the screen stops, not only after a change.
            try {
                HttpTask_setting httpTask = new HttpTask_setting();
                httpTask.execute();
            } catch (Exception e) {
            }
        }
        super.onStop();
    }
    /**
     * Does the same MainActivity notification as the back button before the normal back handling
     * closes the screen.
     */
    @Override
    public void onBackPressed() {
        // The cast relies on the static MainActivity.mainContext still pointing at a live
        // MainActivity.
        MainActivity mainActivity = (MainActivity) MainActivity.mainContext;
        mainActivity.setting_reload(callback_kind);
        super.onBackPressed();
    }
    /**
     * When another app's task has moved to the front, this screen and MainActivity are both
     * finished instead of staying paused.
     */
    @Override
    public void onPause() {
        // The check runs before super.onPause, and a failure while finishing MainActivity is
        // ignored so the pause still completes.
        if (isApplicationSentToBackground(this) == true) {
            finish();
            try {
                MainActivity mainActivity = (MainActivity) MainActivity.mainContext;
                mainActivity.finish();
            } catch (Exception e) {
            }
        }
        super.onPause();
    }
    /**
     * Looks at the single top running task and reports true only when its top activity belongs to
     * another package; an empty task list gives false.
     */
    public boolean isApplicationSentToBackground(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        // Asking for just one task is enough because only the foreground task decides the result.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            // Compares package names rather than activity classes, so moving between this app's
            // own screens never counts as going to the background.
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reloads the device list each time the screen returns, so changes made by another screen or
     * popup are picked up.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The reload is reversed like the one in onCreate so position still points at the same
        // device.
        ArrayList<Device> reloaded = dbHelper.getAllDeviceData();
        Collections.reverse(reloaded);
        device_array = reloaded;
    }

    /**
     * Undoes the receiver registration and the tracker binding made in onCreate; each step has its
     * own catch so one failure does not skip the other.
     */
    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy so no broadcast reaches this screen after it is torn down.
        try{
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mReceiver);
        }catch (Exception e){}
        try{
            // Unbinding uses the application context, matching the context SmartTracker was
            // created with.
            smartTracker.unbind(getApplicationContext());
        }catch (Exception e){}
        super.onDestroy();
    }

    // BroadcastReceiver로 삭제 팝업 결과와 설정 변경 결과 받기
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        // Handles the two actions registered in onCreate; any other action is ignored because
        // neither check matches.
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only when the delete popup answers with flag true; false or a missing flag
            // leaves the device untouched.
            if (intent.getAction().equals(mBroadcastDelete)) {
                Boolean br_data = intent.getBooleanExtra("flag", false);
                // The local row is deleted by MAC first, and a failure there is ignored so the
                // screen still closes and MainActivity still reloads.
                if (br_data) {
                    try {
                        dbHelper.device_delete(device_array.get(position).getMac());
                    } catch (Exception e) {
                    }

                    // Set before the reload call and before finish, so MainActivity receives
                    // "delete" and onStop skips writing the device back.
                    callback_kind = "delete";

                    // setting인 popup_card에서 delete 한 경우 메인 리스트에서 delete 처리
                    MainActivity mainActivity = (MainActivity) MainActivity.mainContext;
                    mainActivity.setting_reload(callback_kind);

                    // Closing here triggers onStop, which now sees callback_kind as "delete".
                    finish();
                }
            }

            // setting에서 값 변경시 적용
            if (intent.getAction().equals(mBroadcast_setting_change)) {
                // The result only goes to the log; the screen state does not change either way.
                Boolean br_data = intent.getBooleanExtra("flag", false);
                if (br_data) {
                    // The log tag and messages are kept in the app's own language, as in the rest
                    // of the file.
                    Log.d("설정변경"," 성공");
                } else {
                    Log.d("설정변경"," 실패");
                }
            }

        }
    };
}
