package com.zallavio;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import ehi.ehiapp_library.SmartTracker;
import java.util.ArrayList;
import java.util.Collections;
import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity
{
    Window win;
    private IntentFilter mIntentFilter;
    private AdView mAdView;

    private DBHelper dbHelper;
    private DBHelper_safezone dbHelper_safezone;
    private DBHelper_medical dbHelper_medical;
    private DBHelper_User dbHelper_user;
    private GlobalApplication applcationClass;
    static final String FILE_LANGUAGE = "trackerlanguage.dat";

    Bitmap bitmap1,bitmap2;
    public Bitmap colours[];
    public int frame_height;
    private boolean device1_start = false, device2_start = false, device3_start = false, device4_start = false, device5_start = false;

    static Context mainContext;

    public ArrayList<Device> device_array;
    private ArrayList<Medical> medical_array;
    private ArrayList<SafeZone> safezone_array;
    private ArrayList<User> user_array;
    private ArrayList<SOS> sos_array;
    private ArrayList<Medical_contact> medical_contact_array;


    // 레이아웃

    RelativeLayout loading_layout;
    RelativeLayout app_delete_layout;
    RelativeLayout app_delete_small_layout;
    LinearLayout app_tutorial_layout;
    FrameLayout tutorial_frame;
    LinearLayout setting_expandable_layout;
    LinearLayout side_menu_layout;

    LinearLayout blank_layout;
    ViewPager sos_viewPager;
    View sos_view;
    View advertising_view;
    ViewPager advertising_viewPager;
    public float temp_height;

    // 멤버 변수
    int MAX_PAGE = 3;

    public static final String mBroadcastUpdate = "mBroadcastUpdate";
    public static final String mBroadcastbeepingexit = "mBroadcastbeepingexit";
    public static final String mBroadcastmConnectionState = "mBroadcastmConnectionState";
    public static final String mBroadcastSearchState = "mBroadcastSearchState";
    public static final String mBroadcast_setting_change = "mBroadcast_setting_change";
    public static final String mBroadcastBind = "mBroadcastBind";
    public static final String mBroadcastBluetoothOn = "mBroadcastBluetoothOn";

    private static final int PAGE_LEFT = 0;
    private static final int PAGE_MIDDLE = 1;
    private static final int PAGE_RIGHT = 2;

    Fragment cur_fragment = new Fragment();


    private String user_id = "";
    private String encode_id = "";
    private String social_login = "";

    private boolean side_menu_flag = false;
    FrameLayout frame;
    ImageView main_state_img;
    ImageView main_used_img;
    private boolean loading_thread_flag = false;
    loadingThread loading_thread;
    private boolean loading_btn_flag = false;
    Main_ListViewAdapter listview_adapter;
    ListView listview;
    private int mSelectedPageIndex = PAGE_MIDDLE;
    ImageView expandable_state_img;

    ImageView slide_dot1;
    ImageView slide_dot2;

    Handler viewpager_handler = null;
    public int device_array_position = -1;
    private int viewpager_page = -1;
    Thread viewpager_thread = null;
    int p = 0;
    int v = 1;
    boolean tutorial_check_flag = false;
    private int current_viewpager_height;

    public boolean detail_setting_flag = false;
    public boolean expandable_flag = false;

    public boolean viewpager_reload = false;
    public boolean listview_reload = false;

    private boolean button_flag = false;
    private String macupdate_flag = "";

    private JSONObject jsonObject = new JSONObject();
    private JSONArray jarray = new JSONArray();
    JSONObject history_obj = new JSONObject();

    private String setting_reload_kind = "";
    private boolean logout_flag = false;
    private boolean side_menu_first_flag = false;
    public String languageToLoad = "";
    public boolean listview_click_flag = false;

    private boolean nearby_flag = false;
    private boolean nearby_thread_flag = false;
    nearbyThread mNearbyThread;

    TextView side_menu_app_id_text;
    TextView side_menu_email_text;

    private boolean setting_tab_change = false;

    BluetoothAdapter mBluetoothAdapter;
    BluetoothManager bluetoothManager;
    SmartTracker smartTracker;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // getAction must be non-null for every intent delivered here, or equals throws.
            if(intent.getAction().equals(mBroadcastmConnectionState))
            {
                smartTracker.getTrackers_count();

                Message message = new Message();
                message.what = 1;
                message.arg1 = 1;
                handler.sendMessage(message);
                // viewpager_page -1 means no page has been shown yet. Setting a new adapter
                // rebuilds the device fragments, and setCurrentItem then restores the page the
                // user was on.
                if (viewpager_page != -1)
                {
                    sos_viewPager.setAdapter(new MainActivity.adapter_device(getSupportFragmentManager()));
                    sos_viewPager.setCurrentItem(viewpager_page, true);
                }
            }
            else if(intent.getAction().equals(mBroadcastBind))
            {
                smartTracker.Popup_used(true, true, true, true, true, true, true, true, true);

                for (int i = 0; i < sos_array.size(); i++)
                {
                    // Every contact carries the first user's name, so user_array must hold at
                    // least one entry before this broadcast arrives.
                    smartTracker.setSos_array(sos_array.get(i).getUnique_id(), sos_array.get(i).getSocial_login(), sos_array.get(i).getPhone_number(), sos_array.get(i).getName(), user_array.get(0).getName(), sos_array.get(i).getApp_id(), sos_array.get(i).getAlarm_flag(), sos_array.get(i).getSms_flag());
                }
                String sms_message = user_array.get(0).getSms_message();

                // Shorten the user's name until the SMS fits in 90 bytes
                try
                {
                    // The limit is measured in KSC5601 bytes, where a Hangul syllable takes 2
                    // bytes and an ASCII character 1, so trimming one Hangul character saves 2
                    // bytes. Example: at 94 bytes, dropping two Hangul characters from the name
                    // reaches 90.
                    if (user_array.get(0).getSms_message().getBytes("KSC5601").length > 90)
                    {
                        for (int i = 1; i <= user_array.get(0).getName().length(); i++)
                        {
                            // Once over the limit, the text is always rebuilt from the two string
                            // resources around the trimmed name, not from the stored message. At i
                            // equal to the name length the name is empty; if even that exceeds 90
                            // bytes, that last, still too long, text is kept.
                            sms_message = getString(R.string.sos_friend_sms_example_hint1) + user_array.get(0).getName().substring(0, user_array.get(0).getName().length() - i) + " " + getString(R.string.sos_friend_sms_example_hint2);

                            if (sms_message.getBytes("KSC5601").length <= 90)
                            {
                                break;
                            }
                        }
                    }
                }
                catch (Exception e)
                {

                }

                smartTracker.sos_message_setting(sms_message);

                // Emergency info is set when any medical field is filled
                boolean has_emergency_info;
                try
                {
                    // A field counts as filled when it is not the empty string. An empty
                    // medical_array or a null field throws and is treated as no emergency info.
                    has_emergency_info = !medical_array.get(0).getName().equalsIgnoreCase("") || !medical_array.get(0).getAddress().equalsIgnoreCase("") || !medical_array.get(0).getBlood().equalsIgnoreCase("") || !medical_array.get(0).getAllergies().equalsIgnoreCase("") || !medical_array.get(0).getMedications().equalsIgnoreCase("") || !medical_array.get(0).getOrgan().equalsIgnoreCase("") || !medical_array.get(0).getNote().equalsIgnoreCase("");
                }
                catch (Exception e)
                {
                    has_emergency_info = false;
                }
                try
                {
                    smartTracker.setEmergencyInfo_flag(has_emergency_info);
                }
                catch (Exception e)
                {

                }

                smartTracker.notificationSetting(R.mipmap.ic_launcher, R.mipmap.ic_launcher_round, "", "", "","","","");

                smartTracker.getTrackers_count();

                Message message = new Message();
                message.what = 1;
                message.arg1 = 1;
                handler.sendMessage(message);
            }
            else if (intent.getAction().equals(mBroadcast_setting_change))
            {
                Boolean temp_used_flag = intent.getBooleanExtra("flag", false);
                try
                {
                    // loading_thread may be null or already stopped; either way the reload below
                    // still runs.
                    loading_thread.loadingThread_stop();
                }
                catch (Exception e)
                {

                }

                if (temp_used_flag)
                {
                    // Toggles the used value between 1 and 0 for the selected device.
                    // device_array_position must be a valid index here, and -1 throws.
                    if (device_array.get(device_array_position).getUsed() == 1)
                    {
                        dbHelper.device_used_setting(device_array.get(device_array_position).getMac(), 0);
                    }
                    else
                    {
                        dbHelper.device_used_setting(device_array.get(device_array_position).getMac(), 1);
                    }
                }

                smartTracker.getTrackers_count();

                // Reloaded in reversed DB order, the same order the beeping-exit branch uses, so
                // list positions stay consistent across reloads.
                device_array = dbHelper.getAllDeviceData();
                Collections.reverse(device_array);

                Message message = new Message();
                message.what = 1;
                message.arg1 = 1;
                handler.sendMessage(message);

                setting_reload_kind = "used_change";

                if(viewpager_page != -1) {
                    sos_viewPager.setAdapter(new MainActivity.adapter_device(getSupportFragmentManager()));
                    sos_viewPager.setCurrentItem(viewpager_page, true);
                }
            }
            else if (intent.getAction().equals(mBroadcastUpdate))
            {
                // Cleared before finishing so the selection is not kept past this activity.
                device_array_position = -1;
                ((MainActivity) mainContext).finish();
                Message message = new Message();
                message.what = 3;
                handler.sendMessage(message);
            }
            else if (intent.getAction().equals(mBroadcastbeepingexit))
            {
                device_array = dbHelper.getAllDeviceData();

                Collections.reverse(device_array);

                viewpager_reload = true;
                listview_reload = true;

                Message message = new Message();
                message.what = 4;
                // arg1 passes the count of the reloaded list to the handler.
                message.arg1 = device_array.size();
                handler.sendMessage(message);
            }
            else if (intent.getAction().equals(mBroadcastSearchState))
            {
                String macaddress = intent.getStringExtra("macaddress");
                for (int i = 0; i < device_array.size(); i++)
                {
                    // Devices are matched by MAC. Index 0 to 4 maps to reset1 to reset5; a match
                    // at index 5 or above is ignored while the nearby thread runs.
                    if (device_array.get(i).getMac().equals(macaddress))
                    {
                        if (!nearby_thread_flag)
                        {
                            mNearbyThread = new nearbyThread(i);
                            mNearbyThread.start();
                        }
                        else
                        {
                            if (i == 0)
                            {
                                mNearbyThread.reset1();
                            }
                            else if (i == 1)
                            {
                                mNearbyThread.reset2();
                            }
                            else if (i == 2)
                            {
                                mNearbyThread.reset3();
                            }
                            else if (i == 3)
                            {
                                mNearbyThread.reset4();
                            }
                            else if (i == 4)
                            {
                                mNearbyThread.reset5();
                            }
                        }
                    }
                }
            }
            else if (intent.getAction().equals(mBroadcastBluetoothOn))
            {
                if (viewpager_page != -1)
                {
                    sos_viewPager.setAdapter(new MainActivity.adapter_device(getSupportFragmentManager()));
                    sos_viewPager.setCurrentItem(viewpager_page, true);
                }
            }
        }

    };

    private class loadingThread extends Thread
    {
        /**
         * The flag is set at construction, not when start is called.
         */
        public loadingThread()
        {
            loading_thread_flag = true;
        }

        private int thread_time = 0;

        public void loadingThread_stop()
        {
            loading_thread_flag = false;

            Message message = new Message();
            message.what = 15;
            handler.sendMessage(message);
        }

        @Override
        public void run()
        {
            // The flag is a field of the activity, not of this thread. Constructing any
            // loadingThread sets it for all of them, and stopping one ends every running loop.
            while (loading_thread_flag)
            {
                try
                {
                    // 150 ticks of 100 ms is a 15 second timeout. Message 15 is sent once when it
                    // is hit, the same what as loadingThread_stop, but the loop keeps running
                    // until the flag is cleared.
                    if (thread_time == 150)
                    {
                        Message message = new Message();
                        message.what = 15;
                        handler.sendMessage(message);
                    }
                    Thread.sleep(100);
                    thread_time += 1;
                }
                catch (Exception e)
                {

                }
            }
        }
    }



    View.OnClickListener device1_listview_click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!loading_btn_flag)
            {
                // The click flag is raised only when a different device is chosen; taps are
                // ignored while loading_btn_flag is set.
                if (device_array_position != 0)
                {
                    listview_click_flag = true;
                }
                list1_anim();
            }
        }
    };

    View.OnClickListener device2_listview_click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!loading_btn_flag)
            {
                if (device_array_position != 1)
                {
                    listview_click_flag = true;
                }
                list2_anim();
            }
        }
    };

    View.OnClickListener device3_listview_click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!loading_btn_flag)
            {
                if (device_array_position != 2)
                {
                    listview_click_flag = true;
                }
                list3_anim();
            }
        }
    };

    View.OnClickListener device4_listview_click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!loading_btn_flag)
            {
                if (device_array_position != 3)
                {
                    listview_click_flag = true;
                }
                list4_anim();
            }
        }
    };

    View.OnClickListener device5_listview_click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!loading_btn_flag)
            {
                if (device_array_position != 4)
                {
                    listview_click_flag = true;
                }
                list5_anim();
            }
        }
    };

}
