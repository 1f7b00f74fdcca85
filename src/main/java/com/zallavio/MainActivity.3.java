package com.zallavio;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ehi.ehiapp_library.SmartTracker;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * The main screen loads the saved language, the user, device, medical and safe-zone data, shows
 * startup permission popups, and builds the SmartTracker from the stored device settings.
 */
public class MainActivity extends AppCompatActivity {
    private GlobalApplication applcationClass;

    private DBHelper dbHelper;
    private DBHelper_medical dbHelper_medical;
    private DBHelper_safezone dbHelper_safezone;

    public String languageToLoad = "";
    Window win;

    public Bitmap[] colours;
    ImageView main_state_img;
    ImageView main_used_img;

    View advertising_view;
    FrameLayout frame;
    public int frame_height;
    public float temp_height;

    SmartTracker smartTracker;

    private ArrayList<User> user_array;

    private ArrayList<SOS> sos_array;

    public ArrayList<Device> device_array;

    private ArrayList<Medical> medical_array;

    private ArrayList<Medical_contact> medical_contact_array;

    private ArrayList<SafeZone> safezone_array;

    static Context mainContext;

    private IntentFilter mIntentFilter;

    BluetoothAdapter mBluetoothAdapter;
    BluetoothManager bluetoothManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //저장된 언어값 가져오는 부분
        try {

            // The first line of trackerlanguage.dat holds the language code. A missing file or a
            // failed read is swallowed, and an empty file makes readLine return null. In all three
            // cases languageToLoad stays "" and the device locale is used instead.
            BufferedReader inputReader = null;
            inputReader = new BufferedReader(new InputStreamReader(openFileInput("trackerlanguage.dat")));

            String inputString = inputReader.readLine();
            if (inputString != null) {

                languageToLoad = inputString;

            }
            inputReader.close();
        } catch (Exception e) {

        }

        if (languageToLoad.equals("")) {
            languageToLoad = getResources().getConfiguration().locale.getLanguage();
        }

        // Only en, hi, bn, ta and th are accepted. Any other code, whether from the saved file or
        // from the device, falls back to "en". For example, a saved "ko" or a device set to "fr"
        // both end up as English.
        if (!languageToLoad.equals("en") && !languageToLoad.equals("hi") && !languageToLoad.equals("bn") && !languageToLoad.equals("ta") && !languageToLoad.equals("th")) {
            languageToLoad = "en";
        }

        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config_lang = new Configuration();
        config_lang.locale = locale;
        getBaseContext().getResources().updateConfiguration(config_lang, getBaseContext().getResources().getDisplayMetrics());


        win = getWindow();

        win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // The status and navigation bars are tinted only on API 21 and 22. Other versions keep
        // just the translucent status flag.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {

            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            // enable status bar tint
            tintManager.setStatusBarTintEnabled(true);
            // enable navigation bar tint
            tintManager.setNavigationBarTintEnabled(true);

