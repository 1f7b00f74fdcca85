/*
 * Shows and edits the settings of one tracker device on a three-tab screen: SOS options, alarm
 * options and an about page. onCreate first applies a saved or system language, then loads the
 * device list from DBHelper in reversed order and picks the entry at the intent's "position". It
 * binds switches and seek bars to that entry's fields. Every change is written to the in-memory
 * Device, forwarded to SmartTracker by MAC and saved through db_setting. onStop saves again and
 * uploads all settings unless a delete broadcast has set callback_kind to "delete". The listeners,
 * receiver and background tasks all share device_array and position, so the list order must stay
 * the same across onCreate and onResume.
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
import android.graphics.Point;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.SeekBar;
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

/**
 * Activity state is shared by the UI listeners, the broadcast receiver and the two AsyncTasks,
 * which all index device_array with position.
 */
public class Detail_SOS_Setting extends AppCompatActivity {

    /**
     * Built in onCreate from the first stored user, used by the toggles and by the delete task,
     * and unbound in onDestroy.
     */
    SmartTracker smartTracker;
    /**
     * Static reference assigned to this activity in onCreate.
     */
    static Context detail_sos_setting_context;
    /**
     * Local broadcast action the receiver listens for; the intent must also carry a boolean "flag"
     * extra set to true before anything is deleted.
     */
    public static final String mBroadcastDelete = "mBroadcastDelete";
    private int audio_permission;

    View.OnClickListener back_btn_click;
    View.OnClickListener video_list_btn_click;
    View.OnClickListener sos_friend_btn;

    private Switch sos_device_sound_switch;
    private Switch sos_phone_sound_switch;
    private Switch alarm_from_tracker_switch;
    private Switch alarm_from_phone_switch;
    private Switch phone_finding_alarm_switch;
    private SeekBar alarm_from_phone_seekbar;
    private SeekBar phone_finding_alarm_seekbar;

    private DBHelper_safezone dbHelper_safezone;
    private TextView device_name;

    /**
     * Index of the selected tab (0, 1 or 2). The tab click handlers compare against it so that a
     * click on the already selected tab does nothing.
     */
    private int tab_page_flag = 0;
    /**
     * Last volume seen for each seek bar. The seek bar listeners compare the new progress with it
     * to detect a drop from 70 or more to below 70.
     */
    private int current_alarm_from_phone_volume;
    private int current_phone_finding_alarm_volume;
    private int current_sos_phone_volume;
    private int MY_PERMISSION_REQUEST_STORAGE = 1;
    /**
     * Empty until the delete receiver sets it to "delete". It is passed to
     * MainActivity.setting_reload and makes onStop skip the save and upload.
     */
    private String callback_kind = "";

    private GlobalApplication applicationClass;

    private ImageView alarm_from_phone_sound_img;
    private ImageView phone_finding_alarm_sound_img;

    private IntentFilter mIntentFilter;
    /**
     * Device rows from DBHelper in reversed order; position indexes into this list, so onResume
     * reverses it the same way after reloading.
     */
    private ArrayList<Device> device_array;
    private ArrayList<User> user_array;
    private boolean rename_edit_flag = false;
    View.OnClickListener delete_btn_click;
    /**
     * Read from the intent extras "position" and "tab_position", both defaulting to -1.
     */
    private int position, tab_position;

    private DBHelper dbHelper;
    String languageToLoad = "";
    /**
     * Private app file whose first line holds the chosen language code.
     */
    static final String FILE_LANGUAGE = "trackerlanguage.dat";

    private TextView about_version_text;
    private TextView about_build_text;
    private TextView about_macaddress_text;
    private TextView about_firmware_text;
    private TextView about_devicename_text;
    private TextView about_os_text;
    private TextView about_network_text;
    private HorizontalScrollView tab_scrollview;

