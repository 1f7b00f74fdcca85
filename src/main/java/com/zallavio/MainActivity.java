/*
 * Keeps the registered tracking devices, read from local SQLite helpers, in step with a Bluetooth
 * tracker library object and a remote server, and draws them as up to five fixed list rows above a
 * per-device pager. Local broadcasts from the library reach mReceiver, which rewrites device_array
 * or the database and posts a numbered message to handler; handler rebuilds the rows on the UI
 * thread and decides whether scanning runs. Two worker threads share plain fields with the UI:
 * loadingThread limits how long the loading overlay stays, and nearbyThread counts down a 30
 * second near window per slot. Server calls run as AsyncTasks that post form data with an id
 * encoded by AESCrypto, then open another screen or show a popup. Every receiver branch and
 * handler message 1 call smartTracker, which onCreate builds last, so it must exist before they
 * run.
 */
package com.zallavio;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewManager;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import ehi.ehiapp_library.SmartTracker;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

//메인 page
/**
 * Main screen. It shows up to five registered devices as fixed rows (device1 to device5) and an
 * advertising pager. It drives Bluetooth scanning from the devices' connection states. Nearly all
 * screen updates go through the handler below, keyed by msg.what.
 *
 * The main screen loads the saved language, the user, device, medical and safe-zone data, shows
 * startup permission popups, and builds the SmartTracker from the stored device settings.
 *
 * Main screen holding the device list, the side menu and the device settings entry points. Many
 * methods read user_array.get(0), so they need at least one user loaded.
 */
public class MainActivity extends AppCompatActivity
{
    /**
     * Window that every overlay (loading spinner, side menu, tutorial and removal popups) is added
     * to with addContentView. onCreate assigns it before any overlay can be shown, so methods that
     * add overlays must not run before onCreate.
     */
    Window win;
    /**
     * Rebuilt each time mReceiver is registered, in onCreate and in setting_reload, always with
     * the same seven action strings.
     */
    private IntentFilter mIntentFilter;
    private AdView mAdView;

    /**
     * Main database helper (name "db", version 2) for users, devices and SOS contacts. Every
     * reload of device_array goes through getAllDeviceData here and is then reversed with
     * Collections.reverse, so the list order on screen is the reverse of the table order.
     */
    private DBHelper dbHelper;
    /**
     * Safe-zone database; onCreate flattens its rows into the lists handed to the SmartTracker
     * constructor, and logout_success deletes them.
     */
    private DBHelper_safezone dbHelper_safezone;
    /**
     * Medical database holding one record and the medical contacts; emergency_contact_check adds
     * to it and logout_success empties it.
     */
    private DBHelper_medical dbHelper_medical;
    /**
     * Only opened by logout_success, to clear the stored user info table.
     */
    private DBHelper_User dbHelper_user;
    /**
     * Application-wide copy of the device list. onCreate rebuilds it from device_array only when
     * the two sizes differ, so two lists of equal size with different contents are left as they
     * are.
     */
    private GlobalApplication applcationClass;
    /**
     * onCreate opens the language file by the literal name rather than through this constant, so
     * the two strings must stay equal.
     */
    static final String FILE_LANGUAGE = "trackerlanguage.dat";

    Bitmap bitmap1,bitmap2;
    public Bitmap colours[];
    /**
     * Pixel height given to main_frame_layout in onCreate, derived from temp_height;
     * listview_click uses its own local 375 dp height for the first selection instead.
     */
    public int frame_height;
    /**
     * One flag per list slot 0 to 4, true while nearbyThread's countdown for that slot runs.
     * Handler message 1 shows such a slot as near (state 1) unless smartTracker reports it
     * connected (state 2); nearbyThread clears each flag when its countdown reaches 0.
     */
    private boolean device1_start = false, device2_start = false, device3_start = false, device4_start = false, device5_start = false;

    //context
    static Context mainContext;

    /**
     * Devices in display order, which is the database order reversed. Slot k of the list rows, the
     * receiver's reset calls and nearbyThread's timeN and deviceN_start pairs all refer to index
     * k. Reloads replace the whole list, so connection states set on the old objects are lost
     * until message 1, 4 or the nearby thread sets them again.
     */
    public ArrayList<Device> device_array;
    /**
     * Only index 0 is read, as the single medical record whose fields decide the emergency-info
     * flag in the bind broadcast.
     */
    private ArrayList<Medical> medical_array;
    private ArrayList<SafeZone> safezone_array;
    private ArrayList<User> user_array;
    /**
     * SOS contacts loaded once in onCreate; the bind broadcast pushes each into smartTracker and
     * emergency_contact_check merges them into the medical contacts.
     */
    private ArrayList<SOS> sos_array;
    /**
     * Medical contacts compared against sos_array by country code and national number; it is not
     * reloaded after emergency_contact_check adds rows.
     */
    private ArrayList<Medical_contact> medical_contact_array;


    // 레이아웃

    //loading
    RelativeLayout loading_layout;
    RelativeLayout app_delete_layout;
    RelativeLayout app_delete_small_layout;
    LinearLayout app_tutorial_layout;
    FrameLayout tutorial_frame;
    LinearLayout setting_expandable_layout;
    LinearLayout side_menu_layout;

    /**
     * Full-window layer added just before the side menu so the menu sits on top of it;
     * AnimationListener removes it when the menu's exit animation ends.
     */
    LinearLayout blank_layout;
    /**
     * Pager inside the current sos_view, looked up again by every viewpager_refresh; the receiver
     * branches reset the adapter of whichever pager this last pointed to.
     */
    ViewPager sos_viewPager;
    /**
     * Device pane inflated fresh by each viewpager_refresh; the previous one is removed from the
     * frame first, so only one pane is attached at a time.
     */
    View sos_view;
    /**
     * Advertising pane added to the frame in onCreate and removed by the first row click and by
     * every viewpager_refresh.
     */
    View advertising_view;
    ViewPager advertising_viewPager;
    /**
     * Frame height in dp, 283/360 of the screen width in dp; the worked numbers are beside its
     * calculation in onCreate.
     */
    public float temp_height;

    // 멤버 변수
    int MAX_PAGE = 3;

    /**
     * Action strings of the local broadcasts that mReceiver handles. The IntentFilters in onCreate
     * and setting_reload list the same text as string literals, so a value changed here must also
     * be changed there or the action stops arriving.
     */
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

    /**
     * Last fragment built by adapter_device.getItem; when no kind branch replaces it, the previous
     * fragment object is returned again.
     */
    Fragment cur_fragment = new Fragment();


    /**
     * Plain account id, the email for local logins and the unique id otherwise, that encDes turns
     * into encode_id. It has to be set before encDes runs, which logout_ok and HttpTask_getdevice
     * both do.
     */
    private String user_id = "";
    /**
     * Encoded form of user_id, sent as the id field of both HTTP tasks.
     */
    private String encode_id = "";
    /**
     * Not read by the methods here; login type is always taken from user_array index 0.
     */
    private String social_login = "";

    /**
     * True while the side menu is open; side_menu_click does nothing while it is set, so a second
     * tap cannot stack a second menu, and the close paths clear it.
     */
    private boolean side_menu_flag = false;
    FrameLayout frame;
    ImageView main_state_img;
    ImageView main_used_img;
    /**
     * Run flag of loadingThread. It is set in the worker's constructor, cleared by
     * loadingThread_stop from any thread, and cleared by the worker itself at the timeout.
     */
    private boolean loading_thread_flag = false;
    /**
     * Newest loadingThread; each loading_start replaces it, so a stop call reaches only the latest
     * timer while older ones run to their own timeout.
     */
    loadingThread loading_thread;
    /**
     * True from loading_start until handler message 15; row clicks, the side menu button, the used
     * button and the map and camera actions all ignore input while it is set.
     */
    private boolean loading_btn_flag = false;
    Main_ListViewAdapter listview_adapter;
    ListView listview;
    private int mSelectedPageIndex = PAGE_MIDDLE;
    ImageView expandable_state_img;

    ImageView slide_dot1;
    ImageView slide_dot2;

    Handler viewpager_handler = null;
    /**
     * Index into the reversed device_array, or -1 for no selection. Messages 1 and 4 read it right
     * after reloading the list.
     *
     * -1 means no device is selected; listview_click and onStart both check for it.
     *
     * -1 means no device is selected. detail_setting_start indexes device_array with this value,
     * so it must be a valid index before that call.
     *
     * The value -1 means no device is selected. Refreshes and onResume skip the view pager while
     * it is -1.
     *
     * Stays -1 until a device is picked. get(-1) throws, and getItem and getCount catch that.
     */
    public int device_array_position = -1;
    /**
     * Pager page to restore, -1 before the first viewpager_refresh. The receiver only rebuilds the
     * pager once this is not -1, and the page listener records 0 or 1.
     */
    private int viewpager_page = -1;
    Thread viewpager_thread = null;
    int p = 0;
    int v = 1;
    /**
     * Mirrors the tutorial checkbox; it starts false for every activity instance even when "false"
     * is already saved in the tutorial preferences.
     */
    boolean tutorial_check_flag = false;
    /**
     * Frame height in pixels read just before the first-selection resize animation, used as the
     * animation's other height.
     */
    private int current_viewpager_height;

    /**
     * When true, the next viewpager_refresh moves the pager back to viewpager_page instead of
     * resetting it to 0, and then clears this flag.
     */
    public boolean detail_setting_flag = false;
    /**
     * While true, onBackPressed ignores back on the main screen, as long as the side menu has
     * never been opened.
     */
    public boolean expandable_flag = false;

    public boolean viewpager_reload = false;
    public boolean listview_reload = false;

    /**
     * Gate for the registration button. It is set when the request starts and cleared by message 3
     * or 15.
     *
     * Set to true while a device fetch started by detail_setting is pending; detail_setting does
     * nothing while it is set.
     */
    private boolean button_flag = false;
    /**
     * Tells HttpTask_getdevice where to go once the server list matches: "adddevice" opens the
     * registration screen, any other value opens the settings of the selected device.
     */
    private String macupdate_flag = "";

    /**
     * Last parsed getdevice response. update_deviceinfo rebuilds the device table from its
     * "device" array, so it reflects whichever fetch parsed last.
     */
    private JSONObject jsonObject = new JSONObject();
    /**
     * Device array taken from jsonObject; shared by HttpTask_getdevice and update_deviceinfo.
     */
    private JSONArray jarray = new JSONArray();
    JSONObject history_obj = new JSONObject();

    /**
     * "delete" makes setting_reload pick a new selection or restart the screen, and makes onResume
     * skip its pane refresh; the setting-change receiver sets "used_change", which does neither.
     */
    private String setting_reload_kind = "";
    /**
     * True while a logout request is pending, so onResume does not rebuild the device pane during
     * logout; it is cleared when starting the task fails or the server does not answer "success".
     */
    private boolean logout_flag = false;
    /**
     * Set on the first side menu tap and never cleared, which switches onBackPressed to its side
     * menu branch for the rest of this instance's life.
     */
    private boolean side_menu_first_flag = false;
    /**
     * Two-letter code chosen in onCreate, always one of en, hi, bn, ta or th after that; the
     * tutorial and side menu pick text sizes, labels and fonts from it.
     */
    public String languageToLoad = "";
    /**
     * Set by row clicks that pick a different row than the current selection.
     */
    public boolean listview_click_flag = false;

    /**
     * Mirrors whether scan_start or scan_stop was called last.
     */
    private boolean nearby_flag = false;
    /**
     * Run flag of nearbyThread. The search-state receiver starts a new thread only while it is
     * false and otherwise resets one slot of the running thread.
     */
    private boolean nearby_thread_flag = false;
    /**
     * Set just before the Bluetooth enable screen opens, so the onPause caused by that screen does
     * not finish this activity; onPause clears it again.
     */
    private boolean system_screen_open = false;
    nearbyThread mNearbyThread;

    TextView side_menu_app_id_text;
    TextView side_menu_email_text;

    /**
     * Whether the settings screen should get the tab_position extra; detail_setting_start sets it
     * from its argument and clears it after starting the activity.
     */
    private boolean setting_tab_change = false;

    /**
     * Refetched from BluetoothAdapter or BluetoothManager, depending on API level, each time it is
     * needed.
     */
    BluetoothAdapter mBluetoothAdapter;
    BluetoothManager bluetoothManager;
    /**
     * Tracker library object built at the end of onCreate with the stored devices, safe zones and
     * account id; the receiver, handler message 1, the send, scan and used methods and logout all
     * call it.
     */
    SmartTracker smartTracker;

    /**
     * Dispatches on the action string. LocalBroadcastManager delivers on the main looper, so this
     * runs on the UI thread, and each branch ends by posting a handler message or resetting the
     * pager adapter rather than editing rows directly.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if(intent.getAction().equals(mBroadcastmConnectionState))
            {
                // The count is requested before the repaint; its return value is not used here.
                smartTracker.getTrackers_count();

                // Message 1 reloads device_array from the database and recomputes every slot's
                // state, including the near override and the scan decision; arg1 is not read by
                // that branch.
                Message message = new Message();
                message.what = 1;
                message.arg1 = 1;
                handler.sendMessage(message);
                // A new adapter makes the device pane rebuild its fragments with the fresh states;
                // while viewpager_page is -1 no pane has been built, so sos_viewPager has nothing
                // to reset.
                if (viewpager_page != -1)
                {
                    sos_viewPager.setAdapter(new MainActivity.adapter_device(getSupportFragmentManager()));
                    // Returns to the page the user was on, scrolling smoothly, since the new
                    // adapter would otherwise start at page 0.
                    sos_viewPager.setCurrentItem(viewpager_page, true);
                }
            }
            else if(intent.getAction().equals(mBroadcastBind))
            {
                // Runs once the library reports its service bound. It pushes nine enabled popup
                // switches, every SOS contact, the SMS text, the emergency flag and notification
                // icons into smartTracker, then requests the count and repaints.
                smartTracker.Popup_used(true, true, true, true, true, true, true, true, true);

                // Each contact is sent with its own fields plus the account holder's name from
                // user_array index 0, in the order the constructor of the library call expects.
                for (int i = 0; i < sos_array.size(); i++)
                {
                    smartTracker.setSos_array(sos_array.get(i).getUnique_id(), sos_array.get(i).getSocial_login(), sos_array.get(i).getPhone_number(), sos_array.get(i).getName(), user_array.get(0).getName(), sos_array.get(i).getApp_id(), sos_array.get(i).getAlarm_flag(), sos_array.get(i).getSms_flag());
                }
                // Starts as the stored message; it is replaced only when that message is longer
                // than 90 bytes in the KSC5601 encoding.
                String sms_message = user_array.get(0).getSms_message();

                // Shorten the user's name until the SMS fits in 90 bytes
                try
                {
                    // Example: a stored message of 100 bytes makes the loop drop the last
                    // character of the name, then two, and so on, rebuilding the text from the two
                    // hint strings each pass, and stop at the first version of 90 bytes or fewer.
                    // Because i starts at 1, the rebuilt text never holds the full name; if even
                    // the nameless version is too long, that last version is kept.
                    if (user_array.get(0).getSms_message().getBytes("KSC5601").length > 90)
                    {
                        for (int i = 1; i <= user_array.get(0).getName().length(); i++)
                        {
                            sms_message = getString(R.string.sos_friend_sms_example_hint1) + user_array.get(0).getName().substring(0, user_array.get(0).getName().length() - i) + " " + getString(R.string.sos_friend_sms_example_hint2);

                            // Measured in KSC5601 bytes, not characters, so one Korean letter
                            // counts for two while an ASCII letter counts for one.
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

                // An exception in the trimming step, such as an unsupported charset, leaves
                // sms_message as the stored message, which is what reaches the library then.
                smartTracker.sos_message_setting(sms_message);

                // Emergency info is set when any medical field is filled
                boolean has_emergency_info;
                try
                {
                    // Fields are compared case-insensitively against the empty string, so only
                    // exactly empty fields count as blank. With no medical record, get(0) throws
                    // and the catch below sets false; a null field throws the same way.
                    has_emergency_info = !medical_array.get(0).getName().equalsIgnoreCase("") || !medical_array.get(0).getAddress().equalsIgnoreCase("") || !medical_array.get(0).getBlood().equalsIgnoreCase("") || !medical_array.get(0).getAllergies().equalsIgnoreCase("") || !medical_array.get(0).getMedications().equalsIgnoreCase("") || !medical_array.get(0).getOrgan().equalsIgnoreCase("") || !medical_array.get(0).getNote().equalsIgnoreCase("");
                }
                catch (Exception e)
                {
                    has_emergency_info = false;
                }
                try
                {
                    // The setter is wrapped separately so a failure inside the library does not
                    // stop the notification setup and repaint that follow.
                    smartTracker.setEmergencyInfo_flag(has_emergency_info);
                }
                catch (Exception e)
                {

                }

                // Passes the launcher icon and round launcher icon as the two icon arguments, with
                // all six text arguments left empty.
                smartTracker.notificationSetting(R.mipmap.ic_launcher, R.mipmap.ic_launcher_round, "", "", "","","","");

                smartTracker.getTrackers_count();

                Message message = new Message();
                message.what = 1;
                message.arg1 = 1;
                handler.sendMessage(message);
            }
            else if (intent.getAction().equals(mBroadcast_setting_change))
            {
                // The "flag" extra says whether the selected device's used value must be flipped
                // in the database; it defaults to false when absent. Flipping reads
                // device_array_position, so a device must be selected when this arrives.
                Boolean temp_used_flag = intent.getBooleanExtra("flag", false);
                try
                {
                    // Stopping the loader posts message 15, which removes the overlay that
                    // used_btn_click put up; when no loader exists yet, the NullPointerException
                    // is absorbed here.
                    loading_thread.loadingThread_stop();
                }
                catch (Exception e)
                {

                }

                // Flip: a used value of 1 is written as 0 and any other value as 1, keyed by the
                // device's MAC.
                if (temp_used_flag)
                {
                    if (device_array.get(device_array_position).getUsed() == 1)
                    {
                        dbHelper.device_used_setting(device_array.get(device_array_position).getMac(), 0);
                    }
                    else
                    {
                        dbHelper.device_used_setting(device_array.get(device_array_position).getMac(), 1);
                    }
                }

                // Reloads only after the database write above, so the new used value shows in the
                // rows that message 1 draws.
                smartTracker.getTrackers_count();

                device_array = dbHelper.getAllDeviceData();
                Collections.reverse(device_array);

                Message message = new Message();
                message.what = 1;
                message.arg1 = 1;
                handler.sendMessage(message);

                // Recorded so that onResume still refreshes the pane; only "delete" suppresses
                // that refresh.
                setting_reload_kind = "used_change";

                if(viewpager_page != -1) {
                    sos_viewPager.setAdapter(new MainActivity.adapter_device(getSupportFragmentManager()));
                    sos_viewPager.setCurrentItem(viewpager_page, true);
                }
            }
            else if (intent.getAction().equals(mBroadcastUpdate))
            {
                // Clears the selection, finishes this instance and posts message 3, which
                // unregisters, unbinds and starts the same intent again, so the screen comes back
                // with freshly loaded data.
                device_array_position = -1;
                ((MainActivity) mainContext).finish();
                Message message = new Message();
                message.what = 3;
                handler.sendMessage(message);
            }
            else if (intent.getAction().equals(mBroadcastbeepingexit))
            {
                // Reloads and reverses the list like the other branches, then repaints through
                // message 4, which uses the library states directly and leaves scanning alone.
                device_array = dbHelper.getAllDeviceData();

                Collections.reverse(device_array);

                viewpager_reload = true;
                listview_reload = true;

                Message message = new Message();
                message.what = 4;
                // arg1 carries the device count, but branch 4 of the handler does not read it.
                message.arg1 = device_array.size();
                handler.sendMessage(message);
            }
            else if (intent.getAction().equals(mBroadcastSearchState))
            {
                // The MAC sent by the library is compared with every slot; a match starts the 30
                // second near window for that slot, or restarts it when the nearby thread is
                // already running.
                String macaddress = intent.getStringExtra("macaddress");
                for (int i = 0; i < device_array.size(); i++)
                {
                    if (device_array.get(i).getMac().equals(macaddress))
                    {
                        if (!nearby_thread_flag)
                        {
                            // The constructor marks the slot and sets nearby_thread_flag before
                            // start, so a second broadcast arriving right after takes the reset
                            // path instead of starting another thread.
                            mNearbyThread = new nearbyThread(i);
                            mNearbyThread.start();
                        }
                        else
                        {
                            // Only slots 0 to 4 have counters, matching the five list rows; a
                            // match at a higher index changes nothing.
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
                // Rebuilds the pager once Bluetooth is back on, so fragments redraw with current
                // states, keeping the current page.
                if (viewpager_page != -1)
                {
                    sos_viewPager.setAdapter(new MainActivity.adapter_device(getSupportFragmentManager()));
                    sos_viewPager.setCurrentItem(viewpager_page, true);
                }
            }
        }

    };

    /**
     * Timer for the loading overlay: it ticks every 100 ms until stopped or until the timeout, and
     * either way the overlay removal happens in handler message 15 on the UI thread.
     */
    private class loadingThread extends Thread
    {
        /**
         * The flag is raised in the constructor, before start, so a stop call that lands before
         * the thread is scheduled still keeps the loop from running at all.
         */
        public loadingThread()
        {
            loading_thread_flag = true;
        }

        /**
         * Counts 100 ms ticks; it is never reset, so each instance times out at most once.
         */
        private int thread_time = 0;

