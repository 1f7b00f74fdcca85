/*
 * Runs one screen of device registration. It picks a language and a layout, sets the image and
 * text for the device kind, and on the scan button checks Bluetooth and then GPS before asking a
 * SmartTracker to add the device. While it waits, two worker threads post to one shared UI
 * handler: one lights ten dots once a second, and the other removes a full-screen loading overlay
 * after about 15 s. Each thread stops when its flag, thread_status or loading_thread_flag, is
 * cleared. The outcome arrives as a local broadcast, which opens a one-button popup and stops both
 * threads. Leaving the screen unbinds the tracker and unregisters both receivers.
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
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ehi.ehiapp_library.SmartTracker;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The class keeps the shared state between the UI thread, the two inner threads and the receivers
 * in plain fields, so the order in which they set and clear those fields matters.
 */
public class Registration_scan extends AppCompatActivity {

    /**
     * Read from the launching intent and passed to add_tracker and to Registration_connect.
     * getStringExtra returns null when the extra is absent, replacing the empty default.
     */
    String device_nickname="";
    /**
     * Selects the image and texts in onCreate, with 1 to 4 handled. When the extra is missing it
     * is 0, which leaves the layout's own content.
     */
    int device_kind;
    /**
     * Static copy of this activity, set in onCreate and passed to SmartTracker.unbind on the back
     * and success paths.
     */
    static Context registration_scan_context;
    Window win;
    private ImageView ani_imageview;
    private ImageView scan_dot_img1;
    private ImageView scan_dot_img2;
    private ImageView scan_dot_img3;
    private ImageView scan_dot_img4;
    private ImageView scan_dot_img5;
    private ImageView scan_dot_img6;
    private ImageView scan_dot_img7;
    private ImageView scan_dot_img8;
    private ImageView scan_dot_img9;
    private ImageView scan_dot_img10;

    ProgressBar scan_progressbar;

    /**
     * True while a progressThread is running, from its constructor until progressThreadstop. The
     * back button and onBackPressed do nothing while it is set.
     */
    boolean thread_status = false;
    boolean anim_thread_status=false;
    progressThread pThread;
    SmartTracker smartTracker;

    /**
     * Set by loading_start and cleared only by handler message 10, so scan clicks are ignored
     * while the overlay is up.
     */
    private boolean loading_btn_flag=false;
    /**
     * Set just before the Bluetooth enable request starts, so the onPause caused by that system
     * screen does not finish this activity. onPause resets it.
     */
    private boolean system_screen_open=false;

    ArrayList<User> user_array;
    private DBHelper dbHelper;
    BluetoothAdapter mBluetoothAdapter;

    /**
     * Actions handled by mReceiver. The scan button also sends the timeout action itself when
     * add_tracker throws.
     */
    public static final String mBroadcastSearchresult = "mBroadcastSearchresult";
    public static final String mBroadcastaddmactimeout = "mBroadcastaddmactimeout";

    private IntentFilter mIntentFilter;

    loadingThread loading_thread;
    private boolean loading_thread_flag=false;

    RelativeLayout loading_layout;

    String languageToLoad = "";
    /**
     * Private app file whose first line holds the chosen language code.
     */
    static final String FILE_LANGUAGE = "trackerlanguage.dat";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Language Setting
        try{
            // A missing file or read error is caught and ignored, which leaves languageToLoad
            // empty so the system locale is used.
            FileInputStream input = openFileInput(FILE_LANGUAGE);
            BufferedReader in = new BufferedReader(new InputStreamReader(input));
            String languageLoad = in.readLine();
            // readLine returns null on an empty file, which also keeps the empty value.
            if(languageLoad != null){
                languageToLoad = languageLoad;
            }
            input.close();
        }catch (Exception e) {

        }

        if(languageToLoad.equals("")){
            languageToLoad = getResources().getConfiguration().locale.getLanguage();
        }

        // Only five codes are accepted; any other, such as "fr" from the system locale, falls back
        // to "en".
        if (!(languageToLoad.equals("en") || languageToLoad.equals("hi") || languageToLoad.equals("bn") || languageToLoad.equals("ta") || languageToLoad.equals("th")))
            {languageToLoad = "en";}

        Locale locale = new Locale(languageToLoad);
        // The locale is applied before setContentView and every getString call, so inflated
        // layouts and texts on this screen come out in that language.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,getBaseContext().getResources().getDisplayMetrics());
        //end