    /**
     * Applies the language, then builds the screen from the device at position. Switch and seek
     * bar values are set before their listeners are attached, so loading does not trigger writes
     * or tracker calls. It also registers the delete receiver.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing or unreadable file is ignored and leaves languageToLoad empty. An empty first
        // line also leaves it empty, because readLine returns "" rather than null.
        try {
            FileInputStream fis = openFileInput(FILE_LANGUAGE);
            BufferedReader br = new BufferedReader(new InputStreamReader(fis));
            String default_language = br.readLine();
            if (default_language != null) {
                languageToLoad = default_language;
            }
            fis.close();
        } catch (Exception e) { }

        // With no saved choice, the device's current locale language is used.
        if (languageToLoad.equals("")) {
            languageToLoad = getResources().getConfiguration().locale.getLanguage();
        }

        // Any code outside the five handled ones falls back to English; for example, a system
        // language "fr" becomes "en".
        if (!languageToLoad.equals("en") && !languageToLoad.equals("hi") && !languageToLoad.equals("bn") && !languageToLoad.equals("ta") && !languageToLoad.equals("th")) {
            languageToLoad = "en";
        }

        // The locale is applied before setContentView so that the layout and the getString calls
        // below resolve in the chosen language.
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        // The layout must be inflated before any findViewById call below.
        setContentView(R.layout.activity_detail_sos_setting);
        detail_sos_setting_context = this;

        // face2 is used for headings and buttons, face1 for the secondary text lines.
        Typeface face1 = Typeface.createFromAsset(getAssets(), "NotoSans-Regular.ttf");
        Typeface face2 = Typeface.createFromAsset(getAssets(), "NotoSans-Medium.ttf");

        TextView tv = (TextView) findViewById(R.id.detail_sos_setting_title_text);
        device_name = (TextView) findViewById(R.id.detail_sos_setting_name_text);
        TextView sos_device_sound_text1 =(TextView) findViewById(R.id.sos_device_sound_text1);
        TextView sos_device_sound_text2 =(TextView) findViewById(R.id.sos_device_sound_text2);
        TextView sos_phone_sound_text1 =(TextView) findViewById(R.id.sos_phone_sound_text1);
        TextView sos_phone_sound_text2 =(TextView) findViewById(R.id.sos_phone_sound_text2);
        TextView sos_call_text1 =(TextView) findViewById(R.id.sos_call_text1);
        TextView sos_call_text2 =(TextView) findViewById(R.id.sos_call_text2);
        Button detail_sos_setting_delete_btn1 = (Button) findViewById(R.id.detail_sos_setting_delete_btn1);

        TextView alarm_from_phone_text1=(TextView) findViewById(R.id.alarm_from_phone_text1);
        TextView alarm_from_phone_text2=(TextView) findViewById(R.id.alarm_from_phone_text2);
        TextView alarm_from_tracker_text1=(TextView) findViewById(R.id.alarm_from_tracker_text1);
        TextView alarm_from_tracker_text2=(TextView) findViewById(R.id.alarm_from_tracker_text2);
        TextView phone_finding_alarm_text1=(TextView) findViewById(R.id.phone_finding_alarm_text1);
        TextView phone_finding_alarm_text2=(TextView) findViewById(R.id.phone_finding_alarm_text2);
        Button detail_sos_setting_delete_btn2 = (Button) findViewById(R.id.detail_sos_setting_delete_btn2);

        about_version_text=(TextView) findViewById(R.id.about_version_text);
        about_build_text=(TextView) findViewById(R.id.about_build_text);
        about_macaddress_text=(TextView) findViewById(R.id.about_macaddress_text);
        about_firmware_text=(TextView) findViewById(R.id.about_firmware_text);
        about_devicename_text=(TextView) findViewById(R.id.about_devicename_text);
        about_os_text=(TextView) findViewById(R.id.about_os_text);
        about_network_text=(TextView) findViewById(R.id.about_network_text);
        TextView about_bottom_text=(TextView) findViewById(R.id.about_bottom_text);

        sos_device_sound_switch = (Switch) findViewById(R.id.sos_device_sound_switch);
        sos_phone_sound_switch=(Switch) findViewById(R.id.sos_phone_sound_switch);
        alarm_from_phone_switch=(Switch)findViewById(R.id.alarm_from_phone_switch);
        alarm_from_tracker_switch=(Switch)findViewById(R.id.alarm_from_tracker_switch);
        phone_finding_alarm_switch=(Switch)findViewById(R.id.phone_finding_alarm_switch);
        alarm_from_phone_seekbar=(SeekBar)findViewById(R.id.alarm_from_phone_seekbar);
        phone_finding_alarm_seekbar=(SeekBar)findViewById(R.id.phone_finding_alarm_seekbar);
        alarm_from_phone_sound_img=(ImageView)findViewById(R.id.alarm_from_phone_sound_img);
        phone_finding_alarm_sound_img=(ImageView)findViewById(R.id.phone_finding_alarm_sound_img);

        tab_scrollview = (HorizontalScrollView)findViewById(R.id.tab_scrollview);

        // For "ta", none of these views get the bundled fonts and they keep the layout's
        // typefaces.
        if(languageToLoad.equals("ta") != true){
            tv.setTypeface(face2);
            device_name.setTypeface(face2);
            sos_device_sound_text1.setTypeface(face2);
            sos_device_sound_text2.setTypeface(face1);
            sos_phone_sound_text1.setTypeface(face2);
            sos_phone_sound_text2.setTypeface(face1);
            sos_call_text1.setTypeface(face2);
            sos_call_text2.setTypeface(face1);
            detail_sos_setting_delete_btn1.setTypeface(face2);
            alarm_from_phone_text1.setTypeface(face2);
            alarm_from_phone_text2.setTypeface(face1);
            alarm_from_tracker_text1.setTypeface(face2);
            alarm_from_tracker_text2.setTypeface(face1);
            phone_finding_alarm_text1.setTypeface(face2);
            phone_finding_alarm_text2.setTypeface(face1);
            detail_sos_setting_delete_btn2.setTypeface(face2);
            about_version_text.setTypeface(face2);
            about_build_text.setTypeface(face2);
            about_macaddress_text.setTypeface(face2);
            about_firmware_text.setTypeface(face2);
            about_devicename_text.setTypeface(face2);
            about_os_text.setTypeface(face2);
            about_network_text.setTypeface(face2);
            about_bottom_text.setTypeface(face1);
        }

        // Device rows are loaded and reversed. Every later device_array.get(position) depends on
        // this order, which onResume repeats.
        dbHelper = new DBHelper(getApplicationContext(), "db", null, 2);
        dbHelper.getDB();
        device_array=dbHelper.getAllDeviceData();
        Collections.reverse(device_array);

        // The safezone database is used only by HttpTask_delete, which removes zone entries keyed
        // by "macname-mac".
        dbHelper_safezone = new DBHelper_safezone(getApplicationContext(), "db_safezone.db", null, 2);
        dbHelper_safezone.getDB();

        // Needs at least one stored user; user_array.get(0) throws IndexOutOfBoundsException on an
        // empty list.
        user_array = dbHelper.getAllUserData();

        applicationClass = (GlobalApplication)getApplicationContext();

        // A "local" login identifies the tracker session by email. Any other login type uses the
        // unique id together with the login type string.
        if(user_array.get(0).getSocial_login().equals("local")) {
            smartTracker = new SmartTracker(getApplicationContext(), user_array.get(0).getEmail(), "local");
        } else {
            smartTracker = new SmartTracker(getApplicationContext(), user_array.get(0).getUnique_id(), user_array.get(0).getSocial_login());
        }

        Intent intent = getIntent();
        // Both default to -1. The device lookups below require a valid position, while
        // tab_position only changes the initial tab when it equals 1.
        position = intent.getIntExtra("position", -1);
        tab_position = intent.getIntExtra("tab_position", -1);

        // The app's own version name is looked up; it feeds both the version line and the build
        // line.
        PackageManager manager = this.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String version = info.versionName;

        ConnectivityManager manager2 = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        WifiManager manager3 = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        NetworkInfo info2 = manager2.getActiveNetworkInfo();
        String ssid=new String();

        // No active network leaves the network name empty
        if(info2 != null && info2.getType()==ConnectivityManager.TYPE_WIFI)
        {
            // The SSID is taken as WifiInfo reports it, which can include surrounding quotes.
            WifiInfo connectionInfo = manager3.getConnectionInfo();
            ssid = connectionInfo.getSSID();
        }
        else if(info2 != null && info2.getType()==ConnectivityManager.TYPE_MOBILE)
        {
            // On mobile data the network's extra info, typically the APN name, is shown instead.
            ssid = info2.getExtraInfo();
        }

        // Version and build both show versionName.
        about_version_text.setText(getString(R.string.detail_sos_about_version)+" "+version);
        about_build_text.setText(getString(R.string.detail_sos_about_build)+" "+version);
        about_macaddress_text.setText(getString(R.string.detail_sos_about_macaddress)+" = "+device_array.get(position).getMac());
        // Firmware is shown after a fixed "v1.0." prefix; firmware 5 displays as "v1.0.5".
        about_firmware_text.setText(getString(R.string.detail_sos_about_firmware)+" = v1.0." + device_array.get(position).getFirmware());
        // Shown as "macname-mac", the same combined key the server requests send as "mac".
        about_devicename_text.setText(getString(R.string.detail_sos_about_devicename)+" = "+device_array.get(position).getMacname()+"-"+device_array.get(position).getMac());
        about_os_text.setText(getString(R.string.detail_sos_about_os)+" = " + Build.MODEL +", Android " + Build.VERSION.RELEASE);
        about_network_text.setText(getString(R.string.detail_sos_about_network)+" = "+ssid);

        // Tells MainActivity, through its static context, which action ended this screen, then
        // closes. The cast requires mainContext to be a MainActivity.
        back_btn_click = new View.OnClickListener() { @Override public void onClick(View v) {
            ((MainActivity)MainActivity.mainContext).setting_reload(callback_kind);
            finish();
        }};

        video_list_btn_click = new View.OnClickListener() { @Override public void onClick(View v) {
            Intent intent2 = new Intent(getApplicationContext(), VideoList.class);
            startActivity(intent2);
        }};

        // Opens SOS_Friend with the extra "flag" set to "activity".
        sos_friend_btn = new View.OnClickListener() { @Override public void onClick(View v) {
            Intent intent2 = new Intent(getApplicationContext(), SOS_Friend.class);
            intent2.putExtra("flag", "activity");
            startActivity(intent2);
        }};

        // Registered with the local broadcast manager of the application context and unregistered
        // in onDestroy.
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(mBroadcastDelete);
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mReceiver, mIntentFilter);

        device_name.setText(device_array.get(position).getDevicename());

        // setup() must run before addTab when the TabHost comes from a layout rather than a
        // TabActivity.
        final android.widget.TabHost tabHost=(android.widget.TabHost)findViewById(R.id.tab_host);
        tabHost.setup();
        android.widget.TabHost.TabSpec ts1=tabHost.newTabSpec("Tab1");
        ts1.setIndicator(getString(R.string.detail_sos_setting_tab1));
        ts1.setContent(R.id.tab_view1);
        tabHost.addTab(ts1);
        android.widget.TabHost.TabSpec ts2=tabHost.newTabSpec("Tab2");
        ts2.setIndicator(getString(R.string.detail_sos_setting_tab2));
        ts2.setContent(R.id.tab_view2);
        tabHost.addTab(ts2);
        android.widget.TabHost.TabSpec ts3=tabHost.newTabSpec("Tab3");
        ts3.setIndicator(getString(R.string.detail_sos_setting_tab3));
        ts3.setContent(R.id.tab_view3);
        tabHost.addTab(ts3);
        tabHost.setCurrentTab(0);

        // Indicator views are fetched by index 0 to 2, in the order the tabs were added.
        final android.widget.TabWidget tabWidget = tabHost.getTabWidget();
        final View tabView1 = tabWidget.getChildAt(0);
        final View tabView2 = tabWidget.getChildAt(1);
        final View tabView3 = tabWidget.getChildAt(2);

        // Centres only the first two tab titles. Any failure, such as a missing title view, is
        // ignored.
        try {
            ((TextView) tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title)).setGravity(Gravity.CENTER);
            ((TextView) tabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title)).setGravity(Gravity.CENTER);
        } catch(Exception e) { }

        // Screen width in pixels decides whether the tabs stretch or keep their fixed widths.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        final ViewGroup.LayoutParams tab_widgetParams = tabWidget.getLayoutParams();
        final ViewGroup.LayoutParams p = tabView1.getLayoutParams();
        final ViewGroup.LayoutParams q = tabView2.getLayoutParams();
        final ViewGroup.LayoutParams r = tabView3.getLayoutParams();

        // The base widths add up to 766. Wider screens share the extra width equally, with integer
        // division. Example: width 1080 gives (1080−766)/3 = 104, so the widths are 364, 442 and
        // 272, total 1078, and 2 pixels are dropped. Narrower screens keep 766 in total and scroll
        // in tab_scrollview.
        if(width > 766) {
            int Remainder = width - 766;
            Remainder = Remainder / 3;
            p.width = 260 + Remainder;
            q.width = 338 + Remainder;
            r.width = 168 + Remainder;
            tab_widgetParams.width = p.width + q.width + r.width;
        } else {
            p.width = 260;
            q.width = 338;
            r.width = 168;
            tab_widgetParams.width = p.width + q.width + r.width;
        }

        // New layout params are applied to the widget and to each indicator, then a layout pass is
        // requested so the widths take effect.
        tabWidget.setLayoutParams(tab_widgetParams);
        tabHost.getTabWidget().getChildAt(0).setLayoutParams(p);
        tabHost.getTabWidget().getChildAt(1).setLayoutParams(q);
        tabHost.getTabWidget().getChildAt(2).setLayoutParams(r);

        tabWidget.requestLayout();
        tabHost.requestLayout();

        // Indicator bar under the selected tab, starting at the first tab's width and offset.
        final ImageView animation_bar = (ImageView) findViewById(R.id.sos_anim_bar);
        animation_bar.getLayoutParams().width = p.width;
        animation_bar.requestLayout();

        // Title views of the three tabs. The selected tab gets #2f6fd1 and the others #333333, and
        // the click handlers swap these colors.
        final TextView text_host1 = (TextView)tabView1.findViewById(android.R.id.title);
        final TextView text_host2 = (TextView)tabView2.findViewById(android.R.id.title);
        final TextView text_host3 = (TextView)tabView3.findViewById(android.R.id.title);

        text_host1.setTextColor(Color.parseColor("#2f6fd1"));
        text_host2.setTextColor(Color.parseColor("#333333"));
        text_host3.setTextColor(Color.parseColor("#333333"));
        text_host1.setTypeface(face2);
        text_host2.setTypeface(face2);
        text_host3.setTypeface(face2);
        text_host1.setAllCaps(false);
        text_host2.setAllCaps(false);
        text_host3.setAllCaps(false);

        // Opens directly on the second tab. It uses the layout-param widths because the views are
        // not laid out yet and getWidth would still return 0. Example: p.width 260 slides the bar
        // 260 pixels and widens it to q.width 338.
        if(tab_position == 1) {
            tabHost.setCurrentTab(1);
            tab_scrollview.smoothScrollTo(p.width, 0);
            text_host1.setTextColor(Color.parseColor("#333333"));
            text_host2.setTextColor(Color.parseColor("#2f6fd1"));
            text_host3.setTextColor(Color.parseColor("#333333"));
            tabHost.setCurrentTab(1);
            tab_page_flag = 1;
            animation_bar.getLayoutParams().width = q.width;
            animation_bar.requestLayout();
            animation_bar.animate().translationX(p.width).withLayer();
        }

        // Tab 1: scrolls back to the start and, only if another tab is selected, recolors the
        // titles, switches the tab and moves the bar to offset 0. Replacing the indicator's click
        // listener means this handler is what switches the tab, hence the explicit setCurrentTab.
        tabView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tab_scrollview.smoothScrollTo(0, 0);

                if(tab_page_flag == 1) {
                    text_host1.setTextColor(Color.parseColor("#2f6fd1"));
                    text_host2.setTextColor(Color.parseColor("#333333"));
                    text_host3.setTextColor(Color.parseColor("#333333"));
                    tabHost.setCurrentTab(0);
                    tab_page_flag = 0;
                    final ImageView animation_bar = (ImageView) findViewById(R.id.sos_anim_bar);
                    // After layout, the measured width is used, so the bar matches the tab's real
                    // size.
                    animation_bar.getLayoutParams().width = tabView1.getWidth();
                    animation_bar.requestLayout();
                    animation_bar.animate().translationX(0).withLayer();

                } else if(tab_page_flag == 2) {
                    text_host1.setTextColor(Color.parseColor("#2f6fd1"));
                    text_host2.setTextColor(Color.parseColor("#333333"));
                    text_host3.setTextColor(Color.parseColor("#333333"));
                    tabHost.setCurrentTab(0);
                    tab_page_flag = 0;
                    final ImageView animation_bar = (ImageView) findViewById(R.id.sos_anim_bar);
                    animation_bar.getLayoutParams().width = tabView1.getWidth();
                    animation_bar.requestLayout();
                    animation_bar.animate().translationX(0).withLayer();
                }
            }
        });

        // Tab 2: scrolls by the first tab's width and moves the bar to that offset, sized to tab
        // 2. It does nothing more when tab 2 is already selected.
        tabView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tab_scrollview.smoothScrollTo(tabView1.getWidth(), 0);

                if(tab_page_flag == 0) {
                    text_host1.setTextColor(Color.parseColor("#333333"));
                    text_host2.setTextColor(Color.parseColor("#2f6fd1"));
                    text_host3.setTextColor(Color.parseColor("#333333"));
                    tabHost.setCurrentTab(1);
                    tab_page_flag = 1;
                    final ImageView animation_bar = (ImageView) findViewById(R.id.sos_anim_bar);
                    animation_bar.getLayoutParams().width = tabView2.getWidth();
                    animation_bar.requestLayout();
                    animation_bar.animate().translationX(tabView1.getWidth()).withLayer();

                } else if(tab_page_flag == 2) {
                    text_host1.setTextColor(Color.parseColor("#333333"));
                    text_host2.setTextColor(Color.parseColor("#2f6fd1"));
                    text_host3.setTextColor(Color.parseColor("#333333"));
                    tabHost.setCurrentTab(1);
                    tab_page_flag = 1;
                    final ImageView animation_bar = (ImageView) findViewById(R.id.sos_anim_bar);
                    animation_bar.getLayoutParams().width = tabView2.getWidth();
                    animation_bar.requestLayout();
                    animation_bar.animate().translationX(tabView1.getWidth()).withLayer();
                }
            }
        });

        // Tab 3: the scroll and bar offset are the sum of the first two tab widths. For example,
        // with widths 364 and 442 the offset is 806.
        tabView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tab_scrollview.smoothScrollTo(tabView1.getWidth()+tabView2.getWidth(), 0);

                if(tab_page_flag == 0) {
                    text_host1.setTextColor(Color.parseColor("#333333"));
                    text_host2.setTextColor(Color.parseColor("#333333"));
                    text_host3.setTextColor(Color.parseColor("#2f6fd1"));
                    tabHost.setCurrentTab(2);
                    tab_page_flag = 2;
                    final ImageView animation_bar = (ImageView) findViewById(R.id.sos_anim_bar);
                    animation_bar.getLayoutParams().width = tabView3.getWidth();
                    animation_bar.requestLayout();
                    animation_bar.animate().translationX(tabView1.getWidth()+tabView2.getWidth()).withLayer();

                } else if(tab_page_flag == 1) {
                    text_host1.setTextColor(Color.parseColor("#333333"));
                    text_host2.setTextColor(Color.parseColor("#333333"));
                    text_host3.setTextColor(Color.parseColor("#2f6fd1"));
                    tabHost.setCurrentTab(2);
                    tab_page_flag = 2;
                    final ImageView animation_bar = (ImageView) findViewById(R.id.sos_anim_bar);
                    animation_bar.getLayoutParams().width = tabView3.getWidth();
                    animation_bar.requestLayout();
                    animation_bar.animate().translationX(tabView1.getWidth()+tabView2.getWidth()).withLayer();
                }
            }
        });

        // Stored values are 1 for on; any other value shows the switch as off.
        if(device_array.get(position).getSos_device_sound() == 1) sos_device_sound_switch.setChecked(true);
        else sos_device_sound_switch.setChecked(false);

        if(device_array.get(position).getSos_phone_sound()==1) sos_phone_sound_switch.setChecked(true);
        else sos_phone_sound_switch.setChecked(false);

        // The seek bar and sound icon follow the switch, so the volume can only be changed while
        // the alarm is on.
        if(device_array.get(position).getAlarm_from_phone()==1) {
            alarm_from_phone_switch.setChecked(true);
            alarm_from_phone_seekbar.setEnabled(true);
            alarm_from_phone_sound_img.setImageResource(R.drawable.list_sound);
        } else {
            alarm_from_phone_switch.setChecked(false);
            alarm_from_phone_seekbar.setEnabled(false);
            alarm_from_phone_sound_img.setImageResource(R.drawable.list_sound_off);
        }

        if(device_array.get(position).getAlarm_from_tracker()==1) alarm_from_tracker_switch.setChecked(true);
        else alarm_from_tracker_switch.setChecked(false);

        if(device_array.get(position).getPhone_finding_alarm()==1) {
            phone_finding_alarm_switch.setChecked(true);
            phone_finding_alarm_seekbar.setEnabled(true);
            phone_finding_alarm_sound_img.setImageResource(R.drawable.list_sound);
        } else {
            phone_finding_alarm_switch.setChecked(false);
            phone_finding_alarm_seekbar.setEnabled(false);
            phone_finding_alarm_sound_img.setImageResource(R.drawable.list_sound_off);
        }

        // Progress is set before the seek bar listener exists, so loading does not open the volume
        // popup or write to the database.
        alarm_from_phone_seekbar.setProgress(device_array.get(position).getAlarm_from_phone_volume());
        phone_finding_alarm_seekbar.setProgress(device_array.get(position).getPhone_finding_alarm_volume());

        // Seeds the cached volumes that the seek bar listeners compare against.
        current_sos_phone_volume = device_array.get(position).getSos_phone_sound_volume();
        current_alarm_from_phone_volume = device_array.get(position).getAlarm_from_phone_volume();
        current_phone_finding_alarm_volume = device_array.get(position).getPhone_finding_alarm_volume();

        // Sos device sound On/Off
        sos_device_sound_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle follows the same order: update the Device in device_array, send the
                // new state to SmartTracker for this MAC, then persist every field through
                // db_setting.
                if(isChecked) {
                    device_array.get(position).setSos_device_sound(1);
                    smartTracker.setSos_device_sound(device_array.get(position).getMac(), true);
                } else {
                    device_array.get(position).setSos_device_sound(0);
                    smartTracker.setSos_device_sound(device_array.get(position).getMac(), false);
                }
                db_setting();
            }
        });

        // Sos phone sound On/Off
        sos_phone_sound_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    device_array.get(position).setSos_phone_sound(1);
                    smartTracker.setSos_phone_sound(device_array.get(position).getMac(), true);
                } else {
                    device_array.get(position).setSos_phone_sound(0);
                    smartTracker.setSos_phone_sound(device_array.get(position).getMac(), false);
                }
                db_setting();
            }
        });

        //Alarm from phone on/off
        alarm_from_phone_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // This switch maps to the tracker's disconnect-phone setting and also enables or
                // disables its volume seek bar.
                if(isChecked) {
                    device_array.get(position).setAlarm_from_phone(1);
                    alarm_from_phone_sound_img.setImageResource(R.drawable.list_sound);
                    alarm_from_phone_seekbar.setEnabled(true);
                    smartTracker.setTrackers_disconnect_phone(device_array.get(position).getMac(), true);
                } else {
                    device_array.get(position).setAlarm_from_phone(0);
                    alarm_from_phone_sound_img.setImageResource(R.drawable.list_sound_off);
                    alarm_from_phone_seekbar.setEnabled(false);
                    smartTracker.setTrackers_disconnect_phone(device_array.get(position).getMac(), false);
                }
                db_setting();
            }
        });

        // Alarm-from-tracker maps to SmartTracker's disconnect-tracker setting; it has no volume
        // control.
        alarm_from_tracker_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    device_array.get(position).setAlarm_from_tracker(1);
                    smartTracker.setTrackers_disconnect_tracker(device_array.get(position).getMac(), true);
                }else {
                    device_array.get(position).setAlarm_from_tracker(0);
                    smartTracker.setTrackers_disconnect_tracker(device_array.get(position).getMac(), false);
                }
                db_setting();
            }
        });

        //Phone finding alarm on/off
        phone_finding_alarm_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Phone finding maps to setTrackers_find_phone and enables or disables its own
                // seek bar.
                if(isChecked) {
                    device_array.get(position).setPhone_finding_alarm(1);
                    phone_finding_alarm_sound_img.setImageResource(R.drawable.list_sound);
                    phone_finding_alarm_seekbar.setEnabled(true);
                    smartTracker.setTrackers_find_phone(device_array.get(position).getMac(), true);
                }
                else {
                    device_array.get(position).setPhone_finding_alarm(0);
                    phone_finding_alarm_sound_img.setImageResource(R.drawable.list_sound_off);
                    phone_finding_alarm_seekbar.setEnabled(false);
                    smartTracker.setTrackers_find_phone(device_array.get(position).getMac(), false);
                }
                db_setting();
            }
        });

        // Runs on every progress change, whether from the user or from code. Each step saves to
        // the database and updates the tracker volume.
        alarm_from_phone_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Shows the volume popup only when moving from 70 or more to below 70. Example:
                // 75→60 shows it; the cached value becomes 60, so 60→50 does not; rising back to
                // 70 re-arms it.
                if(current_alarm_from_phone_volume >= 70 && progress < 70) {
                    Bundle bundle = new Bundle();
                    bundle.putString("Message","sound_volume_popup");
                    Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                    intent.putExtras(bundle);
                    // A one-shot PendingIntent starts the popup activity from the application
                    // context. A cancelled intent is ignored.
                    PendingIntent pending = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
                    try {
                        pending.send();
                    } catch (PendingIntent.CanceledException e) {
                    }
                }

                // The cache is updated after the threshold check, which must read the previous
                // value.
                device_array.get(position).setAlarm_from_phone_volume(progress);
                current_alarm_from_phone_volume = progress;
                smartTracker.setTrackers_disconnect_phone_volume(device_array.get(position).getMac(), progress);
                db_setting();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        phone_finding_alarm_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same threshold rule as the other seek bar, applied to the phone-finding volume.
                if(current_phone_finding_alarm_volume >= 70 && progress < 70) {
                    Bundle bundle = new Bundle();
                    bundle.putString("Message","sound_volume_popup");
                    Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                    intent.putExtras(bundle);
                    PendingIntent pending = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
                    try {
                        pending.send();
                    } catch (PendingIntent.CanceledException e) {
                    }
                }

                device_array.get(position).setPhone_finding_alarm_volume(progress);
                current_phone_finding_alarm_volume = progress;
                smartTracker.setTrackers_find_phone_volume(device_array.get(position).getMac(), progress);
                db_setting();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Only opens the two-button confirmation popup. The actual deletion happens when mReceiver
        // gets mBroadcastDelete with flag true.
        delete_btn_click = new View.OnClickListener() { @Override public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putString("Message","device_delete_popup_sos");
            Intent intent = new Intent(getApplicationContext(), PopupActivity_twobtn.class);
            intent.putExtras(bundle);
            PendingIntent pending = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
            try {
                pending.send();
            } catch (PendingIntent.CanceledException e) {
            }
        }};

        // The SOS-friend and delete actions each have two views that share one listener.
        findViewById(R.id.sos_video_record_list_btn).setOnClickListener(video_list_btn_click);
        findViewById(R.id.sos_call_btn).setOnClickListener(sos_friend_btn);
        findViewById(R.id.sos_call_button).setOnClickListener(sos_friend_btn);
        findViewById(R.id.detail_sos_setting_delete_btn1).setOnClickListener(delete_btn_click);
        findViewById(R.id.detail_sos_setting_delete_btn2).setOnClickListener(delete_btn_click);
        findViewById(R.id.detail_sos_setting_back_btn).setOnClickListener(back_btn_click);
    }
    /**
     * Builds a form-encoded body such as "mac=A-B&devicename=My+Tag". Names and values are UTF-8
     * URL-encoded and joined with "&", with none before the first pair. An empty list gives "". A
     * null name or value makes URLEncoder throw NullPointerException.
     */
    private String getURLQuery(List <BasicNameValuePair> params) {
        StringBuilder result = new StringBuilder();
        boolean first = true;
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
        return result.toString();
    }

