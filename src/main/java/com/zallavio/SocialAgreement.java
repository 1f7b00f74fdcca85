/*
 * Drives the signup step for a user arriving from a social or local login: it applies the saved or
 * device language, shows a loading overlay and asks the server whether the account already exists.
 * If it exists, the user is saved to the application object and the local database, the user's
 * devices and contacts are downloaded, and MainActivity opens. Otherwise the server's agreement
 * items are listed, the user checks them, and submitting sends a join request; success saves the
 * user, registers the push token and opens Registration. The background tasks share the activity's
 * fields, including jsonObject, jarray, the encode_* values and dbHelper, and reach the UI thread
 * through handler. While loading_btn_flag is set, clicks and the back key are ignored.
 */
package com.zallavio;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.firebase.iid.FirebaseInstanceId;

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
import org.json.JSONArray;
import org.json.JSONObject;

public class SocialAgreement extends AppCompatActivity {
    /**
     * setcheck clears this box whenever any item is left unchecked; setcheck never sets it back to
     * checked.
     */
    private CheckBox all_check; //전체동의 체크박스

    private String unique_id = ""; //페이스북, 카카오톡, 구글톡로그인의 Unique_id
    private String social_login = ""; // 로컬, 페이스북, 구글, 카카오
    /**
     * Passed through from the launching intent and sent only with the account check request.
     */
    private String country = "";

    private String email = ""; // 이메일
    private String name = ""; // 이름
    private String password = ""; // 비밀번호

    /**
     * Set by casting getApplicationContext() inside the background tasks, just before a user is
     * added to it.
     */
    private GlobalApplication applicationClass; //GlobalApplication객체가 되야한다.

    /**
     * Created by the account check task or the join task; HttpTask_getdevice writes to the
     * instance the account check task made, so it must run after that task has set this field.
     */
    private DBHelper dbHelper;

    private String version = ""; // 버전
    private String device_info = ""; // 기기정보
    /**
     * encode_email, encode_password and encode_unique_id are filled by encDes and stay "" until it
     * succeeds at least once.
     */
    private String encode_email = "";
    private String encode_password = "";
    private String encode_unique_id = "";
    /**
     * Unique ids of the checked items joined by single spaces; for example, checked items with ids
     * "3" and "7" give "3 7".
     */
    private String server_checked = ""; // 서버로 가는 데이터

    /**
     * Shared by the account check and device tasks; a failed parse leaves the previous object in
     * place.
     */
    private JSONObject jsonObject = new JSONObject(); // 서버로 부터 가져온 json객체를 받는 변수
    /**
     * Holds the agreement items after the account check, and the all-check listener rebuilds the
     * list from it; HttpTask_getdevice later reuses it for the device and contact arrays.
     */
    private JSONArray jarray = new JSONArray(); // 서버로 부터 가져온 jsonArray를 받는 변수

    /**
     * Used both to set the layout and to lay the loading overlay over it.
     */
    Window win;
    /**
     * Assigned only in the account check task's "nonexistent" branch; handler needs it set before
     * it can rebuild the list.
     */
    ListView listview;
    AgreementListViewAdapter adapter;
    /**
     * Replaced by a new list on each all-check click and in the account check task; setcheck
     * changes items in place by position.
     */
    ArrayList<Agreement_list_item> AgreementArrayList = new ArrayList<>();

    /**
     * Filled from the database after an existing account is stored; HttpTask_getdevice reads only
     * the first row.
     */
    private ArrayList<User> user_array = new ArrayList<>();

    /**
     * Set by loading_start and cleared only by handler on a what == 10 message, so the buttons
     * stay blocked until the overlay is removed.
     */
    private boolean loading_btn_flag = false;
    /**
     * Loop condition of loadingThread; each new loadingThread sets it true and loadingThread_stop
     * sets it false.
     */
    private boolean loading_thread_flag = false;
    /**
     * Only the most recent overlay is kept here, and handler removes this one.
     */
    RelativeLayout loading_layout;
    /**
     * Replaced each time loading_start runs, so loadingThread_stop acts on the latest watchdog.
     */
    loadingThread loading_thread;

    static final String FILE_LANGUAGE = "trackerlanguage.dat"; // 언어
    /**
     * Two-letter language code, or "" when nothing was read from FILE_LANGUAGE.
     */
    String languageToLoad = "";

    /**
     * Static reference to the current instance, set in onCreate.
     */
    static Context socialagreement_context;

