/*
 * Runs the registration of a newly paired tracker. It loads the saved language and the signed-in
 * user, then waits for local broadcasts that move a progress display from 20% to 100%. Each
 * broadcast step counts only if the step before it has set its flag (connect, characteristic, 01,
 * a1). The firmware broadcast then posts the device settings to a server in HttpTask. A "success"
 * reply stores the device in the database and opens the success screen, while "fail", "exist" or
 * about 15 seconds without progress open the failure screen. Two worker threads post to the shared
 * handler: timeoutThread counts the shared timeout_count, and animThread swaps two banner bitmaps.
 */
package com.zallavio;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.ImageView;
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
import java.net.URL;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.apache.http.message.BasicNameValuePair;

public class Registration_connect extends AppCompatActivity {
    /**
     * Filled from dbHelper.getAllUserData() in onCreate. Only element 0 is ever read, so at least
     * one stored user row is required.
     */
    private ArrayList<User> user_array = new ArrayList<>();
    /**
     * Holds the single Device built after a successful registration. Element 0 is the one passed
     * to dbHelper.addDevice.
     */
    private ArrayList<Device> device_array = new ArrayList<>();
    private DBHelper dbHelper;
    /**
     * For a social_login of "local" this holds the user's email, otherwise the account's unique
     * id. encDes encrypts it into encode_unique_id, which is what HttpTask sends.
     */
    private String unique_id = "";
    private String social_login="";
    private String encode_unique_id="";
    /**
     * The app's versionName from PackageManager, sent as the "version" form field.
     */
    private String version="";

    private animThread mAnimThread;
    private timeoutThread mreconnectThread;
    /**
     * Static reference to the running instance, assigned in onCreate.
     */
    static Context registration_connect_context;


    /**
     * Shared by timeoutThread, which adds one every 100 ms, and the handler, which sets it back to
     * 0 on each progress step. So 150 ticks without progress means about 15 seconds.
     */
    private int timeout_count = 0;
    /**
     * onCreate starts timeoutThread only while this is false.
     */
    private boolean thread_flag = false;



    /**
     * Taken from the launching intent (default 0). It picks the Device layout saved on success and
     * is forwarded to Registration_fail.
     */
    int device_kind;
    String device_nickname="";


    /**
     * These four values come from the mBroadcastaddtracker broadcast and are used both in the POST
     * body and in the stored Device.
     */
    String new_macaddress = "";
    String new_macname = "";
    String new_trackername = "";
    int new_kind;
    /**
     * Result of the RECORD_AUDIO check. Before Android M it is set to 0, which equals
     * PERMISSION_GRANTED.
     */
    int permissionResult;

    /**
     * The two banner frames that animThread alternates through handler message 10. They are
     * recycled on every exit path.
     */
    Bitmap bitmap1;
    Bitmap bitmap2;


    /**
     * Private app file whose first line holds a language code.
     */
    static final String FILE_LANGUAGE = "trackerlanguage.dat";
    String languageToLoad = "";
    /**
     * Set to the last character of the "f0" broadcast extra and sent as the "firmware" field.
     */
    private String firmware = "";


    /**
     * The four step flags form a chain: each receiver branch checks the previous flag before
     * setting its own. Every failure path clears all four so late broadcasts cannot move the
     * progress forward.
     */
    private boolean connect_flag = false;
    private boolean character_flag = false;
    private boolean x01_flag = false;
    private boolean xa1_flag = false;



    /**
     * Built in onCreate with the same identity choice as unique_id. The teardown paths call
     * add_cancel and unbind on it.
     */
    SmartTracker smartTracker;

    private ImageView advertising_img;
    private GlobalApplication applicationClass;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads only the first line of the language file. A missing file or a read error is
        // swallowed, which leaves languageToLoad empty.
        try {

            FileInputStream fis = openFileInput(FILE_LANGUAGE);

            BufferedReader bre = new BufferedReader(new InputStreamReader(fis));
            String tmp = bre.readLine();
            if (tmp != null){
                languageToLoad = tmp;
            }

            fis.close();

        } catch (Exception e) {

        }
        // With no saved choice, the system configuration's language code is used instead.
        if(languageToLoad.equals("")){
            Configuration ss1 = getResources().getConfiguration();
            languageToLoad = ss1.locale.getLanguage(); // your language code

        }