            // Translucent black, written in ARGB form with 0x30 as the alpha.
            tintManager.setTintColor(Color.parseColor("#30000000"));

        }

        win.setContentView(R.layout.activity_main);


        // When the app is reopened from recents, it is routed back through Luncher and this
        // instance closes. The return skips everything below, so in that case nothing is loaded,
        // mainContext is not set and no receiver is registered.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            startActivity(new Intent(getApplicationContext(), Luncher.class));
            finish();
            return;
        }

        mainContext = MainActivity.this;

        Typeface.createFromAsset(getAssets(), "NotoSans-Regular.ttf");
        Typeface NotoSansMedium = Typeface.createFromAsset(getAssets(), "NotoSans-Medium.ttf");


        Button main_registration_btn = (Button) findViewById(R.id.main_registration_btn);
        main_registration_btn.setTypeface(NotoSansMedium);

        // This cast requires the manifest's application class to be GlobalApplication.
        applcationClass = (GlobalApplication) getApplicationContext();


        dbHelper = new DBHelper(getApplicationContext(), "db", null, 2);
        dbHelper.getDB();

        try {
            dbHelper_medical = new DBHelper_medical(getApplicationContext(), "db_medical", null, 1);
            dbHelper_medical.getDB();
        } catch (Exception e) {

        }

        user_array = dbHelper.getAllUserData();

        device_array = dbHelper.getAllDeviceData();

        //등록순서 반영
        Collections.reverse(device_array);

        sos_array = dbHelper.getAllSOS();

        medical_array = dbHelper_medical.getAllMedical();
        medical_contact_array = dbHelper_medical.getAllMedical_contact();


        dbHelper_safezone = new DBHelper_safezone(getApplicationContext(), "db_safezone.db", null, 2);
        safezone_array = dbHelper_safezone.getAllSafezone();

        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        boolean gpsChk = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (gpsChk) {

            //gps on 이고 허용된 위치 제공자가 gps 뿐일때
            if (Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED).equals("gps")) {

                // This runs when GPS is on but "gps" is the only allowed provider. The two-button
                // popup asks the user to check the location mode.
                Bundle bundle = new Bundle();
                bundle.putString("Message", "location_mode_check");
                Intent intent = new Intent(getApplicationContext(), PopupActivity_twobtn.class);
                intent.putExtras(bundle);
                // Request code 0 with FLAG_ONE_SHOT: each send launches the popup once. If the
                // PendingIntent has been cancelled, the exception is ignored and no popup appears.
                PendingIntent pending = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);

                try {
                    pending.send();
                } catch (PendingIntent.CanceledException e) {
                }

            }


            //gps off일떄
        } else {

            //위치를 쓰는 첫 기기만 확인
            for (int i = 0; i < device_array.size(); i++) {

                if (device_array.get(i).getLocation_check() == 1 || device_array.get(i).getSos_location_tracking() == 1) {
                    // Only an empty allowed-providers list, meaning no location provider at all,
                    // triggers the popup.
                    if (Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED).equals("")) {

                        Bundle bundle = new Bundle();
                        bundle.putString("Message", "app_start_gps_popup");
                        Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                        intent.putExtras(bundle);
                        PendingIntent pending = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);

                        try {
                            pending.send();
                        } catch (PendingIntent.CanceledException e) {
                        }
                    }
                    // The break sits outside the provider check. The loop therefore stops at the
                    // first device that uses location or SOS tracking, even when no popup was
                    // needed for it.
                    break;
                }
            }


        }


        //Overlay permission

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Without overlay permission on API 23 and up, SOS video recording is switched to
            // audio recording. Only the first device with video recording on is changed and
            // persisted, because of the break. Any later devices keep their flag, and at most one
            // popup is shown.
            if (!Settings.canDrawOverlays(getApplicationContext())) {

                for (int i = 0; i < device_array.size(); i++) {
                    if (device_array.get(i).getSos_video_recording() == 1) {

                        Bundle bundle = new Bundle();
                        bundle.putString("Message", "video_recording_off");
                        Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                        intent.putExtras(bundle);
                        PendingIntent pending = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);

                        try {
                            pending.send();
                        } catch (PendingIntent.CanceledException e) {
                        }

                        // The new values are set on the in-memory Device before the call below
                        // reads them back. This keeps the list and the stored row in agreement.
                        device_array.get(i).setSos_video_recording(0);
                        device_array.get(i).setSos_recording(1);

                        // The arguments are positional strings, so their order must match
                        // device_sos_setting's parameters exactly. Each int flag is passed as "0"
                        // or "1".
                        dbHelper.device_sos_setting(
                                device_array.get(i).getMac(),
                                device_array.get(i).getDevicename(),
                                Integer.toString(device_array.get(i).getLocation_check()),
                                Integer.toString(device_array.get(i).getAlarm_from_phone()),
                                Integer.toString(device_array.get(i).getAlarm_from_tracker()),
                                Integer.toString(device_array.get(i).getRange_entry_alarm()),
                                Integer.toString(device_array.get(i).getPhone_finding_alarm()),
                                Integer.toString(device_array.get(i).getVibration_mode()),

                                Integer.toString(device_array.get(i).getAlarm_from_phone_volume()),
                                Integer.toString(device_array.get(i).getRange_entry_alarm_volume()),
                                Integer.toString(device_array.get(i).getPhone_finding_alarm_volume()),

                                Integer.toString(device_array.get(i).getSos_device_sound()),
                                Integer.toString(device_array.get(i).getSos_phone_sound()),
                                Integer.toString(device_array.get(i).getSos_location_tracking()),
                                Integer.toString(device_array.get(i).getSos_recording()),
                                Integer.toString(device_array.get(i).getSos_video_recording()),
                                Integer.toString(device_array.get(i).getSos_phone_sound_volume()),
                                Integer.toString(device_array.get(i).getSafe_zone())
                        );


                        break;

                    }

                }

            }
        }



        if (device_array.size() == 0) {

            findViewById(R.id.main_list_view).setVisibility(View.GONE);
            findViewById(R.id.main_null_textview).setVisibility(View.VISIBLE);

        } else {

            // With devices present, both the list view and the empty-state text are hidden.
            findViewById(R.id.main_list_view).setVisibility(View.GONE);
            findViewById(R.id.main_null_textview).setVisibility(View.GONE);

            // The global device list is rebuilt only when the counts differ. If the count is the
            // same but the contents differ, the global copy is not resynced. When it is rebuilt,
            // it takes the reversed order of device_array.
            if (device_array.size() != applcationClass.device_array.size()) {

                applcationClass.device_array = new ArrayList<Device>();

                for (int i = 0; i < device_array.size(); i++) {
                    applcationClass.device_add(
                            device_array.get(i).getMac(),
                            device_array.get(i).getMacname(),
                            device_array.get(i).getDevicename(),
                            device_array.get(i).getKind(),
                            device_array.get(i).getUsed(),
                            device_array.get(i).getLocation_check(),
                            device_array.get(i).getAlarm_from_phone(),
                            device_array.get(i).getAlarm_from_tracker(),
                            device_array.get(i).getRange_entry_alarm(),
                            device_array.get(i).getPhone_finding_alarm(),
                            device_array.get(i).getVibration_mode(),

                            device_array.get(i).getAlarm_from_phone_volume(),
                            device_array.get(i).getRange_entry_alarm_volume(),
                            device_array.get(i).getPhone_finding_alarm_volume(),

                            device_array.get(i).getSos_device_sound(),
                            device_array.get(i).getSos_phone_sound(),
                            device_array.get(i).getSos_location_tracking(),
                            device_array.get(i).getSos_recording(),
                            device_array.get(i).getSos_video_recording(),
                            device_array.get(i).getSos_phone_sound_volume(),
                            device_array.get(i).getFirmware(),
                            device_array.get(i).getSafe_zone()
                    );
                }
            }

            // There are five fixed device slots, with indexes 0 to 4. Their listeners are attached
            // only when at least one device exists.
            findViewById(R.id.device1_listview).setOnClickListener(device1_listview_click);
            findViewById(R.id.device2_listview).setOnClickListener(device2_listview_click);
            findViewById(R.id.device3_listview).setOnClickListener(device3_listview_click);
            findViewById(R.id.device4_listview).setOnClickListener(device4_listview_click);
            findViewById(R.id.device5_listview).setOnClickListener(device5_listview_click);




        }

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        frame = (FrameLayout) findViewById(R.id.main_frame_layout);

        DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
        // Converts the screen width from pixels to dp as px / (dpi / 160). For example, 1080 px at
        // 480 dpi gives 360 dp, so temp_height is 283 dp and frame_height becomes 849 px at that
        // density.
        float dpWidth = metrics.widthPixels / (metrics.densityDpi / 160f);
        int screen_height = metrics.heightPixels;

        // 프레임 높이는 화면 폭(dp)의 283/360
        temp_height = dpWidth * 283 / 360;

        // temp_height is in dp and frame_height is in pixels. The frame's layout params take
        // pixels, so the value is converted back here.
        frame_height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, temp_height, getResources().getDisplayMetrics());
        frame.getLayoutParams().height = frame_height;
        frame.requestLayout();

        advertising_view = null;
        // attachToRoot is false so that the frame's layout params are applied without adding the
        // view. The view is then added explicitly below.
        advertising_view = inflater.inflate(R.layout.main_frame_advertising, frame, false);


        frame.addView(advertising_view);

        /****************************************************************************************************************/
        /*viewpager*/
        FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            Fragment fragment;
            int[] colours = {R.layout.main_viewpager1};

            @Override
            public int getCount() {

                // The page count equals the length of this array, which currently has one entry.
                return colours.length;
            }

            @Override
            public Fragment getItem(int position) {
                // Fragement 설정
                switch (position % 2) {
                    case 0:
                        fragment = new MainViewpager_1();
                        break;
                    case 1:
                        fragment = new MainViewpager_2();
                        break;
                }
                return fragment;
            }
        };


        MinFragmentPagerAdapter minFragmentPageradapter = new MinFragmentPagerAdapter(getSupportFragmentManager());
        minFragmentPageradapter.setAdapter(fragmentPagerAdapter);

        InfinitePagerAdapter infinitePagerAdapter = new InfinitePagerAdapter(minFragmentPageradapter);
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((MainActivity) mainContext).temp_height * 162 / 283, getResources().getDisplayMetrics());

        /****************************************************************************************************************/

        findViewById(R.id.main_sidemenu_btn).setOnClickListener(sidemenu_btn);


        findViewById(R.id.main_registration_btn).setOnClickListener(registration_btn);


        findViewById(R.id.main_used_btn).setOnClickListener(used_btn_click);

        findViewById(R.id.main_used_btn).setVisibility(View.GONE);

        main_state_img = (ImageView) findViewById(R.id.main_used_btn_state_img);
        main_state_img.setVisibility(View.GONE);


        main_used_img = (ImageView) findViewById(R.id.main_used_btn_layout);
        main_used_img.setVisibility(View.GONE);

        /****************************************************************************************************************/

        try {
            // Drops any earlier registration of mReceiver so that it is not registered twice. Any
            // exception is ignored.
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mReceiver);
        } catch (Exception e) {

        }
        //상태 변경 브로드캐스트 수신 등록
        mIntentFilter = new IntentFilter();
        // These action strings must match exactly what the senders broadcast through
        // LocalBroadcastManager.
        mIntentFilter.addAction("mBroadcastmConnectionState");
        mIntentFilter.addAction("mBroadcastBind");
        mIntentFilter.addAction("mBroadcast_setting_change");
        mIntentFilter.addAction("mBroadcastUpdate");
        mIntentFilter.addAction("mBroadcastbeepingexit");
        mIntentFilter.addAction("mBroadcastSearchState");
        mIntentFilter.addAction("mBroadcastBluetoothOn");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mReceiver, mIntentFilter);


        //블루투스 on-off 팝업

        if (Build.VERSION.SDK_INT < 21) {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {

                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // This uses startActivity, not startActivityForResult, so whether the user agreed
                // is not reported back here.
                startActivity(enableBtIntent);

            }
        } else {
            bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
            mBluetoothAdapter = bluetoothManager.getAdapter();

            if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {

                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivity(enableBtIntent);


            }
        }


        // These are parallel lists. Index i in every list describes the same device, in the
        // reversed order of device_array. Changing the order in one list without the others
        // mismatches the settings passed to SmartTracker.
        ArrayList<String> mac;
        mac = new ArrayList<String>();

        ArrayList<String> macname;
        macname = new ArrayList<String>();

        ArrayList<String> devicename;
        devicename = new ArrayList<String>();

        ArrayList<Integer> kind;
        kind = new ArrayList<Integer>();

        ArrayList<Boolean> used;
        used = new ArrayList<Boolean>();

        ArrayList<Boolean> location;
        location = new ArrayList<Boolean>();

        ArrayList<Boolean> alarm_from_phone;
        alarm_from_phone = new ArrayList<Boolean>();

        ArrayList<Boolean> alarm_from_tracker;
        alarm_from_tracker = new ArrayList<Boolean>();

        ArrayList<Boolean> range_entry_alarm;
        range_entry_alarm = new ArrayList<Boolean>();

        ArrayList<Boolean> phone_finding_alarm;
        phone_finding_alarm = new ArrayList<Boolean>();

        ArrayList<Boolean> vibration_mode;
        vibration_mode = new ArrayList<Boolean>();

        ArrayList<Integer> alarm_from_phone_volume;
        alarm_from_phone_volume = new ArrayList<Integer>();

        ArrayList<Integer> range_entry_alarm_volume;
        range_entry_alarm_volume = new ArrayList<Integer>();

        ArrayList<Integer> phone_finding_alarm_volume;
        phone_finding_alarm_volume = new ArrayList<Integer>();

        ArrayList<Boolean> sos_phone_sound;
        sos_phone_sound = new ArrayList<Boolean>();

        ArrayList<Boolean> sos_device_sound;
        sos_device_sound = new ArrayList<Boolean>();

        ArrayList<Integer> sos_phone_sound_volume;
        sos_phone_sound_volume = new ArrayList<Integer>();

        ArrayList<Boolean> sos_location_tracking;
        sos_location_tracking = new ArrayList<Boolean>();

        ArrayList<Boolean> sos_recording;
        sos_recording = new ArrayList<Boolean>();

        ArrayList<Boolean> sos_video_recording;
        sos_video_recording = new ArrayList<Boolean>();

        ArrayList<Boolean> safezone;
        safezone = new ArrayList<Boolean>();


        ArrayList<String> safezone_name;
        safezone_name = new ArrayList<String>();

        ArrayList<String> safezone_latitude;
        safezone_latitude = new ArrayList<String>();

        ArrayList<String> safezone_longitude;
        safezone_longitude = new ArrayList<String>();

        ArrayList<String> safezone_mac;
        safezone_mac = new ArrayList<String>();


        // The app-delete and emergency-contact checks run only when the service is not already
        // running.
        if (!isServiceRunningCheck(mainContext)) {
            app_delete_popup();


            emergency_contact_check();

        }




        // Without devices, SmartTracker gets only the user identity. A "local" login passes the
        // email and any other login passes the unique id. The first user row is the one used in
        // both branches.
        if (device_array.size() == 0) {


            if (user_array.get(0).getSocial_login().equals("local")) {

                smartTracker = new SmartTracker(mainContext, user_array.get(0).getEmail(), user_array.get(0).getSocial_login());
            } else
                smartTracker = new SmartTracker(mainContext, user_array.get(0).getUnique_id(), user_array.get(0).getSocial_login());

        } else {
            for (int i = 0; i < device_array.size(); i++) {

                mac.add(device_array.get(i).getMac());
                macname.add(device_array.get(i).getMacname());
                devicename.add(device_array.get(i).getDevicename());
                kind.add(device_array.get(i).getKind());

                // Each flag becomes true only when it equals 1. Any other stored value, such as 0
                // or 2, becomes false.
                if (device_array.get(i).getUsed() == 1) {

                    used.add(true);
                } else {
                    used.add(false);
                }

                if (device_array.get(i).getLocation_check() == 1) {


                    location.add(true);
                } else {

                    location.add(false);
                }


                if (device_array.get(i).getAlarm_from_phone() == 1) {


                    alarm_from_phone.add(true);
                } else {

                    alarm_from_phone.add(false);
                }

                if (device_array.get(i).getAlarm_from_tracker() == 1) {


                    alarm_from_tracker.add(true);
                } else {

                    alarm_from_tracker
                            .add(false);
                }


                if (device_array.get(i).getRange_entry_alarm() == 1) {


                    range_entry_alarm.add(true);
                } else {

                    range_entry_alarm.add(false);
                }


                if (device_array.get(i).getPhone_finding_alarm() == 1) {


                    phone_finding_alarm.add(true);
                } else {

                    phone_finding_alarm
                            .add(false);
                }


                if (device_array.get(i).getVibration_mode() == 1) {

                    vibration_mode.add(true);

                } else {

                    vibration_mode.add(false);

                }


                alarm_from_phone_volume.add(device_array.get(i).getAlarm_from_phone_volume());
                range_entry_alarm_volume.add(device_array.get(i).getRange_entry_alarm_volume());
                phone_finding_alarm_volume.add(device_array.get(i).getPhone_finding_alarm_volume());

                if (device_array.get(i).getSos_phone_sound() == 1) {
                    sos_phone_sound.add(true);

                } else {
                    sos_phone_sound.add(false);
                }


                if (device_array.get(i).getSos_device_sound() == 1) {


                    sos_device_sound.add(true);
                } else {
                    sos_device_sound.add(false);

                }

                sos_phone_sound_volume.add(device_array.get(i).getSos_phone_sound_volume());

                if (device_array.get(i).getSos_location_tracking() == 1) {

                    sos_location_tracking.add(true);
                } else
                    sos_location_tracking.add(false);

                if (device_array.get(i).getSos_recording() == 1) {

                    sos_recording.add(true);
                } else
                    sos_recording.add(false);

                if (device_array.get(i).getSos_video_recording() == 1) {

                    sos_video_recording.add(true);
                } else
                    sos_video_recording.add(false);


                if (device_array.get(i).getSafe_zone() == 1) {

                    safezone.add(true);
                } else
                    safezone.add(false);

            }

            // The safe-zone lists are parallel to each other but not to the device lists. Each
            // zone is tied to its device through safezone_mac.
            for (int i = 0; i < safezone_array.size(); i++) {
                safezone_name.add(safezone_array.get(i).getName());
                safezone_latitude.add(safezone_array.get(i).getLatitude());
                safezone_longitude.add(safezone_array.get(i).getLongitude());
                safezone_mac.add(safezone_array.get(i).getMacaddress());
            }

            // The same email-or-unique-id rule applies here as in the no-device branch above.
            if (user_array.get(0).getSocial_login().equals("local")) {

                smartTracker = new SmartTracker(mainContext, mac, macname, devicename, kind, used,
                        location, alarm_from_phone, alarm_from_tracker, range_entry_alarm, phone_finding_alarm, vibration_mode,
                        alarm_from_phone_volume, range_entry_alarm_volume, phone_finding_alarm_volume,
                        sos_phone_sound, sos_device_sound, sos_phone_sound_volume,
                        sos_location_tracking, sos_recording, sos_video_recording,user_array.get(0).getEmail(), user_array.get(0).getSocial_login(),
                        safezone,safezone_name,safezone_latitude,safezone_longitude,safezone_mac);
            } else
                smartTracker = new SmartTracker(mainContext, mac, macname, devicename, kind, used,
                        location, alarm_from_phone, alarm_from_tracker, range_entry_alarm, phone_finding_alarm, vibration_mode,
                        alarm_from_phone_volume, range_entry_alarm_volume, phone_finding_alarm_volume,
                        sos_phone_sound, sos_device_sound, sos_phone_sound_volume,
                        sos_location_tracking, sos_recording, sos_video_recording,user_array.get(0).getUnique_id(), user_array.get(0).getSocial_login(),
                        safezone,safezone_name,safezone_latitude,safezone_longitude,safezone_mac);

        }



    }

    View.OnClickListener device1_listview_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Clicks are ignored while loading_btn_flag is set. listview_click_flag is raised only
            // when a different slot than the current device_array_position is chosen. The
            // animation runs in both cases.
            if (!loading_btn_flag) {

                if (device_array_position != 0) {
                    listview_click_flag = true;
                    list1_anim();
                } else {
                    list1_anim();
                }
            }


        }
    };

    View.OnClickListener device2_listview_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (!loading_btn_flag) {

                if (device_array_position != 1) {
                    listview_click_flag = true;
                    list2_anim();
                }
                else
                {
                    list2_anim();
                }

            }


        }
    };

    View.OnClickListener device3_listview_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (!loading_btn_flag) {

                if (device_array_position != 2) {
                    listview_click_flag = true;
                    list3_anim();
                }

                else
                {
                    list3_anim();
                }

            }
        }
    };

    View.OnClickListener device4_listview_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (!loading_btn_flag) {

                if (device_array_position != 3) {
                    listview_click_flag = true;
                    list4_anim();
                }
                else{
                    list4_anim();
                }

            }


        }

    };

    View.OnClickListener device5_listview_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (!loading_btn_flag) {

                if (device_array_position != 4) {
                    listview_click_flag = true;
                    list5_anim();
                } else {

                    list5_anim();
                }
            }


        }
    };
    View.OnClickListener sidemenu_btn = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Like the device slots, the side menu does nothing while loading is in progress.
            if (!loading_btn_flag) {

                side_menu_click();
            }
        }
    };

    View.OnClickListener used_btn_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (!loading_btn_flag) {
                used_btn_click();
            }
        }
    };

}