    /**
     * Sets up the locale, layout, overlay and listeners, and starts the account check whose result
     * decides which path the screen takes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //저장된 언어 정보가져오기 - 파일이 없을경우 오류가 난다.
        FileInputStream fis;
        // A missing or unreadable language file is ignored, which leaves languageToLoad as "" so
        // the device language is used.
        try {
            // openFileInput reads from the app's private files directory.
            fis = openFileInput(FILE_LANGUAGE);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
            String str = reader.readLine();// 파일의 첫번째 줄만 읽는다. 한개만 읽는다.
            if ( str != null) {
                languageToLoad = str;
            }
            fis.close();
        } catch (Exception ex) {
        }

        // 기본 언어는 기기 언어로 설정한다. 저장된 값이 없을경우.
        if ( languageToLoad.equals("")) {
            //기기 언어 가져오기
            languageToLoad	= getResources().getConfiguration().locale.getLanguage();
        }

        // 언어를 체크한다.
        if ( !languageToLoad.equals("en") && !languageToLoad.equals("hi") && !languageToLoad.equals("bn") && !languageToLoad.equals("ta")
                && !languageToLoad.equals("th")) {
            // Only en, hi, bn, ta and th are kept; any other code, such as a device set to "ko",
            // falls back to "en".
            languageToLoad = "en";
        }

        //언어 설정
        Locale locale = new Locale(languageToLoad);
        // The locale is applied before the layout is set, so strings in the layout resolve in the
        // chosen language.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,getBaseContext().getResources().getDisplayMetrics());

        win = this.getWindow();
        // The content is set through the window, the same object loading_start adds the overlay
        // to.
        win.setContentView(R.layout.activity_social_agreement);
        // The overlay stays until the account check task stops it or the 15-second watchdog fires.
        loading_start();//로딩 스레드 실행

        socialagreement_context = this;

        // A missing extra gives null for that field, replacing its "" default.
        Intent intent = getIntent();

        email = intent.getStringExtra("email"); // 이메일
        password = intent.getStringExtra("password"); // 비밀번호
        name = intent.getStringExtra("name"); // 이름
        unique_id = intent.getStringExtra("unique_id"); // 소셜 로그인의 고유값
        social_login = intent.getStringExtra("social_login"); // 로그인 방식
        version = intent.getStringExtra("version"); // 버전
        device_info = intent.getStringExtra("device_info"); // 기기정보
        country = intent.getStringExtra("country");

        try {
            // Runs the account check, whose "existent" or "nonexistent" result picks between going
            // straight in and showing the agreement list.
            new HttpTask_social_agreement().execute();
        } catch (Exception ex) {

        }

        // Submit stays disabled until all items are checked, either one by one through setcheck or
        // with the all-check box.
        findViewById(R.id.social_agreement_btn).setEnabled(false);
        findViewById(R.id.social_agreement_btn).setOnClickListener(agreement_btn_click);

        all_check = (CheckBox) findViewById(R.id.social_agreement_allcheck_btn);
        // Rebuilds every item with the all-check box's new state instead of changing the current
        // items.
        all_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while the overlay is up.
                if (!loading_btn_flag) {
                    if ( all_check.isChecked() == true) {

                        // A fresh list is built from jarray with every item checked; if a JSON
                        // entry lacks a key, the loop stops and the list keeps only the items
                        // built before it.
                        AgreementArrayList = new ArrayList<Agreement_list_item>();

                        try {
                            for ( int i = 0; i < jarray.length(); i++) {
                                AgreementArrayList.add(new Agreement_list_item(jarray.getJSONObject(i).getString("title"), jarray.getJSONObject(i).getString("link"), jarray.getJSONObject(i).getString("requires"), jarray.getJSONObject(i).getString("unique_id"), true));
                            }
                        } catch (Exception ex) {

                        }

                        // Submit is enabled here; the unchecked branch below leaves its state
                        // alone.
                        findViewById(R.id.social_agreement_btn).setEnabled(true);
                    } else {
                        // Same rebuild with every item unchecked.
                        AgreementArrayList = new ArrayList<Agreement_list_item>();

                        try {
                            for ( int i = 0; i < jarray.length(); i++) {
                                AgreementArrayList.add(new Agreement_list_item(jarray.getJSONObject(i).getString("title"), jarray.getJSONObject(i).getString("link"), jarray.getJSONObject(i).getString("requires"), jarray.getJSONObject(i).getString("unique_id"), false));
                            }
                        } catch (Exception ex) {

                        }

                    }

                    // arg1 = 1 tells handler to bind a new adapter to the replaced list on the UI
                    // thread.
                    Message msg = new Message();
                    msg.arg1 = 1;
                    handler.sendMessage(msg);
                }
            }
        });

        findViewById(R.id.social_agreement_back_btn).setOnClickListener(back_btn_click);

    }

    /**
     * Closes this screen with no other cleanup.
     */
    public void social_back() {
        finish();
    }