        win = this.getWindow();

        dbHelper = new DBHelper(getApplicationContext(),"db",null,2);
        dbHelper.getDB();
        user_array = dbHelper.getAllUserData();

        DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
        int windowWidth = metrics.widthPixels;
        //screen size
        int windowHeight = metrics.heightPixels;
        // A screen 1280 pixels tall gets the default layout, and one 1184 tall gets the small one.
        // Because heightPixels follows orientation, landscape usually picks the small layout.
        if(windowHeight<1280){//small screen size
            this.win.setContentView(R.layout.activity_registration_scan_small);
        }else {// default screen size
            this.win.setContentView(R.layout.activity_registration_scan);
        }

        registration_scan_context=this;

        Intent intent = getIntent();
        device_kind = intent.getIntExtra("device_kind",0);
        device_nickname = intent.getStringExtra("device_nickname");

        Typeface typeface0 = Typeface.createFromAsset(getAssets(), "NotoSans-Regular.ttf");
        Typeface typeface = Typeface.createFromAsset(getAssets(), "NotoSans-Medium.ttf");

        TextView scan_title_text = (TextView)findViewById(R.id.registration_scan_title_text);
        TextView scan_text1 = (TextView)findViewById(R.id.registration_scan_text1);
        TextView scan_text2 = (TextView)findViewById(R.id.registration_scan_text2);
        Button scan_btn = (Button)findViewById(R.id.registration_scan_btn);
        // For Tamil the layout's own typeface is kept; for the other four languages, the title,
        // both texts and the button get NotoSans-Medium.
        if (!languageToLoad.equals("ta")){
            scan_title_text.setTypeface(typeface);
            scan_text1.setTypeface(typeface);
            scan_text2.setTypeface(typeface);
            scan_btn.setTypeface(typeface);
        }

        ani_imageview = (ImageView)findViewById(R.id.registration_scan_ani_img);
        scan_dot_img1 = (ImageView)findViewById(R.id.scan_dot1);
        scan_dot_img2 = (ImageView)findViewById(R.id.scan_dot2);
        scan_dot_img3 = (ImageView)findViewById(R.id.scan_dot3);
        scan_dot_img4 = (ImageView)findViewById(R.id.scan_dot4);
        scan_dot_img5 = (ImageView)findViewById(R.id.scan_dot5);
        scan_dot_img6 = (ImageView)findViewById(R.id.scan_dot6);
        scan_dot_img7 = (ImageView)findViewById(R.id.scan_dot7);
        scan_dot_img8 = (ImageView)findViewById(R.id.scan_dot8);
        scan_dot_img9 = (ImageView)findViewById(R.id.scan_dot9);
        scan_dot_img10 = (ImageView)findViewById(R.id.scan_dot10);

        // Kind 2 reuses the tracker's second text, while kinds 1, 3 and 4 each have their own
        // pair.
        if (device_kind==1) {
            ani_imageview.setImageResource(R.drawable.regi_connect_tag);
            scan_text1.setText(getString(R.string.registration_scan_tracker_text1));
            scan_text2.setText(getString(R.string.registration_scan_tracker_text2));
        }
        else if(device_kind==2) {
            ani_imageview.setImageResource(R.drawable.regi_connect_card);
            scan_text1.setText(getString(R.string.registration_scan_card_text1));
            scan_text2.setText(getString(R.string.registration_scan_tracker_text2));
        }
        else if(device_kind==3) {
            ani_imageview.setImageResource(R.drawable.regi_connect_sos);
            scan_text1.setText(getString(R.string.registration_scan_sos_text1));
            scan_text2.setText(getString(R.string.registration_scan_sos_text2));
        }
        else if(device_kind==4) {
            ani_imageview.setImageResource(R.drawable.regi_connect_krunk);
            scan_text1.setText(getString(R.string.registration_scan_krunk_text1));
            scan_text2.setText(getString(R.string.registration_scan_krunk_text2));
        }

        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(mBroadcastSearchresult);
        mIntentFilter.addAction(mBroadcastaddmactimeout);

        // Registered once per onCreate with the application-wide LocalBroadcastManager. The back,
        // success and destroy paths unregister it.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mReceiver, mIntentFilter);