        /**
         * Safe to call from any thread as it only clears the flag and posts message 15; message 15
         * removes the overlay and clears loading_btn_flag and button_flag.
         */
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
            while (loading_thread_flag)
            {
                try
                {
                    // 150 ticks of 100 ms is a 15 second timeout. Message 15 is sent once when it
                    // is hit, the same what as loadingThread_stop, and the flag is cleared so the
                    // loop ends.
                    if (thread_time == 150)
                    {
                        loading_thread_flag = false;
                        Message message = new Message();
                        message.what = 15;
                        handler.sendMessage(message);
                    }
                    // An interrupt during the sleep lands in the empty catch and the loop
                    // continues with the next tick.
                    Thread.sleep(100);
                    thread_time += 1;
                }
                catch (Exception e)
                {

                }
            }
        }
    }


    /**
     * Row listeners for slots 0 to 4 differ only in index: a tap during loading is ignored,
     * otherwise the row animation and listview_click run; picking a different row than the
     * selected one also sets listview_click_flag.
     */
    View.OnClickListener device1_listview_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (!loading_btn_flag) {

                // Both branches run the same animation; tapping the selected row again rebuilds
                // its pane as well.
                if (device_array_position != 0) {
                    listview_click_flag = true;
                    list1_anim();
                } else {
                    list1_anim();
                }
            }


        }
    };

    /**
     * Slot 1 version of the row listener; it compares against index 1 and runs list2_anim.
     */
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

    /**
     * Slot 2 version of the row listener; it compares against index 2 and runs list3_anim.
     */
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

    /**
     * Slot 3 version of the row listener; it compares against index 3 and runs list4_anim.
     */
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

    /**
     * Slot 4 version of the row listener; it compares against index 4 and runs list5_anim.
     */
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

    /**
     * Created during activity construction on the main thread, so it runs there and the worker
     * threads and AsyncTasks post to it instead of touching views. Branches: 1 reload with near
     * override and scan control, 2 side menu email, 3 restart, 4 reload without override, 5
     * advance the ad pager, 6 repaint from memory, 7 highlight a row, 15 end loading; 9 and 10 do
     * nothing.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Reloading from the database drops any near marks nearbyThread set on the old
                // list; the deviceN_start checks below put them back.
                device_array = dbHelper.getAllDeviceData();
                Collections.reverse(device_array);

                if (device_array.size() != 0) {
                    for (int i = 0; i < device_array.size(); i++) {
                        if (i == 0) {
                            // Example: a scan match sets device1_start for slot 0; while the
                            // library reports state 0, the row shows near (1), and as soon as it
                            // reports 2 the real connected state wins.
                            if (device1_start == true && smartTracker.getTrackers_state(device_array.get(i).getMac()) != 2) {
                                device_array.get(i).setConnect_state(1);
                            } else {
                                device_array.get(i).setConnect_state(smartTracker.getTrackers_state(device_array.get(i).getMac()));
                            }

                        } else if (i == 1) {
                            if (device2_start == true && smartTracker.getTrackers_state(device_array.get(i).getMac()) != 2) {
                                device_array.get(i).setConnect_state(1);
                            } else {
                                device_array.get(i).setConnect_state(smartTracker.getTrackers_state(device_array.get(i).getMac()));
                            }

                        } else if (i == 2) {
                            if (device3_start == true && smartTracker.getTrackers_state(device_array.get(i).getMac()) != 2) {
                                device_array.get(i).setConnect_state(1);
                            } else {
                                device_array.get(i).setConnect_state(smartTracker.getTrackers_state(device_array.get(i).getMac()));
                            }

                        } else if (i == 3) {
                            if (device4_start == true && smartTracker.getTrackers_state(device_array.get(i).getMac()) != 2) {
                                device_array.get(i).setConnect_state(1);
                            } else {
                                device_array.get(i).setConnect_state(smartTracker.getTrackers_state(device_array.get(i).getMac()));
                            }
                        } else if (i == 4) {
                            if (device5_start == true && smartTracker.getTrackers_state(device_array.get(i).getMac()) != 2) {
                                device_array.get(i).setConnect_state(1);
                            } else {
                                device_array.get(i).setConnect_state(smartTracker.getTrackers_state(device_array.get(i).getMac()));
                            }
                        }

                    }
                }

                // Scanning is needed only while some used device is not connected. Example: device
                // A used and connected and device B used but at state 0 leaves bluetooth_off_check
                // false and starts a scan; with B unused, the check stays true and the scan stops.
                if (device_array.size() != 0) {
                    boolean bluetooth_off_check = true;


                    for (int k = 0; k < device_array.size(); k++) {
                        //해당 디바이스가 연결 상태이면 넘김
                        if (device_array.get(k).getConnect_state() == 2) {

                        } else {
                            //연결끊긴 디바이스 & used = 1
                            if (device_array.get(k).getUsed() == 1) {
                                bluetooth_off_check = false;
                                break;
                            }
                        }
                    }

                    //사용 중인 디바이스가 모두 연결된 경우
                    if (bluetooth_off_check) {
                        // Stopping the nearby thread also clears every deviceN_start flag; when no
                        // thread has been created yet, the null call throws and is caught.
                        scan_stop();
                        try {
                            mNearbyThread.stopThread();
                        } catch (Exception e) {

                        }

                        //연결 끊긴 used = 1 기기가 하나라도 있을 경우
                    } else {
                        // Below API 21 the default adapter is used; from 21 the BluetoothManager
                        // service supplies it. A scan starts only while the adapter is turned on.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

                            if (mBluetoothAdapter.isEnabled()) {
                                scan_start();
                            }
                        } else {
                            bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
                            mBluetoothAdapter = bluetoothManager.getAdapter();
                            if (mBluetoothAdapter.isEnabled()) {
                                scan_start();
                            }
                        }
                    }
                }

                // Updates the used icon of the selected device; the list was just reloaded, so the
                // selected index must still exist in it.
                if (device_array_position != -1) {
                    if (device_array.get(device_array_position).getUsed() == 1) {
                        main_state_img.setImageResource(R.drawable.main_line_tag_on);
                    } else {
                        main_state_img.setImageResource(R.drawable.main_line_tag_omm);
                    }
                }

                // Rebuilds the device pane so its fragments read the states computed above.
                if (device_array_position != -1) {
                    viewpager_refresh();
                }


                // All row views are looked up by id again on each message; the same set of lookups
                // is repeated in branches 4 and 6.
                ImageView device1_listview_img = (ImageView) MainActivity.this.findViewById(R.id.device1_listview_img);
                TextView device1_listview_nickname = (TextView) MainActivity.this.findViewById(R.id.device1_listview_nickname);
                TextView device1_listview_kind = (TextView) MainActivity.this.findViewById(R.id.device1_listview_kind);
                ImageView device1_listview_color_img = (ImageView) MainActivity.this.findViewById(R.id.device1_listview_color_img);
                TextView device1_listview_state = (TextView) MainActivity.this.findViewById(R.id.device1_listview_state);
                LinearLayout device1_listview_used_true = (LinearLayout) MainActivity.this.findViewById(R.id.device1_listview_used_true);
                RelativeLayout device1_listview_used_false = (RelativeLayout) MainActivity.this.findViewById(R.id.device1_listview_used_false);

                ImageView device2_listview_img = (ImageView) MainActivity.this.findViewById(R.id.device2_listview_img);
                TextView device2_listview_nickname = (TextView) MainActivity.this.findViewById(R.id.device2_listview_nickname);
                TextView device2_listview_kind = (TextView) MainActivity.this.findViewById(R.id.device2_listview_kind);
                ImageView device2_listview_color_img = (ImageView) MainActivity.this.findViewById(R.id.device2_listview_color_img);
                TextView device2_listview_state = (TextView) MainActivity.this.findViewById(R.id.device2_listview_state);
                LinearLayout device2_listview_used_true = (LinearLayout) MainActivity.this.findViewById(R.id.device2_listview_used_true);
                RelativeLayout device2_listview_used_false = (RelativeLayout) MainActivity.this.findViewById(R.id.device2_listview_used_false);

                ImageView device3_listview_img = (ImageView) MainActivity.this.findViewById(R.id.device3_listview_img);
                TextView device3_listview_nickname = (TextView) MainActivity.this.findViewById(R.id.device3_listview_nickname);
                TextView device3_listview_kind = (TextView) MainActivity.this.findViewById(R.id.device3_listview_kind);
                ImageView device3_listview_color_img = (ImageView) MainActivity.this.findViewById(R.id.device3_listview_color_img);
                TextView device3_listview_state = (TextView) MainActivity.this.findViewById(R.id.device3_listview_state);
                LinearLayout device3_listview_used_true = (LinearLayout) MainActivity.this.findViewById(R.id.device3_listview_used_true);
                RelativeLayout device3_listview_used_false = (RelativeLayout) MainActivity.this.findViewById(R.id.device3_listview_used_false);

                ImageView device4_listview_img = (ImageView) MainActivity.this.findViewById(R.id.device4_listview_img);
                TextView device4_listview_nickname = (TextView) MainActivity.this.findViewById(R.id.device4_listview_nickname);
                TextView device4_listview_kind = (TextView) MainActivity.this.findViewById(R.id.device4_listview_kind);
                ImageView device4_listview_color_img = (ImageView) MainActivity.this.findViewById(R.id.device4_listview_color_img);
                TextView device4_listview_state = (TextView) MainActivity.this.findViewById(R.id.device4_listview_state);
                LinearLayout device4_listview_used_true = (LinearLayout) MainActivity.this.findViewById(R.id.device4_listview_used_true);
                RelativeLayout device4_listview_used_false = (RelativeLayout) MainActivity.this.findViewById(R.id.device4_listview_used_false);

                ImageView device5_listview_img = (ImageView) MainActivity.this.findViewById(R.id.device5_listview_img);
                TextView device5_listview_nickname = (TextView) MainActivity.this.findViewById(R.id.device5_listview_nickname);
                TextView device5_listview_kind = (TextView) MainActivity.this.findViewById(R.id.device5_listview_kind);
                ImageView device5_listview_color_img = (ImageView) MainActivity.this.findViewById(R.id.device5_listview_color_img);
                TextView device5_listview_state = (TextView) MainActivity.this.findViewById(R.id.device5_listview_state);
                LinearLayout device5_listview_used_true = (LinearLayout) MainActivity.this.findViewById(R.id.device5_listview_used_true);
                RelativeLayout device5_listview_used_false = (RelativeLayout) MainActivity.this.findViewById(R.id.device5_listview_used_false);

                // The size picks how many rows are filled, from 5 down to 0; rows past the size
                // are hidden with their underlines. Each row maps kind to a label and icon,
                // connection state to a text and colour, and used to one of two views.
                if (device_array.size() == 5) {
                    findViewById(R.id.main_list_view).setVisibility(View.VISIBLE);
                    findViewById(R.id.main_null_textview).setVisibility(View.GONE);

                    // Kinds 1 to 4 map to tracker, card, SOS and the fourth type; any other kind
                    // leaves the row's previous label and icon in place.
                    if (device_array.get(0).getKind() == 1) {
                        device1_listview_kind.setText(getString(R.string.tracker_string));
                        device1_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(0).getKind() == 2) {
                        device1_listview_kind.setText(getString(R.string.card_string));
                        device1_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(0).getKind() == 3) {
                        device1_listview_kind.setText(getString(R.string.sos_string));
                        device1_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(0).getKind() == 4) {
                        device1_listview_kind.setText(getString(R.string.registration_krunk));
                        device1_listview_img.setImageResource(R.drawable.regi_krunk);
                    }
                    device1_listview_nickname.setText(device_array.get(0).getDevicename());

                    // State 2 draws connected, 1 draws near, and any other value draws
                    // disconnected.
                    if (device_array.get(0).getConnect_state() == 2) {
                        device1_listview_state.setText(getString(R.string.device_state_connect));
                        device1_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else if (device_array.get(0).getConnect_state() == 1) {
                        device1_listview_state.setText(getString(R.string.device_state_near));
                        device1_listview_color_img.setImageResource(R.drawable.main_list_near);
                    } else {
                        device1_listview_state.setText(getString(R.string.device_state_disconnect));
                        device1_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    // A used device shows the used_true view; an unused one shows the tappable
                    // used_false view, whose listener below toggles the device on.
                    if (device_array.get(0).getUsed() == 1) {
                        device1_listview_used_true.setVisibility(View.VISIBLE);
                        device1_listview_used_false.setVisibility(View.GONE);
                    } else {
                        device1_listview_used_false.setVisibility(View.VISIBLE);
                        device1_listview_used_true.setVisibility(View.GONE);
                    }

                    if (device_array.get(1).getKind() == 1) {
                        device2_listview_kind.setText(getString(R.string.tracker_string));
                        device2_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(1).getKind() == 2) {
                        device2_listview_kind.setText(getString(R.string.card_string));
                        device2_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(1).getKind() == 3) {
                        device2_listview_kind.setText(getString(R.string.sos_string));
                        device2_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(1).getKind() == 4) {
                        device2_listview_kind.setText(getString(R.string.registration_krunk));
                        device2_listview_img.setImageResource(R.drawable.regi_krunk);
                    }
                    device2_listview_nickname.setText(device_array.get(1).getDevicename());

                    if (device_array.get(1).getConnect_state() == 2) {
                        device2_listview_state.setText(getString(R.string.device_state_connect));
                        device2_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else if (device_array.get(1).getConnect_state() == 1) {
                        device2_listview_state.setText(getString(R.string.device_state_near));
                        device2_listview_color_img.setImageResource(R.drawable.main_list_near);
                    } else {
                        device2_listview_state.setText(getString(R.string.device_state_disconnect));
                        device2_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(1).getUsed() == 1) {
                        device2_listview_used_true.setVisibility(View.VISIBLE);
                        device2_listview_used_false.setVisibility(View.GONE);
                    } else {
                        device2_listview_used_false.setVisibility(View.VISIBLE);
                        device2_listview_used_true.setVisibility(View.GONE);
                    }

                    if (device_array.get(2).getKind() == 1) {
                        device3_listview_kind.setText(getString(R.string.tracker_string));
                        device3_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(2).getKind() == 2) {
                        device3_listview_kind.setText(getString(R.string.card_string));
                        device3_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(2).getKind() == 3) {
                        device3_listview_kind.setText(getString(R.string.sos_string));
                        device3_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(2).getKind() == 4) {
                        device3_listview_kind.setText(getString(R.string.registration_krunk));
                        device3_listview_img.setImageResource(R.drawable.regi_krunk);
                    }
                    device3_listview_nickname.setText(device_array.get(2).getDevicename());

                    if (device_array.get(2).getConnect_state() == 2) {
                        device3_listview_state.setText(getString(R.string.device_state_connect));
                        device3_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else if (device_array.get(2).getConnect_state() == 1) {
                        device3_listview_state.setText(getString(R.string.device_state_near));
                        device3_listview_color_img.setImageResource(R.drawable.main_list_near);
                    } else {
                        device3_listview_state.setText(getString(R.string.device_state_disconnect));
                        device3_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(2).getUsed() == 1) {
                        device3_listview_used_true.setVisibility(View.VISIBLE);
                        device3_listview_used_false.setVisibility(View.GONE);
                    } else {
                        device3_listview_used_false.setVisibility(View.VISIBLE);
                        device3_listview_used_true.setVisibility(View.GONE);
                    }

                    if (device_array.get(3).getKind() == 1) {
                        device4_listview_kind.setText(getString(R.string.tracker_string));
                        device4_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(3).getKind() == 2) {
                        device4_listview_kind.setText(getString(R.string.card_string));
                        device4_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(3).getKind() == 3) {
                        device4_listview_kind.setText(getString(R.string.sos_string));
                        device4_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(3).getKind() == 4) {
                        device4_listview_kind.setText(getString(R.string.registration_krunk));
                        device4_listview_img.setImageResource(R.drawable.regi_krunk);
                    }
                    device4_listview_nickname.setText(device_array.get(3).getDevicename());

                    if (device_array.get(3).getConnect_state() == 2) {
                        device4_listview_state.setText(getString(R.string.device_state_connect));
                        device4_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else if (device_array.get(3).getConnect_state() == 1) {
                        device4_listview_state.setText(getString(R.string.device_state_near));
                        device4_listview_color_img.setImageResource(R.drawable.main_list_near);
                    } else {
                        device4_listview_state.setText(getString(R.string.device_state_disconnect));
                        device4_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(3).getUsed() == 1) {
                        device4_listview_used_true.setVisibility(View.VISIBLE);
                        device4_listview_used_false.setVisibility(View.GONE);
                    } else {
                        device4_listview_used_false.setVisibility(View.VISIBLE);
                        device4_listview_used_true.setVisibility(View.GONE);
                    }

                    if (device_array.get(4).getKind() == 1) {
                        device5_listview_kind.setText(getString(R.string.tracker_string));
                        device5_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(4).getKind() == 2) {
                        device5_listview_kind.setText(getString(R.string.card_string));
                        device5_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(4).getKind() == 3) {
                        device5_listview_kind.setText(getString(R.string.sos_string));
                        device5_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(4).getKind() == 4) {
                        device5_listview_kind.setText(getString(R.string.registration_krunk));
                        device5_listview_img.setImageResource(R.drawable.regi_krunk);
                    }
                    device5_listview_nickname.setText(device_array.get(4).getDevicename());

                    if (device_array.get(4).getConnect_state() == 2) {
                        device5_listview_state.setText(getString(R.string.device_state_connect));
                        device5_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else if (device_array.get(4).getConnect_state() == 1) {
                        device5_listview_state.setText(getString(R.string.device_state_near));
                        device5_listview_color_img.setImageResource(R.drawable.main_list_near);
                    } else {
                        device5_listview_state.setText(getString(R.string.device_state_disconnect));
                        device5_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(4).getUsed() == 1) {
                        device5_listview_used_true.setVisibility(View.VISIBLE);
                        device5_listview_used_false.setVisibility(View.GONE);
                    } else {
                        device5_listview_used_false.setVisibility(View.VISIBLE);
                        device5_listview_used_true.setVisibility(View.GONE);
                    }

                    // Listeners are attached again on every repaint, replacing the previous ones;
                    // each ignores taps during loading and passes its own fixed slot index.
                    device1_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(0);
                            }

                        }
                    });

                    device2_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(1);
                            }

                        }
                    });

                    device3_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(2);
                            }

                        }
                    });

                    device4_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(3);
                            }

                        }
                    });

                    device5_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(4);
                            }

                        }
                    });


                } else if (device_array.size() == 4) {
                    // Four devices: slots 0 to 3 are filled with the same mapping and slot 4's row
                    // and underline are hidden.
                    findViewById(R.id.main_list_view).setVisibility(View.VISIBLE);
                    findViewById(R.id.main_null_textview).setVisibility(View.GONE);

                    if (device_array.get(0).getKind() == 1) {
                        device1_listview_kind.setText(getString(R.string.tracker_string));
                        device1_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(0).getKind() == 2) {
                        device1_listview_kind.setText(getString(R.string.card_string));
                        device1_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(0).getKind() == 3) {
                        device1_listview_kind.setText(getString(R.string.sos_string));
                        device1_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(0).getKind() == 4) {
                        device1_listview_kind.setText(getString(R.string.registration_krunk));
                        device1_listview_img.setImageResource(R.drawable.regi_krunk);
                    }
                    device1_listview_nickname.setText(device_array.get(0).getDevicename());

                    if (device_array.get(0).getConnect_state() == 2) {
                        device1_listview_state.setText(getString(R.string.device_state_connect));
                        device1_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else if (device_array.get(0).getConnect_state() == 1) {
                        device1_listview_state.setText(getString(R.string.device_state_near));
                        device1_listview_color_img.setImageResource(R.drawable.main_list_near);
                    } else {
                        device1_listview_state.setText(getString(R.string.device_state_disconnect));
                        device1_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(0).getUsed() == 1) {
                        device1_listview_used_true.setVisibility(View.VISIBLE);
                        device1_listview_used_false.setVisibility(View.GONE);
                    } else {
                        device1_listview_used_false.setVisibility(View.VISIBLE);
                        device1_listview_used_true.setVisibility(View.GONE);
                    }

                    if (device_array.get(1).getKind() == 1) {
                        device2_listview_kind.setText(getString(R.string.tracker_string));
                        device2_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(1).getKind() == 2) {
                        device2_listview_kind.setText(getString(R.string.card_string));
                        device2_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(1).getKind() == 3) {
                        device2_listview_kind.setText(getString(R.string.sos_string));
                        device2_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(1).getKind() == 4) {
                        device2_listview_kind.setText(getString(R.string.registration_krunk));
                        device2_listview_img.setImageResource(R.drawable.regi_krunk);
                    }
                    device2_listview_nickname.setText(device_array.get(1).getDevicename());

                    if (device_array.get(1).getConnect_state() == 2) {
                        device2_listview_state.setText(getString(R.string.device_state_connect));
                        device2_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else if (device_array.get(1).getConnect_state() == 1) {
                        device2_listview_state.setText(getString(R.string.device_state_near));
                        device2_listview_color_img.setImageResource(R.drawable.main_list_near);
                    } else {
                        device2_listview_state.setText(getString(R.string.device_state_disconnect));
                        device2_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(1).getUsed() == 1) {
                        device2_listview_used_true.setVisibility(View.VISIBLE);
                        device2_listview_used_false.setVisibility(View.GONE);
                    } else {
                        device2_listview_used_false.setVisibility(View.VISIBLE);
                        device2_listview_used_true.setVisibility(View.GONE);
                    }

                    if (device_array.get(2).getKind() == 1) {
                        device3_listview_kind.setText(getString(R.string.tracker_string));
                        device3_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(2).getKind() == 2) {
                        device3_listview_kind.setText(getString(R.string.card_string));
                        device3_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(2).getKind() == 3) {
                        device3_listview_kind.setText(getString(R.string.sos_string));
                        device3_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(2).getKind() == 4) {
                        device3_listview_kind.setText(getString(R.string.registration_krunk));
                        device3_listview_img.setImageResource(R.drawable.regi_krunk);
                    }
                    device3_listview_nickname.setText(device_array.get(2).getDevicename());

                    if (device_array.get(2).getConnect_state() == 2) {
                        device3_listview_state.setText(getString(R.string.device_state_connect));
                        device3_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else if (device_array.get(2).getConnect_state() == 1) {
                        device3_listview_state.setText(getString(R.string.device_state_near));
                        device3_listview_color_img.setImageResource(R.drawable.main_list_near);
                    } else {
                        device3_listview_state.setText(getString(R.string.device_state_disconnect));
                        device3_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(2).getUsed() == 1) {
                        device3_listview_used_true.setVisibility(View.VISIBLE);
                        device3_listview_used_false.setVisibility(View.GONE);
                    } else {
                        device3_listview_used_false.setVisibility(View.VISIBLE);
                        device3_listview_used_true.setVisibility(View.GONE);
                    }

                    if (device_array.get(3).getKind() == 1) {
                        device4_listview_kind.setText(getString(R.string.tracker_string));
                        device4_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(3).getKind() == 2) {
                        device4_listview_kind.setText(getString(R.string.card_string));
                        device4_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(3).getKind() == 3) {
                        device4_listview_kind.setText(getString(R.string.sos_string));
                        device4_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(3).getKind() == 4) {
                        device4_listview_kind.setText(getString(R.string.registration_krunk));
                        device4_listview_img.setImageResource(R.drawable.regi_krunk);
                    }
                    device4_listview_nickname.setText(device_array.get(3).getDevicename());

                    if (device_array.get(3).getConnect_state() == 2) {
                        device4_listview_state.setText(getString(R.string.device_state_connect));
                        device4_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else if (device_array.get(3).getConnect_state() == 1) {
                        device4_listview_state.setText(getString(R.string.device_state_near));
                        device4_listview_color_img.setImageResource(R.drawable.main_list_near);
                    } else {
                        device4_listview_state.setText(getString(R.string.device_state_disconnect));
                        device4_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(3).getUsed() == 1) {
                        device4_listview_used_true.setVisibility(View.VISIBLE);
                        device4_listview_used_false.setVisibility(View.GONE);
                    } else {
                        device4_listview_used_false.setVisibility(View.VISIBLE);
                        device4_listview_used_true.setVisibility(View.GONE);
                    }

                    // Only the fifth row is hidden here; rows 1 to 4 keep the visibility they
                    // already have.
                    findViewById(R.id.device5_listview).setVisibility(View.GONE);
                    findViewById(R.id.device5_listview_underline).setVisibility(View.GONE);

                    // Slots 0 to 3 get used_false listeners; slot 4 keeps whatever listener an
                    // earlier repaint gave it, but its row is hidden.
                    device1_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(0);
                            }

                        }
                    });

                    device2_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(1);
                            }

                        }
                    });

                    device3_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(2);
                            }

                        }
                    });

                    device4_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(3);
                            }

                        }
                    });


                } else if (device_array.size() == 3) {
                    // Three devices: slots 0 to 2 are filled, and the rows and underlines for
                    // slots 3 and 4 are hidden.
                    findViewById(R.id.main_list_view).setVisibility(View.VISIBLE);
                    findViewById(R.id.main_null_textview).setVisibility(View.GONE);

                    if (device_array.get(0).getKind() == 1) {
                        device1_listview_kind.setText(getString(R.string.tracker_string));
                        device1_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(0).getKind() == 2) {
                        device1_listview_kind.setText(getString(R.string.card_string));
                        device1_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(0).getKind() == 3) {
                        device1_listview_kind.setText(getString(R.string.sos_string));
                        device1_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(0).getKind() == 4) {
                        device1_listview_kind.setText(getString(R.string.registration_krunk));
                        device1_listview_img.setImageResource(R.drawable.regi_krunk);
                    }

                    device1_listview_nickname.setText(device_array.get(0).getDevicename());

                    if (device_array.get(0).getConnect_state() == 2) {
                        device1_listview_state.setText(getString(R.string.device_state_connect));
                        device1_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else if (device_array.get(0).getConnect_state() == 1) {
                        device1_listview_state.setText(getString(R.string.device_state_near));
                        device1_listview_color_img.setImageResource(R.drawable.main_list_near);
                    } else {
                        device1_listview_state.setText(getString(R.string.device_state_disconnect));
                        device1_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(0).getUsed() == 1) {
                        device1_listview_used_true.setVisibility(View.VISIBLE);
                        device1_listview_used_false.setVisibility(View.GONE);
                    } else {
                        device1_listview_used_false.setVisibility(View.VISIBLE);
                        device1_listview_used_true.setVisibility(View.GONE);
                    }

                    if (device_array.get(1).getKind() == 1) {
                        device2_listview_kind.setText(getString(R.string.tracker_string));
                        device2_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(1).getKind() == 2) {
                        device2_listview_kind.setText(getString(R.string.card_string));
                        device2_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(1).getKind() == 3) {
                        device2_listview_kind.setText(getString(R.string.sos_string));
                        device2_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(1).getKind() == 4) {
                        device2_listview_kind.setText(getString(R.string.registration_krunk));
                        device2_listview_img.setImageResource(R.drawable.regi_krunk);
                    }
                    device2_listview_nickname.setText(device_array.get(1).getDevicename());

                    if (device_array.get(1).getConnect_state() == 2) {
                        device2_listview_state.setText(getString(R.string.device_state_connect));
                        device2_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else if (device_array.get(1).getConnect_state() == 1) {
                        device2_listview_state.setText(getString(R.string.device_state_near));
                        device2_listview_color_img.setImageResource(R.drawable.main_list_near);
                    } else {
                        device2_listview_state.setText(getString(R.string.device_state_disconnect));
                        device2_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(1).getUsed() == 1) {
                        device2_listview_used_true.setVisibility(View.VISIBLE);
                        device2_listview_used_false.setVisibility(View.GONE);
                    } else {
                        device2_listview_used_false.setVisibility(View.VISIBLE);
                        device2_listview_used_true.setVisibility(View.GONE);
                    }

                    if (device_array.get(2).getKind() == 1) {
                        device3_listview_kind.setText(getString(R.string.tracker_string));
                        device3_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(2).getKind() == 2) {
                        device3_listview_kind.setText(getString(R.string.card_string));
                        device3_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(2).getKind() == 3) {
                        device3_listview_kind.setText(getString(R.string.sos_string));
                        device3_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(2).getKind() == 4) {
                        device3_listview_kind.setText(getString(R.string.registration_krunk));
                        device3_listview_img.setImageResource(R.drawable.regi_krunk);
                    }
                    device3_listview_nickname.setText(device_array.get(2).getDevicename());

                    if (device_array.get(2).getConnect_state() == 2) {
                        device3_listview_state.setText(getString(R.string.device_state_connect));
                        device3_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else if (device_array.get(2).getConnect_state() == 1) {
                        device3_listview_state.setText(getString(R.string.device_state_near));
                        device3_listview_color_img.setImageResource(R.drawable.main_list_near);
                    } else {
                        device3_listview_state.setText(getString(R.string.device_state_disconnect));
                        device3_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(2).getUsed() == 1) {
                        device3_listview_used_true.setVisibility(View.VISIBLE);
                        device3_listview_used_false.setVisibility(View.GONE);
                    } else {
                        device3_listview_used_false.setVisibility(View.VISIBLE);
                        device3_listview_used_true.setVisibility(View.GONE);
                    }

                    // Hides the rows for the two missing devices.
                    findViewById(R.id.device4_listview).setVisibility(View.GONE);
                    findViewById(R.id.device4_listview_underline).setVisibility(View.GONE);

                    findViewById(R.id.device5_listview).setVisibility(View.GONE);
                    findViewById(R.id.device5_listview_underline).setVisibility(View.GONE);

                    device1_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(0);
                            }

                        }
                    });

                    device2_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(1);
                            }

                        }
                    });

                    device3_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(2);
                            }

                        }
                    });

                } else if (device_array.size() == 2) {
                    // Two devices: slots 0 and 1 are filled and slots 2 to 4 are hidden.
                    findViewById(R.id.main_list_view).setVisibility(View.VISIBLE);
                    findViewById(R.id.main_null_textview).setVisibility(View.GONE);

                    if (device_array.get(0).getKind() == 1) {
                        device1_listview_kind.setText(getString(R.string.tracker_string));
                        device1_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(0).getKind() == 2) {
                        device1_listview_kind.setText(getString(R.string.card_string));
                        device1_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(0).getKind() == 3) {
                        device1_listview_kind.setText(getString(R.string.sos_string));
                        device1_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(0).getKind() == 4) {
                        device1_listview_kind.setText(getString(R.string.registration_krunk));
                        device1_listview_img.setImageResource(R.drawable.regi_krunk);
                    }
                    device1_listview_nickname.setText(device_array.get(0).getDevicename());

                    if (device_array.get(0).getConnect_state() == 2) {
                        device1_listview_state.setText(getString(R.string.device_state_connect));
                        device1_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else if (device_array.get(0).getConnect_state() == 1) {
                        device1_listview_state.setText(getString(R.string.device_state_near));
                        device1_listview_color_img.setImageResource(R.drawable.main_list_near);
                    } else {
                        device1_listview_state.setText(getString(R.string.device_state_disconnect));
                        device1_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(0).getUsed() == 1) {
                        device1_listview_used_true.setVisibility(View.VISIBLE);
                        device1_listview_used_false.setVisibility(View.GONE);

                    } else {
                        device1_listview_used_false.setVisibility(View.VISIBLE);
                        device1_listview_used_true.setVisibility(View.GONE);
                    }

                    if (device_array.get(1).getKind() == 1) {
                        device2_listview_kind.setText(getString(R.string.tracker_string));
                        device2_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(1).getKind() == 2) {
                        device2_listview_kind.setText(getString(R.string.card_string));
                        device2_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(1).getKind() == 3) {
                        device2_listview_kind.setText(getString(R.string.sos_string));
                        device2_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(1).getKind() == 4) {
                        device2_listview_kind.setText(getString(R.string.registration_krunk));
                        device2_listview_img.setImageResource(R.drawable.regi_krunk);
                    }
                    device2_listview_nickname.setText(device_array.get(1).getDevicename());

                    if (device_array.get(1).getConnect_state() == 2) {
                        device2_listview_state.setText(getString(R.string.device_state_connect));
                        device2_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else if (device_array.get(1).getConnect_state() == 1) {
                        device2_listview_state.setText(getString(R.string.device_state_near));
                        device2_listview_color_img.setImageResource(R.drawable.main_list_near);
                    } else {
                        device2_listview_state.setText(getString(R.string.device_state_disconnect));
                        device2_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(1).getUsed() == 1) {
                        device2_listview_used_true.setVisibility(View.VISIBLE);
                        device2_listview_used_false.setVisibility(View.GONE);
                    } else {
                        device2_listview_used_false.setVisibility(View.VISIBLE);
                        device2_listview_used_true.setVisibility(View.GONE);
                    }

                    // Hides the rows for slots 2 to 4, so only two rows remain on screen.
                    findViewById(R.id.device3_listview).setVisibility(View.GONE);
                    findViewById(R.id.device3_listview_underline).setVisibility(View.GONE);

                    findViewById(R.id.device4_listview).setVisibility(View.GONE);
                    findViewById(R.id.device4_listview_underline).setVisibility(View.GONE);

                    findViewById(R.id.device5_listview).setVisibility(View.GONE);
                    findViewById(R.id.device5_listview_underline).setVisibility(View.GONE);

                    device1_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(0);
                            }

                        }
                    });

                    device2_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(1);
                            }

                        }
                    });

                } else if (device_array.size() == 1) {
                    // One device: only slot 0 is filled, the other four rows are hidden.
                    findViewById(R.id.main_list_view).setVisibility(View.VISIBLE);
                    findViewById(R.id.main_null_textview).setVisibility(View.GONE);

                    if (device_array.get(0).getKind() == 1) {
                        device1_listview_kind.setText(getString(R.string.tracker_string));
                        device1_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(0).getKind() == 2) {
                        device1_listview_kind.setText(getString(R.string.card_string));
                        device1_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(0).getKind() == 3) {
                        device1_listview_kind.setText(getString(R.string.sos_string));
                        device1_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(0).getKind() == 4) {
                        device1_listview_kind.setText(getString(R.string.registration_krunk));
                        device1_listview_img.setImageResource(R.drawable.regi_krunk);
                    }

                    device1_listview_nickname.setText(device_array.get(0).getDevicename());

                    if (device_array.get(0).getConnect_state() == 2) {
                        device1_listview_state.setText(getString(R.string.device_state_connect));
                        device1_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else if (device_array.get(0).getConnect_state() == 1) {
                        device1_listview_state.setText(getString(R.string.device_state_near));
                        device1_listview_color_img.setImageResource(R.drawable.main_list_near);
                    } else {
                        device1_listview_state.setText(getString(R.string.device_state_disconnect));
                        device1_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(0).getUsed() == 1) {
                        device1_listview_used_true.setVisibility(View.VISIBLE);
                        device1_listview_used_false.setVisibility(View.GONE);

                    } else {
                        device1_listview_used_false.setVisibility(View.VISIBLE);
                        device1_listview_used_true.setVisibility(View.GONE);
                    }

                    // Hides slots 1 to 4.
                    findViewById(R.id.device2_listview).setVisibility(View.GONE);
                    findViewById(R.id.device2_listview_underline).setVisibility(View.GONE);

                    findViewById(R.id.device3_listview).setVisibility(View.GONE);
                    findViewById(R.id.device3_listview_underline).setVisibility(View.GONE);

                    findViewById(R.id.device4_listview).setVisibility(View.GONE);
                    findViewById(R.id.device4_listview_underline).setVisibility(View.GONE);

                    findViewById(R.id.device5_listview).setVisibility(View.GONE);
                    findViewById(R.id.device5_listview_underline).setVisibility(View.GONE);

                    device1_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(0);
                            }

                        }
                    });

                } else if (device_array.size() == 0) {
                    // With no devices the list is hidden and the empty-state text shown; no
                    // listeners are attached.
                    findViewById(R.id.main_list_view).setVisibility(View.GONE);
                    findViewById(R.id.main_null_textview).setVisibility(View.VISIBLE);
                }

            } else if (msg.what == 2) {
                // Only local accounts show an email in the side menu, so only they are reloaded.
                // The update writes to side_menu_email_text, which side_menu_click assigns when
                // the menu opens.
                if (user_array.get(0).getSocial_login().equals("local")) {
                    user_array = dbHelper.getAllUserData();
                    side_menu_email_text.setText(user_array.get(0).getEmail());
                }
            } else if (msg.what == 3) {
                // Restart path: the receiver is unregistered and the tracker unbound before the
                // same intent is started again, so the new instance registers and binds from
                // scratch.
                button_flag = false;


                try {
                    LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mReceiver);
                } catch (Exception e) {

                }
                try {
                    smartTracker.unbind(getApplicationContext());
                } catch (Exception e) {

                }


                Intent intent = getIntent();
                // Suppresses the window transition so the restart is not visible as a screen
                // change.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);


            } else if (msg.what == 4) {
                // Unlike message 1, states come straight from smartTracker, so near marks are
                // dropped, and scanning is not started or stopped.
                device_array = dbHelper.getAllDeviceData();
                Collections.reverse(device_array);

                if (device_array.size() != 0) {
                    for (int i = 0; i < device_array.size(); i++) {
                        device_array.get(i).setConnect_state(smartTracker.getTrackers_state(device_array.get(i).getMac()));
                    }
                }

                // The selected index must still be valid in the reloaded list, which
                // setting_reload ensures after a delete by moving the selection to 0.
                if (device_array_position != -1) {
                    if (device_array.get(device_array_position).getUsed() == 1) {
                        main_state_img.setImageResource(R.drawable.main_line_tag_on);
                    } else {
                        main_state_img.setImageResource(R.drawable.main_line_tag_omm);
                    }
                }


                // Same set of row views as branch 1, looked up again for this message.
                ImageView device1_listview_img = (ImageView) MainActivity.this.findViewById(R.id.device1_listview_img);
                TextView device1_listview_nickname = (TextView) MainActivity.this.findViewById(R.id.device1_listview_nickname);
                TextView device1_listview_kind = (TextView) MainActivity.this.findViewById(R.id.device1_listview_kind);
                ImageView device1_listview_color_img = (ImageView) MainActivity.this.findViewById(R.id.device1_listview_color_img);
                TextView device1_listview_state = (TextView) MainActivity.this.findViewById(R.id.device1_listview_state);
                LinearLayout device1_listview_used_true = (LinearLayout) MainActivity.this.findViewById(R.id.device1_listview_used_true);
                RelativeLayout device1_listview_used_false = (RelativeLayout) MainActivity.this.findViewById(R.id.device1_listview_used_false);

                ImageView device2_listview_img = (ImageView) MainActivity.this.findViewById(R.id.device2_listview_img);
                TextView device2_listview_nickname = (TextView) MainActivity.this.findViewById(R.id.device2_listview_nickname);
                TextView device2_listview_kind = (TextView) MainActivity.this.findViewById(R.id.device2_listview_kind);
                ImageView device2_listview_color_img = (ImageView) MainActivity.this.findViewById(R.id.device2_listview_color_img);
                TextView device2_listview_state = (TextView) MainActivity.this.findViewById(R.id.device2_listview_state);
                LinearLayout device2_listview_used_true = (LinearLayout) MainActivity.this.findViewById(R.id.device2_listview_used_true);
                RelativeLayout device2_listview_used_false = (RelativeLayout) MainActivity.this.findViewById(R.id.device2_listview_used_false);

                ImageView device3_listview_img = (ImageView) MainActivity.this.findViewById(R.id.device3_listview_img);
                TextView device3_listview_nickname = (TextView) MainActivity.this.findViewById(R.id.device3_listview_nickname);
                TextView device3_listview_kind = (TextView) MainActivity.this.findViewById(R.id.device3_listview_kind);
                ImageView device3_listview_color_img = (ImageView) MainActivity.this.findViewById(R.id.device3_listview_color_img);
                TextView device3_listview_state = (TextView) MainActivity.this.findViewById(R.id.device3_listview_state);
                LinearLayout device3_listview_used_true = (LinearLayout) MainActivity.this.findViewById(R.id.device3_listview_used_true);
                RelativeLayout device3_listview_used_false = (RelativeLayout) MainActivity.this.findViewById(R.id.device3_listview_used_false);

                ImageView device4_listview_img = (ImageView) MainActivity.this.findViewById(R.id.device4_listview_img);
                TextView device4_listview_nickname = (TextView) MainActivity.this.findViewById(R.id.device4_listview_nickname);
                TextView device4_listview_kind = (TextView) MainActivity.this.findViewById(R.id.device4_listview_kind);
                ImageView device4_listview_color_img = (ImageView) MainActivity.this.findViewById(R.id.device4_listview_color_img);
                TextView device4_listview_state = (TextView) MainActivity.this.findViewById(R.id.device4_listview_state);
                LinearLayout device4_listview_used_true = (LinearLayout) MainActivity.this.findViewById(R.id.device4_listview_used_true);
                RelativeLayout device4_listview_used_false = (RelativeLayout) MainActivity.this.findViewById(R.id.device4_listview_used_false);

                ImageView device5_listview_img = (ImageView) MainActivity.this.findViewById(R.id.device5_listview_img);
                TextView device5_listview_nickname = (TextView) MainActivity.this.findViewById(R.id.device5_listview_nickname);
                TextView device5_listview_kind = (TextView) MainActivity.this.findViewById(R.id.device5_listview_kind);
                ImageView device5_listview_color_img = (ImageView) MainActivity.this.findViewById(R.id.device5_listview_color_img);
                TextView device5_listview_state = (TextView) MainActivity.this.findViewById(R.id.device5_listview_state);
                LinearLayout device5_listview_used_true = (LinearLayout) MainActivity.this.findViewById(R.id.device5_listview_used_true);
                RelativeLayout device5_listview_used_false = (RelativeLayout) MainActivity.this.findViewById(R.id.device5_listview_used_false);

                // Five devices: all five rows are filled from the freshly reloaded list.
                if (device_array.size() == 5) {
                    findViewById(R.id.main_list_view).setVisibility(View.VISIBLE);
                    findViewById(R.id.main_null_textview).setVisibility(View.GONE);

                    if (device_array.get(0).getKind() == 1) {
                        device1_listview_kind.setText(getString(R.string.tracker_string));
                        device1_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(0).getKind() == 2) {
                        device1_listview_kind.setText(getString(R.string.card_string));
                        device1_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(0).getKind() == 3) {
                        device1_listview_kind.setText(getString(R.string.sos_string));
                        device1_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(0).getKind() == 4) {
                        device1_listview_kind.setText(getString(R.string.registration_krunk));
                        device1_listview_img.setImageResource(R.drawable.regi_krunk);
                    }
                    device1_listview_nickname.setText(device_array.get(0).getDevicename());

                    // For this row, any state other than 2 is drawn as disconnected.
                    if (device_array.get(0).getConnect_state() == 2) {
                        device1_listview_state.setText(getString(R.string.device_state_connect));
                        device1_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else {
                        device1_listview_state.setText(getString(R.string.device_state_disconnect));
                        device1_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(0).getUsed() == 1) {
                        device1_listview_used_true.setVisibility(View.VISIBLE);
                        device1_listview_used_false.setVisibility(View.GONE);
                    } else {
                        device1_listview_used_false.setVisibility(View.VISIBLE);
                        device1_listview_used_true.setVisibility(View.GONE);
                    }

                    if (device_array.get(1).getKind() == 1) {
                        device2_listview_kind.setText(getString(R.string.tracker_string));
                        device2_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(1).getKind() == 2) {
                        device2_listview_kind.setText(getString(R.string.card_string));
                        device2_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(1).getKind() == 3) {
                        device2_listview_kind.setText(getString(R.string.sos_string));
                        device2_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(1).getKind() == 4) {
                        device2_listview_kind.setText(getString(R.string.registration_krunk));
                        device2_listview_img.setImageResource(R.drawable.regi_krunk);
                    }
                    device2_listview_nickname.setText(device_array.get(1).getDevicename());

                    if (device_array.get(1).getConnect_state() == 2) {
                        device2_listview_state.setText(getString(R.string.device_state_connect));
                        device2_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else {
                        device2_listview_state.setText(getString(R.string.device_state_disconnect));
                        device2_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(1).getUsed() == 1) {
                        device2_listview_used_true.setVisibility(View.VISIBLE);
                        device2_listview_used_false.setVisibility(View.GONE);
                    } else {
                        device2_listview_used_false.setVisibility(View.VISIBLE);
                        device2_listview_used_true.setVisibility(View.GONE);
                    }

                    if (device_array.get(2).getKind() == 1) {
                        device3_listview_kind.setText(getString(R.string.tracker_string));
                        device3_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(2).getKind() == 2) {
                        device3_listview_kind.setText(getString(R.string.card_string));
                        device3_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(2).getKind() == 3) {
                        device3_listview_kind.setText(getString(R.string.sos_string));
                        device3_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(2).getKind() == 4) {
                        device3_listview_kind.setText(getString(R.string.registration_krunk));
                        device3_listview_img.setImageResource(R.drawable.regi_krunk);
                    }
                    device3_listview_nickname.setText(device_array.get(2).getDevicename());

                    if (device_array.get(2).getConnect_state() == 2) {
                        device3_listview_state.setText(getString(R.string.device_state_connect));
                        device3_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else {
                        device3_listview_state.setText(getString(R.string.device_state_disconnect));
                        device3_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(2).getUsed() == 1) {
                        device3_listview_used_true.setVisibility(View.VISIBLE);
                        device3_listview_used_false.setVisibility(View.GONE);
                    } else {
                        device3_listview_used_false.setVisibility(View.VISIBLE);
                        device3_listview_used_true.setVisibility(View.GONE);
                    }

                    if (device_array.get(3).getKind() == 1) {
                        device4_listview_kind.setText(getString(R.string.tracker_string));
                        device4_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(3).getKind() == 2) {
                        device4_listview_kind.setText(getString(R.string.card_string));
                        device4_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(3).getKind() == 3) {
                        device4_listview_kind.setText(getString(R.string.sos_string));
                        device4_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(3).getKind() == 4) {
                        device4_listview_kind.setText(getString(R.string.registration_krunk));
                        device4_listview_img.setImageResource(R.drawable.regi_krunk);
                    }
                    device4_listview_nickname.setText(device_array.get(3).getDevicename());

                    if (device_array.get(3).getConnect_state() == 2) {
                        device4_listview_state.setText(getString(R.string.device_state_connect));
                        device4_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else {
                        device4_listview_state.setText(getString(R.string.device_state_disconnect));
                        device4_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(3).getUsed() == 1) {
                        device4_listview_used_true.setVisibility(View.VISIBLE);
                        device4_listview_used_false.setVisibility(View.GONE);
                    } else {
                        device4_listview_used_false.setVisibility(View.VISIBLE);
                        device4_listview_used_true.setVisibility(View.GONE);
                    }

                    if (device_array.get(4).getKind() == 1) {
                        device5_listview_kind.setText(getString(R.string.tracker_string));
                        device5_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(4).getKind() == 2) {
                        device5_listview_kind.setText(getString(R.string.card_string));
                        device5_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(4).getKind() == 3) {
                        device5_listview_kind.setText(getString(R.string.sos_string));
                        device5_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(4).getKind() == 4) {
                        device5_listview_kind.setText(getString(R.string.registration_krunk));
                        device5_listview_img.setImageResource(R.drawable.regi_krunk);
                    }
                    device5_listview_nickname.setText(device_array.get(4).getDevicename());

                    // For this row, state 1 is drawn as near and anything else but 2 as
                    // disconnected.
                    if (device_array.get(4).getConnect_state() == 2) {
                        device5_listview_state.setText(getString(R.string.device_state_connect));
                        device5_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else if (device_array.get(4).getConnect_state() == 1) {
                        device5_listview_state.setText(getString(R.string.device_state_near));
                        device5_listview_color_img.setImageResource(R.drawable.main_list_near);
                    } else {
                        device5_listview_state.setText(getString(R.string.device_state_disconnect));
                        device5_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(4).getUsed() == 1) {
                        device5_listview_used_true.setVisibility(View.VISIBLE);
                        device5_listview_used_false.setVisibility(View.GONE);
                    } else {
                        device5_listview_used_false.setVisibility(View.VISIBLE);
                        device5_listview_used_true.setVisibility(View.GONE);
                    }

                    // Row listeners are reattached for all five slots, as in branch 1.
                    device1_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(0);
                            }

                        }
                    });

                    device2_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(1);
                            }

                        }
                    });

                    device3_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(2);
                            }

                        }
                    });

                    device4_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(3);
                            }

                        }
                    });

                    device5_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(4);
                            }

                        }
                    });


                } else if (device_array.size() == 4) {
                    // Four devices: slots 0 to 3 are filled and slot 4 is hidden.
                    findViewById(R.id.main_list_view).setVisibility(View.VISIBLE);
                    findViewById(R.id.main_null_textview).setVisibility(View.GONE);

                    if (device_array.get(0).getKind() == 1) {
                        device1_listview_kind.setText(getString(R.string.tracker_string));
                        device1_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(0).getKind() == 2) {
                        device1_listview_kind.setText(getString(R.string.card_string));
                        device1_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(0).getKind() == 3) {
                        device1_listview_kind.setText(getString(R.string.sos_string));
                        device1_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(0).getKind() == 4) {
                        device1_listview_kind.setText(getString(R.string.registration_krunk));
                        device1_listview_img.setImageResource(R.drawable.regi_krunk);
                    }
                    device1_listview_nickname.setText(device_array.get(0).getDevicename());

                    if (device_array.get(0).getConnect_state() == 2) {
                        device1_listview_state.setText(getString(R.string.device_state_connect));
                        device1_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else {
                        device1_listview_state.setText(getString(R.string.device_state_disconnect));
                        device1_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(0).getUsed() == 1) {
                        device1_listview_used_true.setVisibility(View.VISIBLE);
                        device1_listview_used_false.setVisibility(View.GONE);
                    } else {
                        device1_listview_used_false.setVisibility(View.VISIBLE);
                        device1_listview_used_true.setVisibility(View.GONE);
                    }

                    if (device_array.get(1).getKind() == 1) {
                        device2_listview_kind.setText(getString(R.string.tracker_string));
                        device2_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(1).getKind() == 2) {
                        device2_listview_kind.setText(getString(R.string.card_string));
                        device2_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(1).getKind() == 3) {
                        device2_listview_kind.setText(getString(R.string.sos_string));
                        device2_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(1).getKind() == 4) {
                        device2_listview_kind.setText(getString(R.string.registration_krunk));
                        device2_listview_img.setImageResource(R.drawable.regi_krunk);
                    }
                    device2_listview_nickname.setText(device_array.get(1).getDevicename());

                    if (device_array.get(1).getConnect_state() == 2) {
                        device2_listview_state.setText(getString(R.string.device_state_connect));
                        device2_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else {
                        device2_listview_state.setText(getString(R.string.device_state_disconnect));
                        device2_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(1).getUsed() == 1) {
                        device2_listview_used_true.setVisibility(View.VISIBLE);
                        device2_listview_used_false.setVisibility(View.GONE);
                    } else {
                        device2_listview_used_false.setVisibility(View.VISIBLE);
                        device2_listview_used_true.setVisibility(View.GONE);
                    }

                    if (device_array.get(2).getKind() == 1) {
                        device3_listview_kind.setText(getString(R.string.tracker_string));
                        device3_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(2).getKind() == 2) {
                        device3_listview_kind.setText(getString(R.string.card_string));
                        device3_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(2).getKind() == 3) {
                        device3_listview_kind.setText(getString(R.string.sos_string));
                        device3_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(2).getKind() == 4) {
                        device3_listview_kind.setText(getString(R.string.registration_krunk));
                        device3_listview_img.setImageResource(R.drawable.regi_krunk);
                    }
                    device3_listview_nickname.setText(device_array.get(2).getDevicename());

                    if (device_array.get(2).getConnect_state() == 2) {
                        device3_listview_state.setText(getString(R.string.device_state_connect));
                        device3_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else if (device_array.get(2).getConnect_state() == 1) {
                        device3_listview_state.setText(getString(R.string.device_state_near));
                        device3_listview_color_img.setImageResource(R.drawable.main_list_near);
                    } else {
                        device3_listview_state.setText(getString(R.string.device_state_disconnect));
                        device3_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(2).getUsed() == 1) {
                        device3_listview_used_true.setVisibility(View.VISIBLE);
                        device3_listview_used_false.setVisibility(View.GONE);
                    } else {
                        device3_listview_used_false.setVisibility(View.VISIBLE);
                        device3_listview_used_true.setVisibility(View.GONE);
                    }

                    if (device_array.get(3).getKind() == 1) {
                        device4_listview_kind.setText(getString(R.string.tracker_string));
                        device4_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(3).getKind() == 2) {
                        device4_listview_kind.setText(getString(R.string.card_string));
                        device4_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(3).getKind() == 3) {
                        device4_listview_kind.setText(getString(R.string.sos_string));
                        device4_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(3).getKind() == 4) {
                        device4_listview_kind.setText(getString(R.string.registration_krunk));
                        device4_listview_img.setImageResource(R.drawable.regi_krunk);
                    }
                    device4_listview_nickname.setText(device_array.get(3).getDevicename());

                    if (device_array.get(3).getConnect_state() == 2) {
                        device4_listview_state.setText(getString(R.string.device_state_connect));
                        device4_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else if (device_array.get(3).getConnect_state() == 1) {
                        device4_listview_state.setText(getString(R.string.device_state_near));
                        device4_listview_color_img.setImageResource(R.drawable.main_list_near);
                    } else {
                        device4_listview_state.setText(getString(R.string.device_state_disconnect));
                        device4_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(3).getUsed() == 1) {
                        device4_listview_used_true.setVisibility(View.VISIBLE);
                        device4_listview_used_false.setVisibility(View.GONE);
                    } else {
                        device4_listview_used_false.setVisibility(View.VISIBLE);
                        device4_listview_used_true.setVisibility(View.GONE);
                    }

                    // Hides only the fifth row.
                    findViewById(R.id.device5_listview).setVisibility(View.GONE);
                    findViewById(R.id.device5_listview_underline).setVisibility(View.GONE);

                    device1_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(0);
                            }

                        }
                    });

                    device2_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(1);
                            }

                        }
                    });

                    device3_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(2);
                            }

                        }
                    });

                    device4_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(3);
                            }

                        }
                    });


                } else if (device_array.size() == 3) {
                    // Three devices: slots 0 to 2 are filled and slots 3 and 4 are hidden.
                    findViewById(R.id.main_list_view).setVisibility(View.VISIBLE);
                    findViewById(R.id.main_null_textview).setVisibility(View.GONE);

                    if (device_array.get(0).getKind() == 1) {
                        device1_listview_kind.setText(getString(R.string.tracker_string));
                        device1_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(0).getKind() == 2) {
                        device1_listview_kind.setText(getString(R.string.card_string));
                        device1_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(0).getKind() == 3) {
                        device1_listview_kind.setText(getString(R.string.sos_string));
                        device1_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(0).getKind() == 4) {
                        device1_listview_kind.setText(getString(R.string.registration_krunk));
                        device1_listview_img.setImageResource(R.drawable.regi_krunk);
                    }

                    device1_listview_nickname.setText(device_array.get(0).getDevicename());

                    if (device_array.get(0).getConnect_state() == 2) {
                        device1_listview_state.setText(getString(R.string.device_state_connect));
                        device1_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else {
                        device1_listview_state.setText(getString(R.string.device_state_disconnect));
                        device1_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(0).getUsed() == 1) {
                        device1_listview_used_true.setVisibility(View.VISIBLE);
                        device1_listview_used_false.setVisibility(View.GONE);
                    } else {
                        device1_listview_used_false.setVisibility(View.VISIBLE);
                        device1_listview_used_true.setVisibility(View.GONE);
                    }

                    if (device_array.get(1).getKind() == 1) {
                        device2_listview_kind.setText(getString(R.string.tracker_string));
                        device2_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(1).getKind() == 2) {
                        device2_listview_kind.setText(getString(R.string.card_string));
                        device2_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(1).getKind() == 3) {
                        device2_listview_kind.setText(getString(R.string.sos_string));
                        device2_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(1).getKind() == 4) {
                        device2_listview_kind.setText(getString(R.string.registration_krunk));
                        device2_listview_img.setImageResource(R.drawable.regi_krunk);
                    }
                    device2_listview_nickname.setText(device_array.get(1).getDevicename());

                    if (device_array.get(1).getConnect_state() == 2) {
                        device2_listview_state.setText(getString(R.string.device_state_connect));
                        device2_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else {
                        device2_listview_state.setText(getString(R.string.device_state_disconnect));
                        device2_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(1).getUsed() == 1) {
                        device2_listview_used_true.setVisibility(View.VISIBLE);
                        device2_listview_used_false.setVisibility(View.GONE);
                    } else {
                        device2_listview_used_false.setVisibility(View.VISIBLE);
                        device2_listview_used_true.setVisibility(View.GONE);
                    }

                    if (device_array.get(2).getKind() == 1) {
                        device3_listview_kind.setText(getString(R.string.tracker_string));
                        device3_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(2).getKind() == 2) {
                        device3_listview_kind.setText(getString(R.string.card_string));
                        device3_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(2).getKind() == 3) {
                        device3_listview_kind.setText(getString(R.string.sos_string));
                        device3_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(2).getKind() == 4) {
                        device3_listview_kind.setText(getString(R.string.registration_krunk));
                        device3_listview_img.setImageResource(R.drawable.regi_krunk);
                    }
                    device3_listview_nickname.setText(device_array.get(2).getDevicename());

                    if (device_array.get(2).getConnect_state() == 2) {
                        device3_listview_state.setText(getString(R.string.device_state_connect));
                        device3_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else {
                        device3_listview_state.setText(getString(R.string.device_state_disconnect));
                        device3_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(2).getUsed() == 1) {
                        device3_listview_used_true.setVisibility(View.VISIBLE);
                        device3_listview_used_false.setVisibility(View.GONE);
                    } else {
                        device3_listview_used_false.setVisibility(View.VISIBLE);
                        device3_listview_used_true.setVisibility(View.GONE);
                    }

                    // Hides the rows for slots 3 and 4.
                    findViewById(R.id.device4_listview).setVisibility(View.GONE);
                    findViewById(R.id.device4_listview_underline).setVisibility(View.GONE);

                    findViewById(R.id.device5_listview).setVisibility(View.GONE);
                    findViewById(R.id.device5_listview_underline).setVisibility(View.GONE);

                    device1_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(0);
                            }

                        }
                    });

                    device2_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(1);
                            }

                        }
                    });

                    device3_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(2);
                            }

                        }
                    });

                } else if (device_array.size() == 2) {
                    // Two devices: slots 0 and 1 are filled and slots 2 to 4 are hidden.
                    findViewById(R.id.main_list_view).setVisibility(View.VISIBLE);
                    findViewById(R.id.main_null_textview).setVisibility(View.GONE);

                    if (device_array.get(0).getKind() == 1) {
                        device1_listview_kind.setText(getString(R.string.tracker_string));
                        device1_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(0).getKind() == 2) {
                        device1_listview_kind.setText(getString(R.string.card_string));
                        device1_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(0).getKind() == 3) {
                        device1_listview_kind.setText(getString(R.string.sos_string));
                        device1_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(0).getKind() == 4) {
                        device1_listview_kind.setText(getString(R.string.registration_krunk));
                        device1_listview_img.setImageResource(R.drawable.regi_krunk);
                    }
                    device1_listview_nickname.setText(device_array.get(0).getDevicename());

                    if (device_array.get(0).getConnect_state() == 2) {
                        device1_listview_state.setText(getString(R.string.device_state_connect));
                        device1_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else {
                        device1_listview_state.setText(getString(R.string.device_state_disconnect));
                        device1_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(0).getUsed() == 1) {
                        device1_listview_used_true.setVisibility(View.VISIBLE);
                        device1_listview_used_false.setVisibility(View.GONE);

                    } else {
                        device1_listview_used_false.setVisibility(View.VISIBLE);
                        device1_listview_used_true.setVisibility(View.GONE);
                    }

                    if (device_array.get(1).getKind() == 1) {
                        device2_listview_kind.setText(getString(R.string.tracker_string));
                        device2_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(1).getKind() == 2) {
                        device2_listview_kind.setText(getString(R.string.card_string));
                        device2_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(1).getKind() == 3) {
                        device2_listview_kind.setText(getString(R.string.sos_string));
                        device2_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(1).getKind() == 4) {
                        device2_listview_kind.setText(getString(R.string.registration_krunk));
                        device2_listview_img.setImageResource(R.drawable.regi_krunk);
                    }
                    device2_listview_nickname.setText(device_array.get(1).getDevicename());

                    if (device_array.get(1).getConnect_state() == 2) {
                        device2_listview_state.setText(getString(R.string.device_state_connect));
                        device2_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else {
                        device2_listview_state.setText(getString(R.string.device_state_disconnect));
                        device2_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(1).getUsed() == 1) {
                        device2_listview_used_true.setVisibility(View.VISIBLE);
                        device2_listview_used_false.setVisibility(View.GONE);
                    } else {
                        device2_listview_used_false.setVisibility(View.VISIBLE);
                        device2_listview_used_true.setVisibility(View.GONE);
                    }

                    findViewById(R.id.device3_listview).setVisibility(View.GONE);
                    findViewById(R.id.device3_listview_underline).setVisibility(View.GONE);

                    findViewById(R.id.device4_listview).setVisibility(View.GONE);
                    findViewById(R.id.device4_listview_underline).setVisibility(View.GONE);

                    findViewById(R.id.device5_listview).setVisibility(View.GONE);
                    findViewById(R.id.device5_listview_underline).setVisibility(View.GONE);

                    device1_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(0);
                            }

                        }
                    });

                    device2_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(1);
                            }

                        }
                    });

                } else if (device_array.size() == 1) {
                    // One device: only slot 0 is filled.
                    findViewById(R.id.main_list_view).setVisibility(View.VISIBLE);
                    findViewById(R.id.main_null_textview).setVisibility(View.GONE);

                    if (device_array.get(0).getKind() == 1) {
                        device1_listview_kind.setText(getString(R.string.tracker_string));
                        device1_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(0).getKind() == 2) {
                        device1_listview_kind.setText(getString(R.string.card_string));
                        device1_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(0).getKind() == 3) {
                        device1_listview_kind.setText(getString(R.string.sos_string));
                        device1_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(0).getKind() == 4) {
                        device1_listview_kind.setText(getString(R.string.registration_krunk));
                        device1_listview_img.setImageResource(R.drawable.regi_krunk);
                    }

                    device1_listview_nickname.setText(device_array.get(0).getDevicename());

                    if (device_array.get(0).getConnect_state() == 2) {
                        device1_listview_state.setText(getString(R.string.device_state_connect));
                        device1_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else {
                        device1_listview_state.setText(getString(R.string.device_state_disconnect));
                        device1_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(0).getUsed() == 1) {
                        device1_listview_used_true.setVisibility(View.VISIBLE);
                        device1_listview_used_false.setVisibility(View.GONE);

                    } else {
                        device1_listview_used_false.setVisibility(View.VISIBLE);
                        device1_listview_used_true.setVisibility(View.GONE);
                    }
                    findViewById(R.id.device2_listview).setVisibility(View.GONE);
                    findViewById(R.id.device2_listview_underline).setVisibility(View.GONE);

                    findViewById(R.id.device3_listview).setVisibility(View.GONE);
                    findViewById(R.id.device3_listview_underline).setVisibility(View.GONE);

                    findViewById(R.id.device4_listview).setVisibility(View.GONE);
                    findViewById(R.id.device4_listview_underline).setVisibility(View.GONE);

                    findViewById(R.id.device5_listview).setVisibility(View.GONE);
                    findViewById(R.id.device5_listview_underline).setVisibility(View.GONE);

                    device1_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(0);
                            }

                        }
                    });


                } else if (device_array.size() == 0) {
                    // No devices: the list is hidden and the empty-state text shown.
                    findViewById(R.id.main_list_view).setVisibility(View.GONE);
                    findViewById(R.id.main_null_textview).setVisibility(View.VISIBLE);

                }

                // Runs even with no selection, unlike message 1; viewpager_refresh then makes the
                // used button and both state icons visible as well.
                viewpager_refresh();
                // Cleared after the repaint; setting_reload and the beeping-exit receiver set it
                // before posting this message.
                viewpager_reload = false;
            } else if (msg.what == 5) {
                // Moves the advertising pager one page on with a smooth scroll; what happens past
                // the last page depends on that pager's adapter.
                int page = advertising_viewPager.getCurrentItem();
                advertising_viewPager.setCurrentItem(page + 1, true);

            } else if (msg.what == 6) {
                // Repaints the rows from device_array as it is in memory, without reloading, so
                // near marks and their expiry written by nearbyThread become visible; nearbyThread
                // posts this every second.
                ImageView device1_listview_img = (ImageView) MainActivity.this.findViewById(R.id.device1_listview_img);
                TextView device1_listview_nickname = (TextView) MainActivity.this.findViewById(R.id.device1_listview_nickname);
                TextView device1_listview_kind = (TextView) MainActivity.this.findViewById(R.id.device1_listview_kind);
                ImageView device1_listview_color_img = (ImageView) MainActivity.this.findViewById(R.id.device1_listview_color_img);
                TextView device1_listview_state = (TextView) MainActivity.this.findViewById(R.id.device1_listview_state);
                LinearLayout device1_listview_used_true = (LinearLayout) MainActivity.this.findViewById(R.id.device1_listview_used_true);
                RelativeLayout device1_listview_used_false = (RelativeLayout) MainActivity.this.findViewById(R.id.device1_listview_used_false);

                ImageView device2_listview_img = (ImageView) MainActivity.this.findViewById(R.id.device2_listview_img);
                TextView device2_listview_nickname = (TextView) MainActivity.this.findViewById(R.id.device2_listview_nickname);
                TextView device2_listview_kind = (TextView) MainActivity.this.findViewById(R.id.device2_listview_kind);
                ImageView device2_listview_color_img = (ImageView) MainActivity.this.findViewById(R.id.device2_listview_color_img);
                TextView device2_listview_state = (TextView) MainActivity.this.findViewById(R.id.device2_listview_state);
                LinearLayout device2_listview_used_true = (LinearLayout) MainActivity.this.findViewById(R.id.device2_listview_used_true);
                RelativeLayout device2_listview_used_false = (RelativeLayout) MainActivity.this.findViewById(R.id.device2_listview_used_false);

                ImageView device3_listview_img = (ImageView) MainActivity.this.findViewById(R.id.device3_listview_img);
                TextView device3_listview_nickname = (TextView) MainActivity.this.findViewById(R.id.device3_listview_nickname);
                TextView device3_listview_kind = (TextView) MainActivity.this.findViewById(R.id.device3_listview_kind);
                ImageView device3_listview_color_img = (ImageView) MainActivity.this.findViewById(R.id.device3_listview_color_img);
                TextView device3_listview_state = (TextView) MainActivity.this.findViewById(R.id.device3_listview_state);
                LinearLayout device3_listview_used_true = (LinearLayout) MainActivity.this.findViewById(R.id.device3_listview_used_true);
                RelativeLayout device3_listview_used_false = (RelativeLayout) MainActivity.this.findViewById(R.id.device3_listview_used_false);

                ImageView device4_listview_img = (ImageView) MainActivity.this.findViewById(R.id.device4_listview_img);
                TextView device4_listview_nickname = (TextView) MainActivity.this.findViewById(R.id.device4_listview_nickname);
                TextView device4_listview_kind = (TextView) MainActivity.this.findViewById(R.id.device4_listview_kind);
                ImageView device4_listview_color_img = (ImageView) MainActivity.this.findViewById(R.id.device4_listview_color_img);
                TextView device4_listview_state = (TextView) MainActivity.this.findViewById(R.id.device4_listview_state);
                LinearLayout device4_listview_used_true = (LinearLayout) MainActivity.this.findViewById(R.id.device4_listview_used_true);
                RelativeLayout device4_listview_used_false = (RelativeLayout) MainActivity.this.findViewById(R.id.device4_listview_used_false);

                ImageView device5_listview_img = (ImageView) MainActivity.this.findViewById(R.id.device5_listview_img);
                TextView device5_listview_nickname = (TextView) MainActivity.this.findViewById(R.id.device5_listview_nickname);
                TextView device5_listview_kind = (TextView) MainActivity.this.findViewById(R.id.device5_listview_kind);
                ImageView device5_listview_color_img = (ImageView) MainActivity.this.findViewById(R.id.device5_listview_color_img);
                TextView device5_listview_state = (TextView) MainActivity.this.findViewById(R.id.device5_listview_state);
                LinearLayout device5_listview_used_true = (LinearLayout) MainActivity.this.findViewById(R.id.device5_listview_used_true);
                RelativeLayout device5_listview_used_false = (RelativeLayout) MainActivity.this.findViewById(R.id.device5_listview_used_false);

                // Five devices: every row is filled; here state 1 is drawn as near for all five
                // slots.
                if (device_array.size() == 5) {
                    findViewById(R.id.main_list_view).setVisibility(View.VISIBLE);
                    findViewById(R.id.main_null_textview).setVisibility(View.GONE);

                    if (device_array.get(0).getKind() == 1) {
                        device1_listview_kind.setText(getString(R.string.tracker_string));
                        device1_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(0).getKind() == 2) {
                        device1_listview_kind.setText(getString(R.string.card_string));
                        device1_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(0).getKind() == 3) {
                        device1_listview_kind.setText(getString(R.string.sos_string));
                        device1_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(0).getKind() == 4) {
                        device1_listview_kind.setText(getString(R.string.registration_krunk));
                        device1_listview_img.setImageResource(R.drawable.regi_krunk);
                    }
                    device1_listview_nickname.setText(device_array.get(0).getDevicename());

                    // States come from the in-memory objects, which nearbyThread changes between 1
                    // and 0 and the library reads in messages 1 and 4 change to 2.
                    if (device_array.get(0).getConnect_state() == 2) {
                        device1_listview_state.setText(getString(R.string.device_state_connect));
                        device1_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else if (device_array.get(0).getConnect_state() == 1) {
                        device1_listview_state.setText(getString(R.string.device_state_near));
                        device1_listview_color_img.setImageResource(R.drawable.main_list_near);
                    } else {
                        device1_listview_state.setText(getString(R.string.device_state_disconnect));
                        device1_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(0).getUsed() == 1) {
                        device1_listview_used_true.setVisibility(View.VISIBLE);
                        device1_listview_used_false.setVisibility(View.GONE);
                    } else {
                        device1_listview_used_false.setVisibility(View.VISIBLE);
                        device1_listview_used_true.setVisibility(View.GONE);
                    }

                    if (device_array.get(1).getKind() == 1) {
                        device2_listview_kind.setText(getString(R.string.tracker_string));
                        device2_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(1).getKind() == 2) {
                        device2_listview_kind.setText(getString(R.string.card_string));
                        device2_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(1).getKind() == 3) {
                        device2_listview_kind.setText(getString(R.string.sos_string));
                        device2_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(1).getKind() == 4) {
                        device2_listview_kind.setText(getString(R.string.registration_krunk));
                        device2_listview_img.setImageResource(R.drawable.regi_krunk);
                    }
                    device2_listview_nickname.setText(device_array.get(1).getDevicename());

                    if (device_array.get(1).getConnect_state() == 2) {
                        device2_listview_state.setText(getString(R.string.device_state_connect));
                        device2_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else if (device_array.get(1).getConnect_state() == 1) {
                        device2_listview_state.setText(getString(R.string.device_state_near));
                        device2_listview_color_img.setImageResource(R.drawable.main_list_near);
                    } else {
                        device2_listview_state.setText(getString(R.string.device_state_disconnect));
                        device2_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(1).getUsed() == 1) {
                        device2_listview_used_true.setVisibility(View.VISIBLE);
                        device2_listview_used_false.setVisibility(View.GONE);
                    } else {
                        device2_listview_used_false.setVisibility(View.VISIBLE);
                        device2_listview_used_true.setVisibility(View.GONE);
                    }

                    if (device_array.get(2).getKind() == 1) {
                        device3_listview_kind.setText(getString(R.string.tracker_string));
                        device3_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(2).getKind() == 2) {
                        device3_listview_kind.setText(getString(R.string.card_string));
                        device3_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(2).getKind() == 3) {
                        device3_listview_kind.setText(getString(R.string.sos_string));
                        device3_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(2).getKind() == 4) {
                        device3_listview_kind.setText(getString(R.string.registration_krunk));
                        device3_listview_img.setImageResource(R.drawable.regi_krunk);
                    }
                    device3_listview_nickname.setText(device_array.get(2).getDevicename());

                    if (device_array.get(2).getConnect_state() == 2) {
                        device3_listview_state.setText(getString(R.string.device_state_connect));
                        device3_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else if (device_array.get(2).getConnect_state() == 1) {
                        device3_listview_state.setText(getString(R.string.device_state_near));
                        device3_listview_color_img.setImageResource(R.drawable.main_list_near);
                    } else {
                        device3_listview_state.setText(getString(R.string.device_state_disconnect));
                        device3_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(2).getUsed() == 1) {
                        device3_listview_used_true.setVisibility(View.VISIBLE);
                        device3_listview_used_false.setVisibility(View.GONE);
                    } else {
                        device3_listview_used_false.setVisibility(View.VISIBLE);
                        device3_listview_used_true.setVisibility(View.GONE);
                    }

                    if (device_array.get(3).getKind() == 1) {
                        device4_listview_kind.setText(getString(R.string.tracker_string));
                        device4_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(3).getKind() == 2) {
                        device4_listview_kind.setText(getString(R.string.card_string));
                        device4_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(3).getKind() == 3) {
                        device4_listview_kind.setText(getString(R.string.sos_string));
                        device4_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(3).getKind() == 4) {
                        device4_listview_kind.setText(getString(R.string.registration_krunk));
                        device4_listview_img.setImageResource(R.drawable.regi_krunk);
                    }
                    device4_listview_nickname.setText(device_array.get(3).getDevicename());

                    if (device_array.get(3).getConnect_state() == 2) {
                        device4_listview_state.setText(getString(R.string.device_state_connect));
                        device4_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else if (device_array.get(3).getConnect_state() == 1) {
                        device4_listview_state.setText(getString(R.string.device_state_near));
                        device4_listview_color_img.setImageResource(R.drawable.main_list_near);
                    } else {
                        device4_listview_state.setText(getString(R.string.device_state_disconnect));
                        device4_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(3).getUsed() == 1) {
                        device4_listview_used_true.setVisibility(View.VISIBLE);
                        device4_listview_used_false.setVisibility(View.GONE);
                    } else {
                        device4_listview_used_false.setVisibility(View.VISIBLE);
                        device4_listview_used_true.setVisibility(View.GONE);
                    }

                    if (device_array.get(4).getKind() == 1) {
                        device5_listview_kind.setText(getString(R.string.tracker_string));
                        device5_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(4).getKind() == 2) {
                        device5_listview_kind.setText(getString(R.string.card_string));
                        device5_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(4).getKind() == 3) {
                        device5_listview_kind.setText(getString(R.string.sos_string));
                        device5_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(4).getKind() == 4) {
                        device5_listview_kind.setText(getString(R.string.registration_krunk));
                        device5_listview_img.setImageResource(R.drawable.regi_krunk);
                    }
                    device5_listview_nickname.setText(device_array.get(4).getDevicename());

                    if (device_array.get(4).getConnect_state() == 2) {
                        device5_listview_state.setText(getString(R.string.device_state_connect));
                        device5_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else if (device_array.get(4).getConnect_state() == 1) {
                        device5_listview_state.setText(getString(R.string.device_state_near));
                        device5_listview_color_img.setImageResource(R.drawable.main_list_near);
                    } else {
                        device5_listview_state.setText(getString(R.string.device_state_disconnect));
                        device5_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(4).getUsed() == 1) {
                        device5_listview_used_true.setVisibility(View.VISIBLE);
                        device5_listview_used_false.setVisibility(View.GONE);
                    } else {
                        device5_listview_used_false.setVisibility(View.VISIBLE);
                        device5_listview_used_true.setVisibility(View.GONE);
                    }

                    // Listeners are reattached here too, so a repaint from the nearby thread keeps
                    // the used toggles working.
                    device1_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(0);
                            }

                        }
                    });

                    device2_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(1);
                            }

                        }
                    });

                    device3_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(2);
                            }

                        }
                    });

                    device4_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(3);
                            }

                        }
                    });

                    device5_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(4);
                            }

                        }
                    });


                } else if (device_array.size() == 4) {
                    // Four devices: slots 0 to 3 are filled and slot 4 is hidden.
                    findViewById(R.id.main_list_view).setVisibility(View.VISIBLE);
                    findViewById(R.id.main_null_textview).setVisibility(View.GONE);

                    if (device_array.get(0).getKind() == 1) {
                        device1_listview_kind.setText(getString(R.string.tracker_string));
                        device1_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(0).getKind() == 2) {
                        device1_listview_kind.setText(getString(R.string.card_string));
                        device1_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(0).getKind() == 3) {
                        device1_listview_kind.setText(getString(R.string.sos_string));
                        device1_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(0).getKind() == 4) {
                        device1_listview_kind.setText(getString(R.string.registration_krunk));
                        device1_listview_img.setImageResource(R.drawable.regi_krunk);
                    }
                    device1_listview_nickname.setText(device_array.get(0).getDevicename());

                    if (device_array.get(0).getConnect_state() == 2) {
                        device1_listview_state.setText(getString(R.string.device_state_connect));
                        device1_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else if (device_array.get(0).getConnect_state() == 1) {
                        device1_listview_state.setText(getString(R.string.device_state_near));
                        device1_listview_color_img.setImageResource(R.drawable.main_list_near);
                    } else {
                        device1_listview_state.setText(getString(R.string.device_state_disconnect));
                        device1_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(0).getUsed() == 1) {
                        device1_listview_used_true.setVisibility(View.VISIBLE);
                        device1_listview_used_false.setVisibility(View.GONE);
                    } else {
                        device1_listview_used_false.setVisibility(View.VISIBLE);
                        device1_listview_used_true.setVisibility(View.GONE);
                    }

                    if (device_array.get(1).getKind() == 1) {
                        device2_listview_kind.setText(getString(R.string.tracker_string));
                        device2_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(1).getKind() == 2) {
                        device2_listview_kind.setText(getString(R.string.card_string));
                        device2_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(1).getKind() == 3) {
                        device2_listview_kind.setText(getString(R.string.sos_string));
                        device2_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(1).getKind() == 4) {
                        device2_listview_kind.setText(getString(R.string.registration_krunk));
                        device2_listview_img.setImageResource(R.drawable.regi_krunk);
                    }
                    device2_listview_nickname.setText(device_array.get(1).getDevicename());

                    if (device_array.get(1).getConnect_state() == 2) {
                        device2_listview_state.setText(getString(R.string.device_state_connect));
                        device2_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else if (device_array.get(1).getConnect_state() == 1) {
                        device2_listview_state.setText(getString(R.string.device_state_near));
                        device2_listview_color_img.setImageResource(R.drawable.main_list_near);
                    } else {
                        device2_listview_state.setText(getString(R.string.device_state_disconnect));
                        device2_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(1).getUsed() == 1) {
                        device2_listview_used_true.setVisibility(View.VISIBLE);
                        device2_listview_used_false.setVisibility(View.GONE);
                    } else {
                        device2_listview_used_false.setVisibility(View.VISIBLE);
                        device2_listview_used_true.setVisibility(View.GONE);
                    }

                    if (device_array.get(2).getKind() == 1) {
                        device3_listview_kind.setText(getString(R.string.tracker_string));
                        device3_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(2).getKind() == 2) {
                        device3_listview_kind.setText(getString(R.string.card_string));
                        device3_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(2).getKind() == 3) {
                        device3_listview_kind.setText(getString(R.string.sos_string));
                        device3_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(2).getKind() == 4) {
                        device3_listview_kind.setText(getString(R.string.registration_krunk));
                        device3_listview_img.setImageResource(R.drawable.regi_krunk);
                    }
                    device3_listview_nickname.setText(device_array.get(2).getDevicename());

                    if (device_array.get(2).getConnect_state() == 2) {
                        device3_listview_state.setText(getString(R.string.device_state_connect));
                        device3_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else if (device_array.get(2).getConnect_state() == 1) {
                        device3_listview_state.setText(getString(R.string.device_state_near));
                        device3_listview_color_img.setImageResource(R.drawable.main_list_near);
                    } else {
                        device3_listview_state.setText(getString(R.string.device_state_disconnect));
                        device3_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(2).getUsed() == 1) {
                        device3_listview_used_true.setVisibility(View.VISIBLE);
                        device3_listview_used_false.setVisibility(View.GONE);
                    } else {
                        device3_listview_used_false.setVisibility(View.VISIBLE);
                        device3_listview_used_true.setVisibility(View.GONE);
                    }

                    if (device_array.get(3).getKind() == 1) {
                        device4_listview_kind.setText(getString(R.string.tracker_string));
                        device4_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(3).getKind() == 2) {
                        device4_listview_kind.setText(getString(R.string.card_string));
                        device4_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(3).getKind() == 3) {
                        device4_listview_kind.setText(getString(R.string.sos_string));
                        device4_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(3).getKind() == 4) {
                        device4_listview_kind.setText(getString(R.string.registration_krunk));
                        device4_listview_img.setImageResource(R.drawable.regi_krunk);
                    }
                    device4_listview_nickname.setText(device_array.get(3).getDevicename());

                    if (device_array.get(3).getConnect_state() == 2) {
                        device4_listview_state.setText(getString(R.string.device_state_connect));
                        device4_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else if (device_array.get(3).getConnect_state() == 1) {
                        device4_listview_state.setText(getString(R.string.device_state_near));
                        device4_listview_color_img.setImageResource(R.drawable.main_list_near);
                    } else {
                        device4_listview_state.setText(getString(R.string.device_state_disconnect));
                        device4_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(3).getUsed() == 1) {
                        device4_listview_used_true.setVisibility(View.VISIBLE);
                        device4_listview_used_false.setVisibility(View.GONE);
                    } else {
                        device4_listview_used_false.setVisibility(View.VISIBLE);
                        device4_listview_used_true.setVisibility(View.GONE);
                    }

                    // Hides the fifth row only.
                    findViewById(R.id.device5_listview).setVisibility(View.GONE);
                    findViewById(R.id.device5_listview_underline).setVisibility(View.GONE);

                    device1_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(0);
                            }

                        }
                    });

                    device2_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(1);
                            }

                        }
                    });

                    device3_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(2);
                            }

                        }
                    });

                    device4_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(3);
                            }

                        }
                    });


                } else if (device_array.size() == 3) {
                    // Three devices: slots 0 to 2 are filled, slots 3 and 4 are hidden.
                    findViewById(R.id.main_list_view).setVisibility(View.VISIBLE);
                    findViewById(R.id.main_null_textview).setVisibility(View.GONE);

                    if (device_array.get(0).getKind() == 1) {
                        device1_listview_kind.setText(getString(R.string.tracker_string));
                        device1_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(0).getKind() == 2) {
                        device1_listview_kind.setText(getString(R.string.card_string));
                        device1_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(0).getKind() == 3) {
                        device1_listview_kind.setText(getString(R.string.sos_string));
                        device1_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(0).getKind() == 4) {
                        device1_listview_kind.setText(getString(R.string.registration_krunk));
                        device1_listview_img.setImageResource(R.drawable.regi_krunk);
                    }

                    device1_listview_nickname.setText(device_array.get(0).getDevicename());

                    if (device_array.get(0).getConnect_state() == 2) {
                        device1_listview_state.setText(getString(R.string.device_state_connect));
                        device1_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else if (device_array.get(0).getConnect_state() == 1) {
                        device1_listview_state.setText(getString(R.string.device_state_near));
                        device1_listview_color_img.setImageResource(R.drawable.main_list_near);
                    } else {
                        device1_listview_state.setText(getString(R.string.device_state_disconnect));
                        device1_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(0).getUsed() == 1) {
                        device1_listview_used_true.setVisibility(View.VISIBLE);
                        device1_listview_used_false.setVisibility(View.GONE);

                    } else {
                        device1_listview_used_false.setVisibility(View.VISIBLE);
                        device1_listview_used_true.setVisibility(View.GONE);
                    }

                    if (device_array.get(1).getKind() == 1) {
                        device2_listview_kind.setText(getString(R.string.tracker_string));
                        device2_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(1).getKind() == 2) {
                        device2_listview_kind.setText(getString(R.string.card_string));
                        device2_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(1).getKind() == 3) {
                        device2_listview_kind.setText(getString(R.string.sos_string));
                        device2_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(1).getKind() == 4) {
                        device2_listview_kind.setText(getString(R.string.registration_krunk));
                        device2_listview_img.setImageResource(R.drawable.regi_krunk);
                    }
                    device2_listview_nickname.setText(device_array.get(1).getDevicename());

                    if (device_array.get(1).getConnect_state() == 2) {
                        device2_listview_state.setText(getString(R.string.device_state_connect));
                        device2_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else if (device_array.get(1).getConnect_state() == 1) {
                        device2_listview_state.setText(getString(R.string.device_state_near));
                        device2_listview_color_img.setImageResource(R.drawable.main_list_near);
                    } else {
                        device2_listview_state.setText(getString(R.string.device_state_disconnect));
                        device2_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(1).getUsed() == 1) {
                        device2_listview_used_true.setVisibility(View.VISIBLE);
                        device2_listview_used_false.setVisibility(View.GONE);
                    } else {
                        device2_listview_used_false.setVisibility(View.VISIBLE);
                        device2_listview_used_true.setVisibility(View.GONE);
                    }

                    if (device_array.get(2).getKind() == 1) {
                        device3_listview_kind.setText(getString(R.string.tracker_string));
                        device3_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(2).getKind() == 2) {
                        device3_listview_kind.setText(getString(R.string.card_string));
                        device3_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(2).getKind() == 3) {
                        device3_listview_kind.setText(getString(R.string.sos_string));
                        device3_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(2).getKind() == 4) {
                        device3_listview_kind.setText(getString(R.string.registration_krunk));
                        device3_listview_img.setImageResource(R.drawable.regi_krunk);
                    }
                    device3_listview_nickname.setText(device_array.get(2).getDevicename());

                    if (device_array.get(2).getConnect_state() == 2) {
                        device3_listview_state.setText(getString(R.string.device_state_connect));
                        device3_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else if (device_array.get(2).getConnect_state() == 1) {
                        device3_listview_state.setText(getString(R.string.device_state_near));
                        device3_listview_color_img.setImageResource(R.drawable.main_list_near);
                    } else {
                        device3_listview_state.setText(getString(R.string.device_state_disconnect));
                        device3_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(2).getUsed() == 1) {
                        device3_listview_used_true.setVisibility(View.VISIBLE);
                        device3_listview_used_false.setVisibility(View.GONE);
                    } else {
                        device3_listview_used_false.setVisibility(View.VISIBLE);
                        device3_listview_used_true.setVisibility(View.GONE);
                    }

                    findViewById(R.id.device4_listview).setVisibility(View.GONE);
                    findViewById(R.id.device4_listview_underline).setVisibility(View.GONE);

                    findViewById(R.id.device5_listview).setVisibility(View.GONE);
                    findViewById(R.id.device5_listview_underline).setVisibility(View.GONE);

                    device1_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(0);
                            }

                        }
                    });

                    device2_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(1);
                            }

                        }
                    });

                    device3_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(2);
                            }

                        }
                    });

                } else if (device_array.size() == 2) {
                    // Two devices: slots 0 and 1 are filled, slots 2 to 4 are hidden.
                    findViewById(R.id.main_list_view).setVisibility(View.VISIBLE);
                    findViewById(R.id.main_null_textview).setVisibility(View.GONE);

                    if (device_array.get(0).getKind() == 1) {
                        device1_listview_kind.setText(getString(R.string.tracker_string));
                        device1_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(0).getKind() == 2) {
                        device1_listview_kind.setText(getString(R.string.card_string));
                        device1_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(0).getKind() == 3) {
                        device1_listview_kind.setText(getString(R.string.sos_string));
                        device1_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(0).getKind() == 4) {
                        device1_listview_kind.setText(getString(R.string.registration_krunk));
                        device1_listview_img.setImageResource(R.drawable.regi_krunk);
                    }
                    device1_listview_nickname.setText(device_array.get(0).getDevicename());

                    if (device_array.get(0).getConnect_state() == 2) {
                        device1_listview_state.setText(getString(R.string.device_state_connect));
                        device1_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else if (device_array.get(0).getConnect_state() == 1) {
                        device1_listview_state.setText(getString(R.string.device_state_near));
                        device1_listview_color_img.setImageResource(R.drawable.main_list_near);
                    } else {
                        device1_listview_state.setText(getString(R.string.device_state_disconnect));
                        device1_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(0).getUsed() == 1) {
                        device1_listview_used_true.setVisibility(View.VISIBLE);
                        device1_listview_used_false.setVisibility(View.GONE);

                    } else {
                        device1_listview_used_false.setVisibility(View.VISIBLE);
                        device1_listview_used_true.setVisibility(View.GONE);
                    }

                    if (device_array.get(1).getKind() == 1) {
                        device2_listview_kind.setText(getString(R.string.tracker_string));
                        device2_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(1).getKind() == 2) {
                        device2_listview_kind.setText(getString(R.string.card_string));
                        device2_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(1).getKind() == 3) {
                        device2_listview_kind.setText(getString(R.string.sos_string));
                        device2_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(1).getKind() == 4) {
                        device2_listview_kind.setText(getString(R.string.registration_krunk));
                        device2_listview_img.setImageResource(R.drawable.regi_krunk);
                    }
                    device2_listview_nickname.setText(device_array.get(1).getDevicename());

                    if (device_array.get(1).getConnect_state() == 2) {
                        device2_listview_state.setText(getString(R.string.device_state_connect));
                        device2_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else if (device_array.get(1).getConnect_state() == 1) {
                        device2_listview_state.setText(getString(R.string.device_state_near));
                        device2_listview_color_img.setImageResource(R.drawable.main_list_near);
                    } else {
                        device2_listview_state.setText(getString(R.string.device_state_disconnect));
                        device2_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(1).getUsed() == 1) {
                        device2_listview_used_true.setVisibility(View.VISIBLE);
                        device2_listview_used_false.setVisibility(View.GONE);
                    } else {
                        device2_listview_used_false.setVisibility(View.VISIBLE);
                        device2_listview_used_true.setVisibility(View.GONE);
                    }

                    findViewById(R.id.device3_listview).setVisibility(View.GONE);
                    findViewById(R.id.device3_listview_underline).setVisibility(View.GONE);

                    findViewById(R.id.device4_listview).setVisibility(View.GONE);
                    findViewById(R.id.device4_listview_underline).setVisibility(View.GONE);

                    findViewById(R.id.device5_listview).setVisibility(View.GONE);
                    findViewById(R.id.device5_listview_underline).setVisibility(View.GONE);

                    device1_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(0);
                            }

                        }
                    });

                    device2_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(1);
                            }

                        }
                    });

                } else if (device_array.size() == 1) {
                    // One device: only slot 0 is filled.
                    findViewById(R.id.main_list_view).setVisibility(View.VISIBLE);
                    findViewById(R.id.main_null_textview).setVisibility(View.GONE);

                    if (device_array.get(0).getKind() == 1) {
                        device1_listview_kind.setText(getString(R.string.tracker_string));
                        device1_listview_img.setImageResource(R.drawable.regi_tag);
                    } else if (device_array.get(0).getKind() == 2) {
                        device1_listview_kind.setText(getString(R.string.card_string));
                        device1_listview_img.setImageResource(R.drawable.regi_card);
                    } else if (device_array.get(0).getKind() == 3) {
                        device1_listview_kind.setText(getString(R.string.sos_string));
                        device1_listview_img.setImageResource(R.drawable.regi_sos);
                    } else if (device_array.get(0).getKind() == 4) {
                        device1_listview_kind.setText(getString(R.string.registration_krunk));
                        device1_listview_img.setImageResource(R.drawable.regi_krunk);
                    }

                    device1_listview_nickname.setText(device_array.get(0).getDevicename());

                    if (device_array.get(0).getConnect_state() == 2) {
                        device1_listview_state.setText(getString(R.string.device_state_connect));
                        device1_listview_color_img.setImageResource(R.drawable.main_list_on);
                    } else if (device_array.get(0).getConnect_state() == 1) {
                        device1_listview_state.setText(getString(R.string.device_state_near));
                        device1_listview_color_img.setImageResource(R.drawable.main_list_near);
                    } else {
                        device1_listview_state.setText(getString(R.string.device_state_disconnect));
                        device1_listview_color_img.setImageResource(R.drawable.main_list_off);
                    }

                    if (device_array.get(0).getUsed() == 1) {
                        device1_listview_used_true.setVisibility(View.VISIBLE);
                        device1_listview_used_false.setVisibility(View.GONE);

                    } else {
                        device1_listview_used_false.setVisibility(View.VISIBLE);
                        device1_listview_used_true.setVisibility(View.GONE);
                    }
                    findViewById(R.id.device2_listview).setVisibility(View.GONE);
                    findViewById(R.id.device2_listview_underline).setVisibility(View.GONE);

                    findViewById(R.id.device3_listview).setVisibility(View.GONE);
                    findViewById(R.id.device3_listview_underline).setVisibility(View.GONE);

                    findViewById(R.id.device4_listview).setVisibility(View.GONE);
                    findViewById(R.id.device4_listview_underline).setVisibility(View.GONE);

                    findViewById(R.id.device5_listview).setVisibility(View.GONE);
                    findViewById(R.id.device5_listview_underline).setVisibility(View.GONE);

                    device1_listview_used_false.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (loading_btn_flag == false) {
                                listview_used_btn_click(0);
                            }

                        }
                    });


                } else if (device_array.size() == 0) {
                    // No devices: list hidden, empty-state text shown.
                    findViewById(R.id.main_list_view).setVisibility(View.GONE);
                    findViewById(R.id.main_null_textview).setVisibility(View.VISIBLE);

                }

            } else if (msg.what == 7) {
                // Highlights the row given in arg1, numbered 1 to 5: all five head images get zero
                // width, the chosen one runs a 500 ms resize animation, its row turns grey and the
                // others white, and only its head stays visible.
                if (msg.arg1 == 1) {
                    ImageView device1_listview_head = (ImageView) MainActivity.this.findViewById(R.id.device1_listview_head);
                    ImageView device2_listview_head = (ImageView) MainActivity.this.findViewById(R.id.device2_listview_head);
                    ImageView device3_listview_head = (ImageView) MainActivity.this.findViewById(R.id.device3_listview_head);
                    ImageView device4_listview_head = (ImageView) MainActivity.this.findViewById(R.id.device4_listview_head);
                    ImageView device5_listview_head = (ImageView) MainActivity.this.findViewById(R.id.device5_listview_head);

                    // Widths are reset on the layout params without a layout request; the
                    // animation started below drives the visible change.
                    device1_listview_head.getLayoutParams().width = 0;
                    device2_listview_head.getLayoutParams().width = 0;
                    device3_listview_head.getLayoutParams().width = 0;
                    device4_listview_head.getLayoutParams().width = 0;
                    device5_listview_head.getLayoutParams().width = 0;


                    // Example: at density 3.0, 0 dp is 0 px and 5 dp is 15 px, the two widths
                    // passed to the animation.
                    int width1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics());
                    int width2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
                    ResizeAnimation_listview animation = new ResizeAnimation_listview(device1_listview_head, width2, width1);
                    animation.setDuration(500);
                    device1_listview_head.startAnimation(animation);

                    RelativeLayout device1_listview = (RelativeLayout) MainActivity.this.findViewById(R.id.device1_listview);
                    RelativeLayout device2_listview = (RelativeLayout) MainActivity.this.findViewById(R.id.device2_listview);
                    RelativeLayout device3_listview = (RelativeLayout) MainActivity.this.findViewById(R.id.device3_listview);
                    RelativeLayout device4_listview = (RelativeLayout) MainActivity.this.findViewById(R.id.device4_listview);
                    RelativeLayout device5_listview = (RelativeLayout) MainActivity.this.findViewById(R.id.device5_listview);

                    // Grey 230 marks the selected row; white 255 is used for every other row.
                    device1_listview.setBackgroundColor(Color.rgb(230, 230, 230));
                    device2_listview.setBackgroundColor(Color.rgb(255, 255, 255));
                    device3_listview.setBackgroundColor(Color.rgb(255, 255, 255));
                    device4_listview.setBackgroundColor(Color.rgb(255, 255, 255));
                    device5_listview.setBackgroundColor(Color.rgb(255, 255, 255));

                    device1_listview_head.setVisibility(View.VISIBLE);
                    device2_listview_head.setVisibility(View.GONE);
                    device3_listview_head.setVisibility(View.GONE);
                    device4_listview_head.setVisibility(View.GONE);
                    device5_listview_head.setVisibility(View.GONE);

                } else if (msg.arg1 == 2) {
                    // arg1 2 highlights the second row in the same way.
                    ImageView device1_listview_head = (ImageView) MainActivity.this.findViewById(R.id.device1_listview_head);
                    ImageView device2_listview_head = (ImageView) MainActivity.this.findViewById(R.id.device2_listview_head);
                    ImageView device3_listview_head = (ImageView) MainActivity.this.findViewById(R.id.device3_listview_head);
                    ImageView device4_listview_head = (ImageView) MainActivity.this.findViewById(R.id.device4_listview_head);
                    ImageView device5_listview_head = (ImageView) MainActivity.this.findViewById(R.id.device5_listview_head);

                    device1_listview_head.getLayoutParams().width = 0;
                    device2_listview_head.getLayoutParams().width = 0;
                    device3_listview_head.getLayoutParams().width = 0;
                    device4_listview_head.getLayoutParams().width = 0;
                    device5_listview_head.getLayoutParams().width = 0;


                    int width1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics());
                    int width2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
                    ResizeAnimation_listview animation = new ResizeAnimation_listview(device2_listview_head, width2, width1);
                    animation.setDuration(500);
                    device2_listview_head.startAnimation(animation);

                    RelativeLayout device1_listview = (RelativeLayout) MainActivity.this.findViewById(R.id.device1_listview);
                    RelativeLayout device2_listview = (RelativeLayout) MainActivity.this.findViewById(R.id.device2_listview);
                    RelativeLayout device3_listview = (RelativeLayout) MainActivity.this.findViewById(R.id.device3_listview);
                    RelativeLayout device4_listview = (RelativeLayout) MainActivity.this.findViewById(R.id.device4_listview);
                    RelativeLayout device5_listview = (RelativeLayout) MainActivity.this.findViewById(R.id.device5_listview);

                    device1_listview.setBackgroundColor(Color.rgb(255, 255, 255));
                    device2_listview.setBackgroundColor(Color.rgb(230, 230, 230));
                    device3_listview.setBackgroundColor(Color.rgb(255, 255, 255));
                    device4_listview.setBackgroundColor(Color.rgb(255, 255, 255));
                    device5_listview.setBackgroundColor(Color.rgb(255, 255, 255));

                    device2_listview_head.setVisibility(View.VISIBLE);
                    device1_listview_head.setVisibility(View.GONE);
                    device3_listview_head.setVisibility(View.GONE);
                    device4_listview_head.setVisibility(View.GONE);
                    device5_listview_head.setVisibility(View.GONE);

                } else if (msg.arg1 == 3) {
                    // arg1 3 highlights the third row.
                    ImageView device1_listview_head = (ImageView) MainActivity.this.findViewById(R.id.device1_listview_head);
                    ImageView device2_listview_head = (ImageView) MainActivity.this.findViewById(R.id.device2_listview_head);
                    ImageView device3_listview_head = (ImageView) MainActivity.this.findViewById(R.id.device3_listview_head);
                    ImageView device4_listview_head = (ImageView) MainActivity.this.findViewById(R.id.device4_listview_head);
                    ImageView device5_listview_head = (ImageView) MainActivity.this.findViewById(R.id.device5_listview_head);

                    device1_listview_head.getLayoutParams().width = 0;
                    device2_listview_head.getLayoutParams().width = 0;
                    device3_listview_head.getLayoutParams().width = 0;
                    device4_listview_head.getLayoutParams().width = 0;
                    device5_listview_head.getLayoutParams().width = 0;


                    int width1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics());
                    int width2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
                    ResizeAnimation_listview animation = new ResizeAnimation_listview(device3_listview_head, width2, width1);
                    animation.setDuration(500);
                    device3_listview_head.startAnimation(animation);

                    RelativeLayout device1_listview = (RelativeLayout) MainActivity.this.findViewById(R.id.device1_listview);
                    RelativeLayout device2_listview = (RelativeLayout) MainActivity.this.findViewById(R.id.device2_listview);
                    RelativeLayout device3_listview = (RelativeLayout) MainActivity.this.findViewById(R.id.device3_listview);
                    RelativeLayout device4_listview = (RelativeLayout) MainActivity.this.findViewById(R.id.device4_listview);
                    RelativeLayout device5_listview = (RelativeLayout) MainActivity.this.findViewById(R.id.device5_listview);

                    device1_listview.setBackgroundColor(Color.rgb(255, 255, 255));
                    device2_listview.setBackgroundColor(Color.rgb(255, 255, 255));
                    device3_listview.setBackgroundColor(Color.rgb(230, 230, 230));
                    device4_listview.setBackgroundColor(Color.rgb(255, 255, 255));
                    device5_listview.setBackgroundColor(Color.rgb(255, 255, 255));

                    device3_listview_head.setVisibility(View.VISIBLE);
                    device2_listview_head.setVisibility(View.GONE);
                    device1_listview_head.setVisibility(View.GONE);
                    device4_listview_head.setVisibility(View.GONE);
                    device5_listview_head.setVisibility(View.GONE);

                } else if (msg.arg1 == 4) {
                    // arg1 4 highlights the fourth row.
                    ImageView device1_listview_head = (ImageView) MainActivity.this.findViewById(R.id.device1_listview_head);
                    ImageView device2_listview_head = (ImageView) MainActivity.this.findViewById(R.id.device2_listview_head);
                    ImageView device3_listview_head = (ImageView) MainActivity.this.findViewById(R.id.device3_listview_head);
                    ImageView device4_listview_head = (ImageView) MainActivity.this.findViewById(R.id.device4_listview_head);
                    ImageView device5_listview_head = (ImageView) MainActivity.this.findViewById(R.id.device5_listview_head);

                    device1_listview_head.getLayoutParams().width = 0;
                    device2_listview_head.getLayoutParams().width = 0;
                    device3_listview_head.getLayoutParams().width = 0;
                    device4_listview_head.getLayoutParams().width = 0;
                    device5_listview_head.getLayoutParams().width = 0;


                    int width1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics());
                    int width2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
                    ResizeAnimation_listview animation = new ResizeAnimation_listview(device4_listview_head, width2, width1);
                    animation.setDuration(500);
                    device4_listview_head.startAnimation(animation);

                    RelativeLayout device1_listview = (RelativeLayout) MainActivity.this.findViewById(R.id.device1_listview);
                    RelativeLayout device2_listview = (RelativeLayout) MainActivity.this.findViewById(R.id.device2_listview);
                    RelativeLayout device3_listview = (RelativeLayout) MainActivity.this.findViewById(R.id.device3_listview);
                    RelativeLayout device4_listview = (RelativeLayout) MainActivity.this.findViewById(R.id.device4_listview);
                    RelativeLayout device5_listview = (RelativeLayout) MainActivity.this.findViewById(R.id.device5_listview);

                    device1_listview.setBackgroundColor(Color.rgb(255, 255, 255));
                    device2_listview.setBackgroundColor(Color.rgb(255, 255, 255));
                    device3_listview.setBackgroundColor(Color.rgb(255, 255, 255));
                    device4_listview.setBackgroundColor(Color.rgb(230, 230, 230));
                    device5_listview.setBackgroundColor(Color.rgb(255, 255, 255));

                    device4_listview_head.setVisibility(View.VISIBLE);
                    device3_listview_head.setVisibility(View.GONE);
                    device2_listview_head.setVisibility(View.GONE);
                    device1_listview_head.setVisibility(View.GONE);
                    device5_listview_head.setVisibility(View.GONE);

                } else if (msg.arg1 == 5) {
                    // arg1 5 highlights the fifth row.
                    ImageView device1_listview_head = (ImageView) MainActivity.this.findViewById(R.id.device1_listview_head);
                    ImageView device2_listview_head = (ImageView) MainActivity.this.findViewById(R.id.device2_listview_head);
                    ImageView device3_listview_head = (ImageView) MainActivity.this.findViewById(R.id.device3_listview_head);
                    ImageView device4_listview_head = (ImageView) MainActivity.this.findViewById(R.id.device4_listview_head);
                    ImageView device5_listview_head = (ImageView) MainActivity.this.findViewById(R.id.device5_listview_head);

                    device1_listview_head.getLayoutParams().width = 0;
                    device2_listview_head.getLayoutParams().width = 0;
                    device3_listview_head.getLayoutParams().width = 0;
                    device4_listview_head.getLayoutParams().width = 0;
                    device5_listview_head.getLayoutParams().width = 0;


                    int width1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics());
                    int width2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
                    ResizeAnimation_listview animation = new ResizeAnimation_listview(device5_listview_head, width2, width1);
                    animation.setDuration(500);
                    device5_listview_head.startAnimation(animation);

                    RelativeLayout device1_listview = (RelativeLayout) MainActivity.this.findViewById(R.id.device1_listview);
                    RelativeLayout device2_listview = (RelativeLayout) MainActivity.this.findViewById(R.id.device2_listview);
                    RelativeLayout device3_listview = (RelativeLayout) MainActivity.this.findViewById(R.id.device3_listview);
                    RelativeLayout device4_listview = (RelativeLayout) MainActivity.this.findViewById(R.id.device4_listview);
                    RelativeLayout device5_listview = (RelativeLayout) MainActivity.this.findViewById(R.id.device5_listview);

                    device1_listview.setBackgroundColor(Color.rgb(255, 255, 255));
                    device2_listview.setBackgroundColor(Color.rgb(255, 255, 255));
                    device3_listview.setBackgroundColor(Color.rgb(255, 255, 255));
                    device4_listview.setBackgroundColor(Color.rgb(255, 255, 255));
                    device5_listview.setBackgroundColor(Color.rgb(230, 230, 230));

                    device5_listview_head.setVisibility(View.VISIBLE);
                    device4_listview_head.setVisibility(View.GONE);
                    device3_listview_head.setVisibility(View.GONE);
                    device2_listview_head.setVisibility(View.GONE);
                    device1_listview_head.setVisibility(View.GONE);

                }
            } else if (msg.what == 9) {

            } else if (msg.what == 10) {

            } else if (msg.what == 15) {
                // Removes the loading overlay; an overlay that was never added or is already
                // removed has no parent, and the resulting exception is ignored.
                try {
                    ((ViewManager) loading_layout.getParent()).removeView(loading_layout);
                } catch (Exception e) {

                }
                try {
                    // Re-enables clicks and the registration and settings gate; both
                    // loadingThread_stop and the 15 second timeout end up here.
                    loading_btn_flag = false;
                    button_flag = false;
                } catch (Exception e) {

                }

            }
        }
    };

    // 좌측 메뉴 버튼
    View.OnClickListener sidemenu_btn = new View.OnClickListener() {
        // Opens the side menu unless a loading operation is running.
        public void onClick(View v) {

            // 처리 중 클릭은 무시
            if (loading_btn_flag) {
            }
            // 정상
            else {
                side_menu_click();
            }
        }
    };

    // 사용 버튼 클릭
    View.OnClickListener used_btn_click = new View.OnClickListener() {
        // Toggles the selected device's used state unless a loading operation is running.
        public void onClick(View v) {

            // 처리 중 클릭은 무시
            if (loading_btn_flag) {
            }
            // 정상
            else {
                used_btn_click();
            }
        }
    };

    /**
     * Gated by button_flag so only one device fetch runs at a time. loading_start comes first so
     * every failure path has a loader to stop, and that stop's message 15 clears both flags again.
     */
    View.OnClickListener registration_btn = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (button_flag == false) {
                loading_start();

                // getActiveNetworkInfo returns null when no network is active, which sends the
                // user straight to the internet popup.
                if (((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo() != null) {
                    try {
                        button_flag = true;
                        macupdate_flag = "adddevice";
                        // With macupdate_flag "adddevice", a server list that matches the local
                        // one opens the registration screen.
                        new HttpTask_getdevice().execute();
                    } catch (Exception e) {
                        try {
                            loading_thread.loadingThread_stop();
                        } catch (Exception e2) {
                        }

                        // Popups are opened through a one-shot PendingIntent carrying the message
                        // key in the "Message" extra; sending is tried once and a cancelled intent
                        // is ignored.
                        Bundle bundle = new Bundle();
                        bundle.putString("Message", "internet_disable");

                        Intent it = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                        it.putExtras(bundle);

                        PendingIntent pie = PendingIntent.getActivity(getApplicationContext(), 0, it, PendingIntent.FLAG_ONE_SHOT);
                        try {
                            pie.send();
                        } catch (PendingIntent.CanceledException e2) {

                        }
                    }
                } else {
                    // No network: the loader started above is stopped at once, so message 15
                    // removes the overlay and clears the flags.
                    try {
                        loading_thread.loadingThread_stop();
                    } catch (Exception e) {
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("Message", "internet_disable");

                    Intent it = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                    it.putExtras(bundle);

                    PendingIntent pie = PendingIntent.getActivity(getApplicationContext(), 0, it, PendingIntent.FLAG_ONE_SHOT);
                    try {
                        pie.send();
                    } catch (PendingIntent.CanceledException e2) {

                    }
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup order matters: language before setContentView, databases before any popup that
        // reads devices, receiver registration before the SmartTracker constructor that triggers
        // the bind broadcast.
        super.onCreate(savedInstanceState);

        //저장된 언어값 가져오는 부분
        try {

            // Language comes from the first line of trackerlanguage.dat if the file exists,
            // otherwise from the system locale; anything other than the five supported codes
            // becomes en. Example: a system set to de with no saved file ends in English.
            BufferedReader inputReader = null;
            inputReader = new BufferedReader(new InputStreamReader(openFileInput("trackerlanguage.dat")));

            String inputString = inputReader.readLine();
            if (inputString != null) {

                languageToLoad = inputString;

            }
            // A missing file throws before this point and the catch leaves languageToLoad empty,
            // which the next step fills from the system locale.
            inputReader.close();
        } catch (Exception e) {

        }

        if (languageToLoad.equals("")) {
            languageToLoad = getResources().getConfiguration().locale.getLanguage();
        }

        if (!languageToLoad.equals("en") && !languageToLoad.equals("hi") && !languageToLoad.equals("bn") && !languageToLoad.equals("ta") && !languageToLoad.equals("th")) {
            languageToLoad = "en";
        }

        // Sets the default locale and updates the base resources before the layout is inflated, so
        // the inflated views pick the chosen language's strings.
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config_lang = new Configuration();
        config_lang.locale = locale;
        getBaseContext().getResources().updateConfiguration(config_lang, getBaseContext().getResources().getDisplayMetrics());


        win = getWindow();

        // Translucent status bar lets the layout draw under it.
        win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // The tint manager is used only on API 21 and 22.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {

            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            // enable status bar tint
            tintManager.setStatusBarTintEnabled(true);
            // enable navigation bar tint
            tintManager.setNavigationBarTintEnabled(true);

            tintManager.setTintColor(Color.parseColor("#30000000"));

        }

        // Sets the layout through the window; views are found with findViewById right after this.
        win.setContentView(R.layout.activity_main);


        // When started from the recents list, this instance hands over to Luncher and returns
        // before any data, receiver or tracker is set up.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            startActivity(new Intent(getApplicationContext(), Luncher.class));
            finish();
            return;
        }

        // Static handle used by the receiver, the SmartTracker constructor and several unbind
        // calls; it points to the newest instance.
        mainContext = MainActivity.this;

        Typeface.createFromAsset(getAssets(), "NotoSans-Regular.ttf");
        Typeface NotoSansMedium = Typeface.createFromAsset(getAssets(), "NotoSans-Medium.ttf");


        // Only the registration button gets the medium typeface here.
        Button main_registration_btn = (Button) findViewById(R.id.main_registration_btn);
        main_registration_btn.setTypeface(NotoSansMedium);

        // The application object is cast to GlobalApplication, which must be the application class
        // declared for this app.
        applcationClass = (GlobalApplication) getApplicationContext();


        // Opening the helper and calling getDB before the reads below ensures the tables exist.
        dbHelper = new DBHelper(getApplicationContext(), "db", null, 2);
        dbHelper.getDB();

        try {
            dbHelper_medical = new DBHelper_medical(getApplicationContext(), "db_medical", null, 1);
            dbHelper_medical.getDB();
        } catch (Exception e) {

        }

        user_array = dbHelper.getAllUserData();

        // Reversed right away so index 0 matches the first list row.
        device_array = dbHelper.getAllDeviceData();

        //등록순서 반영
        Collections.reverse(device_array);

        sos_array = dbHelper.getAllSOS();

        medical_array = dbHelper_medical.getAllMedical();
        medical_contact_array = dbHelper_medical.getAllMedical_contact();


        // Safe-zone database, version 2, read in full for the SmartTracker constructor.
        dbHelper_safezone = new DBHelper_safezone(getApplicationContext(), "db_safezone.db", null, 2);
        safezone_array = dbHelper_safezone.getAllSafezone();

        // Two location checks: with GPS on but the allowed providers exactly "gps", ask for a
        // location mode change; with GPS off and a device using location, warn only when no
        // provider is allowed at all.
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        boolean gpsChk = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (gpsChk) {

            //gps on 이고 허용된 위치 제공자가 gps 뿐일때
            if (Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED).equals("gps")) {

                // The location-mode popup has two buttons; location_mode_setting opens the system
                // location settings.
                Bundle bundle = new Bundle();
                bundle.putString("Message", "location_mode_check");
                Intent intent = new Intent(getApplicationContext(), PopupActivity_twobtn.class);
                intent.putExtras(bundle);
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

                // A device uses location when its location check or its SOS location tracking
                // equals 1.
                if (device_array.get(i).getLocation_check() == 1 || device_array.get(i).getSos_location_tracking() == 1) {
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
                    break;
                }
            }


        }


        //Overlay permission

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Without the overlay permission, video recording cannot stay enabled: the first
            // device with it on is switched to audio recording, a popup is shown and the change is
            // saved. Because of the break, any later device with video recording keeps it on.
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

                        // Changes the in-memory copy first, so the save below and the SmartTracker
                        // lists built later both carry the new values.
                        device_array.get(i).setSos_video_recording(0);
                        device_array.get(i).setSos_recording(1);

                        // Writes every SOS setting of that device back, all as strings, in the
                        // fixed order the helper takes; only the two recording values differ from
                        // what was loaded.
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



        // With devices present, both the list and the empty text start hidden; the bind
        // broadcast's message 1 later shows the filled list.
        if (device_array.size() == 0) {

            findViewById(R.id.main_list_view).setVisibility(View.GONE);
            findViewById(R.id.main_null_textview).setVisibility(View.VISIBLE);

        } else {

            findViewById(R.id.main_list_view).setVisibility(View.GONE);
            findViewById(R.id.main_null_textview).setVisibility(View.GONE);

            // The application copy is rebuilt from scratch only on a size mismatch, in
            // device_array order.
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

            // Row click listeners are attached once here; rows without a device are hidden later
            // by the handler.
            findViewById(R.id.device1_listview).setOnClickListener(device1_listview_click);
            findViewById(R.id.device2_listview).setOnClickListener(device2_listview_click);
            findViewById(R.id.device3_listview).setOnClickListener(device3_listview_click);
            findViewById(R.id.device4_listview).setOnClickListener(device4_listview_click);
            findViewById(R.id.device5_listview).setOnClickListener(device5_listview_click);




        }

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        frame = (FrameLayout) findViewById(R.id.main_frame_layout);

        // Example: 1080 px wide at 480 dpi gives 1080 / 3 = 360 dp, so temp_height is 283 dp and
        // frame_height about 849 px at density 3.
        DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
        float dpWidth = metrics.widthPixels / (metrics.densityDpi / 160f);
        int screen_height = metrics.heightPixels;

        // 프레임 높이는 화면 폭(dp)의 283/360
        temp_height = dpWidth * 283 / 360;

        frame_height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, temp_height, getResources().getDisplayMetrics());
        // Sets the height before the ad pane is added, so the frame already has its final size.
        frame.getLayoutParams().height = frame_height;
        frame.requestLayout();

        advertising_view = null;
        // Inflated against the frame so its layout params come from the frame, then added.
        advertising_view = inflater.inflate(R.layout.main_frame_advertising, frame, false);


        frame.addView(advertising_view);

        /****************************************************************************************************************/
        /*viewpager*/
        FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            // One page, since colours has one entry; getItem picks the fragment class by position
            // parity, so position 0 gives MainViewpager_1 and 1 would give MainViewpager_2.
            Fragment fragment;
            int[] colours = {R.layout.main_viewpager1};

            @Override
            public int getCount() {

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


        // The plain adapter is wrapped in MinFragmentPagerAdapter and that in
        // InfinitePagerAdapter.
        MinFragmentPagerAdapter minFragmentPageradapter = new MinFragmentPagerAdapter(getSupportFragmentManager());
        minFragmentPageradapter.setAdapter(fragmentPagerAdapter);

        InfinitePagerAdapter infinitePagerAdapter = new InfinitePagerAdapter(minFragmentPageradapter);
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ((MainActivity) mainContext).temp_height * 162 / 283, getResources().getDisplayMetrics());

        /****************************************************************************************************************/

        findViewById(R.id.main_sidemenu_btn).setOnClickListener(sidemenu_btn);


        // The registration button goes through registration_btn, gated by button_flag.
        findViewById(R.id.main_registration_btn).setOnClickListener(registration_btn);


        findViewById(R.id.main_used_btn).setOnClickListener(used_btn_click);

        // The used button and both icons stay hidden until a device is selected; viewpager_refresh
        // shows them.
        findViewById(R.id.main_used_btn).setVisibility(View.GONE);

        main_state_img = (ImageView) findViewById(R.id.main_used_btn_state_img);
        main_state_img.setVisibility(View.GONE);


        main_used_img = (ImageView) findViewById(R.id.main_used_btn_layout);
        main_used_img.setVisibility(View.GONE);

        /****************************************************************************************************************/

        try {
            // Unregistering first keeps mReceiver from being registered twice when this instance
            // sets up again; any error from it is ignored.
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mReceiver);
        } catch (Exception e) {

        }
        //상태 변경 브로드캐스트 수신 등록
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("mBroadcastmConnectionState");
        mIntentFilter.addAction("mBroadcastBind");
        mIntentFilter.addAction("mBroadcast_setting_change");
        mIntentFilter.addAction("mBroadcastUpdate");
        mIntentFilter.addAction("mBroadcastbeepingexit");
        mIntentFilter.addAction("mBroadcastSearchState");
        mIntentFilter.addAction("mBroadcastBluetoothOn");
        // Registered with the application context, so unregistering elsewhere must also use
        // LocalBroadcastManager with that context, as every unregister call here does.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mReceiver, mIntentFilter);


        //블루투스 on-off 팝업

        if (Build.VERSION.SDK_INT < 21) {
            // Below API 21 the default adapter is used; a device without Bluetooth gives null and
            // no prompt.
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {

                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // Marked before the system screen opens, so the onPause it causes does not finish
                // this activity.
                system_screen_open = true;
                startActivity(enableBtIntent);

            }
        } else {
            bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
            mBluetoothAdapter = bluetoothManager.getAdapter();

            if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {

                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                system_screen_open = true;
                startActivity(enableBtIntent);


            }
        }


        // Parallel lists with one entry per device in device_array order: ints equal to 1 become
        // true and anything else false, volumes pass through as ints. SmartTracker reads them by
        // position, so every list must get exactly one entry per device.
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


        // Only when the library's BLE service is not already running: the removal guide popup,
        // which leads into the tutorial, and the merge of SOS contacts into medical contacts.
        if (!isServiceRunningCheck(mainContext)) {
            app_delete_popup();


            emergency_contact_check();

        }




        // With no devices, only the account id and login type are passed; local logins are
        // identified by email, all others by unique id.
        if (device_array.size() == 0) {


            if (user_array.get(0).getSocial_login().equals("local")) {

                smartTracker = new SmartTracker(mainContext, user_array.get(0).getEmail(), user_array.get(0).getSocial_login());
            } else
                smartTracker = new SmartTracker(mainContext, user_array.get(0).getUnique_id(), user_array.get(0).getSocial_login());

        } else {
            // Each device adds one entry to every list below in the same pass, which keeps the
            // lists aligned by index.
            for (int i = 0; i < device_array.size(); i++) {

                mac.add(device_array.get(i).getMac());
                macname.add(device_array.get(i).getMacname());
                devicename.add(device_array.get(i).getDevicename());
                kind.add(device_array.get(i).getKind());

                // Only the value 1 counts as used; 0 or any other value becomes false.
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


                // Volumes are copied as stored, without range checks.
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

                // SOS phone volume also passes through unchanged.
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


                // Safe-zone switch per device, converted like the other flags.
                if (device_array.get(i).getSafe_zone() == 1) {

                    safezone.add(true);
                } else
                    safezone.add(false);

            }

            // Safe zones are flattened into four parallel lists of name, latitude, longitude and
            // the MAC stored on each zone.
            for (int i = 0; i < safezone_array.size(); i++) {
                safezone_name.add(safezone_array.get(i).getName());
                safezone_latitude.add(safezone_array.get(i).getLatitude());
                safezone_longitude.add(safezone_array.get(i).getLongitude());
                safezone_mac.add(safezone_array.get(i).getMacaddress());
            }

            // Same choice of account id as the no-device case: email for local logins, unique id
            // otherwise.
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

    // 첫번째 list를 클릭했을 때 프레임 애니메이션
    private final class AnimationListener_first_click implements Animation.AnimationListener {

        /**
         * The device pane is built when the first-selection resize animation ends rather than when
         * it starts.
         */
        @Override
        public void onAnimationEnd(Animation animation) {
            viewpager_refresh();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }


    @Override
    protected void onStart() {
        // Returning with a selection reloads the devices and re-registers the receiver through
        // setting_reload with an empty kind, which ends in message 4.
        super.onStart();

        // 리스트에서 다른 디바이스 선택 후 들어왔을 때
        if (device_array_position != -1) {
            setting_reload("");
        }
    }

    // 위치설정
    public void location_mode_setting() {

        // 설정 화면으로 이동
        Intent intent_setting = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Opens the system location source settings screen.
        startActivity(intent_setting);
    }

    // 1번 리스트 클릭
    public void list1_anim() {

        // 화살표 애니메이션
        Message handler_msg = new Message();
        // Message 7 is only queued, while listview_click runs right away, so the selection changes
        // before the highlight is drawn.
        handler_msg.what = 7;
        handler_msg.arg1 = 1;
        handler.sendMessage(handler_msg);

        // 리스트 클릭 이벤트
        listview_click(0);
    }

    // 2번 리스트 클릭
    public void list2_anim() {

        // 화살표 애니메이션
        Message handler_msg = new Message();
        // arg1 2 highlights the second row, and listview_click selects index 1.
        handler_msg.what = 7;
        handler_msg.arg1 = 2;
        handler.sendMessage(handler_msg);

        // 리스트 클릭 이벤트
        listview_click(1);
    }

    // 3번 리스트 클릭
    public void list3_anim() {

        // 화살표 애니메이션
        Message handler_msg = new Message();
        // arg1 3 highlights the third row, and listview_click selects index 2.
        handler_msg.what = 7;
        handler_msg.arg1 = 3;
        handler.sendMessage(handler_msg);

        // 리스트 클릭 이벤트
        listview_click(2);
    }

    // 4번 리스트 클릭
    public void list4_anim() {

        // 화살표 애니메이션
        Message handler_msg = new Message();
        // arg1 4 highlights the fourth row, and listview_click selects index 3.
        handler_msg.what = 7;
        handler_msg.arg1 = 4;
        handler.sendMessage(handler_msg);

        // 리스트 클릭 이벤트
        listview_click(3);
    }

    // 5번 리스트 클릭
    public void list5_anim() {

        // 화살표 애니메이션
        Message handler_msg = new Message();
        // arg1 5 highlights the fifth row, and listview_click selects index 4.
        handler_msg.what = 7;
        handler_msg.arg1 = 5;
        handler.sendMessage(handler_msg);

        // 리스트 클릭 이벤트
        listview_click(4);
    }

    // 응급 연락처 관리
    public void emergency_contact_check() {

        // 국가번호와 국내번호로 비교
        for (int i = 0; i < sos_array.size(); i++) {
            // Parsing with no default region works only for numbers written with a leading plus
            // and country code; any other number throws, the catch logs, and phone_int stays -1.
            PhoneNumberUtil phone = PhoneNumberUtil.getInstance();

            String phone_compare  = "";
            // Defaults differ (-1 against -2) so two numbers that both fail to parse do not count
            // as equal on the first comparison.
            int phone_int = -1;
            int medical_int = -2;

            try {
                Phonenumber.PhoneNumber phoneNumber = phone.parse(sos_array.get(i).getPhone_number(), null);
                String country = phone.getRegionCodeForNumber(phoneNumber);
                phone_compare = phone.getNationalSignificantNumber(phoneNumber);
                // Country code is taken from the region of the parsed number, and the national
                // significant number drops that code.
                phone_int = phone.getCountryCodeForRegion(country);
            } catch (Exception e) {
                Log.e("library"," catch");
            }
            // sos 번호 비교
            if (medical_contact_array.size() == 0) {
                // With no medical contacts at all, every SOS contact is copied once and the outer
                // loop ends, so the comparison never runs on that call.
                for (int count_2 = 0; count_2 < sos_array.size(); count_2++) {
                    dbHelper_medical.addMedical_contact(null, sos_array.get(count_2).getName(), sos_array.get(count_2).getPhone_number());
                }
                break;
            } else {
                // Comparison needs both the country code and the national number to match, the
                // number compared case-insensitively as text.
                String medical_comapre = "";
                for (int k = 0; k < medical_contact_array.size(); k++) {
                    try {
                        Phonenumber.PhoneNumber phoneNumber = phone.parse(medical_contact_array.get(k).getPhone(), null);
                        String country = phone.getRegionCodeForNumber(phoneNumber);

                        medical_comapre = phone.getNationalSignificantNumber(phoneNumber);

                        medical_int = phone.getCountryCodeForRegion(country);
                    } catch (Exception e) {
                        Log.e("library"," catch");
                    }
                    // Added only when no medical contact matches.
                    if ((phone_int == medical_int) && (phone_compare.equalsIgnoreCase(medical_comapre))) {
                        // Example: medical contacts A and B and an SOS contact C that differs from
                        // both reaches k = 1 without a match and is added; matching A stops at k =
                        // 0 with nothing added.
                        break;
                    } else if (k == (medical_contact_array.size() - 1)) {
                        // Added with a null first argument and the contact's name and number.
                        dbHelper_medical.addMedical_contact(null, sos_array.get(i).getName(), sos_array.get(i).getPhone_number());
                    }
                }
            }
        }
    }

    // 어플리케이션 이용 방법
    public void app_tutorial_popup() {

        // Adds the tutorial over the whole window; findViewById afterwards searches the window,
        // including this overlay, to find its views.
        app_tutorial_layout = (LinearLayout) ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.app_tutorial_popup, null);
        LinearLayout.LayoutParams paramlinear = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        win.addContentView(app_tutorial_layout, paramlinear);

        // typeface_r and typeface_b load the same regular font file.
        final Typeface typeface_r    = Typeface.createFromAsset(getAssets(), "NotoSans-Regular.ttf");
        final Typeface typeface_b    = Typeface.createFromAsset(getAssets(), "NotoSans-Regular.ttf");
        final Typeface typeface_m    = Typeface.createFromAsset(getAssets(), "NotoSans-Medium.ttf");

        // display width height
        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // Tamil gets 10 sp text on screens under 500 px wide and 12 sp otherwise; Bengali and
        // Hindi get 13 sp. Example: a 480 px screen in Tamil uses 10.
        if(languageToLoad.equals("ta"))
        {
            TextView middle = (TextView) findViewById(R.id.app_tutorial_middle_text);
            TextView bottom = (TextView) findViewById(R.id.app_tutorial_bottom_text);
            if(width<500)
            {

                middle.setTextSize(10);
                bottom.setTextSize(10);

            }
            else {
                middle.setTextSize(12);
                bottom.setTextSize(12);
            }


        }
        else if((languageToLoad.equals("bn")) ||(languageToLoad.equals("hi"))){
            TextView middle = (TextView) findViewById(R.id.app_tutorial_middle_text);
            TextView bottom = (TextView) findViewById(R.id.app_tutorial_bottom_text);
            middle.setTextSize(13);
            bottom.setTextSize(13);
        }

        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final RelativeLayout top_layout = (RelativeLayout) findViewById(R.id.tutorial_top_layout);

        // Width in dp; the top block gets 283/360 of it and the image 142/360. Example: at 360 dp
        // the top block is 283 dp and the image 142 dp.
        final float dpWidth = width / (dm.densityDpi / 160f);

        // 화면 너비(dp)에 비례한 상단 높이
        int dp = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                ((dpWidth * 283) / 360),
                getResources().getDisplayMetrics());

        // Heights are set on existing layout params and followed by requestLayout so the new sizes
        // take effect.
        top_layout.getLayoutParams().height = dp;
        top_layout.requestLayout();

        // 이미지 높이
        int image_height = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                ((dpWidth * 142) / 360),
                getResources().getDisplayMetrics());

        RelativeLayout image_layout = (RelativeLayout) findViewById(R.id.app_tutorial_img_layout);
        ImageView image_view = (ImageView) findViewById(R.id.app_tutorial_img_view);
        // The layout and the image both get the same height.
        image_layout.getLayoutParams().height = image_height;
        image_layout.requestLayout();
        image_view.getLayoutParams().height = image_height;
        image_view.requestLayout();

        Button popup_x_btn = (Button)findViewById(R.id.app_tutorial_popup_x_btn);
        // Local button that hides the activity's registration_btn listener field by name; no
        // listener is attached to it here.
        Button registration_btn = (Button)findViewById(R.id.app_tutorial_registration_btn);
        // 체크상자
        final ImageView check_box = (ImageView)findViewById(R.id.app_tutorial_checkbox);
        // 그만보기
        Button checkbox_btn = (Button)findViewById(R.id.app_tutorial_checkbox_btn);

        // Only the registration button gets the medium typeface.
        registration_btn.setTypeface(typeface_m);

        // x 이벤트
        popup_x_btn.setOnClickListener(new View.OnClickListener() {
            // Closes the tutorial; a missing parent throws and is ignored.
            public void onClick(View v) {


                try {
                    ((ViewManager) app_tutorial_layout.getParent()).removeView(app_tutorial_layout);
                } catch (Exception e) {
                }
            }
        });

        // 체크 상자 클릭 이벤트
        checkbox_btn.setOnClickListener(new View.OnClickListener() {
            // A stored "false" means the tutorial is not shown again; an empty value means it is.
            // The preference is written on every tap, before anything closes.
            public void onClick(View v) {

                // 체크상자 off
                if (tutorial_check_flag) {

                    tutorial_check_flag = false;
                    check_box.setImageResource(R.drawable.main_pop_checkbox_off);
                    // 저장
                    SharedPreferences save_file = getSharedPreferences("tutorial", MODE_PRIVATE);
                    // commit writes synchronously on the UI thread.
                    SharedPreferences.Editor edit = save_file.edit();
                    edit.putString("flag", "");
                    edit.commit();
                }
                // 체크상자 on
                else {

                    tutorial_check_flag = true;
                    check_box.setImageResource(R.drawable.main_pop_checkbox_on);
                    // 저장
                    SharedPreferences save_file = getSharedPreferences("tutorial", MODE_PRIVATE);
                    SharedPreferences.Editor edit = save_file.edit();
                    edit.putString("flag", "false");
                    edit.commit();
                }
            }
        });
    }

    // 어플리케이션 삭제 방법
    public void app_delete_popup() {

        // Overlay that shows removal steps; both its buttons close it and the small variant, then
        // open the tutorial unless "false" is stored.
        app_delete_layout = (RelativeLayout) ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.app_delete_popup, null);
        LinearLayout.LayoutParams paramlinear = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // Added after the dimensions are read; those width and height values are not used below.
        win.addContentView(app_delete_layout, paramlinear);

        // The x control is an ImageView, found through the whole window after the overlay is
        // added.
        final ImageView popup_x_btn = (ImageView)findViewById(R.id.app_delete_popup_x_btn);
        Button confirm_btn = (Button)findViewById(R.id.app_delete_popup_confirm_btn);

        // x 이벤트
        popup_x_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                try {
                    ((ViewManager) app_delete_layout.getParent()).removeView(app_delete_layout);
                } catch (Exception e) {
                }
                // app_delete_small_layout may be null here; the exception from that is ignored.
                try {
                    ((ViewManager) app_delete_small_layout.getParent()).removeView(app_delete_small_layout);
                } catch (Exception e) {
                }

                SharedPreferences read = getSharedPreferences("tutorial", MODE_PRIVATE);
                String tutorial_flag = read.getString("flag", "");

                // Only an exact "false" suppresses the tutorial; a missing preference reads as ""
                // and shows it.
                if(!tutorial_flag.equals("false")) {
                    app_tutorial_popup();
                }
            }
        });

        // 확인
        confirm_btn.setOnClickListener(new View.OnClickListener() {
            // The confirm button behaves exactly like the x control.
            public void onClick(View v) {

                try {
                    ((ViewManager) app_delete_layout.getParent()).removeView(app_delete_layout);
                } catch (Exception e) {
                }
                try {
                    ((ViewManager) app_delete_small_layout.getParent()).removeView(app_delete_small_layout);
                } catch (Exception e) {
                }

                SharedPreferences read = getSharedPreferences("tutorial", MODE_PRIVATE);
                String tutorial_flag = read.getString("flag", "");

                if(!tutorial_flag.equals("false")) {
                    app_tutorial_popup();
                }
            }
        });
    }

    // 리스트뷰 클릭 시
    public void listview_click(int i) {

        // Interrupts any pager thread; when none exists, the null call throws and is caught.
        try {
            viewpager_thread.interrupt();
        } catch (Exception e) {
        }
        listview_reload = false;

        // Reattaches the side menu listener on every row click.
        findViewById(R.id.main_sidemenu_btn).setOnClickListener(sidemenu_btn);

        // 최초의 리스트 클릭
        if (device_array_position == -1) {

            // 프레임 높이
            int frame_height = (int) (TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    375, this.getResources()
                            .getDisplayMetrics()));

            // 프레임 애니메이션 동작
            current_viewpager_height = frame.getHeight();
            // First selection: the frame grows from its current height to 375 dp over 500 ms, and
            // the pane is built when that ends; later selections rebuild the pane immediately.
            ResizeAnimation a = new ResizeAnimation(frame, frame_height, current_viewpager_height);
            a.setDuration(500);
            frame.startAnimation(a);
            // The listener is set right after startAnimation; the animation only begins on the
            // next frame, so its end still reaches the listener.
            a.setAnimationListener(new AnimationListener_first_click());

            device_array_position = i;
            try {
                // The ad pane is removed as soon as a device is first selected.
                frame.removeView(advertising_view);
            } catch (Exception e) {
            }

        }
        // 아닌 경우
        else {
            // A later selection swaps the index and rebuilds the pane, keeping the frame at its
            // grown height.
            device_array_position = i;
            viewpager_refresh();
        }

    }

    // viewpager 애니메이션 및 프래그먼트 갱신
    public void viewpager_refresh() {

        // Rebuilds the whole device pane: a new sos_view is inflated, the ad pane removed, a
        // fade-in started and a fresh adapter attached, so every call shows current device data.
        findViewById(R.id.main_null_textview).setVisibility(View.GONE);
        findViewById(R.id.main_list_view).setVisibility(View.VISIBLE);

        // viewpager를 담기 위함
        final LayoutInflater layoutinflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The frame is looked up again, so this method also works when called before onCreate has
        // kept it.
        frame = (FrameLayout) findViewById(R.id.main_frame_layout);
        frame.removeView(sos_view);
        sos_view = null;
        // Inflated against the frame for its layout params, then added after the old pane and the
        // ad pane are removed.
        sos_view = layoutinflater.inflate(R.layout.main_frame_device, frame, false);

        // 광고페이지 삭제
        try {
            frame.removeView(advertising_view);
        } catch (Exception e) {
        }
        frame.addView(sos_view);
        // 페이드인 애니메이션
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.device_viewpager_fadein);
        // Fade-in runs on the new pane only.
        sos_view.startAnimation(animation);

        // findViewById now finds the pager of the new pane, since the old pane was removed above.
        sos_viewPager = (ViewPager) findViewById(R.id.main_device_pager);
        // A new adapter each time; it reads device_array_position when its pages are built.
        sos_viewPager.setAdapter(new adapter_device(this.getSupportFragmentManager()));

        // setting에서 들어왔을 때는 기존 page로 이동
        if (detail_setting_flag) {
            // Coming back from settings restores the saved page; any other call starts at page 0.
            sos_viewPager.setCurrentItem(viewpager_page, true);
        }
        // 초기값으로 돌려놓기
        else {
            viewpager_page = 0;
        }
        // Shows the used button and both icons, which stay hidden until a first refresh.
        findViewById(R.id.main_used_btn).setVisibility(View.VISIBLE);
        main_used_img.setVisibility(View.VISIBLE);
        main_state_img.setVisibility(View.VISIBLE);

        // Sets the used icon for the selected device; with no selection the get throws and the
        // icon keeps its current image.
        try {
            if (device_array.get(device_array_position).getUsed() == 1) {
                main_state_img.setImageResource(R.drawable.main_line_tag_on);
            } else {
                main_state_img.setImageResource(R.drawable.main_line_tag_omm);

            }
        } catch (Exception e) {
        }

        // viewpager 변경될 때 이벤트
        sos_viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // 페이지가 바뀌었을 때 호출. 변경된 페이지가 현재 페이지로
            public void onPageSelected(int position) {

                // Only pages 0 and 1 exist, because only the fourth kind has a second page, so
                // those are the only values recorded.
                switch (position) {
                    case 0:

                        viewpager_page = position;

                        break;
                    case 1:

                        viewpager_page = position;

                        break;
                }
            }

            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int pagerOffsetPixels) {
            }
        });

        // Cleared after use so the next ordinary refresh starts at page 0 again.
        detail_setting_flag = false;

    }

    // 해당 디바이스의 state
    public int getTrackersstate(String mac) {

        // The device pages read states through this; the rows treat 2 as connected and 1 as near.
        return smartTracker.getTrackers_state(mac);
    }

    // 선택된 디바이스에 dd 전송
    public void send_dd() {

        // Sends to the selected device; with no selection nothing is sent and the exception is
        // ignored.
        try {
            smartTracker.send_dd(device_array.get(device_array_position).getMac());
        } catch (Exception e) {
        }
    }
    // 선택된 디바이스에 ee 전송
    public void send_ee() {

        // Same as send_dd but for the other command, to the same selected device.
        try {
            smartTracker.send_ee(device_array.get(device_array_position).getMac());
        } catch (Exception e) {
        }
    }

    // 주변에 있는 디바이스 scan 시작
    public void scan_start() {

        try {
            // nearby_flag records the request even if the library call then throws.
            nearby_flag = true;
            smartTracker.scan_start();
        } catch (Exception e) {
        }
    }

    // 주변 디바이스 scan 종료
    public void scan_stop() {
        // Called by handler message 1 once every used device is connected.
        try {
            nearby_flag = false;
            smartTracker.scan_stop();
        } catch (Exception e) {
        }
    }

    // 위치 팝업
    public void map_location_popup() {

        // 팝업 띄우기
        Bundle data = new Bundle();
        // Two-button popup keyed "map_location_false".
        data.putString("Message", "map_location_false");
        Intent intent = new Intent(getApplicationContext(), PopupActivity_twobtn.class);
        intent.putExtras(data);
        PendingIntent sender = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
        try {
            sender.send();
        } catch (PendingIntent.CanceledException e) {
        }
    }

    // map 실행하기
    public void map_btn_click(boolean i) {

        // Passes the selected index and the caller's popup flag to the map screen; with no active
        // network, or when starting it fails, the internet popup appears instead.
        if (!loading_btn_flag) {
            // 네트워크 연결 여부 확인
            ConnectivityManager mag = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (mag.getActiveNetworkInfo() != null) {

                try {

                    Intent intent = new Intent(getApplicationContext(), MapActivity.class);
                    intent.putExtra("device_position", device_array_position);
                    intent.putExtra("popup_flag", i);
                    startActivity(intent);

                } catch (Exception e) {

                    // 팝업 띄우기
                    Bundle data = new Bundle();
                    data.putString("Message", "internet_disable");
                    Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                    intent.putExtras(data);
                    PendingIntent sender = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
                    try {
                        sender.send();
                    } catch (PendingIntent.CanceledException f) {
                    }
                }
            } else {

                // 팝업 띄우기
                Bundle data = new Bundle();
                data.putString("Message", "internet_disable");
                Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                intent.putExtras(data);
                PendingIntent sender = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
                try {
                    sender.send();
                } catch (PendingIntent.CanceledException f) {
                }
            }
        }
    }

    // camera_btn 팝업
    public void camera_btn_click() {

        // Only shows a one-button popup, and only when no loading operation is running.
        if (!loading_btn_flag) {
            // 팝업 띄우기
            Bundle data = new Bundle();
            data.putString("Message", "camera_popup");
            Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
            intent.putExtras(data);
            PendingIntent sender = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
            try {
                sender.send();
            } catch (PendingIntent.CanceledException e) {
            }
        }
    }

    // 선택된 디바이스의 사용 상태 전환
    public void used_btn_click() {

        // The overlay raised here is removed when the library answers with the setting-change
        // broadcast, whose receiver stops the loader, or by the 15 second timeout.
        loading_start();

        try {
            // The library is asked for the opposite of the current value: used 1 asks for false,
            // anything else for true.
            if (device_array.get(device_array_position).getUsed() == 1) {
                smartTracker.setTrackers_used(device_array.get(device_array_position).getMac(), false);
            } else {
                smartTracker.setTrackers_used(device_array.get(device_array_position).getMac(), true);
            }
        } catch (Exception e) {
        }
    }

    // listview 항목의 사용 상태 전환
    public void listview_used_btn_click(int listview_position) {

        // Selects the tapped row first, so the setting-change broadcast that follows flips the
        // used value of this device in the database.
        switch (listview_position) {
            case 0:
                list1_anim();
                break;
            case 1:
                list2_anim();
                break;
            case 2:
                list3_anim();
                break;
            case 3:
                list4_anim();
                break;
            case 4:
                list5_anim();
                break;
        }

        // No loading_start on this path, so no overlay is shown while the toggle is pending.
        try {
            if (device_array.get(listview_position).getUsed() == 1) {
                smartTracker.setTrackers_used(device_array.get(listview_position).getMac(), false);
            } else {
                smartTracker.setTrackers_used(device_array.get(listview_position).getMac(), true);
            }
        } catch (Exception e) {
        }
    }

    public void detail_setting() {
        // Both gates must be clear. loading_start then raises loading_btn_flag, and button_flag is
        // raised just before the fetch starts.
        if (!loading_btn_flag && !button_flag) {
            loading_start();
            // No active network leads to the internet popup and a stopped loader.
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();

            if (info != null) {
                try {
                    if (!button_flag) {
                        button_flag = true;
                        macupdate_flag = "settingdevice";
                        // "settingdevice" makes a matching fetch end in detail_setting_start(0).
                        new HttpTask_getdevice().execute();
                    }

                } catch (Exception e) {
                    // Stopping the loader posts message 15, which clears button_flag again after
                    // this failure.
                    try {
                        loading_thread.loadingThread_stop();
                    } catch (Exception e1) {
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("Message", "internet_disable");

                    Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                    intent.putExtras(bundle);

                    PendingIntent pie = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);

                    try {
                        pie.send();
                    } catch (PendingIntent.CanceledException e2) {
                    }
                }
            } else {
                try {
                    loading_thread.loadingThread_stop();
                } catch (Exception e1) {
                }

                Bundle bundle = new Bundle();
                bundle.putString("Message", "internet_disable");

                Intent intent = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                intent.putExtras(bundle);

                PendingIntent pie = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);

                try {
                    pie.send();
                } catch (PendingIntent.CanceledException e2) {
                }
            }
        }
    }

    /**
     * Called with 0 by HttpTask_getdevice; an argument of 1 adds tab_position 1 to the intent.
     */
    public void detail_setting_start(int i) {

        if (i == 1) {
            setting_tab_change = true;
        } else {
            setting_tab_change = false;
        }

        try {
            // The tracker is unbound before the settings screen opens; onStart runs setting_reload
            // on return.
            smartTracker.unbind(mainContext);
        } catch (Exception e) {
        }
        // Marks the list for reload when the user comes back.
        listview_reload = true;
        // Kind picks the settings activity, 1 to 4 in the order tag, card, SOS and the fourth
        // type; each gets the selected index as "position", and an unknown kind opens nothing.
        if (device_array.get(device_array_position).getKind() == 1) {
            Intent intent = new Intent(getApplicationContext(), Detail_Tag_Setting.class);
            intent.putExtra("position", device_array_position);
            if (setting_tab_change) {
                intent.putExtra("tab_position", 1);
            }
            startActivity(intent);
            setting_tab_change = false;
        }else if (device_array.get(device_array_position).getKind() == 2) {
            Intent intent = new Intent(getApplicationContext(), Detail_Card_Setting.class);
            intent.putExtra("position", device_array_position);
            if (setting_tab_change) {
                intent.putExtra("tab_position", 1);
            }
            startActivity(intent);
            setting_tab_change = false;
        } else if (device_array.get(device_array_position).getKind() == 3) {
            Intent intent = new Intent(getApplicationContext(), Detail_SOS_Setting.class);
            intent.putExtra("position", device_array_position);
            if (setting_tab_change) {
                intent.putExtra("tab_position", 1);
            }
            startActivity(intent);
            setting_tab_change = false;
        } else if (device_array.get(device_array_position).getKind() == 4) {
            Intent intent = new Intent(getApplicationContext(), Detail_Krunk_Setting.class);
            intent.putExtra("position", device_array_position);
            if (setting_tab_change) {
                intent.putExtra("tab_position", 1);
            }
            startActivity(intent);
            setting_tab_change = false;
        }

    }

    public void update_deviceinfo() {
        // The local table is cleared first, then refilled from the "device" array of jsonObject
        // from last entry to first; a parse failure part way leaves only the rows written before
        // it.
        dbHelper.device_all_delete();
        try {
            jarray = new JSONArray(jsonObject.getString("device"));

            for (int i = jarray.length() - 1; i >= 0; i--) {
                // Each "mac" value is split at "-". Example: "abc-def" gives "abc" at index 0 and
                // "def" at index 1, the part HttpTask_getdevice compares with getMac.
                dbHelper.addDevice(new Device(
                        jarray.getJSONObject(i).getString("mac").split("-")[1],
                        jarray.getJSONObject(i).getString("mac").split("-")[0],
                        jarray.getJSONObject(i).getString("devicename"),
                        jarray.getJSONObject(i).getInt("kind"),
                        jarray.getJSONObject(i).getInt("used"),
                        jarray.getJSONObject(i).getInt("location_check"),
                        jarray.getJSONObject(i).getInt("alarm_from_phone"),
                        jarray.getJSONObject(i).getInt("alarm_from_tracker"),
                        jarray.getJSONObject(i).getInt("range_entry_alarm"),
                        jarray.getJSONObject(i).getInt("phone_finding_alarm"),
                        jarray.getJSONObject(i).getInt("vibration_mode"),
                        jarray.getJSONObject(i).getInt("alarm_from_phone_volume"),
                        jarray.getJSONObject(i).getInt("range_entry_alarm_volume"),
                        jarray.getJSONObject(i).getInt("phone_finding_alarm_volume"),
                        jarray.getJSONObject(i).getInt("sos_device_alarm"),
                        jarray.getJSONObject(i).getInt("sos_phone_alarm"),
                        jarray.getJSONObject(i).getInt("sos_location_check"),
                        jarray.getJSONObject(i).getInt("sos_record_check"),
                        jarray.getJSONObject(i).getInt("sos_video_record_check"),
                        jarray.getJSONObject(i).getInt("sos_alarm_volume"),
                        jarray.getJSONObject(i).getString("firmware"),
                        jarray.getJSONObject(i).getInt("safezone")));
            }

        } catch (Exception e) {
        }
        try {
            // The library is told to reload with the same account id choice as everywhere else:
            // email for local logins, unique id otherwise.
            if (user_array.get(0).getSocial_login().equals("local")) {
                smartTracker.update_deviceinfo(user_array.get(0).getEmail(), user_array.get(0).getSocial_login());
            } else {
                smartTracker.update_deviceinfo(user_array.get(0).getUnique_id(), user_array.get(0).getSocial_login());
            }
        } catch (Exception e) {
        }
    }

    public void viewpager_next() {
        // Jumps to the second page; this needs a device pane, since sos_viewPager exists only
        // after viewpager_refresh.
        if (!loading_btn_flag) {
            sos_viewPager.setCurrentItem(1, true);
        }
    }

    public void side_menu_click() {
        // Set on every tap, before the open check, so onBackPressed switches to its side menu
        // branch from the first tap on.
        side_menu_first_flag = true;
        if (!side_menu_flag) {
            side_menu_flag = true;

            LayoutInflater layout_inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The blank layer is added before the menu so the menu is drawn above it and touches
            // outside the menu land on the blank area.
            blank_layout = (LinearLayout) layout_inflater.inflate(R.layout.blank_layout, null);
            LinearLayout.LayoutParams paramlinear = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            win.addContentView(blank_layout, paramlinear);


            layout_inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            side_menu_layout = (LinearLayout) layout_inflater.inflate(R.layout.side_menu, null);
            LinearLayout.LayoutParams paramlinear2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            win.addContentView(side_menu_layout, paramlinear2);

            // Slide-in animation for the menu.
            Animation ani = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.side_menu_input);
            side_menu_layout.startAnimation(ani);


            // Touches on the blank area go to MyGestureDetector, which closes the menu on a tap or
            // a fast leftward fling.
            final GestureDetector gestureDetector = new GestureDetector(new MyGestureDetector());
            View.OnTouchListener side_menu_blank = new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    return gestureDetector.onTouchEvent(event);
                }
            };

            findViewById(R.id.side_menu_blankarea).setOnTouchListener(side_menu_blank);


            LinearLayout side_menu_info_change = (LinearLayout) findViewById(R.id.side_menu_info_change);
            RelativeLayout side_menu_setting = (RelativeLayout) findViewById(R.id.side_menu_setting);
            RelativeLayout side_menu_install_guide = (RelativeLayout) findViewById(R.id.side_menu_install_guide);
            RelativeLayout side_menu_usemethod = (RelativeLayout) findViewById(R.id.side_menu_usemethod);
            RelativeLayout side_menu_battery_replace = (RelativeLayout) findViewById(R.id.side_menu_battery_replace);
            RelativeLayout side_menu_customer = (RelativeLayout) findViewById(R.id.side_menu_customer);
            RelativeLayout side_menu_question = (RelativeLayout) findViewById(R.id.side_menu_question);
            RelativeLayout side_menu_personal_terms = (RelativeLayout) findViewById(R.id.side_menu_personal_terms);
            RelativeLayout side_menu_logout = (RelativeLayout) findViewById(R.id.side_menu_logout);
            RelativeLayout side_menu_emergency = (RelativeLayout) findViewById(R.id.side_menu_emergency);

            Typeface side_menu_Light = Typeface.createFromAsset(getAssets(), "NotoSans-Regular.ttf");
            Typeface side_menu_Regular = Typeface.createFromAsset(getAssets(), "NotoSans-Medium.ttf");

            // Kept in fields so handler message 2 can update the email later.
            side_menu_email_text = (TextView) findViewById(R.id.side_menu_email_text);
            side_menu_app_id_text = (TextView) findViewById(R.id.side_menu_app_id_text);
            TextView side_menu_info_text = (TextView) findViewById(R.id.side_menu_info_text);
            TextView side_menu_setting_text1 = (TextView) findViewById(R.id.side_menu_setting_text1);
            TextView side_menu_setting_text2 = (TextView) findViewById(R.id.side_menu_setting_text2);
            TextView side_menu_install_guide_text = (TextView) findViewById(R.id.side_menu_install_guide_text);
            TextView side_menu_usemethod_text = (TextView) findViewById(R.id.side_menu_usemethod_text);
            TextView side_menu_battery_replace_text = (TextView) findViewById(R.id.side_menu_battery_replace_text);
            TextView side_menu_customer_text = (TextView) findViewById(R.id.side_menu_customer_text);
            TextView side_menu_question_text = (TextView) findViewById(R.id.side_menu_question_text);
            TextView side_menu_emergency_text = (TextView) findViewById(R.id.side_menu_emergency_text);
            TextView side_menu_personal_terms_text = (TextView) findViewById(R.id.side_menu_personal_terms_text);
            TextView side_menu_logout_text = (TextView) findViewById(R.id.side_menu_logout_text);
            TextView side_menu_version_1 = (TextView) findViewById(R.id.side_menu_version_1);
            TextView side_menu_version_2 = (TextView) findViewById(R.id.side_menu_version_2);

            // The second setting line names the current language; any code other than hi, bn, ta
            // or th shows English.
            if (languageToLoad.equals("hi")) {
                side_menu_setting_text1.setText(getString(R.string.sidemenu_setting));
                side_menu_setting_text2.setText(getString(R.string.setting_language_hindi));
            } else if (languageToLoad.equals("bn")) {
                side_menu_setting_text1.setText(getString(R.string.sidemenu_setting));
                side_menu_setting_text2.setText(getString(R.string.setting_language_bangali));
            } else if (languageToLoad.equals("ta")) {
                side_menu_setting_text1.setText(getString(R.string.sidemenu_setting));
                side_menu_setting_text2.setText(getString(R.string.setting_language_tamil));
            }else if (languageToLoad.equalsIgnoreCase("th")) {

                side_menu_setting_text1.setText(getString(R.string.sidemenu_setting));
                side_menu_setting_text2.setText(getString(R.string.setting_language_thai));
            } else {
                side_menu_setting_text1.setText(getString(R.string.sidemenu_setting));
                side_menu_setting_text2.setText(getString(R.string.setting_language_english));
            }


            // Tamil keeps the system font
            if (!languageToLoad.equals("ta")) {
                side_menu_email_text.setTypeface(side_menu_Light);
                side_menu_app_id_text.setTypeface(side_menu_Light);
                side_menu_info_text.setTypeface(side_menu_Regular);
                side_menu_setting_text1.setTypeface(side_menu_Light);
                side_menu_setting_text2.setTypeface(side_menu_Light);
                side_menu_install_guide_text.setTypeface(side_menu_Light);
                side_menu_usemethod_text.setTypeface(side_menu_Light);
                side_menu_battery_replace_text.setTypeface(side_menu_Light);
                side_menu_emergency_text.setTypeface(side_menu_Light);
                side_menu_customer_text.setTypeface(side_menu_Light);
                side_menu_question_text.setTypeface(side_menu_Light);

                side_menu_personal_terms_text.setTypeface(side_menu_Light);
                side_menu_logout_text.setTypeface(side_menu_Light);
                side_menu_version_1.setTypeface(side_menu_Regular);
                side_menu_version_2.setTypeface(side_menu_Light);
            }
            ImageView side_menu_social_img = (ImageView) findViewById(R.id.side_menu_social_img);

            // Version label comes from the package's versionName. Example: versionName 2.1 is
            // shown as v2.1.
            String version = "";
            PackageInfo pInfo = null;
            try {
                pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            version = pInfo.versionName;

            side_menu_version_1.setText(getString(R.string.app_name));
            side_menu_version_2.setText("v" + version);
            // Local logins show the email and app id; the next four login types pick their own
            // icon, and one of them shows the account name instead of the email. Any other value
            // leaves the default texts and icon.
            if (user_array.get(0).getSocial_login().equals("local")) {
                side_menu_social_img.setImageResource(R.drawable.side_local);
                side_menu_email_text.setText(user_array.get(0).getEmail());
                side_menu_app_id_text.setText(user_array.get(0).getApp_id());
            } else if (user_array.get(0).getSocial_login().equals("kakao")) {
                side_menu_social_img.setImageResource(R.drawable.side_kakao);

                side_menu_email_text.setText(user_array.get(0).getName());
                side_menu_app_id_text.setText(user_array.get(0).getApp_id());

            } else if (user_array.get(0).getSocial_login().equals("facebook")) {
                side_menu_social_img.setImageResource(R.drawable.side_face);
                side_menu_email_text.setText(user_array.get(0).getEmail());
                side_menu_app_id_text.setText(user_array.get(0).getApp_id());

            } else if (user_array.get(0).getSocial_login().equals("naver")) {
                side_menu_social_img.setImageResource(R.drawable.side_naver);
                side_menu_email_text.setText(user_array.get(0).getEmail());
                side_menu_app_id_text.setText(user_array.get(0).getApp_id());
            } else if (user_array.get(0).getSocial_login().equals("google")) {
                side_menu_social_img.setImageResource(R.drawable.side_google);
                side_menu_email_text.setText(user_array.get(0).getEmail());
                side_menu_app_id_text.setText(user_array.get(0).getApp_id());
            }

            // Each menu entry opens its own activity or web page; none of them closes the menu
            // first.
            side_menu_info_change.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), User_Info.class);
                    startActivity(intent);
                }
            });
            side_menu_setting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), Setting_language.class);
                    startActivity(intent);
                }
            });
            side_menu_install_guide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the installation guide in an external viewer through ACTION_VIEW.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.tracker-vendor.example/installation-guide.php"));
                    startActivity(intent);
                }
            });
            side_menu_usemethod.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), User_Guide.class);
                    startActivity(intent);
                }
            });
            side_menu_battery_replace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), Battery_replace.class);
                    startActivity(intent);
                }
            });
            side_menu_customer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Support page, also opened through ACTION_VIEW.
                    Intent intent =  new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.tracker-vendor.example/support.html") );
                    startActivity(intent);

                }
            });
            side_menu_question.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // FAQ page, also opened through ACTION_VIEW.
                    Intent intent =  new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.tracker-vendor.example/faq.html") );
                    startActivity(intent);

                    }
            });
            side_menu_personal_terms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), AgreementDetail.class);
                    // The terms screen gets its title string and page address as extras.
                    intent.putExtra("subject", getString(R.string.sidemenu_personal_terms_link));
                    intent.putExtra("link", "http://www.tracker-vendor.example/terms-conditions.html");
                    startActivity(intent);
                }
            });
            side_menu_logout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Logout only asks for confirmation through a two-button popup here; nothing
                    // is deleted yet.
                    Bundle bundle = new Bundle();
                    bundle.putString("Message", "logout_popup");

                    Intent intent = new Intent(getApplicationContext(), PopupActivity_twobtn.class);
                    intent.putExtras(bundle);

                    PendingIntent pie = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);

                    try {
                        pie.send();
                    } catch (PendingIntent.CanceledException e) {
                    }

                }
            });

            side_menu_emergency.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), EmergencyInformation.class);
                    startActivity(intent);
                }
            });
        }
    }

    public void sidemenu_email_change() {
        // Posts message 2 so the email refresh runs on the UI thread, whoever calls this.
        Message message = new Message();
        message.what = 2;
        handler.sendMessage(message);
    }

    public void logout_ok() {
        // Raised before the request so onResume does not rebuild the pane while logout is pending.
        logout_flag = true;
        // user_id must be set here, before the task runs encDes.
        if (user_array.get(0).getSocial_login().equals("local")) {
            user_id = user_array.get(0).getEmail();
        } else {
            user_id = user_array.get(0).getUnique_id();
        }

        try {
            new HttpTask_logout().execute();
        } catch (Exception e) {
            // A failure to start the task clears the flag again so onResume refreshes as usual.
            logout_flag = false;
        }

    }

    public void logout_success() {
        // Clears the user, device and SOS tables first; later steps each have their own try so one
        // failure does not stop the rest.
        dbHelper.user_delete();
        dbHelper.device_all_delete();
        dbHelper.sos_all_delete();
        try {
            dbHelper_user = new DBHelper_User(getApplicationContext(), "db_user", null, 1);
            dbHelper_user.getDB();
            dbHelper_user.userinfo_all_delete();
        } catch (Exception e) {
            Log.d("db error", ":" + e);
        }
        try {
            dbHelper_medical = new DBHelper_medical(getApplicationContext(), "db_medical", null, 1);
            dbHelper_medical.getDB();
            // Contacts are read before their tables are cleared, since their phone numbers name
            // the image files to delete.
            medical_contact_array = dbHelper_medical.getAllMedical_contact();
        } catch (Exception e) {
            Log.d("db error", ":" + e);
        }
        if (medical_contact_array.size() != 0) {
            for (int i = 0; i < medical_contact_array.size(); i++) {
                try {
                    // Images are named by phone number under ZALLAVIO/contact_img on external
                    // storage; File.delete returns false rather than throwing when a file is
                    // absent.
                    String dir = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/ZALLAVIO/contact_img/" + medical_contact_array.get(i).getPhone() + ".png";
                    new File(dir).delete();
                } catch (Exception e) {
                    Log.e("파일 삭제", ":" + e);
                }
            }
        }
        try {
            dbHelper_medical.medical_all_delete();
            dbHelper_medical.medical_contact_all_delete();
        } catch (Exception e) {
        }
        try {
            dbHelper_safezone = new DBHelper_safezone(getApplicationContext(), "db_safezone.db", null, 2);
            dbHelper_safezone.getDB();
            dbHelper_safezone.safezone_all_delete();
        } catch (Exception e) {
            Log.d("db error", ":" + e);
        }
        try {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mReceiver);
        } catch (Exception e) {
        }
        // The restart intent is built from the package's own launcher component and marked with
        // "logout" true, then started from the application context before System.exit(0) ends the
        // process.
        Intent intent = Intent.makeRestartActivityTask(getApplicationContext().getPackageManager().getLaunchIntentForPackage(getApplicationContext().getPackageName()).getComponent());
        intent.putExtra("logout", true);
        getApplicationContext().startActivity(intent);
        System.exit(0);
    }

    public void setting_reload(String kind) {
        // Common return path from other screens: reload the devices, re-register the receiver with
        // the same seven actions as onCreate, then pick a repaint by kind.
        device_array = dbHelper.getAllDeviceData();
        Collections.reverse(device_array);
        viewpager_reload = true;
        listview_reload = true;
        setting_reload_kind = kind;
        // Unregister before registering again so the receiver is never registered twice.
        try {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mReceiver);
        } catch (Exception e) {
        }
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("mBroadcastmConnectionState");
        mIntentFilter.addAction("mBroadcastBind");
        mIntentFilter.addAction("mBroadcast_setting_change");
        mIntentFilter.addAction("mBroadcastUpdate");
        mIntentFilter.addAction("mBroadcastbeepingexit");
        mIntentFilter.addAction("mBroadcastSearchState");
        mIntentFilter.addAction("mBroadcastBluetoothOn");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mReceiver, mIntentFilter);
        if (setting_reload_kind.equals("delete")) {
        } else if (!setting_reload_kind.equals("delete")) {
        }
        // After a delete, the first remaining device becomes selected and message 1 repaints; with
        // none left, the activity finishes and message 3 restarts it. Any other kind repaints with
        // message 4.
        if (setting_reload_kind.equals("delete")) {
            if (device_array.size() > 0) {
                device_array_position = 0;
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = 1;
                handler.sendMessage(msg);
            } else {
                device_array_position = -1;
                ((MainActivity) mainContext).finish();
                Message msg = new Message();
                msg.what = 3;
                handler.sendMessage(msg);
            }
        } else {
            Message msg = new Message();
            msg.what = 4;
            msg.arg1 = device_array.size();
            handler.sendMessage(msg);
        }
    }

    // builds "name=value&name=value" with URL-encoded names and values
    private String getURLQuery(List<BasicNameValuePair> params) {
        // Example: pairs (id, "a b") and (os, "android") give "id=a+b&os=android", since
        // URLEncoder turns a space into "+".
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (BasicNameValuePair pair : params) {
            if (first) {
                first = false;
            } else {
                result.append("&");
            }
            try {
                // A pair whose encoding fails still leaves its "&" in the output, because the
                // separator is written before the try.
                result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
                result.append("=");
                result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return result.toString();
    }

    public void encDes() throws InvalidKeyException, UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        // encode_id is what both HTTP tasks send; user_id must be set before this runs.
        AESCrypto.getInstance();
        encode_id = AESCrypto.AES_Encode(user_id);
    }

    private void loading_start() {
        // The timer starts before the overlay is added, so the overlay is removed after 15 seconds
        // at most even if no stop call comes.
        loading_thread = new loadingThread();
        loading_thread.start();
        loading_btn_flag = true;
        LayoutInflater inflate = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Each call inflates a new overlay into loading_layout; message 15 removes only the one
        // this field holds at that moment.
        loading_layout = (RelativeLayout) inflate.inflate(R.layout.loading_layout, null);
        // -1 and -1 are MATCH_PARENT for width and height.
        LinearLayout.LayoutParams paramlinear = new LinearLayout.LayoutParams(-1, -1);
        win.addContentView(loading_layout, paramlinear);
        // The spinner is looked up through the whole window after the overlay is added.
        ImageView loading_img = (ImageView) findViewById(R.id.loading_img);
        loading_img.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.loading_rotate));
    }

    public boolean isServiceRunningCheck(Context c) {
        // A running service whose class name equals the library's BLE service class counts as
        // running; no other check is made.
        ActivityManager manager = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if ("ehi.ehiapp_library.BLEservice".equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the pane on every return to the foreground, except after a delete or while a
        // logout is pending.
        if (device_array_position != -1 && !setting_reload_kind.equals("delete")) {
            if (!logout_flag) {
                viewpager_refresh();
            }
        }
    }

    private final class AnimationListener implements Animation.AnimationListener {
        AnimationListener() {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Removes the blank layer when the side menu's exit animation ends.
            final ViewManager parent = (ViewManager) blank_layout.getParent();
            parent.removeView(blank_layout);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    @Override
    public void onBackPressed() {
        // Once the side menu has been opened, back closes it while it is attached and behaves
        // normally when it is not.
        if (side_menu_first_flag) {
            //side menu
            ViewManager parent = (ViewManager) side_menu_layout.getParent();
            if (parent != null) {
                try {
                    Animation loadAnimation = null;
                    loadAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.side_menu_output);
                    // The view is removed right after its exit animation starts; this listener
                    // then removes the blank layer when the animation ends.
                    side_menu_layout.startAnimation(loadAnimation);
                    ((ViewManager) side_menu_layout.getParent()).removeView(side_menu_layout);
                    loadAnimation.setAnimationListener(new AnimationListener());
                    // Cleared so the menu button can open the menu again.
                    side_menu_flag = false;
                } catch (Exception e) {
                }
            } else {
                MainActivity.super.onBackPressed();
            }
        } else {
            try {
                // While expandable_flag is set, back does nothing on the main screen.
                if (!expandable_flag) {
                    MainActivity.super.onBackPressed();
                }
            } catch (Exception e) {
                MainActivity.super.onBackPressed();
            }
        }
    }

    @Override
    public void onPause() {
        // The activity finishes when another package's activity is on top as this one pauses,
        // unless it opened that system screen itself.
        if (!system_screen_open && isApplicationSentToBackground(this)) {
            // Finishing here means the next return to the app goes through a fresh start.
            finish();
        }
        system_screen_open = false;
        super.onPause();
    }

    public boolean isApplicationSentToBackground(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Compares the package of the top task's top activity with this package; an empty task
        // list counts as still in front.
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
    public void onDestroy() {
        super.onDestroy();
        // Each cleanup step has its own try, so a missing tracker or an unregistered receiver does
        // not stop the rest.
        try {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mReceiver);
        } catch (Exception e) {
        }
        try {
            smartTracker.scan_stop();
        } catch (Exception e) {
        }
        try {
            smartTracker.unbind(this);
        } catch (Exception e) {
        }
    }

    /**
     * Per-slot countdown for the near display: timeN is seconds left for slot N-1 and
     * deviceN_start says the window is active. The thread ticks once a second, posting message 6
     * each time, and exits once no slot is active.
     */
    class nearbyThread extends Thread {
        private boolean isPlay = false;
        private int time1 = 0;
        private int time2 = 0;
        private int time3 = 0;
        private int time4 = 0;
        private int time5 = 0;

        /**
         * Runs on the UI thread because the receiver calls it; it marks the slot near unless
         * connected, starts its 30 second window and refreshes the pane when a device is selected.
         */
        public nearbyThread(int position) {
            if (position == 0) {
                time1 = 30;
                if (device_array.get(0).getConnect_state() != 2) {
                    device_array.get(0).setConnect_state(1);
                }
                device1_start = true;
                // Set in the constructor, before start, so the receiver sees a running thread at
                // once.
                nearby_thread_flag = true;
            } else if (position == 1) {
                time2 = 30;
                if (device_array.get(1).getConnect_state() != 2) {
                    device_array.get(1).setConnect_state(1);
                }
                device2_start = true;
                nearby_thread_flag = true;
            } else if (position == 2) {
                time3 = 30;
                if (device_array.get(2).getConnect_state() != 2) {
                    device_array.get(2).setConnect_state(1);
                }
                device3_start = true;
                nearby_thread_flag = true;
            } else if (position == 3) {
                time4 = 30;
                if (device_array.get(3).getConnect_state() != 2) {
                    device_array.get(3).setConnect_state(1);
                }
                device4_start = true;
                nearby_thread_flag = true;
            } else if (position == 4) {
                time5 = 30;
                if (device_array.get(4).getConnect_state() != 2) {
                    device_array.get(4).setConnect_state(1);
                }
                device5_start = true;
                nearby_thread_flag = true;
            }
            if (device_array_position != -1) {
                viewpager_refresh();
            }

        }

        /**
         * Restarts slot 0's window at 30 seconds and raises nearby_thread_flag again.
         */
        public void reset1() {
            nearby_thread_flag = true;
            time1 = 30;
            if (device_array.get(0).getConnect_state() != 2) {
                device_array.get(0).setConnect_state(1);
            }
            device1_start = true;
            if (device_array_position != -1) {
                viewpager_refresh();
            }
        }

        /**
         * Slot 1 version of reset1.
         */
        public void reset2() {
            nearby_thread_flag = true;
            time2 = 30;
            if (device_array.get(1).getConnect_state() != 2) {
                device_array.get(1).setConnect_state(1);
            }
            device2_start = true;
            if (device_array_position != -1) {
                viewpager_refresh();
            }
        }

        /**
         * Slot 2 version of reset1.
         */
        public void reset3() {
            nearby_thread_flag = true;
            time3 = 30;
            if (device_array.get(2).getConnect_state() != 2) {
                device_array.get(2).setConnect_state(1);
            }
            device3_start = true;
            if (device_array_position != -1) {
                viewpager_refresh();
            }
        }

        /**
         * Slot 3 version of reset1.
         */
        public void reset4() {
            nearby_thread_flag = true;
            time4 = 30;
            if (device_array.get(3).getConnect_state() != 2) {
                device_array.get(3).setConnect_state(1);
            }
            device4_start = true;
            if (device_array_position != -1) {
                viewpager_refresh();
            }
        }

        /**
         * Slot 4 version of reset1.
         */
        public void reset5() {
            nearby_thread_flag = true;
            time5 = 30;
            if (device_array.get(4).getConnect_state() != 2) {
                device_array.get(4).setConnect_state(1);
            }
            device5_start = true;
            if (device_array_position != -1) {
                viewpager_refresh();
            }
        }

        /**
         * Ends slot 0's countdown; the next tick then clears its near mark.
         */
        public void stop1() {
            time1 = 0;
        }

        public void stop2() {
            time2 = 0;
        }

        public void stop3() {
            time3 = 0;
        }

        public void stop4() {
            time4 = 0;
        }

        public void stop5() {
            time5 = 0;
        }

        /**
         * Clears the run flag and every slot; the loop exits at its next check, after the current
         * sleep.
         */
        public void stopThread() {
            nearby_thread_flag = false;
            time1 = 0;
            time2 = 0;
            time3 = 0;
            time4 = 0;
            time5 = 0;
            device1_start = false;
            device2_start = false;
            device3_start = false;
            device4_start = false;
            device5_start = false;
        }

        @Override
        public void run() {
            super.run();
            // One pass per second while any slot is active; the UI thread and this thread both
            // write the timers and flags.
            while (nearby_thread_flag) {
                try {
                    //근처에 존재 타임아웃 체크
                    if (time1 != 0) {
                        // Example: slot 0 starts at 30 and drops by 1 each second while not
                        // connected; if it connects the timer jumps to 0. At 0, device1_start is
                        // cleared and a state of 1 falls back to 0, so the row reads disconnected
                        // again.
                        if (device_array.get(0).getConnect_state() == 2) {
                            time1 = 0;
                        } else {
                            time1 = time1 - 1;
                        }
                    }
                    if (time2 != 0) {
                        if (device_array.get(1).getConnect_state() == 2) {
                            time2 = 0;
                        } else {
                            time2 = time2 - 1;
                        }
                    }
                    if (time3 != 0) {
                        if (device_array.get(2).getConnect_state() == 2) {
                            time3 = 0;
                        } else {
                            time3 = time3 - 1;
                        }
                    }
                    if (time4 != 0) {
                        if (device_array.get(3).getConnect_state() == 2) {
                            time4 = 0;
                        } else {
                            time4 = time4 - 1;
                        }
                    }
                    if (time5 != 0) {
                        if (device_array.get(4).getConnect_state() == 2) {
                            time5 = 0;
                        } else {
                            time5 = time5 - 1;
                        }
                    }
                    // A connected slot (state 2) keeps its state when its window ends; only a near
                    // mark is reset.
                    if (time1 == 0 && device1_start) {
                        device1_start = false;
                        if (device_array.get(0).getConnect_state() == 1) {
                            device_array.get(0).setConnect_state(0);
                        }
                    }
                    if (time2 == 0 && device2_start) {
                        device2_start = false;
                        if (device_array.get(1).getConnect_state() == 1) {
                            device_array.get(1).setConnect_state(0);
                        }
                    }
                    if (time3 == 0 && device3_start) {
                        device3_start = false;
                        if (device_array.get(2).getConnect_state() == 1) {
                            device_array.get(2).setConnect_state(0);
                        }
                    }
                    if (time4 == 0 && device4_start) {
                        device4_start = false;
                        if (device_array.get(3).getConnect_state() == 1) {
                            device_array.get(3).setConnect_state(0);
                        }
                    }
                    if (time5 == 0 && device5_start) {
                        device5_start = false;
                        if (device_array.get(4).getConnect_state() == 1) {
                            device_array.get(4).setConnect_state(0);
                        }
                    }
                    // No active slot ends the loop, and the next scan match starts a new thread.
                    if (!device1_start && !device2_start && !device3_start && !device4_start && !device5_start) {
                        nearby_thread_flag = false;
                    }
                    // Repaints the rows from memory each tick; arg1 is not read by branch 6.
                    Message msg = new Message();
                    msg.what = 6;
                    msg.arg1 = 2;
                    handler.sendMessage(msg);
                    Thread.sleep(1000);
                } catch (Exception e) {
                    // Any exception stops every slot at once and ends the loop.
                    stopThread();
                }
            }
        }
    }

    /**
     * Posts the encoded id and login type as a form; only a body of exactly "success", after
     * trimming, counts as logged out.
     */
    class HttpTask_logout extends AsyncTask<Void, Void, String> {

        /**
         * Returned on the normal path; it is never filled.
         */
        String response = "";
        String urlString = "https://service.example/logout_android.php";

        @Override
        protected String doInBackground(Void... unused) {
            try {
                URL url = new URL(urlString);
                final HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
                urlConnection.setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
                        return hv.verify("service.example", session);
                    }
                });

                try {
                    // Encodes the user_id that logout_ok set; a failure is ignored and the
                    // previous encode_id is sent.
                    encDes();
                } catch (Exception e) {
                }
                urlConnection.setRequestMethod("POST");

                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(1);
                // The form sends the encoded id as "id" and the login type from user_array index
                // 0.
                nameValuePairs.add(new BasicNameValuePair("id", encode_id));
                nameValuePairs.add(new BasicNameValuePair("social_login", user_array.get(0).getSocial_login()));

                // getOutputStream opens the connection itself, so the later connect() adds
                // nothing.
                OutputStream outs = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outs, "UTF-8"));
                writer.write(getURLQuery(nameValuePairs));

                writer.flush();
                writer.close();
                outs.close();

                urlConnection.connect();
                StringBuilder output = new StringBuilder();
                // A status other than 200 leaves output empty, which takes the failure branch
                // below.
                if (urlConnection.getResponseCode() == 200) {

                    BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    while (true) {
                        String line = reader.readLine();
                        if (line == null) {
                            break;
                        }
                        // Lines are joined with "\n"; trim() removes the last one before
                        // comparing.
                        output.append(line + "\n");
                    }

                    reader.close();

                }

                urlConnection.disconnect();
                if (output.toString().trim().equals("success")) {// 로그아웃했어요
                    try {
                        // The library logout and unbind run on this worker thread before local
                        // data is removed.
                        smartTracker.logout();
                    } catch (Exception e_unsubscribe) {
                    }
                    try {
                        smartTracker.unbind(MainActivity.mainContext);
                    } catch (Exception e_unbind) {
                    }
                    // Local data is deleted only after the server has answered "success", on the
                    // main thread with the exit that follows, so no screen reads emptied tables.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            logout_success();
                        }
                    });
                } else {// 로그아웃 실패
                    // Any answer other than "success" shows the internet popup and allows onResume
                    // refreshes again.
                    Bundle bundle = new Bundle();
                    bundle.putString("Message", "internet_disable");

                    Intent intent1 = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                    intent1.putExtras(bundle);
                    PendingIntent pending1 = PendingIntent.getActivity(getApplicationContext(), 0, intent1, PendingIntent.FLAG_ONE_SHOT);
                    try {
                        pending1.send();
                    } catch (PendingIntent.CanceledException exception) {
                    }
                    logout_flag = false;
                }
                return response;
            } catch (UnsupportedEncodingException e) {
                // Encoding and I/O errors both show the internet popup and return null.
                e.printStackTrace();
                Bundle bundle = new Bundle();
                bundle.putString("Message", "internet_disable");


                Intent intent1 = new Intent(getApplicationContext(), PopupActivity_onebtn.class);

                intent1.putExtras(bundle);
                PendingIntent pending1 = PendingIntent.getActivity(getApplicationContext(), 0, intent1, PendingIntent.FLAG_ONE_SHOT);
                try {
                    pending1.send();
                } catch (PendingIntent.CanceledException exception) {
                }
            } catch (IOException e) {
                e.printStackTrace();
                Bundle bundle = new Bundle();
                bundle.putString("Message", "internet_disable");

                Intent intent1 = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                intent1.putExtras(bundle);
                PendingIntent pending1 = PendingIntent.getActivity(getApplicationContext(), 0, intent1, PendingIntent.FLAG_ONE_SHOT);
                try {
                    pending1.send();
                } catch (PendingIntent.CanceledException exception) {
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
        }
    }

    /**
     * Fetches the account's device list and acts only when it matches the local list slot by slot;
     * any mismatch shows a device_list_update popup instead.
     */
    class HttpTask_getdevice extends AsyncTask<Void, Void, String> {
        String response = "";
        String urlString = "https://service.example/getdevice.php";

        @Override
        protected String doInBackground(Void... unused) {
            try {
                URL url = new URL(urlString);
                final HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
                urlConnection.setHostnameVerifier(new HostnameVerifier() {

                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
                        return hv.verify("service.example", session);
                    }
                });

                urlConnection.setRequestMethod("POST");

                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                // Chooses the account id the same way as logout_ok, then encodes it.
                if (user_array.get(0).getSocial_login().equals("local")) {
                    user_id = user_array.get(0).getEmail();
                } else {
                    user_id = user_array.get(0).getUnique_id();
                }

                try {
                    encDes();
                } catch (Exception e) {
                }

                List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(1);
                // The encoded id goes under "unique_id" for every login type, with the login type
                // and the fixed os value.
                nameValuePairs.add(new BasicNameValuePair("unique_id", encode_id));
                nameValuePairs.add(new BasicNameValuePair("social_login", user_array.get(0).getSocial_login()));
                nameValuePairs.add(new BasicNameValuePair("os", "android"));

                OutputStream outs = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outs, "UTF-8"));
                writer.write(getURLQuery(nameValuePairs));
                writer.flush();
                writer.close();
                outs.close();

                urlConnection.connect();
                StringBuilder output = new StringBuilder();
                // Non-200 answers leave output empty, which then fails to parse and ends the
                // fetch.
                if (urlConnection.getResponseCode() == 200) {

                    BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    while (true) {
                        String line = reader.readLine();
                        if (line == null) {
                            break;
                        }
                        output.append(line + "\n");
                    }

                    reader.close();

                }

                urlConnection.disconnect();
                try {
                    // If the body does not parse, the fetch ends here, so the previous
                    // jsonObject is not read again below.
                    jsonObject = new JSONObject(output.toString().trim());

                } catch (Exception e) {
                    try {
                        loading_thread.loadingThread_stop();
                    } catch (Exception loading_ex) {
                    }
                    button_flag = false;
                    return response;
                }

                // MACs and names from the server, in server order.
                List<String> mac_address_sub_list = new ArrayList<String>();
                List<String> devicename_sub_list = new ArrayList<String>();
                try {

                    jarray = new JSONArray(jsonObject.getString("device"));
                    // Server order must equal local order: index i of the server array is compared
                    // with device_array index i. Example: local [X, Y] against server [Y, X]
                    // passes the size check but fails at i = 0.
                    for (int i = 0; i < jarray.length(); i++) {
                        mac_address_sub_list.add(jarray.getJSONObject(i).getString("mac").split("-")[1]);
                        devicename_sub_list.add(jarray.getJSONObject(i).getString("devicename"));
                    }

/////////////////////////////////////////////////////////////////////////////////////////
//서버에서 받은 mac address 및 장치 이름과 개체 내부의 arraylist와 비교
/////////////////////////////////////////////////////////////////////////////////////////
                    if (device_array.size() != mac_address_sub_list.size()) {// 서버에서 받은 장치 개수와 장치정보링스트의 장치개수가 다름 팝업띄움
                        try{
                                loading_thread.loadingThread_stop();
                        }catch (Exception loading_ex){
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("Message", "device_list_update");

                        Intent intent1 = new Intent(getApplicationContext(), PopupActivity_onebtn.class);

                        intent1.putExtras(bundle);
                        PendingIntent pending1 = PendingIntent.getActivity(getApplicationContext(), 0, intent1, PendingIntent.FLAG_ONE_SHOT);
                        try {
                            pending1.send();
                        } catch (PendingIntent.CanceledException exception) {
                        }
                        // Returning "false" ends the task; the loader stop above posts message 15
                        // on the UI thread as well.
                        button_flag = false;
                        return "false";


                    } else {

                        for (int i = 0; i < device_array.size(); i++) {
                            if (device_array.get(i).getMac().equals(mac_address_sub_list.get(i))) {// 장치 리스트의 mac주소를 비교하여 동일한지 확인

                            } else {// mac주소가 다름


                                try {
                                    loading_thread.loadingThread_stop();
                                }catch (Exception e){

                                }
                                Bundle bundle = new Bundle();
                                bundle.putString("Message", "device_list_update");

                                Intent intent1 = new Intent(getApplicationContext(), PopupActivity_onebtn.class);

                                intent1.putExtras(bundle);
                                PendingIntent pending1 = PendingIntent.getActivity(getApplicationContext(), 0, intent1, PendingIntent.FLAG_ONE_SHOT);
                                try {
                                    pending1.send();
                                } catch (PendingIntent.CanceledException exception) {
                                }
                                button_flag = false;
                                return "false";
                            }

                            // Names are compared exactly and case-sensitively.
                            if (device_array.get(i).getDevicename().equals(devicename_sub_list.get(i))) {// 장치 리스트의 장치이름을 비교하여 동일한지 확인

                            } else {// 장치이름이 다름


                                try {
                                    loading_thread.loadingThread_stop();
                                } catch (Exception e) {

                                }
                                Bundle bundle = new Bundle();
                                bundle.putString("Message", "device_list_update");

                                Intent intent1 = new Intent(getApplicationContext(), PopupActivity_onebtn.class);

                                intent1.putExtras(bundle);
                                PendingIntent pending1 = PendingIntent.getActivity(getApplicationContext(), 0, intent1, PendingIntent.FLAG_ONE_SHOT);
                                try {
                                    pending1.send();
                                } catch (PendingIntent.CanceledException exception) {
                                }
                                button_flag = false;
                                return "false";
                            }

                        }
                    }

                    // The receiver is dropped before leaving for another screen; setting_reload or
                    // a new instance registers it again.
                    try {
                        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mReceiver);
                    } catch (Exception ex) {
                    }

                    // Registration path: the loader is stopped, the registration screen opened,
                    // the tracker unbound and this activity finished.
                    if (macupdate_flag.equals("adddevice")) {
                        try {
                            loading_thread.loadingThread_stop();
                        }catch (Exception e){

                        }
                        Intent intent2 = new Intent(getApplicationContext(), Registration_select.class);
                        startActivity(intent2);
                        smartTracker.unbind(mainContext);
                        finish();
                        button_flag = false;
                        return "true";
                    } else {

                        try {
                            loading_thread.loadingThread_stop();
                        }catch (Exception e){

                        }
                        // Runs on the worker thread; detail_setting_start only builds intents and
                        // starts activities.
                        detail_setting_start(0);
                        button_flag = false;
                        return "true";
                    }
                } catch (Exception anything_in_preference) {
                    // JSON or index errors, such as a "mac" without "-", land here; button_flag is
                    // reset but the loader is left to its 15 second timeout.
                    button_flag = false;
                    return response;
                }


            } catch (UnsupportedEncodingException e) {
                // These two paths return null without setting button_flag directly.
                e.printStackTrace();
            } catch (IOException e) {
                // The loader is stopped here, and its message 15 clears button_flag on the UI
                // thread.
                e.printStackTrace();
                try {
                    loading_thread.loadingThread_stop();
                } catch (Exception loading_ex) {
                }
                Bundle bundle = new Bundle();
                bundle.putString("Message", "internet_disable");

                Intent intent1 = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                intent1.putExtras(bundle);
                PendingIntent pending1 = PendingIntent.getActivity(getApplicationContext(), 0, intent1, PendingIntent.FLAG_ONE_SHOT);
                try {
                    pending1.send();
                } catch (PendingIntent.CanceledException exception) {
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
        }
    }


    /**
     * Builds the device pane's pages from the selected device's kind; getItemPosition returning
     * POSITION_NONE makes the pager drop and rebuild pages when notified.
     */
    private class adapter_device extends FragmentStatePagerAdapter {
        public adapter_device(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int arg0) {
            try {
                // Only positions 0 and 1 are served; position 1 is requested only for the fourth
                // kind, the one kind for which getCount returns 2.
                if (0 <= arg0 && 2 > arg0) {
                    switch (arg0) {
                        case 0:
                            try {
                                // Position 0 picks one fragment class per kind, 1 to 4.
                                if (device_array.get(device_array_position).getKind() == 1) {
                                    cur_fragment = new TagDevicepager_1();
                                } else if (device_array.get(device_array_position).getKind() == 2) {
                                    cur_fragment = new CardDevicepager_1();
                                } else if (device_array.get(device_array_position).getKind() == 3) {
                                    cur_fragment = new SOSDevicepager_1();
                                } else if (device_array.get(device_array_position).getKind() == 4) {
                                    cur_fragment = new KrunkDevicepager_1();
                                    // The fourth kind also switches the frame background; other
                                    // kinds do not set it.
                                    frame.setBackgroundResource(R.drawable.main_background_krunk);
                                }
                            } catch (Exception e_main_fragment) {

                            }
                            break;

                        case 1:
                            try {
                                if (device_array.get(device_array_position).getKind() == 1) {

                                } else if (device_array.get(device_array_position).getKind() == 2) {

                                } else if (device_array.get(device_array_position).getKind() == 3) {

                                } else if (device_array.get(device_array_position).getKind() == 4) {
                                    // Second page of the fourth kind, with the same background
                                    // change.
                                    cur_fragment = new KrunkDevicepager_2();
                                    frame.setBackgroundResource(R.drawable.main_background_krunk);
                                }
                            } catch (Exception main_fragment) {

                            }
                            break;
                    }
                    return cur_fragment;
                } else
                    return null;
            } catch (Exception e_internal) {
                // Any error here gives no fragment for that position.
                return null;
            }
        }

        @Override
        public int getCount() {
            // The Krunk (kind 4) has two pages; every other kind has one.
            int device_value = 0;
            if (device_value < 2) {
                try {
                    // Reads the selected device's kind each time the pager asks for the count.
                    if (device_array.get(device_array_position).getKind() == 4) {
                        device_value = 2;
                    } else {
                        device_value = 1;
                    }
                    return device_value;
                } catch (Exception e_internal) {
                    device_value = 1;
                    return device_value;
                }
            } else {
                return device_value;
            }
        }


        //////////////////////////////////////////////////////////////////////////////////////
        //새로고침하게되면 해당프레그먼트 다시생성
        //////////////////////////////////////////////////////////////////////////////////////
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    private final class AnimationListener2 implements Animation.AnimationListener {
        @Override
        public void onAnimationEnd(Animation animation) {
            // Makes the whole main layout fully transparent when its animation ends.
            LinearLayout main_activity_layout = (LinearLayout) findViewById(R.id.main_activity_layout);
            main_activity_layout.setAlpha((float) 0);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }

    private final class AnimationListener3 implements Animation.AnimationListener {
        @Override
        public void onAnimationEnd(Animation animation) {
            // Removes setting_expandable_layout from its parent when its animation ends.
            ViewManager viewManager = (ViewManager) setting_expandable_layout.getParent();
            viewManager.removeView(setting_expandable_layout);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }

    /**
     * Reads gestures on the blank area beside the side menu.
     */
    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A tap closes the menu: exit animation, removal, then the blank layer goes when the
            // animation ends.
            try {
                Animation animation_out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.side_menu_output);
                side_menu_layout.startAnimation(animation_out);
                ViewManager viewManager = (ViewManager) side_menu_layout.getParent();
                viewManager.removeView(side_menu_layout);
                animation_out.setAnimationListener(new AnimationListener());
                side_menu_flag = false;
            } catch (Exception e_center_click) {

            }
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            // Only a leftward fling faster than 100 px per second closes the menu; rightward and
            // slower flings are ignored.
            if (velocityX > 100) {
            } else if (velocityX < -100) {
                try {
                    Animation animation_out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.side_menu_output);
                    side_menu_layout.startAnimation(animation_out);
                    ViewManager viewManager = (ViewManager) side_menu_layout.getParent();
                    viewManager.removeView(side_menu_layout);
                    animation_out.setAnimationListener(new AnimationListener());
                    side_menu_flag = false;
                } catch (Exception e_create_view) {

                }
            }
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true from onDown makes the detector keep the rest of the gesture, which
            // the tap and fling callbacks need.
            return true;
        }
    }

}
