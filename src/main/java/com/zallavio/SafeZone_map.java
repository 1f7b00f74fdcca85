/*
 * Shows a web map page inside a WebView so the user can pick a safe-zone location for one device,
 * then saves the zone locally, to the SmartTracker library and to the server. onCreate picks the
 * UI language, loads the stored zones, users and devices, and keeps only the zones whose mac
 * address matches the chosen device. It then centers the map either on the current location, when
 * adding a zone (position -1), or on the stored zone being edited, and message 1 on handler posts
 * those coordinates to the page. The confirm button calls the page's clicks() function, and the
 * page answers through AndroidBridge.getLoc, which opens SafeZone_popup. save_safe_zone then adds
 * or updates the zone and runs one of two AsyncTasks, whose "success" reply sends message 2 to
 * close the screen. A loading overlay, loadingThread and the flags loading_thread_flag and
 * loading_btn_flag are shared by all of these, and message 15 removes the overlay.
 */
package com.zallavio;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewManager;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

public class SafeZone_map extends AppCompatActivity {
    /**
     * Only the first line of this private file is read, and it is used as a language code.
     */
    static final String FILE_LANGUAGE = "trackerlanguage.dat";
    /**
     * This is static, so it can be read without an instance. It holds the most recently created
     * instance of this activity until another onCreate replaces it.
     */
    static Context  safezone_map_context;
    WebView webView;
    private DBHelper dbHelper;
    private DBHelper_safezone dbHelper_safezone;
    private GlobalApplication applicationClass;
    SmartTracker smartTracker;
    /**
     * Index into device_safezone_array of the zone being edited, or -1 when a new zone is being
     * added. It comes from the "position" intent extra.
     */
    private int position;
    /**
     * Index into device_array of the device whose zones are shown. Because onCreate reverses that
     * list, the index counts from the end of the stored order.
     */
    private int device_pos;
    private String map_url = "https://app-server.example/safezonemap.php";
    /**
     * Every stored zone for every device. New zones are appended here, and HttpTask_safe_zone
     * sends the last element.
     */
    private ArrayList<SafeZone> safezone_array = new ArrayList<SafeZone>();
    /**
     * Fresh SafeZone copies of the chosen device's zones. Edits made through position change these
     * copies, not the entries in safezone_array.
     */
    private ArrayList<SafeZone> device_safezone_array = new ArrayList<SafeZone>();
    private ArrayList<User> user_array = new ArrayList<User>();
    private ArrayList<Device> device_array = new ArrayList<Device>();
    String languageToLoad = "";
    /**
     * Coordinates the map page is centered on. They are sent by handler message 1 and stay "" if
     * no location was obtained.
     */
    private String latitude = "";
    private String longitude ="";
    /**
     * Filled by the bridge from the page's "lat/lng/address" reply. They are empty until the page
     * has answered.
     */
    private String receive_address = "";
    private String receive_latitude = "";
    private String receive_longitude ="";
    private String device_mac = "";
    private String last_name = "";
    /**
     * Snapshot of the edited zone before save_safe_zone overwrites it. The DB update and the
     * server update both use it to identify the old zone.
     */
    private String last_latitude = "";
    private String last_longitude = "";
    RelativeLayout loading_layout;
    loadingThread loading_thread;
    Window win;
    /**
     * Shared by every loadingThread instance: any loop runs only while this is true, so clearing
     * it stops whichever thread is counting.
     */
    private boolean loading_thread_flag = false;
    /**
     * True while the loading overlay is up. While it is true the back and confirm clicks do
     * nothing.
     */
    private boolean loading_btn_flag = false;
    /**
     * Sets the locale before the layout is inflated, loads all local data, and then starts either
     * the location lookup or the direct map load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the language file is missing or cannot be read, the empty catch below swallows the
        // error and languageToLoad stays "". That sends the code to the device-locale fallback.
        try
        {
            //선언 ==> BufferedReader, InputStreamReader, FileInputStream;
            FileInputStream fis = openFileInput(FILE_LANGUAGE);

            //읽기
            BufferedReader bufferReader = new BufferedReader(new InputStreamReader(fis));

            //읽기
            String str = bufferReader.readLine(); // 파일에서 한줄을 읽어옴
            if(str != null)
            {
                languageToLoad = str; // 한줄 읽어온 String을 languageToLoad에 저장
            }

            fis.close(); // 작업이 끝났으니 닫음
        }

        catch (Exception ex) // 원활한 예외처리를 위해 Exception으로 처리
        {
        }

        if(languageToLoad.equals(""))
        {
            languageToLoad = getResources().getConfiguration().locale.getLanguage();
        }

        // Only these five codes are kept. Any other code, for example "fr" from the device locale,
        // becomes "en".
        if(!languageToLoad.equals("en") && !languageToLoad.equals("hi") && !languageToLoad.equals("bn") && !languageToLoad.equals("ta") && !languageToLoad.equals("th"))
        {
            languageToLoad = "en";
        }

        // The locale is applied to the base context's resources before setContentView, so the
        // views inflated next pick up the translated strings.
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());


        win = getWindow();

        // The content is set through the Window so that loading_start can later layer its overlay
        // on top with win.addContentView.
        win.setContentView(R.layout.activity_safe_zone_map);
        safezone_map_context = this;

        TextView title_text = findViewById(R.id.safezone_map_title_text);
        Button confirm_btn = findViewById(R.id.safezone_map_confirm_btn);


        Typeface face= Typeface.createFromAsset(getAssets(), "NotoSans-Regular.ttf");
        Typeface face2= Typeface.createFromAsset(getAssets(),"NotoSans-Medium.ttf");
        title_text.setTypeface(face2);
        confirm_btn.setTypeface(face);

        // A failure here is swallowed and leaves safezone_array as an empty list. The device
        // filter below then finds no zones.
        try{
            //DBHelper_safezone 클래스 사용
            dbHelper_safezone = new DBHelper_safezone(getApplicationContext(), "db_safezone.db", null, 2);
            dbHelper_safezone.getDB();
            //ArrayList에 data전체 저장
            safezone_array = dbHelper_safezone.getAllSafezone();
        }
        catch(Exception e){
        }

        // If this load fails, user_array stays empty and the user_array.get(0) call below throws.
        try{
            //DBHelper 클래스 사용
            dbHelper = new DBHelper(getApplicationContext(), "db", null, 2);
            dbHelper.getDB();
            //ArrayList에 data전체 저장
            user_array = dbHelper.getAllUserData();
            device_array = dbHelper.getAllDeviceData();
            // From here on, device_pos indexes this reversed order.
            Collections.reverse(device_array);

        }
        catch(Exception e){
        }


        applicationClass = (GlobalApplication) getApplicationContext();
        // Only the first user row is used. Local accounts are identified by email; other accounts
        // by unique id plus the social login type.
        if (user_array.get(0).getSocial_login().equals("local"))
        {
            smartTracker = new SmartTracker(getApplicationContext(), user_array.get(0).getEmail(), "local");
        }
        else
        {
            smartTracker = new SmartTracker(getApplicationContext(), user_array.get(0).getUnique_id(), user_array.get(0).getSocial_login());
        }



        webView = (WebView)findViewById(R.id.safezone_map_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // The page reaches AndroidBridge.getLoc as zallavio.getLoc(...).
        webView.addJavascriptInterface(new AndroidBridge(), "zallavio");



        //전 화면에서 선택된 장소정보 가져오기
        Intent button_intent = getIntent();
        // A missing extra gives -1, which puts the screen in add mode.
        position = button_intent.getIntExtra("position", -1);
        // A missing extra gives -1, and device_array.get(-1) in the loop below would throw.
        device_pos = button_intent.getIntExtra("device_pos", -1);

        Log.e("device_pos", ":"+device_pos);


        // A zone belongs to the device when its mac address equals macname + "-" + mac, ignoring
        // case. For example, macname "TAG" with mac "AA:BB" matches a stored "tag-aa:bb".
        for(int i=0; i<safezone_array.size(); i++){
            if(safezone_array.get(i).getMacaddress().equalsIgnoreCase(device_array.get(device_pos).getMacname()+"-"+device_array.get(device_pos).getMac()))
            {
                device_safezone_array.add(new SafeZone(safezone_array.get(i).getName(),safezone_array.get(i).getLatitude(),safezone_array.get(i).getLongitude(),
                        safezone_array.get(i).getMacaddress()));
            }
        }

        // The overlay appears before the map loads. It stays until loadingThread_stop runs or the
        // 15-second timeout fires.
        loading_start();


        // Add mode: ask for the current position. The callback then sends message 1.
        if(position == -1){
            try{
                MyLocation myLocation = new MyLocation("safezone");
                myLocation.getLocation(getApplicationContext(), locationResult);
            }
            catch(Exception e){
                Log.d("MyService", "SafetyCertify Error:" +e);
            }
        }
        else{
            // Edit mode: center on the stored zone. The message is only queued, so the page loads
            // after onCreate returns.
            latitude = device_safezone_array.get(position).getLatitude();
            longitude  = device_safezone_array.get(position).getLongitude();

            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);
        }

        findViewById(R.id.safezone_map_back_btn).setOnClickListener(back_btn_click);
        confirm_btn.setOnClickListener(confirm_btn_click);
        // The button stays disabled until the page reports "complete" through the bridge.
        findViewById(R.id.safezone_map_confirm_btn).setEnabled(false);
    }


    /**
     * If location is null, both read attempts throw and only the second error is logged. latitude
     * and longitude keep their previous values ("" at first), and message 1 is still sent.
     */
    MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {
        @Override
        public boolean gotLocation(Location location, String provider) {
            try {
                latitude = String.valueOf(location.getLatitude());
                longitude = String.valueOf(location.getLongitude());

            }
            catch(Exception e){
                try {
                    latitude = String.valueOf(location.getLatitude());
                    longitude = String.valueOf(location.getLongitude());

                }
                catch (Exception e1){
                    Log.d("emergency2", ":"+e1);}
            }
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);
            return false;
        }
    };


    /**
     * Created as a field on the main thread, so handleMessage runs on the UI thread. Background
     * threads can safely reach views only through this handler. The what codes are: 1 loads the
     * map, 2 closes the screen after a save, and 15 removes the overlay.
     */
    final Handler handler = new Handler(){
        // 메세지 큐에서 메세지를 꺼냄
        @Override
        public void handleMessage(Message msg){
            //핸들러 처리내용,,,
            if(msg.what == 1){


                try {

                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

                    // Links clicked in the page load in this same WebView instead of being handed
                    // to another app.
                    webView.setWebViewClient(new WebViewClient() {
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            view.loadUrl(url);
                            return true;
                        }
                    });

                    String post = map_url;
                    // Each value is URL-encoded. For example, latitude "37.5" and longitude
                    // "127.0" give "os=android&latitude=37.5&longitude=127.0", which is plain
                    // ASCII, so the default-charset getBytes below does not alter it.
                    String postData = "os=" + URLEncoder.encode("android", "UTF-8") + "&" + "latitude=" + URLEncoder.encode(latitude, "UTF-8") + "&longitude=" + URLEncoder.encode(longitude, "UTF-8");

                    webView.postUrl(post, postData.getBytes());
                    // Every JavaScript alert is confirmed at once, so alert() calls in the page
                    // return without showing a dialog.
                    webView.setWebChromeClient(new WebChromeClient() {
                        @Override
                        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                            result.confirm();
                            return true;
                        }
                    });
                }
                catch(Exception e){

                }
            }
            else if(msg.what == 2){
                // Stopping the thread queues message 15. finish() runs first, and the later
                // removal attempt is harmless.
                try{
                    loading_thread.loadingThread_stop();
                }
                catch (Exception e){

                }
                finish();
            }
            else if(msg.what == 15){
                // The overlay may already be detached, because both the timeout and
                // loadingThread_stop send 15. The swallowed exception makes repeated removals
                // harmless.
                try{
                    ((ViewManager)loading_layout.getParent()).removeView(loading_layout);
                }
                catch (Exception e){

                }

                try{
                    // Lets the back and confirm buttons respond again.
                    loading_btn_flag = false;
                }
                catch (Exception e1){

                }
            }
        }
    };


    View.OnClickListener back_btn_click = new View.OnClickListener() {
        public void onClick(View v) {

            // Back is ignored while loading_btn_flag is true, which includes the time a save
            // request is still running.
            if(loading_btn_flag == false){
                finish();}
        }
    };




    View.OnClickListener confirm_btn_click = new View.OnClickListener() {
        public void onClick(View v) {

            // Clicks made while the overlay is up are dropped rather than queued.
            if(loading_btn_flag == false){
                // This runs the page's clicks() function, and the page answers through
                // zallavio.getLoc.
                webView.loadUrl("javascript:clicks()");
            }
        }
    };






    /**
     * Exposed to the page's JavaScript as "zallavio". Calls arrive on a WebView thread, not the UI
     * thread, so work that touches views is posted through handler.
     */
    private class AndroidBridge {
        /**
         * The page sends one of "wait", "complete", or a "lat/lng/address" string.
         */
        @JavascriptInterface
        public void getLoc(final String arg) { // must be final

            handler.post(new Runnable() {

                public void run() {
                    // "wait" disables confirm while the page is busy. "complete" stops the loading
                    // thread, which removes the overlay, and enables confirm.
                    if(arg.equalsIgnoreCase("wait")){
                        findViewById(R.id.safezone_map_confirm_btn).setEnabled(false);
                    }
                    else if(arg.equalsIgnoreCase("complete")){
                        try{
                            loading_thread.loadingThread_stop();
                        }
                        catch(Exception e){

                        }
                        findViewById(R.id.safezone_map_confirm_btn).setEnabled(true);
                    }
                    else{
                        // For example, "37.5/127.0/Main St" yields "37.5", "127.0" and "Main St".
                        // With fewer than three parts, the fields already assigned keep their new
                        // values, the error is logged, and the popup still opens.
                        try {
                            receive_latitude = arg.split("/")[0];
                            receive_longitude = arg.split("/")[1];
                            receive_address = arg.split("/")[2];
                        }
                        catch (Exception e){
                            Log.e("web receive", ":"+e);
                        }
                        Bundle bundle = new Bundle();
                        // The popup gets the extra "Message" set to "safe_zone_popup".
                        bundle.putString("Message", "safe_zone_popup");
                        // Activity를 실행시키기 위한 Intent객체 생성
                        Intent intent = new Intent(getApplicationContext(), SafeZone_popup.class);
                        intent.putExtras(bundle);

                        // PendingIntent 객체 선언 및 생성 후 Intent 넣기
                        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
                        try {
                            // PendingIntent 객체의 send메소드를 호출해서 설정된 겍체를 실행
                            pendingIntent.send();
                        } catch (PendingIntent.CanceledException e) {
                        }
                    }
                }
            });

        }
    }


    /**
     * Saves the zone picked on the map. An empty name means the page's address is used as the
     * name. It shows the overlay, marks the device as having a safe zone in SmartTracker, then
     * adds or updates the zone depending on position.
     */
    public void save_safe_zone(String name){
        loading_start();
        smartTracker.setTrackers_safe_zone(device_array.get(device_pos).getMac(), true);

        if(position == -1){
            // Both branches need both received coordinates. If they are empty, nothing is
            // appended, and the lines below work on whatever element is currently last in
            // safezone_array.
            if(!receive_latitude.equalsIgnoreCase("") && !receive_longitude.equalsIgnoreCase("") && !name.equalsIgnoreCase("")){
                safezone_array.add(new SafeZone(name,receive_latitude,receive_longitude,device_array.get(device_pos).getMacname()+"-"+device_array.get(device_pos).getMac()));
            }
            else if(!receive_latitude.equalsIgnoreCase("") && !receive_longitude.equalsIgnoreCase("") && name.equalsIgnoreCase("")){
                safezone_array.add(new SafeZone(receive_address,receive_latitude,receive_longitude,device_array.get(device_pos).getMacname()+"-"+device_array.get(device_pos).getMac()));
            }
            // The last element is the zone just appended. The DB, SmartTracker and
            // HttpTask_safe_zone all read it from there.
            dbHelper_safezone.addSafezone(safezone_array.get(safezone_array.size() - 1).getName(), safezone_array.get(safezone_array.size() - 1).getLatitude(), safezone_array.get(safezone_array.size() - 1).getLongitude(),safezone_array.get(safezone_array.size() - 1).getMacaddress());
            smartTracker.addTrackers_safe_zone_location(safezone_array.get(safezone_array.size() - 1).getName(), safezone_array.get(safezone_array.size() - 1).getLatitude(), safezone_array.get(safezone_array.size() - 1).getLongitude(),safezone_array.get(safezone_array.size() - 1).getMacaddress());


            try {// AsyncTask 실행
                // The server call runs off the UI thread. A "success" reply closes the screen
                // through message 2.
                new HttpTask_safe_zone().execute();
            }
            catch(Exception e){

            }
        }
        else{
            Log.e("position", ":"+position);
            // The snapshot must be taken before the setters below change these values.
            last_name = device_safezone_array.get(position).getName();
            last_latitude = device_safezone_array.get(position).getLatitude();
            last_longitude = device_safezone_array.get(position).getLongitude();
            if(!receive_latitude.equalsIgnoreCase("") && !receive_longitude.equalsIgnoreCase("") && !name.equalsIgnoreCase("")) {
                device_safezone_array.get(position).setName(name);
                device_safezone_array.get(position).setLatitude(receive_latitude);
                device_safezone_array.get(position).setLongitude(receive_longitude);
            }
            else if(!receive_latitude.equalsIgnoreCase("") && !receive_longitude.equalsIgnoreCase("") && name.equalsIgnoreCase("")) {
                device_safezone_array.get(position).setName(receive_address);
                device_safezone_array.get(position).setLatitude(receive_latitude);
                device_safezone_array.get(position).setLongitude(receive_longitude);
            }


            // The zone row is found by its old name and coordinates, not by an id.
            dbHelper_safezone.updateSafezone(device_safezone_array.get(position).getName(), device_safezone_array.get(position).getLatitude(), device_safezone_array.get(position).getLongitude(), last_name, last_latitude, last_longitude);
            smartTracker.updateTrackers_safe_zone_location(device_safezone_array.get(position).getName(), device_safezone_array.get(position).getLatitude(), device_safezone_array.get(position).getLongitude(), last_name, last_latitude, last_longitude);

            try {// AsyncTask 실행
                new HttpTask_safe_zone_update().execute();
            }
            catch(Exception e){

            }
        }

        // Writes back every stored setting of the device unchanged, with 1 as the final argument.
        dbHelper.device_sos_setting(device_array.get(device_pos).getMac(), device_array.get(device_pos).getDevicename(), Integer.toString(device_array.get(device_pos).getLocation_check()), Integer.toString(device_array.get(device_pos).getAlarm_from_phone()),
                Integer.toString(device_array.get(device_pos).getAlarm_from_tracker()),Integer.toString(device_array.get(device_pos).getRange_entry_alarm()),
                Integer.toString(device_array.get(device_pos).getPhone_finding_alarm()),Integer.toString(device_array.get(device_pos).getVibration_mode()),
                Integer.toString(device_array.get(device_pos).getAlarm_from_phone_volume()),Integer.toString(device_array.get(device_pos).getRange_entry_alarm_volume()),
                Integer.toString(device_array.get(device_pos).getPhone_finding_alarm_volume()),Integer.toString(device_array.get(device_pos).getSos_device_sound()),
                Integer.toString(device_array.get(device_pos).getSos_phone_sound()),Integer.toString(device_array.get(device_pos).getSos_location_tracking()),
                Integer.toString(device_array.get(device_pos).getSos_recording()),Integer.toString(device_array.get(device_pos).getSos_video_recording()),
                Integer.toString(device_array.get(device_pos).getSos_phone_sound_volume()),Integer.toString(1));

        // Replaces the application-wide device list with a fresh read. Note that this list is in
        // stored order, not reversed like device_array.
        applicationClass.device_array = dbHelper.getAllDeviceData();

    }


    /**
     * Posts the newest zone in safezone_array to the add endpoint, together with the first user's
     * email and social login type.
     */
    class HttpTask_safe_zone extends AsyncTask<Void, Void, String> {

        String response = "";
        String urlString = "https://app-server.example/safezone_add.php";

        @Override
        protected String doInBackground(Void... params) {

            try {

                HttpsURLConnection conn = (HttpsURLConnection) new URL(urlString).openConnection();
                // The hostname argument is ignored. The default verifier checks the session
                // against the fixed server host.
                conn.setHostnameVerifier(new HostnameVerifier()
                {
                    @Override
                    public boolean verify(final String hostname, final SSLSession session)
                    {
                        HostnameVerifier hv
                                = HttpsURLConnection.getDefaultHostnameVerifier();
                        return hv.verify("app-server.example", session);
                    }
                });
                conn.setRequestMethod("POST");

                conn.setDoInput(true);
                conn.setDoOutput(true);

                // The capacity of 2 is only the starting size; the list grows to six pairs.
                List<BasicNameValuePair> pairs = new ArrayList<>(2);
                pairs.add(new BasicNameValuePair("email", user_array.get(0).getEmail()));
                pairs.add(new BasicNameValuePair("social_login", user_array.get(0).getSocial_login()));
                pairs.add(new BasicNameValuePair("name", safezone_array.get(safezone_array.size() - 1).getName()));
                pairs.add(new BasicNameValuePair("lat", safezone_array.get(safezone_array.size() - 1).getLatitude()));
                pairs.add(new BasicNameValuePair("lng", safezone_array.get(safezone_array.size() - 1).getLongitude()));
                pairs.add(new BasicNameValuePair("mac", safezone_array.get(safezone_array.size() - 1).getMacaddress()));

                // getOutputStream opens the connection, so the connect() call that follows has no
                // further effect.
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getURLQuery(pairs));
                writer.flush();
                writer.close();
                os.close();

                conn.connect();

                StringBuilder sb = new StringBuilder();
                int responseCode = conn.getResponseCode();

                // Only a 200 body is read. Any other status leaves sb empty and is handled as a
                // failure.
                if (responseCode == HttpsURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        line += "\n";
                        sb.append(line);
                    }
                    br.close();

                }

                conn.disconnect();
                // Only the exact trimmed reply "success" closes the screen. Any other reply, or an
                // exception, just stops the loading thread, which removes the overlay and keeps
                // the screen open.
                if(sb.toString().trim().equals("success")){
                    Message msg = new Message();
                    msg.what = 2;
                    handler.sendMessage(msg);
                }
                else{
                    try{
                        loading_thread.loadingThread_stop();
                    }
                    catch(Exception e){

                    }
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
                try{
                    loading_thread.loadingThread_stop();
                }
                catch(Exception e1){

                }
            } catch (IOException e) {
                e.printStackTrace();
                try{
                    loading_thread.loadingThread_stop();
                }
                catch(Exception e1){

                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

        }
    }


    /**
     * Posts the edited zone's new name and coordinates, together with the pre-edit snapshot as
     * basename, baselat and baselng.
     */
    class HttpTask_safe_zone_update extends AsyncTask<Void, Void, String> {

        String response = "";
        String urlString = "https://app-server.example/safezone_update.php";

        @Override
        protected String doInBackground(Void... params) {
            try {

                // This connection is set up the same way as in HttpTask_safe_zone: the same
                // fixed-host check, a POST with an encoded form body, and only a 200 reply read.
                HttpsURLConnection conn = (HttpsURLConnection) new URL(urlString).openConnection();
                conn.setHostnameVerifier(new HostnameVerifier()
                {
                    @Override
                    public boolean verify(final String hostname, final SSLSession session)
                    {
                        HostnameVerifier hv
                                = HttpsURLConnection.getDefaultHostnameVerifier();
                        return hv.verify("app-server.example", session);
                    }
                });
                conn.setRequestMethod("POST");

                conn.setDoInput(true);
                conn.setDoOutput(true);

                List<BasicNameValuePair> pairs = new ArrayList<>(2);
                pairs.add(new BasicNameValuePair("email", user_array.get(0).getEmail()));
                pairs.add(new BasicNameValuePair("social_login", user_array.get(0).getSocial_login()));
                pairs.add(new BasicNameValuePair("name", device_safezone_array.get(position).getName()));
                pairs.add(new BasicNameValuePair("lat", device_safezone_array.get(position).getLatitude()));
                pairs.add(new BasicNameValuePair("lng", device_safezone_array.get(position).getLongitude()));
                pairs.add(new BasicNameValuePair("basename", last_name));
                pairs.add(new BasicNameValuePair("baselat", last_latitude));
                pairs.add(new BasicNameValuePair("baselng", last_longitude));

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getURLQuery(pairs));
                writer.flush();
                writer.close();
                os.close();

                conn.connect();

                StringBuilder sb = new StringBuilder();
                int responseCode = conn.getResponseCode();

                if (responseCode == HttpsURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        line += "\n";
                        sb.append(line);
                    }
                    br.close();

                }

                conn.disconnect();
                // Handled the same way as in the add task: "success" closes the screen, and
                // anything else only removes the overlay.
                if(sb.toString().trim().equals("success")){
                    Message msg = new Message();
                    msg.what = 2;
                    handler.sendMessage(msg);
                }
                else{
                    try{
                        loading_thread.loadingThread_stop();
                    }
                    catch(Exception e){

                    }
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
                try{
                    loading_thread.loadingThread_stop();
                }
                catch(Exception e1){

                }
            } catch (IOException e) {
                e.printStackTrace();
                try{
                    loading_thread.loadingThread_stop();
                }
                catch(Exception e1){

                }
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

        }
    }


    /**
     * Joins the pairs as name=value with "&", URL-encoding each part. For example, email "a b@x"
     * becomes "email=a+b%40x", and an empty list gives "".
     */
    private String getURLQuery(List<BasicNameValuePair> pairs) {
        StringBuilder sb = new StringBuilder();

        boolean isFirst = true;

        for (BasicNameValuePair pair : pairs) {
            if (isFirst)
                isFirst = false;
            else
                sb.append("&");

            try {
                sb.append(URLEncoder.encode(pair.getName(), "UTF-8"));
                sb.append("=");
                sb.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return sb.toString();
    }

    /**
     * Each call makes a new thread and a new overlay. loading_thread and loading_layout refer only
     * to the newest ones, so message 15 removes only the latest overlay.
     */
    private void loading_start(){
        loading_thread = new loadingThread();
        loading_thread.start();
        loading_btn_flag = true;
        //창 띄우기
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        loading_layout = (RelativeLayout) inflater.inflate(R.layout.loading_layout, null);
        LinearLayout.LayoutParams paramlinear = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        // addContentView stacks the overlay above the content set in onCreate, covering the whole
        // window.
        win.addContentView(loading_layout, paramlinear);

        //애니오메이션 적용
        ImageView loading_img = (ImageView)findViewById(R.id.loading_img);
        // The rotation animation runs on the overlay's image until the overlay is removed.
        Animation loading_rotate = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.loading_rotate);
        loading_img.startAnimation(loading_rotate);
    }



    /**
     * Counts toward the overlay timeout in the background and posts message 15 through handler.
     */
    private class loadingThread extends Thread // 백그라운드 쓰레드를 구현한 클래스
    {
        private int thread_time = 0;

        @Override
        public void run(){ // 쓰레드의 실행부분
            // The loop also ends once loadingThread_stop clears the shared flag, at the next check
            // after the current 100 ms sleep.
            while(loading_thread_flag){
                try{
                    // thread_time counts 100 ms sleeps, so 150 ticks is about 15 seconds. At that
                    // point message 15 removes the overlay even if nothing called
                    // loadingThread_stop. The timeout fires once, and then this thread's loop
                    // ends.
                    if(thread_time == 150){
                        Message msg = new Message();
                        msg.what = 15;
                        handler.sendMessage(msg);
                        break;
                    }
                    Thread.sleep(100);
                    thread_time++;
                }
                catch(Exception e){

                }
            }

        }

        /**
         * Setting the shared flag in the constructor re-arms the loop even after an earlier stop.
         */
        public loadingThread() {
            loading_thread_flag = true;
        }

        /**
         * Can be called from a worker thread. It only clears the flag and sends message 15, and
         * the handler does the overlay removal on the UI thread.
         */
        public void loadingThread_stop(){
            loading_thread_flag = false;
            Message msg = new Message();
            msg.what = 15;
            handler.sendMessage(msg);
        }
    }


}