        // this.scan_btn is the listener field, not the local Button variable of the same name
        // declared above.
        findViewById(R.id.registration_scan_btn).setOnClickListener(this.scan_btn);
        findViewById(R.id.registration_scan_back_btn).setOnClickListener(back_btn);
    }
    /**
     * Handles the scan result. For either action it opens the one-button popup with a message key,
     * then stops the progress and loading threads.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(mBroadcastSearchresult)) {
                Bundle extra = new Bundle();
                extra.putString("Message", "registration_scan_success");

                Intent popup_success = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                popup_success.putExtras(extra);

                // Request code 0 with FLAG_ONE_SHOT. A CanceledException from send is ignored, so
                // the threads are still stopped below.
                PendingIntent pendingAdded = PendingIntent.getActivity(getApplicationContext(), 0, popup_success, PendingIntent.FLAG_ONE_SHOT);
                try {
                    pendingAdded.send();

                } catch (PendingIntent.CanceledException e) {
                }
                // pThread and loading_thread are null if no scan was started on this screen. The
                // resulting exception is swallowed, so a stray broadcast only shows the popup.
                try {
                    // Clears thread_status, so the dot loop exits after its current one-second
                    // sleep, and posts message 3 to turn all dots off.
                    pThread.progressThreadstop();
                }catch (Exception e){}

                try {
                    // Clears loading_thread_flag and posts message 10, which removes the overlay
                    // and re-enables the scan button.
                    loading_thread.loadingThread_stop();
                }catch (Exception e){}
            }
            // A separate check rather than an else, but an intent has one action, so at most one
            // branch runs.
            if (intent.getAction().equals(mBroadcastaddmactimeout)) {

                Bundle extra = new Bundle();
                extra.putString("Message", "registration_scan_fail");

                Intent popup_fail = new Intent(getApplicationContext(), PopupActivity_onebtn.class);
                popup_fail.putExtras(extra);

                PendingIntent pendingAdded = PendingIntent.getActivity(getApplicationContext(), 0, popup_fail, PendingIntent.FLAG_ONE_SHOT);
                try {
                    pendingAdded.send();

                } catch (PendingIntent.CanceledException e) {
                }
                try {
                    pThread.progressThreadstop();
                }catch (Exception e){}
                try {
                    loading_thread.loadingThread_stop();
                }catch (Exception e){}
            }

        }
    };
    BluetoothManager bluetoothManager;
    @Override
    protected void onStart() {
        super.onStart();
        // Expects at least one stored user row and uses the first. A local login identifies the
        // tracker by email; other logins use the unique id plus the login type. A new SmartTracker
        // is created each time the screen becomes visible.
        if(user_array.get(0).getSocial_login().equals("local")){
            smartTracker = new SmartTracker(getApplicationContext(), user_array.get(0).getEmail(), "local");
        }else {
            smartTracker = new SmartTracker(getApplicationContext(), user_array.get(0).getUnique_id(), user_array.get(0).getSocial_login());
        }
    }

    /**
     * Ignored while the overlay is up. The two SDK branches differ only in how the Bluetooth
     * adapter is obtained, and a null adapter makes the click do nothing.
     */
    View.OnClickListener scan_btn = new View.OnClickListener() {
        public void onClick(View v) {
            if(!loading_btn_flag) {
                PendingIntent pendingAdded;
                // From Lollipop the adapter comes from the BluetoothManager system service.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
                    bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
                    mBluetoothAdapter = bluetoothManager.getAdapter();
                    if (mBluetoothAdapter != null) {
                        // With Bluetooth off, the system enable request is shown and bReceiver is
                        // registered for state changes; the scan itself is not started here. Each
                        // click on this path registers bReceiver again.
                        if (!mBluetoothAdapter.isEnabled()) {
                            Intent bluetoothON = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            system_screen_open=true;
                            startActivity(bluetoothON);
                            registerReceiver(bReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
                        } else if (mBluetoothAdapter.isEnabled()) {
                            LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                            // With GPS off, only the two-button popup is shown and the scan is not
                            // started.
                            if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {//gps check
                                Bundle extra = new Bundle();
                                extra.putString("Message", "registration_gps_popup");
                                Intent popup2btn = new Intent(getApplicationContext(), PopupActivity_twobtn.class);
                                popup2btn.putExtras(extra);

                                pendingAdded = PendingIntent.getActivity(getApplicationContext(), 0, popup2btn, PendingIntent.FLAG_ONE_SHOT);
                                try {
                                    pendingAdded.send();

                                } catch (PendingIntent.CanceledException e) {
                                }
                            } else {
                                // The overlay and its thread are started first, so the timeout
                                // broadcast sent on a failure can stop loading_thread. In that
                                // case pThread is not created.
                                loading_start();
                                try {
                                    // A failure here is reported as a failed scan, which shows
                                    // the fail popup and removes the overlay.
                                    smartTracker.add_tracker(device_nickname, device_kind);
                                } catch (Exception e) {
                                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent(mBroadcastaddmactimeout));
                                    return;
                                }
                                // The constructor sets thread_status on the UI thread before
                                // start, so back navigation is blocked at once.
                                pThread = new progressThread();
                                pThread.start();
                            }
                        }
                    }
                }else{
                    // Below Lollipop the default adapter is used; the steps after it are the same
                    // as above.
                    mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (mBluetoothAdapter != null) {
                        if (!mBluetoothAdapter.isEnabled()) {
                            Intent bluetoothON = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            system_screen_open=true;
                            startActivity(bluetoothON);
                            registerReceiver(bReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
                        } else if (mBluetoothAdapter.isEnabled()) {
                            LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                            if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {//gps check
                                Bundle extra = new Bundle();
                                extra.putString("Message", "registration_gps_popup");
                                Intent popup2btn = new Intent(getApplicationContext(), PopupActivity_twobtn.class);
                                popup2btn.putExtras(extra);

                                pendingAdded = PendingIntent.getActivity(getApplicationContext(), 0, popup2btn, PendingIntent.FLAG_ONE_SHOT);
                                try {
                                    pendingAdded.send();

                                } catch (PendingIntent.CanceledException e) {
                                }
                            } else {
                                loading_start();
                                try {
                                    smartTracker.add_tracker(device_nickname, device_kind);
                                } catch (Exception e) {
                                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent(mBroadcastaddmactimeout));
                                    return;
                                }
                                pThread = new progressThread();
                                pThread.start();
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Opens the system location settings only when the GPS provider is still off; otherwise it
     * does nothing.
     */
    public void gps_on(){
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if ( !lm.isProviderEnabled( LocationManager.GPS_PROVIDER )){
            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
    }
    /**
     * Registered on this activity when the scan button asks to enable Bluetooth. On STATE_ON it
     * only repeats the GPS check and popup, so the user must press scan again to start. Other
     * states, and -1 when the extra is absent, do nothing.
     */
    private final BroadcastReceiver bReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);

                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        break;
                    case BluetoothAdapter.STATE_ON:
                        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                        if (!lm.isProviderEnabled( LocationManager.GPS_PROVIDER )){//gps check
                            Bundle extra = new Bundle();
                            extra.putString("Message", "registration_gps_popup");
                            Intent popup2btn = new Intent(getApplicationContext(), PopupActivity_twobtn.class);
                            popup2btn.putExtras(extra);

                            PendingIntent pendingAdded = PendingIntent.getActivity(getApplicationContext(), 0, popup2btn, PendingIntent.FLAG_ONE_SHOT);
                            try {
                                pendingAdded.send();

                            } catch (PendingIntent.CanceledException e) {
                            }
                        }
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        break;
                }
            }
        }
    };

    /**
     * Works only when no progress thread is running. It opens Registration_select, finishes, then
     * unbinds and unregisters. unregisterReceiver throws IllegalArgumentException when bReceiver
     * was never registered, which is caught.
     */
    View.OnClickListener back_btn = new View.OnClickListener() {
        public void onClick(View v) {
            if (!thread_status) {
                Intent back_intent = new Intent(getApplicationContext(), Registration_select.class);
                startActivity(back_intent);
                finish();
                try {
                    smartTracker.unbind(registration_scan_context);
                } catch (Exception e) {
                }
                LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mReceiver);
                try {
                    unregisterReceiver(bReceiver);
                } catch (Exception e) {
                }
            }
        }
    };

    /**
     * Created as a field on the UI thread, so handleMessage runs there and may touch views. Both
     * worker threads post here: 2 lights one dot, 3 turns all off, and 10 removes the overlay.
     */
    final Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            if( msg.what == 1 ){
                int count = msg.arg1;

            }else if( msg.what == 2 ){

                // arg1 0 to 9 lights dots 1 to 10; any other value, such as the 10 sent by
                // progressThread, matches no case.
                switch(msg.arg1){
                    case 0 : scan_dot_img1.setImageResource(R.drawable.scan_dot_on);
                        break;
                    case 1 : scan_dot_img2.setImageResource(R.drawable.scan_dot_on);
                        break;
                    case 2 : scan_dot_img3.setImageResource(R.drawable.scan_dot_on);
                        break;
                    case 3 : scan_dot_img4.setImageResource(R.drawable.scan_dot_on);
                        break;
                    case 4 : scan_dot_img5.setImageResource(R.drawable.scan_dot_on);
                        break;
                    case 5 : scan_dot_img6.setImageResource(R.drawable.scan_dot_on);
                        break;
                    case 6 : scan_dot_img7.setImageResource(R.drawable.scan_dot_on);
                        break;
                    case 7 : scan_dot_img8.setImageResource(R.drawable.scan_dot_on);
                        break;
                    case 8 : scan_dot_img9.setImageResource(R.drawable.scan_dot_on);
                        break;
                    case 9 : scan_dot_img10.setImageResource(R.drawable.scan_dot_on);
                        break;

                }
            }else if( msg.what == 3 ){
                scan_dot_img1.setImageResource(R.drawable.scan_dot_off);
                scan_dot_img2.setImageResource(R.drawable.scan_dot_off);
                scan_dot_img3.setImageResource(R.drawable.scan_dot_off);
                scan_dot_img4.setImageResource(R.drawable.scan_dot_off);
                scan_dot_img5.setImageResource(R.drawable.scan_dot_off);
                scan_dot_img6.setImageResource(R.drawable.scan_dot_off);
                scan_dot_img7.setImageResource(R.drawable.scan_dot_off);
                scan_dot_img8.setImageResource(R.drawable.scan_dot_off);
                scan_dot_img9.setImageResource(R.drawable.scan_dot_off);
                scan_dot_img10.setImageResource(R.drawable.scan_dot_off);
            }else if( msg.what == 10 ){
                // Message 10 can arrive twice, from loadingThread_stop and from the 150-tick
                // timeout. The second time getParent is null and the exception is caught.
                try{
                    ((ViewManager)loading_layout.getParent()).removeView(loading_layout);
                }catch (Exception e){}
                try{
                    loading_btn_flag = false;
                }catch (Exception e){}

            }
        }
    };

    /**
     * Forwards the same kind and nickname to Registration_connect, then does the same cleanup as
     * the back path.
     */
    public void scan_success(){
        Intent scan_success = new Intent(getApplicationContext(), Registration_connect.class);
        scan_success.putExtra("device_kind",device_kind);
        scan_success.putExtra("device_nickname",device_nickname);
        startActivity(scan_success);
        finish();
        try {
            smartTracker.unbind(registration_scan_context);
        } catch (Exception e) {
        }
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mReceiver);
        try {
            unregisterReceiver(bReceiver);
        } catch (Exception e) {
        }
    }
    /**
     * Clears thread_status and posts message 3, so the dots go dark on the UI thread.
     */
    public void scan_fail(){
        scan_progressbar.setProgress(0);
        thread_status=false;
        Message msg = new Message();
        msg.what=3;
        handler.sendMessage(msg);
    }


    /**
     * Same rule and cleanup as the on-screen back button, so the system back key is also ignored
     * during a scan.
     */
    @Override
    public void onBackPressed() {
        if (!thread_status) {
            Intent back_intent = new Intent(getApplicationContext(), Registration_select.class);
            startActivity(back_intent);
            finish();
            try {
                smartTracker.unbind(registration_scan_context);
            } catch (Exception e) {
            }
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mReceiver);
            try {
                unregisterReceiver(bReceiver);
            } catch (Exception e) {
            }
        }
    }


    /**
     * Times out the loading overlay. Its constructor sets the shared loading_thread_flag on the
     * caller's thread, and run polls it every 100 ms.
     */
    private class loadingThread extends Thread {
        private int thread_time=0;

        public loadingThread(){
            loading_thread_flag=true;
        }
        /**
         * Posts message 10 at once, so the overlay goes even when the run loop is mid-sleep.
         * Clearing the flag ends the loop on its next check.
         */
        public void loadingThread_stop(){
            loading_thread_flag = false;
            Message msg = new Message();
            msg.what = 10;
            handler.sendMessage(msg);
        }
        public void run() {
            while (loading_thread_flag) {
                try {
                    // The counter advances once per 100 ms sleep, so 150 ticks is about 15 s. It
                    // equals 150 only once, so the overlay is removed a single time, and the loop
                    // then ends.
                    if (thread_time == 150) {//15초
                        Message msg = new Message();
                        msg.what = 10;
                        handler.sendMessage(msg);
                        break;
                    }
                    Thread.sleep(100);
                    thread_time++;
                } catch (Exception e) {
                }
            }
        }
    }
    /**
     * Drives the dot animation for one scan attempt, using the outer thread_status as its run
     * flag.
     */
    private class progressThread extends Thread
    {
        private int i=0;

        public progressThread(){
            thread_status=true;
        }
        /**
         * Called from the UI thread by mReceiver and from this thread's own run. It only writes
         * the flag and posts a message, so either caller works.
         */
        public void progressThreadstop(){
            thread_status = false;
            Message msg = new Message();
            msg.what = 3;
            handler.sendMessage(msg);
        }
        public void run()
        {
            while (thread_status)
            {
                try
                {
                    // Dots are lit for i = 0..9, and i = 10 sends arg1 10, which matches no case.
                    // So i reaches 11 after about 11 seconds, and only then is the loading overlay
                    // removed. The loop then clears thread_status, turns the dots off and exits.
                    if(i==11){

                        i=0;
                        // Ends the overlay together with the dots, so the button becomes usable
                        // even when no result broadcast came.
                        loading_thread.loadingThread_stop();
                        progressThreadstop();
                        break;
                    }else {
                        Message msg = new Message();
                        msg.what = 2;
                        msg.arg1 = i;
                        handler.sendMessage(msg);
                        // One dot per second: i 0 lights dot 1 at about 0 s, i 9 lights dot 10 at
                        // about 9 s, and i 10 posts with no effect at about 10 s.
                        Thread.sleep(1000);
                        i++;
                    }
                }
                catch (Exception e)
                {
                }
            }
        }

    }
    /**
     * Starts the 15 s timeout thread, blocks further scan clicks and lays a full-screen overlay
     * over the existing content.
     */
    private void loading_start() {
        loading_thread = new loadingThread();
        loading_thread.start();
        loading_btn_flag=true;
        LayoutInflater layoutInflater
                = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated with a null root, so the match-parent params passed to addContentView decide
        // its size.
        loading_layout = (RelativeLayout)layoutInflater.inflate(R.layout.loading_layout, null);
        LinearLayout.LayoutParams paramlinear = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        win.addContentView(loading_layout, paramlinear);

        // findViewById searches the whole window, which now includes the overlay, so this finds
        // the overlay's spinner image.
        ImageView progressImg = (ImageView) findViewById(R.id.loading_img);
        Animation loading_rotate = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.loading_rotate);
        progressImg.startAnimation(loading_rotate);
    }

    @Override
    public void onPause() {
        // Only the top task is checked. If its top activity belongs to another package and no
        // system screen was opened from here, this screen and MainActivity are both finished.
        if (!system_screen_open && isApplicationSentToBackground(this)) {//home key 눌렀을 때
            finish();
            try{
                ((MainActivity)MainActivity.mainContext).finish();
            }catch (Exception e){}
        }
        // Reset on every pause, so the flag covers only the one pause caused by the Bluetooth
        // request.
        system_screen_open=false;
        super.onPause();
    }

    /**
     * Looks only at the top running task and reports true when its top activity belongs to another
     * package. An empty task list gives false.
     */
    public boolean isApplicationSentToBackground(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List< ActivityManager.RunningTaskInfo > tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }
    /**
     * Unbinds with the application context, while the back and success paths pass
     * registration_scan_context. Each step is guarded or repeat-tolerant, because the same cleanup
     * may already have run.
     */
    @Override
    protected void onDestroy() {

        try {
            smartTracker.unbind(getApplicationContext());
        }catch (Exception e){}
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mReceiver);
        try {
            unregisterReceiver(bReceiver);
        } catch (Exception e) {
        }
        super.onDestroy();
    }
}