        // Only five language codes are kept, and any other becomes "en". For example, a saved or
        // system value of "fr" loads English.
        if(languageToLoad.equals("en") || languageToLoad.equals("hi") ||
                languageToLoad.equals("bn")  || languageToLoad.equals("ta") ||
                languageToLoad.equals("th")){
        }else {
            languageToLoad = "en";
        }

        // The locale is applied to the base context's resources before setContentView. This way
        // the layout inflated below picks up localized strings.
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        DisplayMetrics newDisplayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        int MIN_DISPLAY_WIDTH = newDisplayMetrics.widthPixels;
        int MIN_DISPLAY_HEIGHT = newDisplayMetrics.heightPixels;

        // The layout is chosen by raw pixel height. A screen 1280 px tall gets the regular layout,
        // and one 1184 px tall gets the small one.
        if(MIN_DISPLAY_HEIGHT < 1280){
            setContentView(R.layout.activity_registration_connect_small);
        }else {
            setContentView(R.layout.activity_registration_connect);
        }

        registration_connect_context = Registration_connect.this;


        Intent intent = getIntent();
        device_kind = intent.getIntExtra("device_kind", 0);
        device_nickname = intent.getStringExtra("device_nickname") ;


        // Converts 314 x 344 dp to pixels for the banner size. At a density factor of 2.0 this
        // gives 628 x 688 px.
        int px_264 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 314, getResources().getDisplayMetrics());
        int px_289 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 344, getResources().getDisplayMetrics());


        // inSampleSize 2 decodes each drawable at half its width and height, a quarter of the
        // pixels, before it is scaled to the final size.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        Bitmap tmp_1 = BitmapFactory.decodeResource(getResources(), R.drawable.regi_sos_1,options);
        Bitmap tmp_2 = BitmapFactory.decodeResource(getResources(), R.drawable.regi_sos_2,options);

        bitmap1 = Bitmap.createScaledBitmap(tmp_1, px_264,px_289, true);
        bitmap2 = Bitmap.createScaledBitmap(tmp_2, px_264,px_289, true);

        // The runtime permission check exists only on M and later. Older versions are treated as
        // granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            permissionResult = ContextCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO);

        }else {
            permissionResult = 0;
        }


        Typeface typeface_thin = Typeface.createFromAsset(getAssets(), "NotoSans-Regular.ttf");
        Typeface typeface_regular = Typeface.createFromAsset(getAssets(), "NotoSans-Medium.ttf");

        TextView registration_connect_text = (TextView) findViewById(R.id.registration_connect_text);
        TextView registration_connect_bottom_text = (TextView) findViewById(R.id.registration_connect_bottom_text);
        advertising_img = (ImageView) findViewById(R.id.registration_connect_img) ;

        // For Tamil the two texts keep their layout typeface. Every other language gets the
        // NotoSans faces.
        if(!languageToLoad.equals("ta")) {
            registration_connect_text.setTypeface(typeface_regular);
            registration_connect_bottom_text.setTypeface(typeface_thin);
        }

        // The receiver is registered before any worker thread starts. Each exit path (success,
        // fail, exist, timeout, onDestroy) unregisters it.
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(mBroadcastaddtracker);
        mIntentFilter.addAction(mBroadcastcharacter);
        mIntentFilter.addAction(mBroadcasta1);
        mIntentFilter.addAction(mBroadcastf0);
        mIntentFilter.addAction(mBroadcast01);
        mIntentFilter.addAction(mBroadcastBind);
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mReceiver, mIntentFilter);


        // Opens database "db" at schema version 2. getDB is called before any query.
        dbHelper = new DBHelper(getApplicationContext(), "db", null, 2);

        dbHelper.getDB();

        user_array = dbHelper.getAllUserData();

        // Only the first user row decides the login type and identity.
        social_login = user_array.get(0).getSocial_login();

        if(social_login.equals("local"))
            unique_id = user_array.get(0).getEmail();
        else
            unique_id = user_array.get(0).getUnique_id();

        // Any encryption exception is swallowed. encode_unique_id then stays "" and is sent that
        // way.
        try {
            encDes();
        } catch (Exception e) {

        }


        // If the package lookup fails, the stack trace is printed and info stays null.
        PackageInfo info = null;
        try {
            info = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        version = info.versionName;


        if (user_array.get(0).getSocial_login().equals("local"))
        {
            smartTracker = new SmartTracker(getApplicationContext() , user_array.get(0).getEmail(), "local");
        }else {
            smartTracker = new SmartTracker(getApplicationContext() , user_array.get(0).getUnique_id(), user_array.get(0).getSocial_login());
        }

        // Index 0 passed to the constructor resets timeout_count, so the 15-second window starts
        // here.
        if( !thread_flag  ) {
            mreconnectThread = new timeoutThread(true, 0);
            mreconnectThread.start();
        }

        // The animThread constructor already posts frame 0, so the first banner shows before the
        // thread runs.
        mAnimThread = new animThread(true);
        mAnimThread.start();


    }

    /**
     * Calls AESCrypto.getInstance() before the static AES_Encode and stores the result in
     * encode_unique_id. All crypto exceptions pass up to onCreate, which ignores them.
     */
    public void encDes() throws InvalidKeyException, UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        AESCrypto.getInstance();
        encode_unique_id = AESCrypto.AES_Encode(unique_id);

    }

    /**
     * Builds a form-encoded body. Each name and value is URL-encoded as UTF-8 and joined with "=",
     * and pairs are joined with "&" with no leading separator. For example, [("devicename","My
     * Tag"),("kind","1")] gives "devicename=My+Tag&kind=1", and an empty list gives "".
     */
    private String getURLQuery(List<BasicNameValuePair> params) {
        StringBuilder stringBuilder = new StringBuilder();

        // The first flag leaves out the "&" before the first pair only.
        boolean first = true;

        for (BasicNameValuePair nameValuePair : params) {
            if (first) {
                first = false;
            } else {
                stringBuilder.append("&");
            }

            try {
                stringBuilder.append(URLEncoder.encode(nameValuePair.getName(), "UTF-8"));

                stringBuilder.append("=");
                stringBuilder.append(URLEncoder.encode(nameValuePair.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return stringBuilder.toString();
    }

    /**
     * Sends the registration POST on a background thread and acts on the reply inside
     * doInBackground. "success" goes through handler message 6, while "fail" and "exist" tear down
     * and open Registration_fail directly. onPostExecute adds nothing to the default.
     */
    class HttpTask extends AsyncTask<Void, Void, String> {
        String response = "";
        String urlString = "https://registry.example/deviceadd.php";
        @Override
        protected String doInBackground(Void... params) {

            HttpsURLConnection urlConnection = null;
            try {

                URL url = new URL(urlString);
                urlConnection = (HttpsURLConnection) url.openConnection();

                // Delegates to the platform's default verifier but always checks the session
                // against the fixed registry host name, not the hostname argument.
                urlConnection.setHostnameVerifier(new HostnameVerifier()
                {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
                        return hv.verify("registry.example", session);
                    }
                });

                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                // The field set depends on new_kind. Kinds 1 and 2 send the same fields and differ
                // only in "kind". Kinds 3 and 4 add the sos fields, and kind 4 sends its phone and
                // tracker alarm flags and volumes as "0". Any other kind sends only devicename.
                // The capacity 4 is only an initial size; the list grows as needed.
                List<BasicNameValuePair> arrayList = new ArrayList<>(4);
                arrayList.add(new BasicNameValuePair("devicename", new_trackername ));
                if (new_kind == 1) {
                    // The MAC field joins name and address with a dash. For example, name "Tag"
                    // and address "AA:BB" give "Tag-AA:BB".
                    arrayList.add(new BasicNameValuePair("mac", new_macname + "-" +new_macaddress));
                    arrayList.add(new BasicNameValuePair("kind", "1"));
                    arrayList.add(new BasicNameValuePair("unique_id", encode_unique_id));
                    arrayList.add(new BasicNameValuePair("social_login",social_login));
                    arrayList.add(new BasicNameValuePair("version", version));
                    arrayList.add(new BasicNameValuePair("used", "1"));
                    arrayList.add(new BasicNameValuePair("location_check", "1"));
                    arrayList.add(new BasicNameValuePair("alarm_from_phone", "1"));
                    arrayList.add(new BasicNameValuePair("alarm_from_tracker", "1"));
                    arrayList.add(new BasicNameValuePair("range_entry_alarm", "1"));
                    arrayList.add(new BasicNameValuePair("phone_finding_alarm", "1"));
                    arrayList.add(new BasicNameValuePair("vibration_mode", "0"));
                    arrayList.add(new BasicNameValuePair("alarm_from_phone_volume", "70"));
                    arrayList.add(new BasicNameValuePair("range_entry_alarm_volume", "70"));
                    arrayList.add(new BasicNameValuePair("phone_finding_alarm_volume", "70"));
                    arrayList.add(new BasicNameValuePair("firmware", firmware));
                } else if (new_kind == 2) {
                    arrayList.add(new BasicNameValuePair("mac", new_macname + "-" +new_macaddress));
                    arrayList.add(new BasicNameValuePair("kind", "2"));
                    arrayList.add(new BasicNameValuePair("unique_id", encode_unique_id));
                    arrayList.add(new BasicNameValuePair("social_login",social_login));
                    arrayList.add(new BasicNameValuePair("version", version));
                    arrayList.add(new BasicNameValuePair("used", "1"));
                    arrayList.add(new BasicNameValuePair("location_check", "1"));
                    arrayList.add(new BasicNameValuePair("alarm_from_phone", "1"));
                    arrayList.add(new BasicNameValuePair("alarm_from_tracker", "1"));
                    arrayList.add(new BasicNameValuePair("range_entry_alarm", "1"));
                    arrayList.add(new BasicNameValuePair("phone_finding_alarm", "1"));
                    arrayList.add(new BasicNameValuePair("vibration_mode", "0"));
                    arrayList.add(new BasicNameValuePair("alarm_from_phone_volume", "70"));
                    arrayList.add(new BasicNameValuePair("range_entry_alarm_volume", "70"));
                    arrayList.add(new BasicNameValuePair("phone_finding_alarm_volume", "70"));
                    arrayList.add(new BasicNameValuePair("firmware", firmware));
                } else if (new_kind == 3) {
                    arrayList.add(new BasicNameValuePair("mac", new_macname + "-" +new_macaddress));
                    arrayList.add(new BasicNameValuePair("kind", "3"));
                    arrayList.add(new BasicNameValuePair("sos_phone_alarm", "1"));
                    arrayList.add(new BasicNameValuePair("sos_device_alarm", "1"));
                    arrayList.add(new BasicNameValuePair("sos_alarm_volume", "100"));
                    arrayList.add(new BasicNameValuePair("sos_location_check", "1"));
                    arrayList.add(new BasicNameValuePair("unique_id", encode_unique_id));
                    arrayList.add(new BasicNameValuePair("social_login",social_login));
                    arrayList.add(new BasicNameValuePair("version",version));
                    arrayList.add(new BasicNameValuePair("used", "1"));
                    arrayList.add(new BasicNameValuePair("location_check", "1"));
                    arrayList.add(new BasicNameValuePair("alarm_from_phone", "1"));
                    arrayList.add(new BasicNameValuePair("alarm_from_tracker", "1"));
                    arrayList.add(new BasicNameValuePair("range_entry_alarm", "1"));
                    arrayList.add(new BasicNameValuePair("phone_finding_alarm", "1"));
                    arrayList.add(new BasicNameValuePair("vibration_mode", "0"));
                    arrayList.add(new BasicNameValuePair("alarm_from_phone_volume", "70"));
                    arrayList.add(new BasicNameValuePair("range_entry_alarm_volume", "70"));
                    arrayList.add(new BasicNameValuePair("phone_finding_alarm_volume", "70"));
                    arrayList.add(new BasicNameValuePair("sos_record_check", "0"));
                    arrayList.add(new BasicNameValuePair("sos_video_record_check", "1"));
                    arrayList.add(new BasicNameValuePair("firmware", firmware));
                } else if (new_kind == 4) {
                    arrayList.add(new BasicNameValuePair("mac", new_macname+ "-" +new_macaddress));
                    arrayList.add(new BasicNameValuePair("kind", "4"));
                    arrayList.add(new BasicNameValuePair("sos_phone_alarm", "1"));
                    arrayList.add(new BasicNameValuePair("sos_device_alarm", "1"));
                    arrayList.add(new BasicNameValuePair("sos_alarm_volume", "100"));
                    arrayList.add(new BasicNameValuePair("sos_location_check", "1"));
                    arrayList.add(new BasicNameValuePair("unique_id", encode_unique_id));
                    arrayList.add(new BasicNameValuePair("social_login",social_login));
                    arrayList.add(new BasicNameValuePair("version",version));
                    arrayList.add(new BasicNameValuePair("used", "1"));
                    arrayList.add(new BasicNameValuePair("location_check", "1"));
                    arrayList.add(new BasicNameValuePair("alarm_from_phone", "0"));
                    arrayList.add(new BasicNameValuePair("alarm_from_tracker", "0"));
                    arrayList.add(new BasicNameValuePair("range_entry_alarm", "0"));
                    arrayList.add(new BasicNameValuePair("phone_finding_alarm", "0"));
                    arrayList.add(new BasicNameValuePair("vibration_mode", "0"));
                    arrayList.add(new BasicNameValuePair("alarm_from_phone_volume", "0"));
                    arrayList.add(new BasicNameValuePair("range_entry_alarm_volume", "0"));
                    arrayList.add(new BasicNameValuePair("phone_finding_alarm_volume", "0"));
                    arrayList.add(new BasicNameValuePair("sos_record_check", "0"));
                    arrayList.add(new BasicNameValuePair("sos_video_record_check", "1"));
                    arrayList.add(new BasicNameValuePair("firmware", firmware));
                }

                // The body is written and the stream closed before connect(). getOutputStream has
                // already opened the connection, so the later connect() call does not send
                // anything new.
                OutputStream outputStream = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                writer.write(getURLQuery(arrayList));
                writer.flush();
                writer.close();
                outputStream.close();
                urlConnection.connect();

                StringBuilder buf = new StringBuilder();
                BufferedReader br;
                String line;

                // The body is read only for HTTP 200. Any other status leaves buf empty, which
                // matches none of the three replies, so nothing happens here and timeoutThread
                // later reports a timeout.
                if (urlConnection.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                    br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        buf.append(line + "\n");
                    }
                    br.close();
                }
                urlConnection.disconnect();

                // Each line is stored with a trailing "\n", so trim() is needed before comparing
                // with the reply words.
                if(buf.toString().trim().equals("success")) {

                    // Success goes through the handler so the 100% display and the database write
                    // run on the handler's thread.
                    Message msg = new Message();
                    msg.what = 6;
                    handler.sendMessage(msg);

                } else if(buf.toString().trim().equals("fail")) {

                    // Server reported failure. Flags are cleared, the tracker is cancelled and
                    // unbound, both threads and bitmaps are released, and the fail screen opens
                    // with error "internet_disable". Each step has its own try so one failure does
                    // not skip the rest.
                    connect_flag = false;
                    character_flag = false;
                    x01_flag = false;
                    xa1_flag = false;


                    try {
                        smartTracker.add_cancel();
                    } catch (Exception e) {
                    }

                    try {
                        smartTracker.unbind(getApplicationContext());
                    } catch (Exception e) {
                    }

                    try{
                        mreconnectThread.stopThread();
                        mAnimThread.stopThread();
                    }catch (Exception e){

                    }


                    try {
                        bitmap1.recycle();
                        bitmap2.recycle();
                    }catch (Exception e){

                    }

                    try {

                        startActivity(new Intent(getApplicationContext(), Registration_fail.class).putExtra("device_kind",device_kind).putExtra("error","internet_disable").putExtra("device_name", device_nickname));
                        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mReceiver);
                        finish();

                    }catch (Exception e) {

                    }

                } else if(buf.toString().trim().equals("exist")) {

                    // Same teardown as the "fail" branch, but the fail screen receives error
                    // "exist".
                    connect_flag = false;
                    character_flag = false;
                    x01_flag = false;
                    xa1_flag = false;


                    try {
                        smartTracker.add_cancel();
                    } catch (Exception e) {
                    }

                    try {
                        smartTracker.unbind(getApplicationContext());
                    } catch (Exception e) {
                    }

                    try{
                        mreconnectThread.stopThread();
                        mAnimThread.stopThread();
                    }catch (Exception e){

                    }


                    try {
                        bitmap1.recycle();
                        bitmap2.recycle();
                    }catch (Exception e){

                    }

                    try {

                        startActivity(new Intent(getApplicationContext(), Registration_fail.class).putExtra("device_kind",device_kind).putExtra("error","exist").putExtra("device_name", device_nickname));
                        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mReceiver);
                        finish();

                    }catch (Exception e) {

                    }
                }

                // Returns the empty response string after any reply, or null after an encoding or
                // I/O exception.
                return response;

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();

            } finally {
                // Runs on every path, including after the explicit disconnect above.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * When another app's task is on top, this screen finishes and so does MainActivity through its
     * static context. Failures of that cast or call are ignored.
     */
    @Override
    public void onPause() {
        if (isApplicationSentToBackground(this)) {
           finish();
            try {
                ((MainActivity) MainActivity.mainContext).finish();
            }catch (Exception e){

            }
        }
        super.onPause();
    }

    /**
     * Asks ActivityManager for the single top running task and reports background when its top
     * activity belongs to another package. An empty task list gives false.
     */
    public boolean isApplicationSentToBackground(Context context) {
        boolean isInBackground = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningProcesses = am.getRunningTasks(1);
        if (!runningProcesses.isEmpty()) {
            if (!runningProcesses.get(0).topActivity.getPackageName().equals(context.getPackageName())) {
                isInBackground = true;
            }
        }
        return isInBackground;
    }

    /**
     * Each release step sits in its own try, so a missing thread, receiver or bitmap does not stop
     * the later steps. The bitmaps are recycled before their fields are cleared.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            mreconnectThread.stopThread();
            mAnimThread.stopThread();
        } catch (Exception e) {

        }

        try {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mReceiver);
        } catch (Exception e) {

        }

        try {
            smartTracker.unbind(getApplicationContext());
        } catch (Exception e) {

        }

        try {
            bitmap1.recycle();
            bitmap2.recycle();
        } catch (Exception e) {

        }

        try {
            bitmap1 = null;
            bitmap2 = null;
        } catch (Exception e) {

        }
    }

    /**
     * Back presses are ignored, so the user leaves only through a result screen or by leaving the
     * app.
     */
    @Override
    public void onBackPressed()
    {
    }



    /**
     * Counts 100 ms ticks and posts message 1 once timeout_count reaches 150, then ends. Because
     * progress steps reset the count to 0, a step at tick 140 gives another full 150 ticks.
     */
    class timeoutThread extends Thread {
        private boolean isPlay = false;

        /**
         * Writes the activity's shared timeout_count, so building a new instance restarts the
         * countdown from index.
         */
        public timeoutThread(Boolean isPlay, final int index) {
            this.isPlay = isPlay;
            timeout_count = index;
        }

        /**
         * Only clears the loop flag. The loop notices on its next check, within one 100 ms sleep.
         */
        public void stopThread() {
            isPlay = false;

        }

        @Override
        public void run() {
            super.run();
            while (isPlay) {
                try {
                    // Uses an exact match, so timeout fires once when the count reaches 150, and
                    // the break stops any further messages.
                    if(timeout_count ==  150){
                        timeout_count = 0;
                        Message msg = new Message();
                        msg.what = 1;
                        handler.sendMessage(msg);

                        break;
                    }else {
                        Thread.sleep(100);
                        timeout_count++;
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Alternates the banner once per second-based cycle by posting message 10 with arg1 0 or 1.
     * Tracing count: frame 0 shows at start, frame 1 at second 8, frame 0 at second 15. Then count
     * is reset to 0 and raised to 1 after the sleep, so the next swap comes at second 23, giving 8
     * s for frame 0 and 7 s for frame 1.
     */
    class animThread extends Thread {
        private boolean isPlay = false;
        private int count = 0;


        /**
         * The first frame is posted from the constructing thread, before start() is called.
         */
        public animThread(Boolean isPlay) {
            this.isPlay = isPlay;
            Message msg = new Message();
            msg.what = 10;
            msg.arg1 = 0;
            handler.sendMessage(msg);
        }

        public void stopThread() {
            isPlay = false;
        }

        @Override
        public void run() {
            super.run();
            while (isPlay) {

                try {

                    if(count == 8){

                        Message msg = new Message();
                        msg.what = 10;
                        msg.arg1 = 1;
                        handler.sendMessage(msg);

                    } else if(count == 15){

                        Message msg = new Message();
                        msg.what = 10;
                        msg.arg1 = 0;
                        handler.sendMessage(msg);
                        count = 0;

                    }

                    Thread.sleep(1000);
                    count++;

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Created by the activity's field initializer, so it belongs to the thread that builds the
     * activity and runs every message there. Codes: 1 timeout, 2 to 5 progress 20% to 80%, 6
     * success, 10 banner frame.
     */
    final Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Timeout: the same teardown as the server failure paths, with error "timeout" sent to
            // the fail screen.
            if(msg.what ==1){

                connect_flag = false;
                character_flag = false;
                x01_flag = false;
                xa1_flag = false;

                try{
                    mreconnectThread.stopThread();
                    mAnimThread.stopThread();
                }catch (Exception e){

                }

                try {
                    smartTracker.add_cancel();
                } catch (Exception e) {}

                try{
                    smartTracker.unbind(getApplicationContext());
                }catch (Exception e){}

                try {
                    bitmap1.recycle();
                    bitmap2.recycle();
                }catch (Exception e){

                }

                try {

                    startActivity(new Intent(getApplicationContext(), Registration_fail.class).putExtra("device_kind",device_kind).putExtra("error","timeout").putExtra("device_name", device_nickname));
                    LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mReceiver);
                    finish();

                }catch (Exception e) {

                }
            } else if(msg.what ==2){

                TextView registration_connect_text = (TextView) findViewById(R.id.registration_connect_text);
                registration_connect_text.setText("20%");

                ImageView registration_connect_img = (ImageView) findViewById(R.id.registration_connect_percent) ;
                registration_connect_img.setImageResource(R.drawable.regi_20);

                // Each progress step restarts the timeout window, so the whole chain has 15
                // seconds per step rather than in total.
                timeout_count=0;

            }else if(msg.what ==3){

                TextView registration_connect_text = (TextView) findViewById(R.id.registration_connect_text);
                registration_connect_text.setText("40%");

                ImageView registration_connect_img = (ImageView) findViewById(R.id.registration_connect_percent) ;
                registration_connect_img.setImageResource(R.drawable.regi_40);

                timeout_count=0;

            }else if(msg.what ==4){

                TextView registration_connect_text = (TextView) findViewById(R.id.registration_connect_text);
                registration_connect_text.setText("60%");

                ImageView registration_connect_img = (ImageView) findViewById(R.id.registration_connect_percent) ;
                registration_connect_img.setImageResource(R.drawable.regi_60);

                timeout_count=0;

            }else if(msg.what ==5){

                TextView registration_connect_text = (TextView) findViewById(R.id.registration_connect_text);
                registration_connect_text.setText("80%");

                ImageView registration_connect_img = (ImageView) findViewById(R.id.registration_connect_percent) ;
                registration_connect_img.setImageResource(R.drawable.regi_80);

                timeout_count=0;

            }else if(msg.what ==6){

                TextView registration_connect_text = (TextView) findViewById(R.id.registration_connect_text);
                registration_connect_text.setText("100%");

                ImageView registration_connect_img = (ImageView) findViewById(R.id.registration_connect_percent) ;
                registration_connect_img.setImageResource(R.drawable.regi_100);

                // Stops the timeout and banner threads first. The 500 ms delay that follows lets
                // the 100% display show before the database write and the screen change.
                timeout_count = 0;

                try{
                    mreconnectThread.stopThread();
                    mAnimThread.stopThread();
                }catch (Exception e){

                }

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {


                        applicationClass = (GlobalApplication)getApplicationContext();

                        // The Device layout is chosen by device_kind from the launching intent,
                        // while the stored kind is new_kind from the broadcast.
                        if(device_kind == 3)
                        {
                            device_array = new ArrayList<Device>();
                            // Turns doubled single quotes into one. For example, "Bob''s Tag" is
                            // stored as "Bob's Tag".
                            new_trackername = new_trackername.replace("''" , "'");
                            device_array.add(new Device(new_macaddress, new_macname, new_trackername, new_kind,1, 1, 1, 1, 1, 1, 0, 70, 70, 70, 1, 1, 1,0, 1, 100, firmware,0));
                            dbHelper.addDevice(device_array.get(0));

                        }else if(device_kind == 4)
                        {
                            new_trackername = new_trackername.replace("''" , "'");

                            // The two kind 4 Device values differ in one argument only, 1 when
                            // RECORD_AUDIO was granted and 0 when denied.
                            if(permissionResult == PackageManager.PERMISSION_GRANTED ) {

                                device_array.add(new Device(new_macaddress, new_macname, new_trackername, new_kind, 1, 1, -1, -1, -1, -1, -1, -1, -1, -1, 1, 1, 1, 1, 0, 100, firmware,0));

                            }else if(permissionResult == PackageManager.PERMISSION_DENIED ) {

                                device_array.add(new Device(new_macaddress, new_macname, new_trackername, new_kind, 1, 1, -1, -1, -1, -1, -1, -1, -1, -1, 1, 1, 1, 0, 0, 100, firmware,0));

                            }
                            dbHelper.addDevice(device_array.get(0));


                        } else {

                            device_array = new ArrayList<Device>();
                            new_trackername = new_trackername.replace("''" , "'");

                            device_array.add(new Device(new_macaddress, new_macname, new_trackername, new_kind, 1, 1, 1, 1, 1, 1, 0, 70, 70, 70, -1, -1, -1,-1, -1, -1, firmware,0));
                            dbHelper.addDevice(device_array.get(0));

                        }

                        // After saving, the tracker is unbound, the bitmaps are recycled, and the
                        // success screen opens before the receiver is removed and this screen
                        // finishes.
                        try {
                            smartTracker.unbind(getApplicationContext());
                        } catch (Exception e) {

                        }

                        try {
                            bitmap1.recycle();
                            bitmap2.recycle();
                        }catch (Exception e){

                        }

                        try {
                            startActivity(new Intent(getApplicationContext(), Registration_success.class));
                            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mReceiver);
                            finish();

                        }catch (Exception e) {

                        }
                    }
                }, 500);
            }
            else if(msg.what == 10){
                // Any exception while setting the frame is swallowed, which covers a frame message
                // handled after the bitmaps have been recycled.
                try {
                    if (msg.arg1 == 0) {
                        advertising_img.setImageBitmap(bitmap1);
                    } else if (msg.arg1 == 1) {
                        advertising_img.setImageBitmap(bitmap2);
                    }
                }catch (Exception e){

                }

            }
        }
    };

    /**
     * Built in onCreate with all six actions below.
     */
    private IntentFilter mIntentFilter;

    /**
     * Public action names so broadcast senders can target this receiver.
     */
    public static final String mBroadcastaddtracker = "mBroadcastaddtracker";
    public static final String mBroadcastcharacter = "mBroadcastcharacter";
    public static final String mBroadcasta1 = "mBroadcasta1";
    public static final String mBroadcast01 = "mBroadcast01";
    public static final String mBroadcastf0 = "mBroadcastf0";
    public static final String mBroadcastBind = "mBroadcastBind";


    /**
     * Moves the progress forward only in the fixed order addtracker, characteristic, 01, a1, f0.
     * For example, an "a1" broadcast that arrives before "01" is dropped because x01_flag is still
     * false.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Stores the new device's identity for the POST and the database, then starts the
            // chain with step 2 (20%).
            if (intent.getAction().equals(mBroadcastaddtracker)) {

                new_macaddress = intent.getStringExtra("new_macaddress");
                new_macname = intent.getStringExtra("new_macname");
                new_trackername = intent.getStringExtra("new_trackername");
                new_kind = intent.getIntExtra("new_kind",0);

                connect_flag = true;
                Message msg = new Message();
                msg.what =2;
                handler.sendMessage(msg);

            } else if (intent.getAction().equals(mBroadcastcharacter)) {

                // Counts only when the extra is true and a device has already been reported.
                if(intent.getBooleanExtra("characteristic",false)) {

                    if(connect_flag) {

                        character_flag = true;
                        Message msg = new Message();
                        msg.what =3;
                        handler.sendMessage(msg);
                    }

                }

            } else if (intent.getAction().equals(mBroadcast01)) {

                // Step 4 (60%) requires the characteristic step to have passed.
                if(intent.getBooleanExtra("01",false)){

                    if(character_flag) {
                        x01_flag = true;

                        Message msg = new Message();
                        msg.what =4;
                        handler.sendMessage(msg);

                    }
                }

            } else if (intent.getAction().equals(mBroadcasta1)) {

                // Step 5 (80%) requires the 01 step.
                if(intent.getBooleanExtra("a1",false)){

                    if(x01_flag) {
                        xa1_flag = true;

                        Message msg = new Message();
                        msg.what =5;
                        handler.sendMessage(msg);

                    }
                }

            } else if (intent.getAction().equals(mBroadcastf0)) {

                // Keeps only the final character of the "f0" extra. For example, "1.0.3" gives
                // firmware "3".
                String a1 = intent.getStringExtra("f0");

                firmware = String.valueOf(a1.charAt(a1.length()-1));

                if(!firmware.equals("")){
                    // The POST starts only after all four earlier steps, since each flag depends
                    // on the one before it.
                    if(xa1_flag) {
                        try{
                            new HttpTask().execute();
                        }catch (Exception e){

                        }
                    }
                }

            } else if(intent.getAction().equals(mBroadcastBind)){

                // The bind broadcast triggers smartTracker.tracker_registration(), and any
                // exception from it is swallowed.
                try{
                    smartTracker.tracker_registration();
                }catch (Exception e){

                }

            }
        }
    };

}