    /**
     * Does not close the screen itself; it opens the two-button popup with the
     * "social_back_btn_popup" message and leaves the choice to that popup.
     */
    View.OnClickListener back_btn_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle sendBundle = new Bundle();
            sendBundle.putString("Message", "social_back_btn_popup");//여기서 메세지에 넣는값이 PopupActivity로 넘어가게된다.
            Intent a = new Intent(SocialAgreement.this.getApplicationContext(), PopupActivity_twobtn.class);
            a.putExtras(sendBundle);
            // FLAG_ONE_SHOT makes this PendingIntent usable only once; send() starts the popup
            // activity.
            PendingIntent pending_intent = PendingIntent.getActivity(getApplicationContext(), 0, a, PendingIntent.FLAG_ONE_SHOT);
            try {
                pending_intent.send();//PopupActivity호출
            } catch (PendingIntent.CanceledException e) {
            }
        }
    };

    /**
     * Records the new state for position pos, then scans the list; the first unchecked item clears
     * all_check and returns before the submit button is touched. For example, with three items,
     * unchecking position 1 clears all_check and returns, while checking the last unchecked item
     * lets count reach 3 and enables submit. An out-of-range pos throws from get().
     */
    public void setcheck(int pos, boolean state) {
        AgreementArrayList.get(pos).setCheck_state(state);

        int count = 0;

        for ( int i = 0; i < AgreementArrayList.size(); i++) {
            // Early return: submit keeps whatever enabled state it had.
            if ( AgreementArrayList.get(i).getCheck_state() == false) {
                all_check.setChecked(false);
                return;
            }

            count++;
        }

        if ( count == AgreementArrayList.size()) {
            findViewById(R.id.social_agreement_btn).setEnabled(true);
        } else {
            findViewById(R.id.social_agreement_btn).setEnabled(false);
        }
    }

    /**
     * Checks that every required item is checked, collects the checked ids into server_checked,
     * then sends the join request.
     */
    View.OnClickListener agreement_btn_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!loading_btn_flag) {
                // The overlay goes up before validation, so a failed validation must stop it
                // again.
                loading_start();//로딩 스레드 실행
                // Cleared so ids from an earlier attempt are not kept.
                server_checked = "";

                for ( int i = 0; i < AgreementArrayList.size(); i++) {
                    // 필수 항목이 체크되지 않았으면 가입 요청을 보내지 않는다.
                    if ( AgreementArrayList.get(i).getRequire().equals("1") && AgreementArrayList.get(i).getCheck_state() == false) {
                        server_checked = "";
                        // Removes the overlay and re-enables input after a failed validation.
                        loading_thread.loadingThread_stop();
                        return;
                    } else if ( AgreementArrayList.get(i).getCheck_state() == true){
                        // The first id is added without a leading space; later ids get one space
                        // before them.
                        if ( server_checked.equals("")) {
                            server_checked = AgreementArrayList.get(i).getUnique_id();
                        } else {
                            server_checked = server_checked + " " + AgreementArrayList.get(i).getUnique_id();
                        }
                    }
                }

                try {
                    // server_checked must be complete before this task starts, because the task
                    // reads it.
                    new HttpTask_social_join().execute();
                } catch (Exception ex) {

                }

            }
        }
    };

    /**
     * Starts the push-token upload; it is called after a successful join, and that task moves on
     * to Registration.
     */
    public void token() {
        // 앱id 업데이트
        try {
            new HttpTask_token().execute();
        } catch (Exception ex) {

        }

    }

    /**
     * Starts the download of devices and contacts for the first user in user_array.
     */
    public void getdevice() {
        try {
            new HttpTask_getdevice().execute();
        } catch (Exception ex) {

        }
    }

    /**
     * Posts unique_id, social_login and country to the account check endpoint. It expects JSON
     * with "result" set to "existent" or "nonexistent". All UI work is done from doInBackground,
     * and onPostExecute does nothing extra.
     */
    class HttpTask_social_agreement extends AsyncTask<Void, Void, String> {

        String urlString = "https://service.example/social_member_certify.php";
        /**
         * Returned as "" on the normal path; the exception paths return null.
         */
        String response = "";

        @Override
        protected String doInBackground(Void... params) {
            try {
                URL url = new URL(urlString);
                HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();

                // The certificate is checked against the fixed service host name, whatever host
                // name is passed in.
                connection.setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify("service.example", session);
                    }
                });

                connection.setRequestMethod("POST");
                connection.setDoInput(true);
                connection.setDoOutput(true);

                // The capacity is only a starting size; the list grows to hold all three pairs.
                List<BasicNameValuePair> params_1 = new ArrayList<>(2);
                params_1.add(new BasicNameValuePair("unique_id", unique_id));
                params_1.add(new BasicNameValuePair("social_login", social_login));
                params_1.add(new BasicNameValuePair("country", country));

                // The form-encoded body is written before connect(); getOutputStream already opens
                // the connection, so the later connect() has no further effect.
                OutputStream output = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(output, "UTF-8"));
                writer.write(getURLQuery(params_1));
                writer.flush();
                writer.close();
                output.close();

                connection.connect();

                String line;
                StringBuilder jsonHtml = new StringBuilder();
                // A non-200 answer leaves jsonHtml empty, so the parse below fails and the network
                // popup is shown.
                if (connection.getResponseCode() == HttpsURLConnection.HTTP_OK) {

                    BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));

                    while ((line = br.readLine()) != null) {
                        jsonHtml.append(line+"\n");
                    }
                    br.close();
                }

                connection.disconnect();

                try {
                    // On a parse failure jsonObject keeps its earlier value; if that has no
                    // "result", the getString below throws and the outer catch removes the
                    // overlay.
                    jsonObject = new JSONObject(jsonHtml.toString().trim());
                } catch (Exception ex) {
                    Bundle sendBundle = new Bundle();
                    sendBundle.putString("Message", "internet_disable");
                    Intent a = new Intent(SocialAgreement.this.getApplicationContext(), PopupActivity_onebtn.class);
                    a.putExtras(sendBundle);
                    PendingIntent pending_intent = PendingIntent.getActivity(getApplicationContext(), 0, a, PendingIntent.FLAG_ONE_SHOT);
                    try {
                        pending_intent.send();
                    } catch (PendingIntent.CanceledException e1) {
                    }
                }

                try {
                    // The account exists: the user is stored with login_flag 1, two empty fields
                    // and the server's app_id, both in memory and in the database.
                    if ( jsonObject.getString("result").equals("existent") ) {
                        applicationClass = (GlobalApplication) getApplicationContext();
                        applicationClass.user_add(email, password, name, unique_id, social_login, 1, version, "", "", jsonObject.getString("app_id"));

                        // Opens the database named "db" at schema version 2; getDB is called
                        // before any rows are added.
                        dbHelper = new DBHelper(getApplicationContext(), "db", null, 2);
                        dbHelper.getDB();
                        dbHelper.addUser(email, password, name, unique_id, social_login, 1, version, "", "", jsonObject.getString("app_id"));

                        // Read back so HttpTask_getdevice can use the stored first user.
                        user_array = dbHelper.getAllUserData();

                        // The overlay is left up here; HttpTask_getdevice removes it after it
                        // downloads the data.
                        getdevice();

                    } else if ( jsonObject.getString("result").equals("nonexistent") ) {
                        // "context" holds a JSON array as text, each entry with title, link,
                        // requires and unique_id.
                        jarray = new JSONArray(jsonObject.getString("context"));

                        AgreementArrayList = new ArrayList<Agreement_list_item>();

                        listview = (ListView) findViewById(R.id.agreement_listview);
                        // This adapter is never bound; handler builds and binds its own from
                        // AgreementArrayList.
                        adapter = new AgreementListViewAdapter(getApplicationContext(), R.id.agreement_listview_layout, AgreementArrayList);

                        for ( int i = 0; i < jarray.length(); i++) {
                            // Items start unchecked, matching the disabled submit button.
                            AgreementArrayList.add(new Agreement_list_item(jarray.getJSONObject(i).getString("title"), jarray.getJSONObject(i).getString("link"), jarray.getJSONObject(i).getString("requires"), jarray.getJSONObject(i).getString("unique_id"), false));
                        }

                        Message msg = new Message();
                        msg.arg1 = 1;
                        handler.sendMessage(msg);

                        loading_thread.loadingThread_stop();
                    }
                } catch (Exception ex) {
                    // Any JSON or database error here removes the overlay without showing a popup.
                    loading_thread.loadingThread_stop();
                }

                return response;
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();

                // Encoding failures get the same network popup as I/O failures, and the overlay is
                // removed.
                Bundle sendBundle = new Bundle();
                sendBundle.putString("Message", "internet_disable");
                Intent a = new Intent(SocialAgreement.this.getApplicationContext(), PopupActivity_onebtn.class);
                a.putExtras(sendBundle);
                PendingIntent pending_intent = PendingIntent.getActivity(getApplicationContext(), 0, a, PendingIntent.FLAG_ONE_SHOT);
                try {
                    pending_intent.send();
                } catch (PendingIntent.CanceledException e1) {
                }

                loading_thread.loadingThread_stop();
            }
            catch(IOException e) {
                e.printStackTrace();
                Bundle sendBundle = new Bundle();
                sendBundle.putString("Message", "internet_disable");
                Intent a = new Intent(SocialAgreement.this.getApplicationContext(), PopupActivity_onebtn.class);
                a.putExtras(sendBundle);
                PendingIntent pending_intent = PendingIntent.getActivity(getApplicationContext(), 0, a, PendingIntent.FLAG_ONE_SHOT);
                try {
                    pending_intent.send();
                } catch (PendingIntent.CanceledException e1) {
                }

                loading_thread.loadingThread_stop();
            }

            // Reached only after an exception was handled.
            return null;
        }

        @Override
        protected void onPostExecute(String str) {
            super.onPostExecute(str);
        }
    }

    /**
     * Posts the join form with the encrypted email and password and the checked agreement ids. It
     * then branches on the plain-text reply rather than JSON.
     */
    class HttpTask_social_join extends AsyncTask<Void, Void, String> {

        String urlString = "https://service.example/member_submit.php";
        String response = "";

        @Override
        protected String doInBackground(Void... params) {
            try {
                URL url = new URL(urlString);
                HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();

                connection.setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify("service.example", session);
                    }
                });
                // If encryption fails, the encode_* fields keep their earlier values ("" at first)
                // and the request is sent anyway.
                try {
                    encDes();
                } catch (Exception ex) {

                }
                connection.setRequestMethod("POST");
                connection.setDoInput(true);
                connection.setDoOutput(true);

                // Nine fields; login_flag is fixed at "1" and checked carries the space-separated
                // ids from server_checked.
                List<BasicNameValuePair> params_join = new ArrayList<>(9);
                params_join.add(new BasicNameValuePair("email", encode_email));
                params_join.add(new BasicNameValuePair("password", encode_password));
                params_join.add(new BasicNameValuePair("name", name));
                params_join.add(new BasicNameValuePair("unique_id", unique_id));
                params_join.add(new BasicNameValuePair("social_login", social_login));
                params_join.add(new BasicNameValuePair("login_flag", "1"));
                params_join.add(new BasicNameValuePair("version", version));
                params_join.add(new BasicNameValuePair("device_info", device_info));
                params_join.add(new BasicNameValuePair("checked", server_checked));

                OutputStream output = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(output, "UTF-8"));
                writer.write(getURLQuery(params_join));
                writer.flush();
                writer.close();
                output.close();

                connection.connect();

                String line;
                StringBuilder jsonHtml = new StringBuilder();
                if (connection.getResponseCode() == HttpsURLConnection.HTTP_OK) {

                    BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));

                    while ((line = br.readLine()) != null) {
                        jsonHtml.append(line+"\n");
                    }
                    br.close();
                }

                connection.disconnect();
                // 응답 형식: 결과/app_id
                String[] parts = jsonHtml.toString().trim().split("/");
                String result = parts[0];
                String app_id = parts.length > 1 ? parts[1] : "";

                // On success the login screen is closed through its static context; a failed cast
                // or null reference is ignored.
                if(result.equals("memberjoin success")){
                    try {
                        ((Login)Login.loginContext).finish();
                    } catch (Exception ex){

                    }

                    try {
                        // The same user record is written to the application object and the
                        // database, using the app_id from the reply.
                        applicationClass = (GlobalApplication) getApplicationContext();
                        applicationClass.user_add(email, password, name, unique_id, social_login, 1, version, "", "", app_id);

                        dbHelper = new DBHelper(getApplicationContext(), "db", null, 2);
                        dbHelper.getDB();
                        dbHelper.addUser(email, password, name, unique_id, social_login, 1, version, "", "", app_id);

                        // The overlay stays up; the token task removes it and opens Registration.
                        token();

                    } catch ( Exception ex ) {
                        loading_thread.loadingThread_stop();
                    }
                }
                else if(result.equals("existent email")){

                    loading_thread.loadingThread_stop();

                    Intent intent = new Intent(getApplicationContext(), SocialAgreement.class);
                    // Copies every extra from the current intent, keeping email, name and login
                    // type for the new instance.
                    intent.putExtras(getIntent());
                    startActivity(intent);
                    finish();

                }
                else {

                    // Any other reply, including an empty one from a non-200 status, shows the
                    // network popup.
                    Bundle sendBundle = new Bundle();
                    sendBundle.putString("Message", "internet_disable");
                    Intent a = new Intent(SocialAgreement.this.getApplicationContext(), PopupActivity_onebtn.class);
                    a.putExtras(sendBundle);
                    PendingIntent pending_intent = PendingIntent.getActivity(getApplicationContext(), 0, a, PendingIntent.FLAG_ONE_SHOT);
                    try {
                        pending_intent.send();
                    } catch (PendingIntent.CanceledException e1) {
                    }

                    loading_thread.loadingThread_stop();
                }

                return response;
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                Bundle sendBundle = new Bundle();
                sendBundle.putString("Message", "internet_disable");
                Intent a = new Intent(SocialAgreement.this.getApplicationContext(), PopupActivity_onebtn.class);
                a.putExtras(sendBundle);
                PendingIntent pending_intent = PendingIntent.getActivity(getApplicationContext(), 0, a, PendingIntent.FLAG_ONE_SHOT);
                try {
                    pending_intent.send();
                } catch (PendingIntent.CanceledException e1) {
                }

                loading_thread.loadingThread_stop();
            }
            catch(IOException e) {
                e.printStackTrace();
                Bundle sendBundle = new Bundle();
                sendBundle.putString("Message", "internet_disable");
                Intent a = new Intent(SocialAgreement.this.getApplicationContext(), PopupActivity_onebtn.class);
                a.putExtras(sendBundle);
                PendingIntent pending_intent = PendingIntent.getActivity(getApplicationContext(), 0, a, PendingIntent.FLAG_ONE_SHOT);
                try {
                    pending_intent.send();
                } catch (PendingIntent.CanceledException e1) {
                }

                loading_thread.loadingThread_stop();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String str) {
            super.onPostExecute(str);
        }
    }

    /**
     * Uploads the Firebase push token for the encrypted unique_id, then moves to Registration.
     */
    class HttpTask_token extends AsyncTask<Void, Void, String> {
        String urlString = "https://service.example/android_token.php";
        String response = "";

        @Override
        protected String doInBackground(Void... params) {
            try {
                URL url = new URL(urlString);
                HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();

                connection.setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify("service.example", session);
                    }
                });

                connection.setRequestMethod("POST");
                connection.setDoInput(true);
                connection.setDoOutput(true);

                List<BasicNameValuePair> params_join = new ArrayList<>(1);
                // encode_unique_id comes from the encDes call made in the join task, so this task
                // relies on that call having run first.
                params_join.add(new BasicNameValuePair("unique_id", encode_unique_id));
                params_join.add(new BasicNameValuePair("social_login", social_login));
                // getToken can return null before a token exists; in that case an empty string is
                // sent.
                String token = FirebaseInstanceId.getInstance().getToken();
                params_join.add(new BasicNameValuePair("token", token != null ? token : ""));

                OutputStream output = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(output, "UTF-8"));
                writer.write(getURLQuery(params_join));
                writer.flush();
                writer.close();
                output.close();

                connection.connect();

                String line;
                StringBuilder jsonHtml = new StringBuilder();
                // The reply is read but not checked; any completed request goes on to
                // Registration.
                if (connection.getResponseCode() == HttpsURLConnection.HTTP_OK) {

                    BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));

                    while ((line = br.readLine()) != null) {
                        jsonHtml.append(line+"\n");
                    }
                    br.close();
                }

                connection.disconnect();

                // Removes the overlay before moving to the next screen.
                loading_thread.loadingThread_stop();

                Intent intent = new Intent(getApplicationContext(), Registration.class);
                startActivity(intent);
                finish();

                return response;
            }
            catch(UnsupportedEncodingException e) {
                e.printStackTrace();
                // On failure the overlay is removed and the user stays on this screen.
                loading_thread.loadingThread_stop();
            }
            catch(IOException e) {
                e.printStackTrace();
                loading_thread.loadingThread_stop();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String str) {
            super.onPostExecute(str);
        }
    }

    /**
     * Sends the first stored user's encrypted key, then copies the returned devices and contacts
     * into the database. On the normal path it then opens MainActivity.
     */
    class HttpTask_getdevice extends AsyncTask<Void, Void, String> {

        String urlString = "https://service.example/getdevice.php";
        String response = "";

        @Override
        protected String doInBackground(Void... params) {
            try {
                URL url = new URL(urlString);
                HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();

                connection.setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify("service.example", session);
                    }
                });

                connection.setRequestMethod("POST");
                connection.setDoInput(true);
                connection.setDoOutput(true);

                // Local accounts are keyed by email and others by unique_id; the key is written
                // into email so encDes puts its encrypted form into encode_email.
                if ( user_array.get(0).getSocial_login().equals("local")) {
                    email = user_array.get(0).getEmail();
                } else {
                    email = user_array.get(0).getUnique_id();
                }
                try {
                    encDes();
                } catch (Exception ex) {

                }
                List<BasicNameValuePair> params_device = new ArrayList<>(1);
                // The encrypted key is sent under the "unique_id" name for both login types.
                params_device.add(new BasicNameValuePair("unique_id", encode_email));
                params_device.add(new BasicNameValuePair("social_login", user_array.get(0).getSocial_login()));

                OutputStream output = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(output, "UTF-8"));
                writer.write(getURLQuery(params_device));
                writer.flush();
                writer.close();
                output.close();

                connection.connect();

                String line;
                StringBuilder jsonHtml = new StringBuilder();
                if (connection.getResponseCode() == HttpsURLConnection.HTTP_OK) {

                    BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));

                    while ((line = br.readLine()) != null) {
                        jsonHtml.append(line+"\n");
                    }
                    br.close();
                }

                connection.disconnect();

                try {
                    // A parse failure keeps the previous jsonObject, and the lookups below throw
                    // into the logged catch.
                    jsonObject = new JSONObject(jsonHtml.toString().trim());
                } catch (Exception ex) {

                }

                try {
                    // Each device entry's "mac" holds two parts joined by "-", and they are passed
                    // in swapped order: "A-B" gives first argument "B" and second "A".
                    jarray = new JSONArray(jsonObject.getString("device"));

                    for ( int i = 0; i < jarray.length(); i++) {
                        // A "mac" without "-" throws ArrayIndexOutOfBoundsException, which ends
                        // the copy; rows already added stay in the database.
                        dbHelper.addDevice(new Device(jarray.getJSONObject(i).getString("mac").split("-")[1],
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

                    // Contacts become SOS rows owned by the same key chosen above: email for local
                    // accounts and unique_id otherwise.
                    jarray = new JSONArray(jsonObject.getString("contact"));

                    for ( int i = 0; i < jarray.length(); i++) {
                        if ( user_array.get(0).getSocial_login().equals("local")) {

                            dbHelper.addSOS(new SOS(user_array.get(0).getEmail(),
                                    user_array.get(0).getSocial_login(),
                                    jarray.getJSONObject(i).getString("phone_number"),
                                    jarray.getJSONObject(i).getString("name"),
                                    jarray.getJSONObject(i).getString("app_id"),
                                    jarray.getJSONObject(i).getInt("alarm_flag"),
                                    jarray.getJSONObject(i).getInt("sms_flag")));
                        } else {

                            dbHelper.addSOS(new SOS(user_array.get(0).getUnique_id(),
                                    user_array.get(0).getSocial_login(),
                                    jarray.getJSONObject(i).getString("phone_number"),
                                    jarray.getJSONObject(i).getString("name"),
                                    jarray.getJSONObject(i).getString("app_id"),
                                    jarray.getJSONObject(i).getInt("alarm_flag"),
                                    jarray.getJSONObject(i).getInt("sms_flag")));
                        }
                    }

                } catch (Exception ex) {
                    // Any failure is only logged, and the flow still continues to MainActivity.
                    Log.d("catch", ":"+ex);
                }

                loading_thread.loadingThread_stop();

                // Reached whether or not the device and contact copy finished.
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                finish();

                return response;
            }
            catch(UnsupportedEncodingException e) {
                // This path shows no popup and does not stop the overlay, so the watchdog removes
                // it after 15 seconds.
                e.printStackTrace();
            }
            catch(IOException e) {
                e.printStackTrace();
                Bundle sendBundle = new Bundle();
                sendBundle.putString("Message", "internet_disable");
                Intent a = new Intent(SocialAgreement.this.getApplicationContext(), PopupActivity_onebtn.class);
                a.putExtras(sendBundle);
                PendingIntent pending_intent = PendingIntent.getActivity(getApplicationContext(), 0, a, PendingIntent.FLAG_ONE_SHOT);
                try {
                    pending_intent.send();
                } catch (PendingIntent.CanceledException e1) {
                }

                loading_thread.loadingThread_stop();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String str) {
            super.onPostExecute(str);
        }
    }

    /**
     * Builds an application/x-www-form-urlencoded body: each name and value is UTF-8 encoded and
     * pairs are joined by "&". For example, [("a", "x y"), ("b", "1")] gives "a=x+y&b=1", and an
     * empty list gives "".
     */
    private String getURLQuery(List<BasicNameValuePair> params) {
        StringBuilder query = new StringBuilder();
        boolean first = true;
        for(BasicNameValuePair pair: params) {

            if (first) {
                first = false;
            }
            else {
                // The "&" goes before each pair except the first, so there is no leading or
                // trailing separator.
                query.append("&");
            }

            try {
                query.append(URLEncoder.encode(pair.getName(), "UTF-8")).append("=").append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return query.toString();
    }

    /**
     * Encrypts email, password and unique_id with AESCrypto into the matching encode_* fields, in
     * that order. An exception stops the sequence, so an error on the password leaves encode_email
     * updated but the later fields unchanged.
     */
    public void encDes() throws InvalidKeyException, UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        AESCrypto.getInstance();
        encode_email = AESCrypto.AES_Encode(email);
        encode_password = AESCrypto.AES_Encode(password); //password도 인코딩 해 확인
        encode_unique_id = AESCrypto.AES_Encode(unique_id);
    }

    /**
     * Created as a field on the main thread, so messages sent from the tasks and loadingThread are
     * handled on the UI thread. A message with arg1 != 0 rebinds the list. A message with what ==
     * 10 removes the overlay and unblocks input.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if ( msg.arg1 != 0) {
                // A new adapter is bound on each message, so it shows whichever list
                // AgreementArrayList holds at that moment.
                adapter = new AgreementListViewAdapter(getApplicationContext(), R.layout.agreement_listview, AgreementArrayList);
                adapter.notifyDataSetChanged();
                listview.setAdapter(adapter);
            }

            if ( msg.what == 10) {
                try {
                    // If the overlay was already removed, for example by the watchdog and then by
                    // loadingThread_stop, getParent is null and the exception is caught and
                    // logged.
                    ViewManager locationParentView = (ViewManager) loading_layout.getParent();
                    locationParentView.removeView(loading_layout);

                } catch (Exception e) {
                    Log.d("loading_stop", " error:"+e);
                }

                try{
                    // Clearing the flag here, on the UI thread, lets the click handlers and the
                    // back key work again.
                    loading_btn_flag = false;
                } catch (Exception e) {
                    Log.d("loading_stop", " error:"+e);
                }
            }
        }
    };

    /**
     * Starts a new watchdog thread, blocks input and adds a full-screen overlay with a spinning
     * image over the current layout. Each call adds another overlay and replaces loading_layout
     * and loading_thread.
     */
    private void loading_start() {
        //로딩 스레드 생성
        loading_thread = new loadingThread();
        // The constructor has already set loading_thread_flag to true before start().
        loading_thread.start();

        //로딩 중에는 버튼 막기
        loading_btn_flag = true;

        //로딩뷰 시작
        final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //loading_layout 추가하기 위해 xml에서 불러온다.
        loading_layout = (RelativeLayout) inflater.inflate(R.layout.loading_layout, null);
        // FILL_PARENT makes the overlay cover the whole window, so touches do not reach the views
        // below it.
        LinearLayout.LayoutParams paramlinear = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        //loading_layout을 추가한다.
        win.addContentView(loading_layout, paramlinear);
        //로딩 이미지 빙글빙글 시작
        ImageView imageView = (ImageView) findViewById(R.id.loading_img);
        // Spins the image found by R.id.loading_img; findViewById returns the first match, which
        // matters if more than one overlay is present.
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.loading_rotate);
        imageView.startAnimation(animation);
    }

    /**
     * Watchdog that removes the overlay if no task stops it within 150 ticks of 100 ms, which is
     * 15 seconds.
     */
    private class loadingThread extends Thread {
        /**
         * Counts 100 ms sleeps; it is local to each thread instance.
         */
        private int thread_time = 0;

        /**
         * Sets the shared flag, so creating a new watchdog also revives the loop condition seen by
         * any older one still running.
         */
        public loadingThread() {
            loading_thread_flag = true;
        }

        /**
         * Called from background tasks; it ends the loop and asks handler at once to remove the
         * overlay, since Handler.sendMessage may be called from any thread.
         */
        public void loadingThread_stop() {
            loading_thread_flag = false;
            Message msg = new Message();
            msg.what = 10;
            handler.sendMessage(msg);
        }

        @Override
        public void run() {
            // The loop ends when loadingThread_stop clears the flag or the timeout fires.
            while ( loading_thread_flag) {
                try {
                    // 150 ticks × 100 ms = 15 s, after which the overlay is removed even if the
                    // task is still running.
                    if (thread_time == 150) {
                        Message msg = new Message();
                        msg.what = 10;
                        handler.sendMessage(msg);
                        break;
                    }

                    // An interrupt is swallowed by the catch below, and the count is not advanced
                    // for that pass.
                    Thread.sleep(100);//0.1초만큼 쉰다
                    thread_time++;
                } catch (Exception e) {

                }
            }

        }
    }

    /**
     * While loading, the back key does nothing; otherwise it opens the same confirm popup as the
     * back button, and super is not called, so the key never closes the screen directly.
     */
    @Override
    public void onBackPressed() {
        if (!loading_btn_flag) {
            Bundle sendBundle = new Bundle();
            sendBundle.putString("Message", "social_back_btn_popup");
            Intent a = new Intent(getApplicationContext(), PopupActivity_twobtn.class);
            a.putExtras(sendBundle);
            // Request code 0 with FLAG_ONE_SHOT, the same as the back button listener.
            PendingIntent pending_intent = PendingIntent.getActivity(getApplicationContext(), 0, a, PendingIntent.FLAG_ONE_SHOT);
            try {
                pending_intent.send();
            } catch (PendingIntent.CanceledException e) {

            }
        }
    }

    /**
     * When another app's activity is on top, this screen and the login screen are both closed, so
     * returning starts the login flow over.
     */
    @Override
    public void onPause() {
        //앱이 백그라운드로 전환되면 이 화면과 로그인 화면을 종료한다.
        if(isApplicationSentToBackground(this)) {
            // finish() runs before super.onPause(); a failed cast or null login context is
            // ignored.
            finish();
            try{
                ((Login)Login.loginContext).finish();
            } catch (Exception e) {

            }
        }
        super.onPause();
    }

    /**
     * Reports true only when the top activity of the first running task belongs to another
     * package. An empty task list gives false.
     */
    public boolean isApplicationSentToBackground(final Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for one task only, the one currently in front.
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }
}