    /**
     * Opens the system location-source settings only when the GPS provider is off; the result of
     * that screen is not awaited.
     */
    public void gps_on() {
        LocationManager locationManager = (LocationManager)this.getSystemService(Context.LOCATION_SERVICE);
        if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
            Intent gpsOptionsIntent = new Intent( android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS );
            startActivity(gpsOptionsIntent);
        }
    }

    /**
     * Same check as gps_on: it only sends the user to location settings while GPS is disabled.
     */
    public void gps_tracking_on() {
        LocationManager locationManager = (LocationManager)this.getSystemService(Context.LOCATION_SERVICE);
        if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
            Intent gpsOptionsIntent = new Intent( android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS );
            startActivity(gpsOptionsIntent);
        }
    }

    /**
     * Runs the server delete in the background. Any exception from starting the task is ignored.
     */
    public void device_delete() {
        try {
            HttpTask_delete task1 = new HttpTask_delete();
            task1.execute();
        } catch (Exception e) {
        }
    }

    /**
     * Writes the MAC, name and 16 integer fields of the current device, as strings, through
     * device_sos_setting. It then reloads the application-wide device_array from the database;
     * that copy is not reversed, unlike this activity's list.
     */
    public void db_setting() {
        String string_name = device_array.get(position).getDevicename();
        dbHelper.device_sos_setting(device_array.get(position).getMac(), string_name, Integer.toString(device_array.get(position).getLocation_check()), Integer.toString(device_array.get(position).getAlarm_from_phone()), Integer.toString(device_array.get(position).getAlarm_from_tracker()), Integer.toString(device_array.get(position).getRange_entry_alarm()), Integer.toString(device_array.get(position).getPhone_finding_alarm()), Integer.toString(device_array.get(position).getVibration_mode()), Integer.toString(device_array.get(position).getAlarm_from_phone_volume()), Integer.toString(device_array.get(position).getRange_entry_alarm_volume()), Integer.toString(device_array.get(position).getPhone_finding_alarm_volume()), Integer.toString(device_array.get(position).getSos_device_sound()), Integer.toString(device_array.get(position).getSos_phone_sound()), Integer.toString(device_array.get(position).getSos_location_tracking()), Integer.toString(device_array.get(position).getSos_recording()), Integer.toString(device_array.get(position).getSos_video_recording()), Integer.toString(device_array.get(position).getSos_phone_sound_volume()), Integer.toString(device_array.get(position).getSafe_zone()));
        applicationClass.device_array=dbHelper.getAllDeviceData();
    }

    /**
     * Runs every time the activity stops. Unless the device was just deleted, it saves all fields
     * and starts HttpTask_setting to upload them. The "delete" check keeps a removed device from
     * being written back or uploaded.
     */
    @Override
    protected void onStop() {

        if(callback_kind.equals("delete") == false) {
            String tmp_name = device_array.get(position).getDevicename();
            dbHelper.device_sos_setting(device_array.get(position).getMac(), tmp_name, Integer.toString(device_array.get(position).getLocation_check()), Integer.toString(device_array.get(position).getAlarm_from_phone()), Integer.toString(device_array.get(position).getAlarm_from_tracker()), Integer.toString(device_array.get(position).getRange_entry_alarm()), Integer.toString(device_array.get(position).getPhone_finding_alarm()), Integer.toString(device_array.get(position).getVibration_mode()), Integer.toString(device_array.get(position).getAlarm_from_phone_volume()), Integer.toString(device_array.get(position).getRange_entry_alarm_volume()), Integer.toString(device_array.get(position).getPhone_finding_alarm_volume()), Integer.toString(device_array.get(position).getSos_device_sound()), Integer.toString(device_array.get(position).getSos_phone_sound()), Integer.toString(device_array.get(position).getSos_location_tracking()), Integer.toString(device_array.get(position).getSos_recording()), Integer.toString(device_array.get(position).getSos_video_recording()), Integer.toString(device_array.get(position).getSos_phone_sound_volume()), Integer.toString(device_array.get(position).getSafe_zone()));
            applicationClass.device_array = dbHelper.getAllDeviceData();

            try {
                HttpTask_setting task1 = new HttpTask_setting();
                task1.execute();
            } catch (Exception e) {}
        }
        super.onStop();
    }

    /**
     * Hardware back sends the same reload notice to MainActivity as the back button.
     */
    @Override
    public void onBackPressed() {
        ((MainActivity)MainActivity.mainContext).setting_reload(callback_kind);
        super.onBackPressed();
    }

    /**
     * Results from started activities are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Permission results are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Reloads and reverses the list again so that position points at the same row as in onCreate.
     * The listeners read device_array when they run, so they use the fresh list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        device_array = dbHelper.getAllDeviceData();
        Collections.reverse(device_array);
    }

    /**
     * When another package's activity is on top, this screen and MainActivity are both finished. A
     * failure while finishing MainActivity is ignored.
     */
    @Override
    public void onPause(){
        if(isApplicationSentToBackground(this))
        {
            finish();
            try {
                ((MainActivity)MainActivity.mainContext).finish();
            } catch (Exception e) {}
        }
        super.onPause();
    }

    /**
     * Returns true only if a running task is reported and its top activity belongs to a different
     * package. An empty task list returns false.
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

    @Override
    protected void onDestroy() {

        // Each cleanup step has its own try, so a failed unregister still lets the tracker unbind.
        try {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mReceiver);
        } catch (Exception e) { }
        try {
            smartTracker.unbind(getApplicationContext());
        } catch (Exception e) { }
        super.onDestroy();
    }

    /**
     * Acts only on mBroadcastDelete with flag true. It removes the local row by MAC, with errors
     * ignored, and sets callback_kind before notifying MainActivity and finishing. The onStop that
     * follows then skips the save and upload.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent received) {

            String action = received.getAction();
            if(action.equals(mBroadcastDelete) == true) {

                Boolean delete_flag = received.getBooleanExtra("flag", false);

                if(delete_flag == true) {
                    try {
                        dbHelper.device_delete(device_array.get(position).getMac());
                    } catch (Exception e) { }
                    callback_kind = "delete";
                    ((MainActivity)MainActivity.mainContext).setting_reload(callback_kind);
                    finish();
                }
            }
        }
    };

    /**
     * Background request that removes the device on the server. On a "success" reply it also
     * removes it from SmartTracker and from the safezone database; other outcomes show the
     * "internet_disable" popup.
     */
    class HttpTask_delete extends AsyncTask<Void, Void, String> {

        String response = "";
        String urlString = "https://api.example/devicedelete.php";

        @Override
        protected String doInBackground(Void... params) {

            try {
                URL url = new URL(urlString);
                HttpsURLConnection con = (HttpsURLConnection)url.openConnection();
                // The verifier delegates to the platform default but always checks the session
                // against the fixed host name instead of the hostname argument.
                con.setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
                        return hv.verify("api.example",session);
                    }
                });
                con.setRequestMethod("POST");
                con.setDoInput(true);
                con.setDoOutput(true);

                List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>(2);
                // The "mac" value is "macname-mac". The '-' char is appended as a character
                // because the left operand is already a String.
                param.add(new BasicNameValuePair("mac", device_array.get(position).getMacname()+'-'+device_array.get(position).getMac()));

                String line = "";
                StringBuilder responseOutput = new StringBuilder();

                // The body is written and closed first. getOutputStream has already connected, so
                // the later connect() call has no effect.
                try {
                    OutputStream os = con.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                    try {
                        writer.write(getURLQuery(param));
                        writer.flush();
                    } finally {
                        writer.close();
                    }
                    os.close();

                    con.connect();

                    // Only an HTTP 200 body is read. Any other status leaves the response empty,
                    // which fails the "success" test and shows the popup.
                    if(con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));
                        try {
                            while ((line = br.readLine()) != null) {
                                responseOutput.append(line + "\n");
                            }
                        } finally {
                            br.close();
                        }
                    }
                } finally {
                    con.disconnect();
                }

                // Each line was stored with "\n", so trimming turns "success\n" into "success" for
                // the comparison.
                String result_str = responseOutput.toString().trim();

                if(result_str.equals("success")) {
                    // The tracker and safezone cleanup run only after the server confirms the
                    // delete.
                    smartTracker.Trackers_delete(device_array.get(position).getMac());
                    dbHelper_safezone.safezone_mac_delete(device_array.get(position).getMacname() + "-" + device_array.get(position).getMac());

                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("Message","internet_disable");
                    Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                    intent.putExtras(bundle);
                    PendingIntent pending = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
                    try {
                        pending.send();
                    } catch (PendingIntent.CanceledException e) {
                    }
                }
            }

            catch (MalformedURLException e)
            {
                e.printStackTrace();
                Bundle bundle = new Bundle();
                bundle.putString("Message","internet_disable");
                Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                intent.putExtras(bundle);
                PendingIntent pending = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
                try {
                    pending.send();
                } catch (PendingIntent.CanceledException ee) {
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
                Bundle bundle = new Bundle();
                bundle.putString("Message", "internet_disable");
                Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                intent.putExtras(bundle);
                PendingIntent pending = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
                try {
                    pending.send();
                } catch (PendingIntent.CanceledException ee) {
                }
            }
            // Returns the empty response field; onPostExecute does nothing with it.
            return response;
        }

        @Override
        protected void onPostExecute(String result) {super.onPostExecute(result);}
    }

    /**
     * Background upload of every setting of the current device, started from onStop.
     */
    class HttpTask_setting extends AsyncTask<Void, Void, String> {

        String response = "";
        String urlString = "https://api.example/devicesetting.php";

        @Override
        protected String doInBackground(Void... params) {

            try {
                URL url = new URL(urlString);
                HttpsURLConnection con = (HttpsURLConnection)url.openConnection();
                con.setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
                        return hv.verify("api.example",session);
                    }
                });
                con.setRequestMethod("POST");
                con.setDoInput(true);
                con.setDoOutput(true);

                // Sends 18 fields; the list grows past its initial capacity of 2. Some server
                // names differ from the getters: sos_phone_alarm carries the SOS phone sound,
                // sos_device_alarm the device sound and sos_alarm_volume the SOS phone sound
                // volume.
                List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>(2);
                param.add(new BasicNameValuePair("mac", device_array.get(position).getMacname()+'-'+device_array.get(position).getMac()));
                param.add(new BasicNameValuePair("devicename", device_array.get(position).getDevicename()));
                param.add(new BasicNameValuePair("location_check", Integer.toString(device_array.get(position).getLocation_check())));
                param.add(new BasicNameValuePair("alarm_from_phone", Integer.toString(device_array.get(position).getAlarm_from_phone())));
                param.add(new BasicNameValuePair("alarm_from_tracker", Integer.toString(device_array.get(position).getAlarm_from_tracker())));
                param.add(new BasicNameValuePair("range_entry_alarm", Integer.toString(device_array.get(position).getRange_entry_alarm())));
                param.add(new BasicNameValuePair("phone_finding_alarm", Integer.toString(device_array.get(position).getPhone_finding_alarm())));
                param.add(new BasicNameValuePair("vibration_mode", Integer.toString(device_array.get(position).getVibration_mode())));
                param.add(new BasicNameValuePair("alarm_from_phone_volume", Integer.toString(device_array.get(position).getAlarm_from_phone_volume())));
                param.add(new BasicNameValuePair("range_entry_alarm_volume", Integer.toString(device_array.get(position).getRange_entry_alarm_volume())));
                param.add(new BasicNameValuePair("phone_finding_alarm_volume", Integer.toString(device_array.get(position).getPhone_finding_alarm_volume())));
                param.add(new BasicNameValuePair("sos_phone_alarm", Integer.toString(device_array.get(position).getSos_phone_sound())));
                param.add(new BasicNameValuePair("sos_device_alarm", Integer.toString(device_array.get(position).getSos_device_sound())));
                param.add(new BasicNameValuePair("sos_alarm_volume", Integer.toString(device_array.get(position).getSos_phone_sound_volume())));
                param.add(new BasicNameValuePair("sos_location_check", Integer.toString(device_array.get(position).getSos_location_tracking())));
                param.add(new BasicNameValuePair("sos_record_check", Integer.toString(device_array.get(position).getSos_recording())));
                param.add(new BasicNameValuePair("sos_video_record_check", Integer.toString(device_array.get(position).getSos_video_recording())));
                param.add(new BasicNameValuePair("safezone", Integer.toString(device_array.get(position).getSafe_zone())));

                // The whole form body is written and closed before the response code is read.
                OutputStream os = con.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getURLQuery(param));
                writer.flush();
                writer.close();
                os.close();

                con.connect();

                String line;
                StringBuilder responseOutput = new StringBuilder();

                // Only an HTTP 200 response is read; other statuses leave the result empty.
                if(con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        responseOutput.append(line + "\n");
                    }
                    br.close();
                }

                con.disconnect();
                String result_str = responseOutput.toString().trim();

                // Both branches are empty, so a reply other than "success" passes without notice;
                // only the exceptions below show a popup.
                if(result_str.equals("success")) {

                } else { }
            }

            catch (MalformedURLException e)
            {
                e.printStackTrace();
                Bundle bundle = new Bundle();
                bundle.putString("Message", "internet_disable");
                Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                intent.putExtras(bundle);
                PendingIntent pending = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
                try {
                    pending.send();
                } catch (PendingIntent.CanceledException ee) {
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
                Bundle bundle = new Bundle();
                bundle.putString("Message", "internet_disable");
                Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                intent.putExtras(bundle);
                PendingIntent pending = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
                try {
                    pending.send();
                } catch (PendingIntent.CanceledException ee) {
                }
            }
            // Always returns the empty response field, and onPostExecute only calls the
            // superclass.
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }
}
